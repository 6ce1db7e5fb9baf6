/*
 * Reads JSON values as Integer with fallbacks: null gives 0, or -1 when the value's path names
 * either of two amount fields; numeric strings are parsed and bad ones give 0. Writing sends a
 * null Integer as 0.
 */
package com.cloud.api.converter.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class IntegerTypeAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader in) throws IOException {
        return readInteger(in);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeInteger(out, (Integer) value);
    }

    public Integer readInteger(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            // null amounts still to pay are marked with -1, other nulls become 0
            String path = reader.getPath();
            // After nextNull the path still ends with the property name, e.g.
            // "$.data.shouldPayLeft"; the match is by substring, so any path containing either
            // name counts.
            if (path.contains("shouldPayLeft") || path.contains("shouldPayTotal")) {
                return -1;
            } else {
                return 0;
            }
        }

        if (reader.peek() == JsonToken.STRING) {
            String stringValue = reader.nextString();
            try {
                // Decimal text such as "1.5" fails parseInt and yields 0.
                return Integer.parseInt(stringValue);
            } catch (NumberFormatException e) {
            }
            return 0;
        }

        // nextInt throws NumberFormatException for a number such as 1.5 that is not a whole int.
        return reader.nextInt();
    }

    public void writeInteger(JsonWriter writer, Integer value) throws IOException {
        if (value == null) {
            writer.value(Integer.valueOf(0));
        } else {
            writer.value(value);
        }
    }
}
