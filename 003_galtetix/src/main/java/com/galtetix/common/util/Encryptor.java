/*
 * Turns text into DES-encrypted bytes and back, and adds a hex form so the result can be stored as
 * text. encryptAndEncode calls encrypt and then hex-encodes the bytes; decodeAndDecrypt parses the
 * hex and then calls decrypt, so text written by one must be read by the other. Every cipher
 * operation builds a fresh Cipher through getCipher, so calls share no cipher state.
 */
package com.galtetix.common.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Encrypts the user names and passwords kept in the metadata and sent between client and engine.
 * The encoded form is two hex digits a byte, low nibble first, as the early metadata migration
 * wrote it.
 */
public final class Encryptor
{
    private static final String ENCODING = "UTF8";
    private static final String CIPHER = "DES";
    private static final byte[] KEY = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };

    private Encryptor()
    {
    }

    public static byte[] encrypt(String plainText)
    {
        try
        {
            // Null text fails with a NullPointerException from getBytes. Setup and encoding
            // failures are rethrown unchecked as IllegalStateException; only decrypt reports bad
            // input as a checked exception.
            return getCipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(ENCODING));
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(byte[] encryptedBytes) throws EncryptedDataException
    {
        try
        {
            // Bytes the cipher rejects, such as an array whose length is not a multiple of the
            // 8-byte DES block, arrive as a GeneralSecurityException and leave as
            // EncryptedDataException.
            return new String(getCipher(Cipher.DECRYPT_MODE).doFinal(encryptedBytes), ENCODING);
        }
        catch (GeneralSecurityException e)
        {
            throw new EncryptedDataException("The data cannot be decrypted", e);
        }
        catch (UnsupportedEncodingException e)
        {
            // Every JVM supports UTF-8, so this case is rethrown unchecked rather than reported as
            // bad data.
            throw new IllegalStateException(e);
        }
    }

    public static String encryptAndEncode(String plainText)
    {
        byte[] encryptedBytes = encrypt(plainText);
        char[] encryptedChars = new char[encryptedBytes.length * 2];
        int charIndex = 0;
        for (byte encryptedByte : encryptedBytes)
        {
            // Low nibble goes first, and Character.forDigit writes lower case: byte 0x1F gives 'f'
            // then '1', so "f1". Utils.hexData would write "1F" for the same byte, so the two hex
            // forms are not interchangeable.
            encryptedChars[charIndex++] = Character.forDigit(encryptedByte & 0x0F, 16);
            // Masking before the shift keeps the sign bit of a negative byte out of the result:
            // 0xF3 & 0xF0 is 240, and 240 >> 4 is 15.
            encryptedChars[charIndex++] = Character.forDigit((encryptedByte & 0xF0) >> 4, 16);
        }
        return new String(encryptedChars);
    }

    public static String decodeAndDecrypt(String hexString) throws EncryptedDataException
    {
        // Each byte takes exactly two characters, so an odd length cannot be valid.
        if (hexString.length() % 2 != 0)
        {
            throw new EncryptedDataException("The encoded data has an odd length");
        }
        byte[] encryptedBytes = new byte[hexString.length() / 2];
        int charIndex = 0;
        for (int byteIndex = 0; byteIndex < encryptedBytes.length; byteIndex++)
        {
            // Character.digit accepts upper and lower case and gives -1 for any other character,
            // which the check below turns into an error. Reading "f1" gives low 15 and high 1, so
            // the byte 0x1F.
            int low = Character.digit(hexString.charAt(charIndex++), 16);
            int high = Character.digit(hexString.charAt(charIndex++), 16);
            if (low < 0 || high < 0)
            {
                throw new EncryptedDataException("The encoded data is not hexadecimal");
            }
            encryptedBytes[byteIndex] = (byte) (low | (high << 4));
        }
        return decrypt(encryptedBytes);
    }

    private static Cipher getCipher(int mode) throws GeneralSecurityException
    {
        // The key factory and the cipher are looked up again on every call.
        SecretKey key = SecretKeyFactory.getInstance(CIPHER).generateSecret(new DESKeySpec(KEY));
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(mode, key);
        return cipher;
    }
}
