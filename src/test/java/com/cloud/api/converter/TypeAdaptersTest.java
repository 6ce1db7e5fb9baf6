/*
 * Checks four lenient number adapters registered on one Gson instance: how null, quoted,
 * fractional and unparseable values decode, and that a GsonConverterFactory built on that instance
 * writes and reads a body through them.
 */
package com.cloud.api.converter;

import static org.junit.Assert.assertEquals;

import com.cloud.api.converter.adapter.DoubleTypeAdapter;
import com.cloud.api.converter.adapter.FloatTypeAdapter;
import com.cloud.api.converter.adapter.IntegerTypeAdapter;
import com.cloud.api.converter.adapter.LongTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

/** The lenient number adapters and the converter pair that carries them. */
public class TypeAdaptersTest {

    /**
     * The fields are boxed so that the registered adapters handle them instead of Gson's built-in
     * primitive handling.
     */
    static class Bill {
        Integer shouldPayLeft;
        Integer parkTime;
        Long id;
        Double fee;
        Float rate;
    }

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
            .registerTypeAdapter(Long.class, new LongTypeAdapter())
            .registerTypeAdapter(Double.class, new DoubleTypeAdapter())
            .registerTypeAdapter(Float.class, new FloatTypeAdapter())
            .create();

    @Test
    public void oddValuesReadLeniently() {
        // A quoted 9007199254740993, which is 2^53 + 1, keeps its last digit, so the Long adapter
        // does not pass through double. "abc" gives 0, and the quoted "2.5" gives 2.5 for a Float.
        Bill bill = gson.fromJson("{\"shouldPayLeft\":null,\"parkTime\":null,\"id\":\"9007199254740993\","
                + "\"fee\":\"abc\",\"rate\":\"2.5\"}", Bill.class);
        assertEquals(Integer.valueOf(-1), bill.shouldPayLeft);
        assertEquals(Integer.valueOf(0), bill.parkTime);
        assertEquals(Long.valueOf(9007199254740993L), bill.id);
        assertEquals(0D, bill.fee, 0);
        assertEquals(2.5F, bill.rate, 0);

        // For an Integer, "12" parses to 12 but "12.0" gives 0, so only plain integer text is
        // accepted. A null Long gives 0.
        Bill strings = gson.fromJson("{\"parkTime\":\"12\",\"shouldPayLeft\":\"12.0\",\"fee\":\"3.5\",\"id\":null}",
                Bill.class);
        assertEquals(Integer.valueOf(12), strings.parkTime);
        assertEquals(Integer.valueOf(0), strings.shouldPayLeft);
        assertEquals(3.5D, strings.fee, 0);
        assertEquals(Long.valueOf(0), strings.id);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void converterRoundTrip() throws Exception {
        // The factory takes a Retrofit only as a parameter; nothing is sent to the base URL.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://127.0.0.1/").build();
        GsonConverterFactory factory = GsonConverterFactory.create(gson);
        Bill bill = new Bill();
        bill.parkTime = 30;
        Converter<Object, okhttp3.RequestBody> request = (Converter<Object, okhttp3.RequestBody>)
                factory.requestBodyConverter(Bill.class, null, null, retrofit);
        Buffer sent = new Buffer();
        request.convert(bill).writeTo(sent);
        String json = sent.readUtf8();
        // Fields left null are written as 0 or 0.0 instead of being omitted, so the adapters'
        // writers turn null into zero.
        assertEquals("{\"shouldPayLeft\":0,\"parkTime\":30,\"id\":0,\"fee\":0.0,\"rate\":0.0}", json);

        Converter<ResponseBody, Bill> response = (Converter<ResponseBody, Bill>)
                factory.responseBodyConverter(Bill.class, null, retrofit);
        // The JSON that was written, read back, gives the same parkTime.
        Bill read = response.convert(ResponseBody.create(MediaType.parse("application/json"), json));
        assertEquals(Integer.valueOf(30), read.parkTime);
    }
}
