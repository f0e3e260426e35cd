package com.galtetix.ts.scrapers.oraclescraper.redo.tde;

import com.galtetix.ts.scrapers.Item;
import com.ibm.misc.BASE64Decoder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * This a utility class for to retrieve the Decrypted Master key which is used to decrypt the RedoKey and TableKey.
 */
public class OracleTdeMasterKeyDecryption
{

	/* the master key (AES private key) is taken from offset 6 of the base64 decoded key */
	private static final Item MASTER_KEY = new Item(6,OracleTdeConstants.MASTER_KEY_LENGTH);
	/**
	 * Base64 text; this class only decodes it and takes a slice, with no decryption.
	 */
	private final String encryptedMasterkey;
	
	public OracleTdeMasterKeyDecryption(String encryptedMasterkey)
	{
		    assert encryptedMasterkey != null  : "Oracle Master key can not be null";
		    this.encryptedMasterkey = encryptedMasterkey;		    
	}
	
	/**
	 * @return
	 * @throws OracleDecryptionException
	 */
		public final ByteBuffer getDecryptedMasterKey() throws OracleDecryptionException 
		{		
			try
	        { 			 
			 // The decoded bytes must hold at least 6 + 32 = 38 bytes, or arraycopy throws
			 // IndexOutOfBoundsException rather than OracleDecryptionException.
			 byte[] base64DecodedKey = new BASE64Decoder().decodeBuffer(encryptedMasterkey);
			 byte[] truncatedMKey = new byte[MASTER_KEY.getLength()]; 
		     System.arraycopy(base64DecodedKey, MASTER_KEY.getOffset(), truncatedMKey, 0, MASTER_KEY.getLength());  
		     // Backed by an array of exactly 32 bytes, which the length assertion on array() in
		     // OracleKeyDecryption requires.
		     return ByteBuffer.wrap(truncatedMKey);
	        }
			catch (IOException e)
			{
				throw new OracleDecryptionException(e);
			}		
		}
}
