/*
 * Gson factory that handles only String-typed values. It reads a JSON null as "", reads booleans
 * and numbers as their text, and writes strings unchanged.
 */
package com.dorrevio.zhongyuzhongyi.util;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Lenient String fields: a JSON null reads as "", numbers and booleans as their text.
 */
public class StringTypeAdapterFactory<T> implements TypeAdapterFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <X> TypeAdapter<X> create(Gson gson, TypeToken<X> type) {
        // Returning null lets Gson choose another adapter for every non-String type.
        if (type.getRawType() != String.class) {
            return null;
        }
        return (TypeAdapter<X>) new TypeAdapter<String>() {
            @Override
            public void write(JsonWriter out, String value) throws IOException {
                out.value(value);
            }

            @Override
            public String read(JsonReader in) throws IOException {
                JsonToken token = in.peek();
                // The null token is consumed first, otherwise the reader would still be positioned
                // on it.
                if (token == JsonToken.NULL) {
                    in.nextNull();
                    return "";
                }
                if (token == JsonToken.BOOLEAN) {
                    return Boolean.toString(in.nextBoolean());
                }
                // nextString also accepts number tokens, so 12.5 reads as "12.5". An object or
                // array throws IllegalStateException.
                return in.nextString();
            }
        };
    }
}
