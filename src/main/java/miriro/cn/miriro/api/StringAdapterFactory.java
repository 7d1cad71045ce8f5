/*
 * A Gson factory that supplies a StringTypeAdapter for String-typed values. It returns null for
 * every other type, so Gson falls back to its default adapters.
 */
package miriro.cn.miriro.api;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public class StringAdapterFactory<T> implements TypeAdapterFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        return type.getRawType() == String.class ? (TypeAdapter<T>) new StringTypeAdapter() : null;
    }
}
