/*
 * Reads JSON values as Float: null reads as 0, numeric strings are parsed, bad strings read as 0,
 * and a null Float is written as 0.
 */
package com.cloud.api.converter.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class FloatTypeAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader in) throws IOException {
        return readFloat(in);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeFloat(out, (Float) value);
    }

    public Float readFloat(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return 0F;
        }

        // For example "1.5" gives 1.5f and "x" gives 0f.
        if (reader.peek() == JsonToken.STRING) {
            String stringValue = reader.nextString();
            try {
                return Float.parseFloat(stringValue);
            } catch (NumberFormatException e) {
            }
            return 0F;
        }

        // Number tokens are read as text and parsed by Float.valueOf, so a value beyond float
        // range such as 1e40 becomes Infinity; booleans or objects make nextString throw.
        return Float.valueOf(reader.nextString());
    }

    public void writeFloat(JsonWriter writer, Float value) throws IOException {
        if (value == null) {
            writer.value(Float.valueOf(0F));
        } else {
            writer.value(value);
        }
    }
}
