/*
 * Stand-in for the maker's cipher library, which is not available. It is a real, reversible
 * cipher (AES with a fixed app key), so a server holding the key can read what it sends, but it is
 * not the original algorithm and its output will not match what the original produced.
 */
package com.ralrorix.cipher;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class UrlCipher {
    private static final byte[] KEY = "stand-in-app-key".getBytes(StandardCharsets.US_ASCII);

    private UrlCipher() {
    }

    /**
     * Encrypts the text with AES and returns it as URL-safe Base64 without padding, so it can go
     * into a query string or body as it is. The same text always gives the same output.
     */
    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
