/*
 * Decrypts keys with the master key. The constructor builds one AES/CBC cipher without padding,
 * keyed by the 32-byte master key with an all-zero IV, and puts it in decrypt mode. Subclasses
 * then call doFinal on the shared cipher field with their own encrypted key bytes.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.tde;

import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Initialize and provide basic objects for the Decryption of redo key
 *
 */
public abstract class OracleKeyDecryption implements OracleTdeConstants
{
    /**
     * Already initialised when a subclass uses it; doFinal returns it to that initialised state,
     * so repeated calls decrypt independently.
     */
    protected final Cipher cipher;
    private final SecretKeySpec secretMasterKeySpec;
    private final IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[AES_IV_LENGTH]);

    /**
     * @param decryptedMasterKey
     * @throws OracleDecryptionException
     */
    public OracleKeyDecryption(ByteBuffer decryptedMasterKey) throws OracleDecryptionException
    {
        assert decryptedMasterKey != null : "Decrypted Master key can not be null";
        // The check uses array(), so the whole backing array is taken as the key, not just the
        // buffer's remaining bytes; asserts run only with -ea.
        assert decryptedMasterKey.array().length == MASTER_KEY_LENGTH : "Master Key length should be " + MASTER_KEY_LENGTH;

        try
        {
            cipher = Cipher.getInstance(AES_CBC_NOPADDING_ALGO_TO_DECRYPT_TABLE_OR_REDO_KEY);
            secretMasterKeySpec = new SecretKeySpec(decryptedMasterKey.array(), SECRET_KEY_AES_ALGORITHM);
            // Without padding, doFinal later needs input in whole 16-byte blocks or it throws
            // IllegalBlockSizeException.
            cipher.init(Cipher.DECRYPT_MODE, secretMasterKeySpec, ivParameterSpec);
        }
        catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException e)
        {
            throw new OracleDecryptionException(e);
        }
    }

}
