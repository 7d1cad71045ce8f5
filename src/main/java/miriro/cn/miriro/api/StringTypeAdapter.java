/*
 * A Gson adapter for String values. It reads a JSON null as an empty string, but writes a Java
 * null back out as a JSON null, so null values do not survive a round trip.
 */
package miriro.cn.miriro.api;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class StringTypeAdapter extends TypeAdapter<Object> {
    @Override
    public Object read(JsonReader reader) throws IOException {
        return readString(reader);
    }

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        writeString(writer, (String) value);
    }

    public String readString(JsonReader reader) throws IOException {
        String value = "";

        if (reader.peek() == JsonToken.NULL) {
            // The null token must be consumed, or the reader would stay on it and the next read
            // would fail.
            reader.nextNull();
        } else {
            // nextString also accepts JSON numbers. For example, the value 12 is read as "12".
            value = reader.nextString();
        }
        return value;
    }

    public void writeString(JsonWriter writer, String value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else {
            writer.value(value);
        }
    }
}
