/*
 * Delegates to the common Encryptor. Only the two decrypt paths catch EncryptedDataException, and
 * they rethrow it as TsDecryptionException; the encrypt paths pass straight through.
 */
package com.galtetix.ts.util;

import com.galtetix.common.util.EncryptedDataException;
import com.galtetix.common.util.Encryptor;

public class TsEncryptor {

	public static String encryptAndEncode(String str) {
		return Encryptor.encryptAndEncode(str);
	}
	
	public static byte[] encrypt(String str) {
		return Encryptor.encrypt(str);
	}
	
	public static String decrypt(byte[] bytes) throws TsDecryptionException {
		try {
			return Encryptor.decrypt(bytes);
		} catch (EncryptedDataException e) {
			throw new TsDecryptionException(e);
		}
	}
	
	public static String decodeAndDecrypt(String str) throws TsDecryptionException {
		try {
			return Encryptor.decodeAndDecrypt(str);
		} catch (EncryptedDataException e) {
			throw new TsDecryptionException(e);
		}
	}
}
