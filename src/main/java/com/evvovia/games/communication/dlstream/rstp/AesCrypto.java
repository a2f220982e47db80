/*
 * Encrypts and decrypts strings with AES-256 in CBC mode under one fixed password, producing
 * Base64 text. encrypt draws a random 8-byte salt, derives 48 bytes from the password and salt
 * with deriveKey, and uses the first 32 bytes as the key and the last 16 as the IV. It emits
 * Base64 of the marker "Salted__", then the salt, then the ciphertext. decrypt reverses this by
 * reading the salt from bytes 8 to 16 and deriving the same key and IV again, so both sides need
 * the same password constant.
 */
package com.evvovia.games.communication.dlstream.rstp;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    private static final String PASSWORD = "YOUR_AES_PASSWORD";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * 加密
     */
    public static String encrypt(String content) {
        String digestPassword = PASSWORD;
        byte[] salt = randomBytes(8);
        byte[] secrets = deriveKey(digestPassword, salt);
        byte[] cipheredBytes = encryptToBytes(content,
                Arrays.copyOfRange(secrets, 0, 32),
                Arrays.copyOfRange(secrets, 32, 48));

        // Base64.DEFAULT wraps long output with line breaks, and the Base64.decode call in decrypt
        // accepts them.
        return new String(Base64.encode(concat(concat("Salted__".getBytes(), salt), cipheredBytes), Base64.DEFAULT));
    }

    /**
     * 解密
     */
    public static String decrypt(String content) {
        byte[] ivBytes = Base64.decode(content, Base64.DEFAULT);
        String digestPassword = PASSWORD;
        // The first 8 bytes are taken to be the marker and are skipped without being checked.
        byte[] salt = Arrays.copyOfRange(ivBytes, 8, 16);
        byte[] contentBytes = Arrays.copyOfRange(ivBytes, 16, ivBytes.length);
        byte[] secrets = deriveKey(digestPassword, salt);
        return decryptToString(contentBytes, Arrays.copyOfRange(secrets, 0, 32),
                Arrays.copyOfRange(secrets, 32, 48));
    }


    /**
     * MD5 加密
     */
    public static byte[] md5(String content) {
        return md5(content.getBytes());
    }

    /**
     * Hashes the hex string of MD5(password), not the password itself. Block 1 is MD5(hexPw +
     * salt), each later block is MD5(previous block + hexPw + salt), and blocks are appended until
     * there are at least 48 bytes. Each MD5 block is 16 bytes, so this takes exactly three blocks:
     * 16, then 32, then 48 bytes.
     */
    private static byte[] deriveKey(String digestPassword, byte[] salt) {
        byte[] temp = toHex(md5(digestPassword)).getBytes();
        byte[] leadingData = concat(temp, salt);
        byte[] secrets = md5(leadingData);
        byte[] prev = secrets;
        while (secrets.length < (32 + 16)) {
            byte[] leadingData2 = concat(concat(prev, temp), salt);
            byte[] result = md5(leadingData2);
            secrets = concat(secrets, result);
            prev = result;
        }
        return secrets;
    }

    public static byte[] md5(byte[] input) {
        byte[] result;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input);
            result = md.digest();
            return result;
        } catch (Exception ex) {
            // Returns null if the MD5 digest can't be created.
            return null;
        }
    }

    private static byte[] encryptToBytes(String plain, byte[] key, byte[] iv) {
        return aesCrypto(plain.getBytes(), key, iv, true);
    }

    private static String decryptToString(byte[] cipher, byte[] key, byte[] iv) {
        // The plain text is decoded with the platform default charset, matching the getBytes call
        // in encryptToBytes.
        return new String(aesCrypto(cipher, key, iv, false));
    }

    private static byte[] aesCrypto(byte[] cipher, byte[] key, byte[] iv, boolean isEncrypt) {
        try {
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher1 = Cipher.getInstance(TRANSFORMATION);
            int mode = isEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
            cipher1.init(mode, keySpec, ivSpec);
            return cipher1.doFinal(cipher);
        } catch (Exception e) {
            e.printStackTrace();
            // Any cipher failure, such as a wrong key or bad padding on decrypt, reaches the
            // caller as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    private static byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        SecureRandom random = new SecureRandom();
        random.nextBytes(bytes);
        return bytes;
    }

    private static byte[] concat(byte[] first, byte[] second) {
        byte[] result = new byte[first.length + second.length];
        for (int i = 0; i < result.length; i++) {
            if (i < first.length) {
                result[i] = first[i];
            } else {
                result[i] = second[i - first.length];
            }
        }
        return result;

    }

    private static String toHex(byte[] data) {
        StringBuffer sb = new StringBuffer();
        int length = data.length;
        String i;
        for (int i1 = 0; i1 < length; i1++) {
            i = byteToHex(data[i1]);
            sb.append(i);
        }
        return sb.toString();
    }

    private static final String[] HEX_DIGITS = {
            "0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b",
            "c", "d", "e", "f"
    };

    /**
     * Maps a signed byte to two lowercase hex digits. For example, -1 becomes 255, which gives d1
     * = 15 and d2 = 15, so the result is "ff".
     */
    private static String byteToHex(byte b) {
        int n = b;
        if (n < 0) {
            n = 256 + n;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }


}
