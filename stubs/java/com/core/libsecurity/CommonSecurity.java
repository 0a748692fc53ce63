// Stand-in for the app maker's private security library (com.core.libsecurity), which is not
// served here; only the members the app calls.
package com.core.libsecurity;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class CommonSecurity {

    /** Key used by encodeXorOpen/decodeXor; public so a test-side backend can reverse it. */
    public static final String XOR_KEY = "habibi-xor-key";

    private static final byte[] KEY = XOR_KEY.getBytes(StandardCharsets.UTF_8);

    private CommonSecurity() {
    }

    /** Always 0: no build made here carries the maker's signature, so the check refuses. */
    public static int checkSignature(Context context) {
        return 0;
    }

    /** XORs the UTF-8 bytes with XOR_KEY and returns them Base64-encoded; null gives null. */
    public static String encodeXorOpen(String plain) {
        if (plain == null) {
            return null;
        }
        byte[] bytes = xor(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** Inverse of encodeXorOpen; null or malformed Base64 gives null. */
    public static String decodeXor(String encoded) {
        if (encoded == null) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(encoded.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
        return new String(xor(bytes), StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }
}
