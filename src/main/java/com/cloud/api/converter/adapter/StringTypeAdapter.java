/*
 * Reads a String field leniently and writes null as an empty string, so a value read through this
 * adapter is never null.
 */
package com.cloud.api.converter.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Lenient String adapter: null reads as "", and a number or boolean reads as its text.
 */
public class StringTypeAdapter extends TypeAdapter<String> {

    @Override
    public String read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return "";
        }
        // Booleans need their own branch because nextString throws on a BOOLEAN token; true
        // becomes the text true.
        if (token == JsonToken.BOOLEAN) {
            return String.valueOf(in.nextBoolean());
        }
        // nextString takes both STRING and NUMBER tokens, so 12.5 reads as the text 12.5; an
        // object or array throws IllegalStateException.
        return in.nextString();
    }

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        // A null field is written as "", as it reads back.
        out.value(value == null ? "" : value);
    }
}
