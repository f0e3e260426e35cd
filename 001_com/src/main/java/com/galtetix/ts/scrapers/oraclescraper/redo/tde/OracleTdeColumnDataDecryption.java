/*
 * Decrypts single encrypted column values with a table key. The constructor cuts the key to the
 * algorithm's length and picks a 3DES or AES CBC cipher with PKCS5 padding. Each decrypt call
 * works out the IV, re-initialises the cipher and decrypts the leading ciphertext of the value.
 * With salt on, the last IV-length bytes of the value are its IV, and with SHA-1 on a further 20
 * bytes before them are skipped. The iv array and the cipher are changed on every call, so
 * concurrent calls on one instance would interfere.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.tde;

import com.galtetix.ts.util.ByteArrayRegion;

import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class OracleTdeColumnDataDecryption extends OracleTdeDecryption implements OracleTdeAlgorithmType, OracleTdeConstants
{
	private final int encryptionAlgorithm;
	private final boolean isUsingSha1;
	/**
	 * False until setIsEncryptedWithSalt is called; it is read on every decrypt, so it must be set
	 * before values of a given layout are decrypted.
	 */
	private boolean isEncryptedWithSalt;
	private SecretKeySpec tableKeySpec;
	private Cipher          tableKeyCipher;
	private IvParameterSpec ivParameterSpec;
	/**
	 * Reused across calls: a salted decrypt overwrites it with the value's IV, and an unsalted
	 * decrypt sets it back to all zeros.
	 */
	private byte[] iv;

	/**
	 * @param encryptionAlgorithm as per tdeconstant
	 * @param decryptedTableKey 
	 * @param isUsingSha1 
	 * @throws OracleDecryptionException 
	 */
	public OracleTdeColumnDataDecryption(int encryptionAlgorithm, byte[] decryptedTableKey, boolean isUsingSha1) throws OracleDecryptionException
	{
		// Keeps the whole decrypted table key; getKeyAsPerAlgorithm later copies only its leading
		// bytes.
		super(decryptedTableKey);	
		
		assert encryptionAlgorithm >= TRIPLEDES168 &
			   encryptionAlgorithm <= AES256 : "Only 3DES168, AES128, AES196, AES256 are supported encryption algorithm.";
		
		this.encryptionAlgorithm = encryptionAlgorithm;
		this.isUsingSha1 = isUsingSha1;		        
        initialzeKeyCipher(encryptionAlgorithm);
	}
	
    
    /**
     * Initialize the secretKeyspec,cipher,iv with respect to algorithm
     * @throws OracleDecryptionException
     */
    private void initialzeKeyCipher(int encryptionAlgorithm)throws OracleDecryptionException
    {
    	try
    	{
            // The cipher is only created here, not initialised; decrypt initialises it because the
            // IV can differ for each value.
            byte[] tableKey = getKeyAsPerAlgorithm(encryptionAlgorithm);
            switch (encryptionAlgorithm)
            {
                case TRIPLEDES168:
                	tableKeySpec = new SecretKeySpec(tableKey, SECRET_TABLE_KEY_DES_ALGORITHM);
                	tableKeyCipher = Cipher.getInstance(TRIPLEDES_CBC_PKCS5PADDING_ALGO_TO_DECRYPT_TABLE_DATA);
                    // 3DES has an 8-byte block, so both the IV and the salt trailer are 8 bytes,
                    // against 16 for AES.
                    iv = new byte[DES_IV_LENGTH];
                    break;              
                case AES128:
                case AES196:
                case AES256:
                	tableKeySpec = new SecretKeySpec(tableKey, SECRET_KEY_AES_ALGORITHM);
                	tableKeyCipher = Cipher.getInstance(AES_CBC_PKCS5PADDING_ALGO_TO_DECRYPT_TABLE_DATA);
                    iv = new byte[AES_IV_LENGTH];
                    break;
                default:
                    throw new AssertionError("Unsupported Encryption Algorithm " + encryptionAlgorithm);
            }
		}
    	catch (NoSuchAlgorithmException | NoSuchPaddingException e)
        {
			  throw new OracleDecryptionException(e);
        }
    }
    
    private byte[] getKeyAsPerAlgorithm(int algoType)
    {
    	byte[] key ;
        switch (algoType)
        {
        	case TRIPLEDES168:
    			key = new byte[TABLE_KEY_LENGTH_3DES168];
    			break;    	
    		case AES128:
    			key = new byte[TABLE_KEY_LENGTH_AES128];
    			break;
    		case AES196:
    			key = new byte[TABLE_KEY_LENGTH_AES192];
    			break;
    		case AES256:
    			key = new byte[TABLE_KEY_LENGTH_AES256];
    			break;
    		default:
    			throw new AssertionError("Unsupported Encryption Algorithm " + encryptionAlgorithm);
        }
        // Takes the first 16, 24 or 32 bytes of the decrypted key; a shorter key makes arraycopy
        // throw IndexOutOfBoundsException.
        System.arraycopy(decryptedKey, 0, key, 0, key.length);
        return key;
    }
    
	/* (non-Javadoc)
	 * @see com.galtetix.ts.scrapers.oraclescraper.redo.tde.OracleTdeDecryption#decrypt(ByteArrayRegion)
	 */
	@Override
	public byte[] decrypt(ByteArrayRegion encryptedData) throws OracleDecryptionException
	{
		try
        {			
			int encryptedDataLength = encryptedData.getLength();
			int encryptedDataOffset = encryptedData.getOffset();
			
			int actualEncDataLength = encryptedDataLength;
			// The caller's array is wrapped without copying, and ByteBuffer positions are absolute
			// array indexes, which is why the offset is added back below.
			ByteBuffer encryptedDataBuffer = ByteBuffer.wrap(encryptedData.getBytes(), encryptedData.getOffset(), encryptedData.getLength());
			
			if (isEncryptedWithSalt)
			{
				// Example: an AES value at offset 10 with length 68 has its IV at indexes 62 to
				// 77; with SHA-1 the ciphertext is the first 68-16-20 = 32 bytes.
				int ivPosition  = encryptedDataOffset + encryptedDataLength - iv.length;
	            encryptedDataBuffer.position(ivPosition);
	            encryptedDataBuffer.get(iv,0,iv.length);                                       
	            actualEncDataLength = actualEncDataLength - iv.length;
			}			
			else
			{
				// An unsalted value uses the fixed all-zero IV, not one left by a salted value.
				Arrays.fill(iv, (byte) 0);
			}
            
            ivParameterSpec = new IvParameterSpec(iv);	            

            // Re-initialised on each call so that every value is decrypted with its own IV from
            // the start.
            tableKeyCipher.init(Cipher.DECRYPT_MODE, tableKeySpec, ivParameterSpec);

            if (isUsingSha1)
            {
            	// The 20 SHA-1 bytes are skipped and not verified here.
            	actualEncDataLength = actualEncDataLength - SHA1_INTEGRITY_LENGTH;
            }
           
            byte[] encryptedValue = new byte[actualEncDataLength];
              
            // Rewinds to the start of the value, since reading the IV moved the position to the
            // end.
            encryptedDataBuffer.position(encryptedDataOffset);
            encryptedDataBuffer.get(encryptedValue,0,actualEncDataLength);
              
	        // PKCS5 padding is stripped, so a 32-byte ciphertext gives 16 to 31 plaintext bytes; a
	        // wrong key or IV usually surfaces as BadPaddingException.
	        return tableKeyCipher.doFinal(encryptedValue);
        } 
        catch (InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e)
        {
            throw new OracleDecryptionException(e);
        }
	}

	/**
	 * Set isEncryptedWithSalt
	 * @param isEncryptedWithSalt
	 */
	public void setIsEncryptedWithSalt(boolean isEncryptedWithSalt) {
		this.isEncryptedWithSalt = isEncryptedWithSalt;		
	}
}
