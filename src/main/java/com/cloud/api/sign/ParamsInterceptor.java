/*
 * Rebuilds each POST form body with the caller's fields first, then adds any provider parameter
 * whose name the form lacks; every other request passes through unchanged. Fields already in the
 * form win: a form that sends its own appVersion keeps that value, and the provider's value is
 * skipped.
 */
package com.cloud.api.sign;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the provider's parameters to every POST form request that doesn't carry them already. It
 * runs before SignInterceptor, so they are signed with the rest.
 */
public class ParamsInterceptor<P extends DeviceInfoProvider> implements Interceptor {

    private final P provider;

    public ParamsInterceptor(P provider) {
        this.provider = provider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.method().equals("POST") && request.body() instanceof FormBody) {
            FormBody formBody = (FormBody) request.body();
            FormBody.Builder builder = new FormBody.Builder();
            // Holds decoded names, so a provider key matches a form field however that field was
            // encoded.
            Set<String> names = new HashSet<>();
            for (int i = 0; i < formBody.size(); i++) {
                // Copying the encoded pair keeps the caller's fields byte for byte and in their
                // order.
                builder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                names.add(formBody.name(i));
            }
            for (Map.Entry<String, String> param : provider.getParams().entrySet()) {
                if (!names.contains(param.getKey())) {
                    // add encodes the provider value, unlike the copied fields.
                    builder.add(param.getKey(), param.getValue());
                }
            }
            request = request.newBuilder().post(builder.build()).build();
        }
        return chain.proceed(request);
    }
}
