/*
 * Checks that one decryption object, switched from salted to unsalted mode, decrypts an unsalted
 * value with an IV of sixteen zero bytes instead of keeping the salt of the previous value. Test
 * values are encrypted with the JCE AES/CBC/PKCS5Padding cipher under a 16-byte key, which matches
 * AES128.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.tde;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.galtetix.ts.util.ByteArrayRegion;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class OracleTdeColumnDataDecryptionTest
{
  private static final byte[] KEY = "0123456789abcdef".getBytes();

  private static byte[] encrypt(byte[] plain, byte[] iv) throws Exception
  {
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
    return cipher.doFinal(plain);
  }

  private static ByteArrayRegion region(byte[] bytes)
  {
    ByteArrayRegion region = new ByteArrayRegion();
    region.setRegion(bytes, 0, bytes.length);
    return region;
  }

  @Test
  void unsaltedValueAfterSaltedValueUsesTheFixedIv() throws Exception
  {
    byte[] salt = "fedcba9876543210".getBytes();
    byte[] salted = encrypt("salted".getBytes(), salt);
    // A salted value is laid out as its ciphertext followed by the 16-byte salt that served as its
    // IV; "salted" is 6 bytes, which pads to 16 bytes of ciphertext, giving 32 bytes in all.
    byte[] saltedWithIv = new byte[salted.length + salt.length];
    System.arraycopy(salted, 0, saltedWithIv, 0, salted.length);
    System.arraycopy(salt, 0, saltedWithIv, salted.length, salt.length);
    byte[] unsalted = encrypt("plain value".getBytes(), new byte[16]);

    OracleTdeColumnDataDecryption decryption = new OracleTdeColumnDataDecryption(OracleTdeAlgorithmType.AES128, KEY, false);
    decryption.setIsEncryptedWithSalt(true);
    assertArrayEquals("salted".getBytes(), decryption.decrypt(region(saltedWithIv)));
    // Switching the flag on the same object is the case under test: the second decrypt must not
    // reuse the salt read from the first value.
    decryption.setIsEncryptedWithSalt(false);
    assertArrayEquals("plain value".getBytes(), decryption.decrypt(region(unsalted)));
  }
}
