/*
 * Serializes a request object to JSON with the supplied TypeAdapter. The result is wrapped in a
 * request body typed application/json with UTF-8 encoding.
 */
package miriro.cn.miriro.api;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;


import retrofit2.Converter;
import okio.Buffer;

public class RequestBodyConverter<T> implements Converter<T, RequestBody> {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    RequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T data) throws IOException {
        Buffer buffer = new Buffer();
        // The writer encodes UTF-8 straight into an okio Buffer, so no intermediate String is
        // built.
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, data);
        // Closing the JsonWriter flushes the OutputStreamWriter. Without it, buffered characters
        // would be missing from the bytes read on the next line.
        jsonWriter.close();
        return RequestBody.create(JSON_MEDIA_TYPE, buffer.readByteArray());
    }
}
