/*
 * Decrypts Base64 text with DES, returning the plain text or null.
 */
package com.syvetor.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class RequestHelper {
    private String charsetName = "UTF8";
    private String algorithm = "DES";
    private int base64Flags = Base64.DEFAULT;

    /**
     * Null input, bad Base64, a UTF-8 key under eight bytes or a failed decryption all give null
     * rather than an exception, because every Exception is caught; DESKeySpec uses only the key's
     * first eight bytes.
     */
    public String decrypt(String key, String messageEnc) {

        if (key == null || messageEnc == null)
            return null;

        try {
            byte[] message = Base64.decode(messageEnc, base64Flags);

            DESKeySpec keySpec = new DESKeySpec(key.getBytes(charsetName));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);

            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] plainTextBytes = cipher.doFinal(message);

            // The bytes are decoded with the platform default charset, not charsetName.
            return new String(plainTextBytes);
        }
        catch (Exception exception) {
            return null;
        }
    }
}
