/*
 * Turns a response body into the target type in two passes over the same text. The first pass
 * checks the server's result code, and the second parses the real payload.
 */
package miriro.cn.miriro.api;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import retrofit2.Converter;

public class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;

    private final TypeAdapter<T> adapter;

    ResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        return parseBody(responseBody);
    }

    public T parseBody(ResponseBody responseBody) throws IOException {
        // Reads the whole body into a String once. The body stream cannot be read again, so both
        // parses work from this copy.
        String response = responseBody.string();
        // Parses the text as an ApiException first. When isCodeInvalid reports true, that
        // exception is thrown, and it reaches CallbackObserver.onError instead of a typed result.
        ApiException ex = gson.fromJson(response, ApiException.class);
        if (ex.isCodeInvalid()) {
            responseBody.close();
            throw ex;
        }
        MediaType contentType = responseBody.contentType();
        // Re-encodes the text with the charset declared by the body, defaulting to UTF-8, and
        // decodes it with that same charset for the adapter.
        Charset charset = contentType != null ? contentType.charset(Util.UTF_8) : Util.UTF_8;
        ByteArrayInputStream bais = new ByteArrayInputStream(response.getBytes(charset));
        Reader reader = new InputStreamReader(bais, charset);
        JsonReader jsonReader = new JsonReader(reader);

        try {
            return adapter.read(jsonReader);
        } finally {
            responseBody.close();
        }
    }
}
