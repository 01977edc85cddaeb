/*
 * Base64 text form for stored data. encode takes bytes and decode returns a UTF-8 string, so text
 * round-trips through getBytes(UTF_8).
 */
package com.EldaLio.storage;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 本地保存文件的编码/解码（Base64 文本，可还原）。
 */
public class TextCodec {

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        // NO_WRAP leaves out line breaks and matches the flag that decode uses.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * 解码失败（不是本类编码的内容）时返回空串。
     */
    public static String decode(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
