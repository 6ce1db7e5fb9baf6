/*
 * Builds a signed URL for a park's notes page. The query values are first put in a map and signed
 * with SignUtils. The same values are then written after the base URL and note path, with sign
 * appended last. When signing throws or gives an empty sign, the method returns null instead of a
 * URL.
 */
package com.hikvision.park.common.helper;

import android.text.TextUtils;

import com.cloud.api.ApiServiceFactory;
import com.cloud.api.util.SignUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class NoteUrlBuilder {

    private static final String NOTE_PATH = "v1/mobile/viewNotes";

    public static String buildNoteUrl(Integer noteType, Integer parkId) {
        StringBuilder url = new StringBuilder(ApiServiceFactory.getBaseUrl());
        Map<String, String> params = new HashMap<>();
        // The nonce and timestamp are created once and used both in the signed map and in the URL.
        // Taking a fresh timestamp while writing the URL would make the sent values differ from
        // the signed ones.
        String sr = String.valueOf(SignUtils.createNonce());
        String ts = String.valueOf(System.currentTimeMillis());
        params.put("sr", sr);
        params.put("ts", ts);
        params.put("appId", "YOUR_APP_ID");
        params.put("parkId", String.valueOf(parkId));
        params.put("noteType", String.valueOf(noteType));
        String sign = null;
        try {
            sign = SignUtils.sign(params);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // TextUtils.isEmpty is true for null, so this covers both a caught exception and an empty
        // signature.
        if (TextUtils.isEmpty(sign)) {
            return null;
        }
        url.append(NOTE_PATH)
                .append("?")
                .append("noteType=").append(noteType).append("&")
                .append("parkId=").append(parkId).append("&")
                .append("appId=").append("YOUR_APP_ID").append("&")
                .append("sr=").append(sr).append("&")
                .append("ts=").append(ts).append("&")
                .append("sign=").append(sign);
        return url.toString();
    }
}
