/*
 * Computes a keyed digest. Key and data are UTF-8 encoded, and each of the 32 MAC bytes becomes
 * two hex digits, so the result is always 64 characters. Errors from the JCA provider propagate as
 * checked exceptions.
 */
package com.callalin.core.util.NXCrypto;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class NXCrypto {
    private static final String HMAC_SHA256 = "HmacSHA256";

    /**
     * Lower-case hex of the HMAC-SHA256 of data under key.
     */
    public static String encodeHmacSha256ToHexString(String key, String data) throws Exception {
        Mac mac = Mac.getInstance(HMAC_SHA256);
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), HMAC_SHA256));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
            // A negative byte prints as its unsigned value, e.g. -1 gives "ff", and 10 gives "0a".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
