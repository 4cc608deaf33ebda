/*
 * Stand-in for the maker's separate decryption library, which cannot be had. It opens what
 * FileEncrypterProtected writes; a wrong password or a changed file throws.
 */
package com.zalsator.enc.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

public class FileDecrypterProtected {

    public void decryptFile(String pass, String srcPath, String destPath)
            throws IOException, GeneralSecurityException {
        byte[] in = Files.readAllBytes(new File(srcPath).toPath());
        int header = FileEncrypterProtected.SALT_LENGTH + FileEncrypterProtected.IV_LENGTH;
        if (in.length < header) {
            throw new GeneralSecurityException("Not an encrypted file: " + srcPath);
        }
        byte[] salt = Arrays.copyOfRange(in, 0, FileEncrypterProtected.SALT_LENGTH);
        byte[] iv = Arrays.copyOfRange(in, FileEncrypterProtected.SALT_LENGTH, header);

        Cipher cipher = Cipher.getInstance(FileEncrypterProtected.TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, FileEncrypterProtected.deriveKey(pass, salt),
                new GCMParameterSpec(128, iv));
        byte[] plain = cipher.doFinal(in, header, in.length - header);
        Files.write(new File(destPath).toPath(), plain);
    }
}
