/*
 * Reads JSON values as Long: null gives 0, numeric strings are parsed, unparseable strings give 0
 * and numbers go through nextLong. Writing sends a null Long as 0.
 */
package com.cloud.api.converter.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class LongTypeAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader in) throws IOException {
        return readLong(in);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeLong(out, (Long) value);
    }

    public Long readLong(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return 0L;
        }

        if (reader.peek() == JsonToken.STRING) {
            String stringValue = reader.nextString();
            try {
                // For example "42" gives 42, while "4.2" or "abc" give 0.
                return Long.parseLong(stringValue);
            } catch (NumberFormatException e) {
            }
            return 0L;
        }

        // nextLong throws for a fractional number such as 4.2 and for non-numeric tokens.
        return reader.nextLong();
    }

    public void writeLong(JsonWriter writer, Long value) throws IOException {
        if (value == null) {
            writer.value(Long.valueOf(0L));
        } else {
            writer.value(value);
        }
    }
}
