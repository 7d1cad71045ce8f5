/*
 * Checks that StringAdapterFactory reads a JSON null as an empty string and a JSON number as its
 * text, and that it writes strings back as JSON strings.
 */
package miriro.cn.miriro.api;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

public class StringAdapterFactoryTest {
    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new StringAdapterFactory()).create();

    @Test
    public void nullStringsReadAsEmptyAndNumbersAsText() {
        // price is the JSON number 12.5 read into a String field, and it comes out as "12.5".
        Holder h = gson.fromJson("{\"name\":null,\"price\":12.5}", Holder.class);
        assertEquals("", h.name);
        assertEquals("12.5", h.price);
        // The null name is left out of the output, and price is written quoted.
        assertEquals("{\"price\":\"12.5\"}", gson.toJson(new Holder(null, "12.5")));
    }

    static class Holder {
        String name;
        String price;

        Holder(String name, String price) {
            this.name = name;
            this.price = price;
        }
    }
}
