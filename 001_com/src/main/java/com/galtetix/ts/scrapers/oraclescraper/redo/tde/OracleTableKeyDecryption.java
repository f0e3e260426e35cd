package com.galtetix.ts.scrapers.oraclescraper.redo.tde;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.Item;
import com.ibm.misc.BASE64Decoder;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * 
 * This a utility class to provide the Decrypted Table Key to decrypt the Table Column data, stored in column ENCPWD
 * of SYS.ENC$ table.
 *
 */
public class OracleTableKeyDecryption extends OracleKeyDecryption
{
	/* TABLE Key is stored in subblock 17 of tde block */
	private static final Item TABLE_KEY = new Item(17, TABLE_KEY_LENGTH_AES256);
	/**
	 * For the longer encoded key, 48 decoded bytes are taken from the same offset as TABLE_KEY.
	 */
	private static final Item TABLE_KEY_AES256 = new Item(17, 48);
	private final String encryptedTableKey;
	
	/**
	 * @param decryptedMasterKey 
	 * @param encryptedTableKey 
	 * @throws OracleDecryptionException 
	 */
	public OracleTableKeyDecryption(ByteBuffer decryptedMasterKey,String encryptedTableKey) throws OracleDecryptionException
	{
		super(decryptedMasterKey);
		
		assert encryptedTableKey != null  : "Encrypted Table key retrieved from sys.enc$ can not be null";
		// These are lengths of the base64 text, not of the decoded bytes.
		assert encryptedTableKey.length() == TABLE_KEY_LENGTH |
			   encryptedTableKey.length() == TABLE_KEY_LENGTH_IN_AES256 : "Table key length should "+TABLE_KEY_LENGTH_IN_AES256+" for AES256 and "+TABLE_KEY_LENGTH + " for rest of the supported algorithm";
		
		this.encryptedTableKey = encryptedTableKey;	
	}
	

	
	/**
	 * @return
	 * @throws OracleDecryptionException
	 */
	public final ByteBuffer getDecryptedTableKey() throws OracleDecryptionException
	{
		byte[] decodedTableKeyValTruncated = null;
        try
        {
            // 88 base64 characters decode to at most 66 bytes, 108 to at most 81; both cover
            // offset 17 plus the copied length (17 + 32 = 49, 17 + 48 = 65).
            byte[] base64DecodedKey = new BASE64Decoder().decodeBuffer(encryptedTableKey);            
            int length = 0;
            /* Table Key is stored in subBlock17 of tdekey */        
            if (encryptedTableKey.length() ==  TABLE_KEY_LENGTH)
            {
            	length  = TABLE_KEY.getLength(); 
            }
            else if (encryptedTableKey.length() == TABLE_KEY_LENGTH_IN_AES256)
            {
            	length  = TABLE_KEY_AES256.getLength();
            }
            else
            {            	
            	throw new NecessityException(); // the constructor only accepts the two lengths above
            }
           
            decodedTableKeyValTruncated = new byte[length];

            // Both key sizes are copied from TABLE_KEY's offset.
            System.arraycopy(base64DecodedKey, TABLE_KEY.getOffset(), decodedTableKeyValTruncated, 0, length);

            // Without padding the input must be whole 16-byte blocks; 32 and 48 both are, and the
            // output has the same length.
            byte[] decryptedValueBytes = cipher.doFinal(decodedTableKeyValTruncated);
            return ByteBuffer.wrap(decryptedValueBytes);
        }
        catch (IOException | IllegalBlockSizeException | BadPaddingException e)
        {
            // Malformed base64 and a wrong block length both surface as OracleDecryptionException.
            throw new OracleDecryptionException(e);
        }        
	}	
}
