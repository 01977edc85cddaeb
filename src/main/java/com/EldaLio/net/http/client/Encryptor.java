/*
 * Turns request text into hex of its TeaCipher ciphertext and back again, using the UTF-8 bytes of
 * both the text and the key.
 */
package com.EldaLio.net.http.client;

import com.EldaLio.storage.LoginStore;
import com.EldaLio.storage.TeaCipher;

import java.nio.charset.StandardCharsets;

/**
 * 请求参数的加密：TeaCipher 加密后以十六进制文本传输。
 */
public class Encryptor {

    public static String encrypt(String text, String key) {
        byte[] data = new TeaCipher().encrypt(text.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8));
        return LoginStore.bytesToHex(data);
    }

    /**
     * 不是本 key 加密的文本返回 null。
     */
    public static String decrypt(String hex, String key) {
        byte[] data = LoginStore.hexToBytes(hex);
        // Null when hexToBytes rejects the input or TeaCipher returns no plaintext; otherwise the
        // bytes are read back as UTF-8.
        if (data == null) {
            return null;
        }
        byte[] plain = new TeaCipher().decrypt(data, key.getBytes(StandardCharsets.UTF_8));
        return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
    }
}
