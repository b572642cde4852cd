/*
 * Encrypts short texts for local storage with AES-CBC. encrypt draws a new 16-byte IV each time,
 * puts it in front of the ciphertext and Base64-encodes the whole; decrypt splits the first 16
 * bytes back off as the IV. Both load the same key through getKey and turn any failure into an
 * empty string.
 */
package com.hikvision.gis.base.util;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存信息的加解密：AES（密钥随机生成，存于应用自己的目录），密文为 IV 加数据的 Base64
 */
public class CryptoUtil {
    private static final String TAG = "CryptoUtil";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final String KEY_FILE = "crypto.key";

    /**
     * A random key made on first use and kept in the app's own no-backup folder, so that a copy of
     * the stored texts does not carry it.
     */
    private static synchronized SecretKeySpec getKey(Context context) throws Exception {
        // API 21 and later use the no-backup folder; older systems fall back to the ordinary files
        // folder.
        File file = new File(Build.VERSION.SDK_INT >= 21 ? context.getNoBackupFilesDir()
                : context.getFilesDir(), KEY_FILE);
        byte[] key = new byte[16];
        // Any length but 16, including a missing file whose length reads 0, makes a new key and
        // overwrites the file. Texts encrypted under the earlier key then decrypt to "".
        if (file.length() == key.length) {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(key);
            } finally {
                in.close();
            }
        } else {
            new SecureRandom().nextBytes(key);
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(key);
            } finally {
                out.close();
            }
        }
        return new SecretKeySpec(key, "AES");
    }

    /**
     * Returns "" when encryption fails.
     */
    public static String encrypt(Context context, String text) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(context), new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // copyOf extends the IV with zeros to the full size, and the ciphertext fills the
            // rest. E.g. a 5-byte text pads to 16 cipher bytes, 32 bytes in all, 44 Base64
            // characters.
            byte[] result = Arrays.copyOf(iv, iv.length + data.length);
            System.arraycopy(data, 0, result, iv.length, data.length);
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.error(TAG, "encrypt fail: " + e);
            return "";
        }
    }

    /**
     * Returns "" when the text is not something encrypt produced.
     */
    public static String decrypt(Context context, String text) {
        try {
            byte[] all = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // A decoded text shorter than 16 bytes, a different key or bad padding throws and ends
            // in the catch.
            cipher.init(Cipher.DECRYPT_MODE, getKey(context), new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.error(TAG, "decrypt fail: " + e);
            return "";
        }
    }
}
