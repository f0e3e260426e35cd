/*
 * Two static wrappers that pair Encryptor's encryptAndEncode with its decodeAndDecrypt, so text
 * written by the first is read back by the second.
 */
package com.galtetix.ea.api.configuration;

import com.galtetix.common.util.EncryptedDataException;
import com.galtetix.common.util.Encryptor;

/**
 * Keeps a database password in an exported subscription file encrypted, in the same encoded form
 * the console uses for the passwords it sends.
 */
public class PasswordUtils {

    public static String encodeDBPassForMemento(String password) {
        return Encryptor.encryptAndEncode(password);
    }

    /**
     * @return the password, or null when the text is not an encrypted password.
     */
    public static String decodeDBPassFromMemento(String encoded) {
        try {
            return Encryptor.decodeAndDecrypt(encoded);
        } catch (EncryptedDataException e) {
            return null;
        }
    }
}
