/*
 * Names of the JCE transformations, key sizes and block sizes used by the TDE classes, which get
 * them by implementing this interface.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.tde;

public interface OracleTdeConstants
{
	/* Algorithm Constants - Start here */
	public static final String SECRET_KEY_AES_ALGORITHM = "AES";
    public static final String SECRET_TABLE_KEY_DES_ALGORITHM = "TripleDES";
	
    /**
     * CFB works as a stream mode, so decrypted redo data has exactly the ciphertext's length.
     */
    public static final String AES_CFB_NOPADDING_ALGO_TO_DECRYPT_REDO_DATA = "AES/CFB/NoPadding";
    public static final String AES_CBC_PKCS5PADDING_ALGO_TO_DECRYPT_TABLE_DATA = "AES/CBC/PKCS5Padding";
    public static final String TRIPLEDES_CBC_PKCS5PADDING_ALGO_TO_DECRYPT_TABLE_DATA = "TripleDES/CBC/PKCS5Padding";
    /**
     * Without padding, input must be whole 16-byte blocks; the 16-byte redo key is one block.
     */
    public static final String AES_CBC_NOPADDING_ALGO_TO_DECRYPT_TABLE_OR_REDO_KEY = "AES/CBC/NoPadding";

    /* Key & Block Size - Start here */
    public static final int TABLE_KEY_LENGTH_AES128 = 16;
    public static final int TABLE_KEY_LENGTH_AES192 = 24;
    public static final int TABLE_KEY_LENGTH_AES256 = 32;
    public static final int TABLE_KEY_LENGTH_3DES168 = 24;
    
    /**
     * CBC IVs are one block long, 16 bytes for AES and 8 for 3DES, and a salted column value
     * carries one at its end.
     */
    public static final int AES_IV_LENGTH = 16;
    public static final int DES_IV_LENGTH = 8;
    public static final int SHA1_INTEGRITY_LENGTH = 20;
    
    public static final int MASTER_KEY_LENGTH = 32;
    public static final int REDO_KEY_LENGTH = 16;
    /**
     * Both lengths are compared with String.length() of the encrypted table key text, not with
     * decoded bytes.
     */
    public static final int TABLE_KEY_LENGTH = 88;
    public static final int TABLE_KEY_LENGTH_IN_AES256 = 108;    
}
