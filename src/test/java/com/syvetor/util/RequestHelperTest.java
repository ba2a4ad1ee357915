/*
 * Seals a URL with DES under a test key and passes it to RequestHelper.decrypt as MIME Base64,
 * expecting the URL back. It then expects null for another key, for a ciphertext one byte short,
 * and for text that is not Base64.
 */
package com.syvetor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.junit.Test;

/** RequestHelper.decrypt: Base64 DES messages the test encrypts itself. */
public class RequestHelperTest {

    private static final String KEY = "kunci-uji-01";
    private static final String PLAIN = "http://api.news.example/v1/list?page=";

    private static byte[] encrypt(String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES");
        // DESKeySpec uses only the first 8 bytes of the UTF-8 key, and the wrong key differs
        // within those bytes.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void decryptsOwnMessageAndGivesNullForWrongKeyOrBrokenMessage() throws Exception {
        byte[] sealed = encrypt(KEY, PLAIN);
        String message = Base64.getMimeEncoder().encodeToString(sealed);
        RequestHelper helper = new RequestHelper();

        assertEquals(PLAIN, helper.decrypt(KEY, message));

        assertNull(helper.decrypt("lain-kunci", message));
        // With the JDK's default DES padding, the 37-byte URL seals to 40 bytes. 39 bytes is not a
        // whole number of 8-byte blocks, so decryption cannot finish.
        assertNull(helper.decrypt(KEY, Base64.getEncoder().encodeToString(Arrays.copyOf(sealed, sealed.length - 1))));
        assertNull(helper.decrypt(KEY, "bukan base64 ***"));
    }
}
