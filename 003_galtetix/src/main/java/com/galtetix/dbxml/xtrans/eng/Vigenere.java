/*
 * Builds a keystream from a reversed copy of the key and XORs it into a fresh array, leaving the
 * caller's buffer untouched. decrypt undoes encrypt only when called with the same key and
 * keyStart.
 */
package com.galtetix.dbxml.xtrans.eng;

/**
 * Vigenere is one of the simplest encryption algorithms. The bytes of a
 * buffer are exclusive-or'ed with a key that is repeated as often as
 * needed to cover the buffer.
 */
public class Vigenere
{
    private byte[] revKey;

    public Vigenere(byte[] key)
    {
        setKey(key);
    }

    /** 
     * Stores the key in reverse order, as the encryption works on the
     * reversed key.
     */
    public void setKey(byte[] key)
    {
        int i = 0;
        revKey = new byte[key.length];
        for (int j = key.length-1; j >= 0; j--, i++)
            revKey[j] = key[i];
    }

    /** 
     * Encrypts len bytes of buffer starting at offset.
     * @param keyStart selects the key position to start at (low 7 bits are used).
     * @param buffer a buffer of bytes.
     * @param offset the index of the first byte to encrypt.
     * @param len the number of bytes to encrypt.
     * @return a new array with the encrypted bytes, or null if no key is set.
     */
    public byte[] encrypt(int keyStart, byte[] buffer, int offset, int len)
    {
        if (revKey == null)
            return null;
        int keyLength = revKey.length;
        byte[] retVal = new byte[len];
        // The keystream walks the original key backwards from index j and wraps from key[0] to the
        // last byte. With a 4-byte key, keyStart 2 and len 6, it is key[2], key[1], key[0],
        // key[3], key[2], key[1].
        int j = keyStart & 0x007F;
        int byteCopied = Math.min(len, j + 1);
        // j must be below the key length, or the start index turns negative and arraycopy throws.
        System.arraycopy(revKey, keyLength - j - 1, retVal, 0, byteCopied);
        int remaining = len - byteCopied;
        while (remaining > 0)
        {
            j = Math.min(remaining, keyLength);
            // Each pass copies the whole reversed key, or whatever is left of len.
            System.arraycopy(revKey, 0, retVal, byteCopied, j);
            remaining -= j;
            byteCopied += j;
        }
        for (int i = 0; i < len; i++, offset++)
        {
            // The compound assignment narrows the int XOR back to a byte; buffer must hold
            // offset+len bytes.
            retVal[i] ^= buffer[offset];
        }
        return retVal;
    }

    /** 
     * Decrypts len bytes of buffer starting at offset; identical to
     * encryption, since exclusive-or is its own inverse.
     * @param keyStart selects the key position to start at (low 7 bits are used).
     * @param buffer a buffer of bytes.
     * @param offset the index of the first byte to decrypt.
     * @param len the number of bytes to decrypt.
     * @return a new array with the decrypted bytes, or null if no key is set.
     */
    public byte[] decrypt(int keyStart, byte[] buffer, int offset, int len)
    {
        return encrypt(keyStart, buffer, offset, len);
    }
}
