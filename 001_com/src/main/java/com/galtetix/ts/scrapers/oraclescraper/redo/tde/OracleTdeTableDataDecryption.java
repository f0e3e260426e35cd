/*
 * Decrypts encrypted redo log entries with the decrypted 16-byte redo key. The constructor builds
 * one AES/CFB cipher without padding, with a zero IV. Each decrypt call copies the leading clear
 * bytes, decrypts the rest of the entry and joins the two into a new array.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.tde;

import com.galtetix.ts.util.ByteArrayRegion;

import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class OracleTdeTableDataDecryption extends OracleTdeDecryption implements OracleTdeConstants
{
	private final SecretKeySpec redoKeySpec;
    private final Cipher redoKeyCipher;
    /**
     * All-zero IV, so every entry is decrypted as a fresh CFB stream.
     */
    private final IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[AES_IV_LENGTH]);	

    /**
     * @param decryptRedoKey       
     * @throws OracleDecryptionException 
     */
    public OracleTdeTableDataDecryption(byte[] decryptRedoKey) throws OracleDecryptionException
    {    	
    	super(decryptRedoKey);
    	
    	assert decryptRedoKey.length == REDO_KEY_LENGTH : "Decrypted Redo key length should be "+ REDO_KEY_LENGTH;
        
        try
        {
               redoKeySpec = new SecretKeySpec(decryptedKey, SECRET_KEY_AES_ALGORITHM);
               redoKeyCipher =  Cipher.getInstance(AES_CFB_NOPADDING_ALGO_TO_DECRYPT_REDO_DATA);
               // Initialised once; doFinal returns the cipher to this state, so every call
               // restarts from the zero IV.
               redoKeyCipher.init(Cipher.DECRYPT_MODE, redoKeySpec, ivParameterSpec);
        }
        catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e)
        {
			  throw new OracleDecryptionException(e);
        }    	
    }

	/* (non-Javadoc)
	 * @see com.galtetix.ts.scrapers.oraclescraper.redo.tde.OracleTdeDecryption#decrypt(ByteArrayRegion)
	 */
	@Override
	public byte[] decrypt(ByteArrayRegion encryptedLogEntry) throws OracleDecryptionException
	{
		try
        {
            byte[] encryptedLogEntryBytes = new byte[encryptedLogEntry.getLength() - encryptedLogEntry.getOffset()];
            byte[] nonEncryptedBytes = new byte[encryptedLogEntry.getOffset()];
            byte[] fullDecryptedBytes = new byte[encryptedLogEntry.getLength()];
            // The region's offset counts the clear leading bytes and its length is the end index
            // in the array. Example: offset 24 and length 100 copy bytes 0-23 unchanged and
            // decrypt bytes 24-99, giving 100 bytes.
            ByteBuffer encryptedDataBuffer = ByteBuffer.wrap(encryptedLogEntry.getBytes(), encryptedLogEntry.getOffset(), encryptedLogEntry.getLength() - encryptedLogEntry.getOffset());
            encryptedDataBuffer.position(0);
            encryptedDataBuffer.get(nonEncryptedBytes,0,nonEncryptedBytes.length);  
            
            encryptedDataBuffer.position(encryptedLogEntry.getOffset());
            encryptedDataBuffer.get(encryptedLogEntryBytes,0,encryptedLogEntry.getLength() - encryptedLogEntry.getOffset());            
                        
	        // CFB without padding returns exactly as many bytes as it gets, so redoVal fills the
	        // rest of fullDecryptedBytes.
	        byte[] redoVal = redoKeyCipher.doFinal(encryptedLogEntryBytes);
			System.arraycopy(nonEncryptedBytes, 0, fullDecryptedBytes, 0, nonEncryptedBytes.length);
			System.arraycopy(redoVal, 0, fullDecryptedBytes, nonEncryptedBytes.length, redoVal.length);
	        return fullDecryptedBytes;
        } 
        catch (IllegalBlockSizeException | BadPaddingException e)
        {
            throw new OracleDecryptionException(e);
        }
	}
}
