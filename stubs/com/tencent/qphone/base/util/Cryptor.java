// Stand-in for the maker's service SDK (not served by any registry): symmetric encryption with a shared key.
package com.tencent.qphone.base.util;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts with a shared key: AES/CBC/PKCS5Padding under the MD5 of the key bytes (so
 * a key of any length works), a random 16-byte IV in front of the cipher text. What encrypt gives,
 * decrypt with the same key gives back; decrypt answers null for data it cannot decrypt.
 */
public class Cryptor {

    private static final int IV_LENGTH = 16;
    private static final SecureRandom random = new SecureRandom();

    public byte[] encrypt(byte[] data, byte[] key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
            byte[] body = cipher.doFinal(data);
            byte[] out = new byte[IV_LENGTH + body.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return out;
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    public byte[] decrypt(byte[] data, byte[] key) {
        if (data == null || key == null || data.length < IV_LENGTH * 2) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            System.arraycopy(data, 0, iv, 0, IV_LENGTH);
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, iv);
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(MD5.digest(key), "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
