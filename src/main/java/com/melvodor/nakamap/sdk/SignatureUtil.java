/*
 * Computes an HMAC-SHA256 signature with the standard javax.crypto Mac and renders it as hex. The
 * single method is static, and the private constructor keeps the class from being instantiated.
 */
package com.melvodor.nakamap.sdk;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request value with the client's signing key.
 */
final class SignatureUtil {

    private SignatureUtil() {
    }

    /**
     * HMAC-SHA256 of data under key (which may be empty), as lower-case hex.
     */
    static String sign(final String key, final String data) {
        try {
            final Mac mac = Mac.getInstance("HmacSHA256");
            // HMAC pads a short key with zeros, so an empty key (no key set up) signs as one zero
            // byte; SecretKeySpec refuses an empty array.
            final byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            mac.init(new SecretKeySpec(keyBytes.length == 0 ? new byte[1] : keyBytes, "HmacSHA256"));
            final StringBuilder hex = new StringBuilder();
            for (final byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                // Masking with 0xff maps a negative byte to 0–255, and %02x keeps the leading
                // zero: -1 becomes "ff" and 10 becomes "0a", so a 32-byte MAC always gives 64
                // characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (final GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
