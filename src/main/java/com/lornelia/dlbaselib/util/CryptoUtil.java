package com.lornelia.dlbaselib.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption, signing and hashing of request parameters and stored secrets.
 * <ul>
 * <li>encrypt/decrypt: AES/CBC/PKCS5Padding, the 128-bit key taken from the SHA-256 of the key
 * name, a random IV in front of the cipher text, Base64 (no wrap) around both.</li>
 * <li>sign, digest and the hashes: lower-case hex MD5 of the UTF-8 text.</li>
 * <li>encode: Base64 (no wrap) of the UTF-8 text.</li>
 * </ul>
 */
public class CryptoUtil {
    /** Key name of {@link #encrypt(String)} (request parameters). */
    private static final String DEFAULT_KEY = "default_secret";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    public static String encrypt(String plain) {
        return encrypt(plain, DEFAULT_KEY);
    }

    /** Returns "" for null text or when the cipher is not available. */
    public static String encrypt(String plain, String key) {
        if (plain == null) {
            return "";
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keyOf(key), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    /** Returns "" for empty input or text that was not made by {@link #encrypt(String, String)} with this key. */
    public static String decrypt(String cipherText, String key) {
        if (TextUtils.isEmpty(cipherText)) {
            return "";
        }
        try {
            byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
            if (in.length <= IV_LENGTH) {
                return "";
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keyOf(key), new IvParameterSpec(in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    /** The "auth" signature of a parameter string. */
    public static String sign(String content) {
        return md5Hex(content);
    }

    public static String digest(String content) {
        return md5Hex(content);
    }

    public static String hashSignature(String signature) {
        return md5Hex(signature);
    }

    public static String hashPartnerInfo(String partnerInfo) {
        return md5Hex(partnerInfo);
    }

    public static String encode(String content) {
        return content == null ? "" : Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static SecretKeySpec keyOf(String key) throws NoSuchAlgorithmException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    private static String md5Hex(String content) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(String.valueOf(content).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
