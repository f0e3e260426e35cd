/*
 * Base for the redo-data and column-value decryptors, which share one decrypted key and return a
 * new plaintext array from decrypt.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.tde;

import com.galtetix.ts.util.ByteArrayRegion;

public abstract class OracleTdeDecryption
{
	protected final byte[] decryptedKey;

	public OracleTdeDecryption(byte[] decryptedKey) throws OracleDecryptionException
	{
		assert decryptedKey != null : "Decrypted key cannot be null.";
		// The caller's array is kept, not copied.
		this.decryptedKey = decryptedKey;
	}
	
	public abstract byte[] decrypt(ByteArrayRegion encryptedRedoKey) throws OracleDecryptionException;
}
