/*
 * Stand-in for the maker's separate encryption library, which cannot be had. It does the real work
 * with the JDK's javax.crypto: AES-GCM with a key derived from the password (PBKDF2, random salt).
 * The layout of an encrypted file is its own: salt, IV, then the ciphertext with its tag.
 */
package com.zalsator.enc.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class FileEncrypterProtected {

    static final int SALT_LENGTH = 16;
    static final int IV_LENGTH = 12;
    static final String TRANSFORMATION = "AES/GCM/NoPadding";

    public void encryptFile(String pass, String srcPath, String destPath)
            throws IOException, GeneralSecurityException {
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[SALT_LENGTH];
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(salt);
        random.nextBytes(iv);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, deriveKey(pass, salt), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(Files.readAllBytes(new File(srcPath).toPath()));

        byte[] out = new byte[SALT_LENGTH + IV_LENGTH + sealed.length];
        System.arraycopy(salt, 0, out, 0, SALT_LENGTH);
        System.arraycopy(iv, 0, out, SALT_LENGTH, IV_LENGTH);
        System.arraycopy(sealed, 0, out, SALT_LENGTH + IV_LENGTH, sealed.length);
        Files.write(new File(destPath).toPath(), out);
    }

    static SecretKey deriveKey(String pass, byte[] salt) throws GeneralSecurityException {
        PBEKeySpec spec = new PBEKeySpec(pass.toCharArray(), salt, 65536, 256);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        return new SecretKeySpec(key, "AES");
    }
}
