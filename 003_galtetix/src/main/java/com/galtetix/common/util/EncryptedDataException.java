/*
 * Checked exception that Encryptor raises when hex text is malformed or the cipher rejects the
 * bytes, with or without the underlying cause.
 */
package com.galtetix.common.util;

/**
 * Thrown when text given to Encryptor cannot be decoded or decrypted.
 */
public class EncryptedDataException extends Exception
{
    private static final long serialVersionUID = 1L;

    public EncryptedDataException(String message)
    {
        super(message);
    }

    public EncryptedDataException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
