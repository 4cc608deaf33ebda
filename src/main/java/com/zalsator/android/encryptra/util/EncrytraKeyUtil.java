/*
 * Creates, reads and removes ".key" files that hold a random UUID string in Base64 form. The file
 * sits either in FileUtil's default encryption folder or in a given folder. The createOrRetrieve
 * methods write a key only when the file is absent, then read the whole file back and decode it,
 * so repeated calls return the same key. Every method except the two retrieve...File ones swallows
 * exceptions: readers return null on failure and writers and removers fail silently.
 * readEncKeyInBytes returns the raw, undecoded bytes.
 */
package com.zalsator.android.encryptra.util;

import com.zalsator.android.util.Base64Util;
import com.zalsator.android.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class EncrytraKeyUtil {

	/**
	 * create the default key file holding a Base64-encoded random UUID
	 */
	private static void createDefaultEncKey() {
		FileOutputStream fos = null;

		try {
			// The key text is the 36-character UUID string; only its Base64 form is written.
			final String encryptionKey = UUID.randomUUID().toString();
			final String encodedKey = Base64Util.encode(encryptionKey);

			final FileUtil fileUtil = new FileUtil();

			// Every default-key method builds this same path: the encryption folder plus "/.key".
			final String path = fileUtil.createOrRetrieveDefaultEncFolderPath() + "/" + ".key";
			fos = new FileOutputStream(path);

			fos.write(encodedKey.getBytes());
		} catch (final Exception e) {
			// [currently] do nothing
		} finally {
			try {
				// If the stream never opened, fos is null and the resulting NullPointerException
				// is swallowed here.
				fos.close();
			} catch (final Exception e) {
				// [currently] do nothing
			}
		}
	}

	/**
	 * Once the file is deleted, the next createOrRetrieveDefaultEncKey call generates a new,
	 * different key.
	 */
	public static void removeDefaultEncKey() {
		try {
			final FileUtil fileUtil = new FileUtil();
			final String path = fileUtil.createOrRetrieveDefaultEncFolderPath() + "/" + ".key";
			final File file = new File(path);
			if(file.exists()){
				file.delete();
			}
		} catch (final Exception e) {
			// [currently] do nothing
		}
	}

	/**
	 * @return {@code String}
	 */
	public static String createOrRetrieveDefaultEncKey() {
		FileInputStream fis = null;
		String encryptionKey = null;

		try {
			final FileUtil fileUtil = new FileUtil();
			final String path = fileUtil.createOrRetrieveDefaultEncFolderPath() + "/" + ".key";

			final File file = new File(path);
			// If creating the key fails silently, opening the stream below throws and the method
			// returns null.
			if(!file.exists()){
				createDefaultEncKey();
			}

			fis = new FileInputStream(path);

			int size;
			// Reads the file in 1024-byte chunks into a list, then copies it into an array of the
			// exact size. A 36-character UUID encodes to 48 Base64 bytes, so one chunk of 48
			// yields a 48-byte array.
			final byte[] buf = new byte[1024];
	        final List<Byte> byteList = new ArrayList<Byte>();
	        while((size = fis.read(buf)) != -1){
	        	for(int i = 0; i < size; i++){
	        		byteList.add(buf[i]);
	        	}
	        }
	        final byte[] bytes = new byte[byteList.size()];
	        for(int i = 0; i < bytes.length; i++){
	        	bytes[i] = byteList.get(i);
	        }

	        // Decodes the Base64 bytes back into the UUID text using the platform default charset.
	        encryptionKey = new String(Base64Util.decode(bytes));
		} catch (final Exception e) {
			// [currently] do nothing
		} finally {
			try {
				fis.close();
			} catch (final Exception e) {
				// [currently] do nothing
			}
		}

		return encryptionKey;
	}

	/**
	 * Returns the default key file, or null when it is absent; unlike
	 * createOrRetrieveDefaultEncKey, it never writes one.
	 */
	public static File retrieveDefaultEncKeyFile() {
		final FileUtil fileUtil = new FileUtil();
		final String path = fileUtil.createOrRetrieveDefaultEncFolderPath() + "/" + ".key";

		File file = new File(path);
		if(!file.exists()){
			file = null;
		}

		return file;
	}

	/**
	 * Works like createDefaultEncKey but writes ".key" inside the given folder, which must already
	 * exist for the stream to open.
	 */
	private static void createEncKeyInFolder(final File folder) {
		FileOutputStream fos = null;

		try {
			final String encryptionKey = UUID.randomUUID().toString();
			final String encodedKey = Base64Util.encode(encryptionKey);

			final String path = folder.getAbsolutePath() + "/" + ".key";
			fos = new FileOutputStream(path);

			fos.write(encodedKey.getBytes());
		} catch (final Exception e) {
			// [currently] do nothing
		} finally {
			try {
				fos.close();
			} catch (final Exception e) {
				// [currently] do nothing
			}
		}
	}

	/**
	 * @param folder {@code File}
	 */
	public static void removeEncKeyInFolder(final File folder) {
		try {
			// A null folder throws here and is swallowed, so nothing is removed.
			final String path = folder.getAbsolutePath() + "/" + ".key";
			final File file = new File(path);
			if(file.exists()){
				file.delete();
			}
		} catch (final Exception e) {
			// [currently] do nothing
		}
	}

	/**
	 * @param folder {@code File}
	 * @return {@code String} encryption key
	 */
	public static String createOrRetrieveEncKeyInFolder(final File folder) {
		FileInputStream fis = null;
		String encryptionKey = null;

		try {
			final String path = folder.getAbsolutePath() + "/" + ".key";

			final File file = new File(path);
			// The same create-then-read order as the default key: a new key is written only when
			// absent.
			if(!file.exists()){
				createEncKeyInFolder(folder);
			}

			fis = new FileInputStream(path);

			int size;
			final byte[] buf = new byte[1024];
	        final List<Byte> byteList = new ArrayList<Byte>();
	        while((size = fis.read(buf)) != -1){
	        	for(int i = 0; i < size; i++){
	        		byteList.add(buf[i]);
	        	}
	        }
	        final byte[] bytes = new byte[byteList.size()];
	        for(int i = 0; i < bytes.length; i++){
	        	bytes[i] = byteList.get(i);
	        }

	        encryptionKey = new String(Base64Util.decode(bytes));
		} catch (final Exception e) {
			// [currently] do nothing
		} finally {
			try {
				fis.close();
			} catch (final Exception e) {
				// [currently] do nothing
			}
		}

		return encryptionKey;
	}

	/**
	 * @param folder {@code File}
	 * @return {@code File} encryption key file
	 */
	public static File retrieveEncKeyFileInFolder(final File folder) {
		// This method has no exception handling, so a null folder propagates a
		// NullPointerException to the caller.
		final String path = folder.getAbsolutePath() + "/" + ".key";

		File file = new File(path);
		if(!file.exists()){
			file = null;
		}

		return file;
	}

	/**
	 * @param path {@code String} file absolute path
	 * @return {@code String} decoded encryption key
	 */
	public static String readEncKey(final String path) {
		FileInputStream fis = null;
		String encryptionKey = null;

		try {
			// Decodes the key file at any path; returns null if the file cannot be opened, read or
			// decoded.
			fis = new FileInputStream(path);

			int size;
			final byte[] buf = new byte[1024];
	        final List<Byte> byteList = new ArrayList<Byte>();
	        while((size = fis.read(buf)) != -1){
	        	for(int i = 0; i < size; i++){
	        		byteList.add(buf[i]);
	        	}
	        }
	        final byte[] bytes = new byte[byteList.size()];
	        for(int i = 0; i < bytes.length; i++){
	        	bytes[i] = byteList.get(i);
	        }

	        encryptionKey = new String(Base64Util.decode(bytes));
		} catch (final Exception e) {
			// [currently] do nothing
		} finally {
			try {
				fis.close();
			} catch (final Exception e) {
				// [currently] do nothing
			}
		}

		return encryptionKey;
	}

	/**
	 * @param path {@code String} file absolute path
	 * @return {@code byte[]} raw (still encoded) encryption key file bytes
	 */
	public static byte[] readEncKeyInBytes(final String path) {
		FileInputStream fis = null;
		byte[] bytes = null;

		try {
			fis = new FileInputStream(path);

			int size;
			final byte[] buf = new byte[1024];
	        final List<Byte> byteList = new ArrayList<Byte>();
	        while((size = fis.read(buf)) != -1){
	        	for(int i = 0; i < size; i++){
	        		byteList.add(buf[i]);
	        	}
	        }
	        // An empty file gives a zero-length array; null comes back only when opening or
	        // reading fails.
	        bytes = new byte[byteList.size()];
	        for(int i = 0; i < bytes.length; i++){
	        	bytes[i] = byteList.get(i);
	        }
		} catch (final Exception e) {
			// [currently] do nothing
		} finally {
			try {
				fis.close();
			} catch (final Exception e) {
				// [currently] do nothing
			}
		}

		return bytes;
	}

}
