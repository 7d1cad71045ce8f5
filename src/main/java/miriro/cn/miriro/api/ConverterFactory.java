/*
 * A Retrofit converter factory that looks up a Gson TypeAdapter for each declared type. It wraps
 * that adapter in a ResponseBodyConverter or a RequestBodyConverter. Responses are checked for a
 * server code before they are parsed, and request bodies are always written as UTF-8 JSON.
 */
package miriro.cn.miriro.api;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ConverterFactory extends Converter.Factory {

    private final Gson gson;

    private ConverterFactory(Gson gson) {
        // Rejects a null Gson at creation, so the problem appears here rather than during a
        // request.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    public static ConverterFactory create(Gson gson) {
        return new ConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations,
                                                            Retrofit retrofit) {

        // A converter is returned for every response type, never null. Per Retrofit's lookup
        // order, converter factories registered after this one would never be asked.
        TypeAdapter<?> typeAdapter = gson.getAdapter(TypeToken.get(type));

        return new ResponseBodyConverter<>(gson, typeAdapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        // Every body parameter type is serialized through Gson as JSON, including plain strings.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new RequestBodyConverter<>(gson, adapter);
    }
}
