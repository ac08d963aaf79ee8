/*
 * Sets one Base64 key on both singleton helpers and checks that bytes encrypted by DSVTriDESHelper
 * are decrypted by RPMTriDESHelper. The key is kept in each singleton, so setKeyBase64 must run
 * before the static calls that take getKeyBase64.
 */
package com.valtarex.dsview.server.linchpin.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class TriDESHelperTest {

    // 32 Base64 letters: the 24-byte key that DSViewCertificateStartup sets on both helpers
    private static final String KEY = "0123456789abcdef0123456789abcdef";

    @Test
    public void privateKeyDataEncryptedForTheHubDecryptsOnTheSpokeSide() {
        byte[] privateKeyData = "sixteen bytes!!!".getBytes();
        DSVTriDESHelper.getInstance().setKeyBase64(KEY);
        RPMTriDESHelper.getInstance().setKeyBase64(KEY);

        byte[] encrypted = DSVTriDESHelper.encrypt(privateKeyData,
                DSVTriDESHelper.getInstance().getKeyBase64());
        // This only shows the bytes changed, not any particular ciphertext.
        assertFalse(Arrays.equals(privateKeyData, encrypted));
        // The round trip gives back all 16 original bytes.
        assertArrayEquals(privateKeyData, RPMTriDESHelper.decrypt(encrypted,
                RPMTriDESHelper.getInstance().getKeyBase64()));
    }
}
