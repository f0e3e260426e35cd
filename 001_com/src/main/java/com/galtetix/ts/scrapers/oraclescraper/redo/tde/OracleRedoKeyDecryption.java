package com.galtetix.ts.scrapers.oraclescraper.redo.tde;

import java.nio.ByteBuffer;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 *         This a utility to Decrypt Redo log key, which is stored in each Redo and ArchiveLog header and also used to decrypt the
 *         encrypted redo log contents
 *
 */
public class OracleRedoKeyDecryption extends OracleKeyDecryption
{
    private final byte[] encryptedRedoKey;

    /**
     * @param decryptedMasterKey
     * @param encryptedRedoKey=redo_header.tde_key
     * @throws OracleDecryptionException 
     */
    public OracleRedoKeyDecryption(ByteBuffer decryptedMasterKey, byte[] encryptedRedoKey) throws OracleDecryptionException
    {
        super(decryptedMasterKey);
        
        assert encryptedRedoKey != null : "Encrypted Redo log key retrieved from Redo/Archived log header can not be null";
        // CBC without padding needs whole AES blocks; 16 bytes is exactly one block and decrypts
        // to 16 bytes.
        assert encryptedRedoKey.length == REDO_KEY_LENGTH : "Redo log key length should be " + REDO_KEY_LENGTH + " bytes";

        this.encryptedRedoKey = encryptedRedoKey;
        

    }

    /**
     * @return
     * @throws OracleDecryptionException 
     */
    public final byte[] getDecryptedRedoKey() throws OracleDecryptionException
    {
    	try
        {
            // Each call decrypts the same stored bytes again; because doFinal resets the cipher,
            // repeated calls give the same result.
            return cipher.doFinal(encryptedRedoKey);
        }
        catch (IllegalBlockSizeException | BadPaddingException e)
        {
            // A wrong input length surfaces here as OracleDecryptionException.
            throw new OracleDecryptionException(e);
        }	
    }
}
