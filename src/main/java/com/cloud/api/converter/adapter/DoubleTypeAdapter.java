/*
 * Reads JSON values leniently as Double: null becomes 0, numeric strings are parsed and
 * unparseable strings become 0. Writing turns a null Double into 0 rather than JSON null.
 */
package com.cloud.api.converter.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DoubleTypeAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader in) throws IOException {
        return readDouble(in);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeDouble(out, (Double) value);
    }

    public Double readDouble(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return 0D;
        }

        // For example "12.5" gives 12.5 and "abc" gives 0; the string is consumed either way.
        if (reader.peek() == JsonToken.STRING) {
            String stringValue = reader.nextString();
            try {
                return Double.parseDouble(stringValue);
            } catch (NumberFormatException e) {
            }
            return 0D;
        }

        // Any other token goes to nextDouble, which throws for tokens such as booleans or objects.
        return reader.nextDouble();
    }

    public void writeDouble(JsonWriter writer, Double value) throws IOException {
        if (value == null) {
            writer.value(Double.valueOf(0D));
        } else {
            writer.value(value);
        }
    }
}
