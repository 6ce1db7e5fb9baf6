/*
 * Signs outgoing form posts. For a POST with a FormBody it copies every field except sign and
 * gathers the decoded values in a map. It then adds an sr value from SignUtils, a millisecond
 * timestamp ts and the appId, and appends those three plus a sign computed by SignUtils over the
 * map. Other requests pass through unchanged.
 */
package com.cloud.api.sign;

import android.text.TextUtils;

import com.cloud.api.util.SignUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {

    private static String appId;

    public SignInterceptor(String appId) {
        this.appId = appId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Rebuild POST form bodies with sr, ts, appId and a sign computed over all fields
        if (request.method().equals("POST") && request.body() instanceof FormBody) {
            FormBody.Builder builder = new FormBody.Builder();
            FormBody formBody = (FormBody) request.body();

            Map<String, String> map = new HashMap<>();
            for (int i = 0; i < formBody.size(); i++) {
                // An incoming sign field is dropped, so the request carries only the newly
                // computed one.
                if (!TextUtils.equals("sign", formBody.encodedName(i))) {
                    builder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                    // Repeated names are joined with commas for signing, so ids=1 and ids=2 sign
                    // as "1,2" while the body keeps both fields; the map holds decoded text while
                    // the body keeps the encoded form.
                    if (map.containsKey(formBody.encodedName(i))) {
                        String val = map.get(formBody.encodedName(i)) + "," + URLDecoder.decode(formBody.encodedValue(i), "UTF-8");
                        map.put(formBody.encodedName(i), val);
                    } else {
                        map.put(formBody.encodedName(i), URLDecoder.decode(formBody.encodedValue(i), "UTF-8"));
                    }
                }
            }

            String sr = String.valueOf(SignUtils.generateSr());
            String ts = String.valueOf(System.currentTimeMillis());
            map.put("sr", sr);
            map.put("ts", ts);
            map.put("appId", appId);

            String genSign = null;
            try {
                genSign = SignUtils.sign(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            // A missing algorithm or an empty result still sends a sign field, with the text
            // no_sign.
            if (TextUtils.isEmpty(genSign)) {
                genSign = "no_sign";
            }
            FormBody newFormBody = builder
                    .addEncoded("sr", sr)
                    .addEncoded("ts", ts)
                    .addEncoded("appId", appId)
                    .addEncoded("sign", genSign)
                    .build();

            request = request.newBuilder().post(newFormBody).build();
        }

        return chain.proceed(request);
    }
}
