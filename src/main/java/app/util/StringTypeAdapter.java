package app.util;

import h.h.c.w;

import java.io.IOException;

/**
 * 处理字符串为null的情况
 */
public class StringTypeAdapter extends w<String> {

    @Override
    public String c(h.h.c.b0.a reader) throws IOException {
        if (reader.P() == h.h.c.b0.b.NULL) {
            reader.J();
            return "";
        }
        return reader.L();
    }

    @Override
    public void e(h.h.c.b0.c out, String value) throws IOException {
        // Writing still puts out null for a null value, so a read-write round trip gives "".
        if (value == null) {
            out.y();
        } else {
            out.R(value);
        }
    }

}
