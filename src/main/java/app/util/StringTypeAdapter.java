/*
 * Gson adapter for String that turns a JSON null into "" on read, so parsed string fields are
 * never null. Writing stays as is: a null is written as JSON null, so null does not survive a
 * write-then-read round trip.
 */
package app.util;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 处理字符串为null的情况
 */
public class StringTypeAdapter extends TypeAdapter<String> {

    @Override
    public String read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return "";
        }
        // nextString also accepts a number token and returns its text, e.g. 12 becomes "12".
        return reader.nextString();
    }

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

}
