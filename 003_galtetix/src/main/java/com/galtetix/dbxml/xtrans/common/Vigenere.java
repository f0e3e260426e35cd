/*
 * XOR stream cipher over a repeating key, so applying it twice with the same key and start
 * restores the input, and decrypt simply calls encrypt.
 */
package com.galtetix.dbxml.xtrans.common;

/**
 * Vigenere Encryptor Usage:1. Encrypt constructor(key); 2. byte[] encrypted =
 * encrypt(keyStart,buffer,offset,len);
 */
public class Vigenere {
	// key in reversed order
	private byte[] revKey;

	/****************************************************************************
	 * constructor
	 * 
	 * @param key
	 *            byte[] the encryption key
	 ****************************************************************************/
	public Vigenere(byte[] key) {
		setKey(key);
	}

	public void setKey(byte[] key) {
		revKey = new byte[key.length];
		for (int i = 0, j = key.length - 1; j >= 0; j--, i++) {
			revKey[j] = key[i];
		}
	}

	public byte[] encrypt(int keyStart, byte[] buffer, int offset, int len) {
		if (revKey == null)
			return null;
		int keyLength = revKey.length;

		byte[] retVal = new byte[len];
		// keyStart must be below the key length. For a 4-byte key k0..k3 with keyStart 0 and len
		// 6, the keystream is k0, k3, k2, k1, k0, k3: key[keyStart] down to key[0], then the
		// reversed key repeated.
		int j = keyStart & 0x7F;
		int byteCopied = Math.min(len, (j + 1));
		System.arraycopy(revKey, keyLength - j - 1, retVal, 0, byteCopied);
		for (int i = len - byteCopied; i > 0; i -= j) {
			j = Math.min(i, keyLength);
			System.arraycopy(revKey, 0, retVal, byteCopied, j);
			byteCopied += j;
		}
		for (int i = 0; i < len; i++, offset++) {
			retVal[i] ^= buffer[offset];
		}
		return retVal;
	}

	public byte[] decrypt(int keyStart, byte[] buffer, int offset, int len) {
		return encrypt(keyStart, buffer, offset, len);
	}
}
