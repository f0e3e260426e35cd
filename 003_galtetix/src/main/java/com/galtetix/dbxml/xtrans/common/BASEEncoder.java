/*
 * Converts arbitrary bytes to and from a 32-symbol text form. encode spreads each byte into 8
 * bits, regroups them into 5-bit values and maps each one through CHARSET. decode reverses the
 * lookup, regroups the bits into 8-bit bytes and trims the tail. Bits are stored least significant
 * first in both directions, so getBits and getBytes must always be used as a pair.
 */
package com.galtetix.dbxml.xtrans.common;

/**
 * BASE32 style encoder whose alphabet avoids the chars
 * <,>,-,_,&,!,?,/
 **/
public class BASEEncoder {

	private static String CHARSET = "FGABCDEHJVWXY6789KRSTLZ2345MNPQU";
	public static int BASE_256 = 7;
	public static int BASE_128 = 6;
	public static int BASE_64 = 6;
	public static int BASE_32 = 5;

	public BASEEncoder() {
	}

	/**
	 * A 1-byte input gives 8 bits and (8+4)/5 = 2 output characters, and the second character
	 * carries only the top 3 bits.
	 */
	public byte[] encode(byte[] input) {

		byte[] bits = getBits(input, 8);

		byte[] bytes = getBytes(bits, BASE_32);

		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) (CHARSET.charAt(bytes[i]));

		return bytes;
	}

	/**
	 * Two characters give 10 bits, of which only the first 8 form a whole byte; getBytes yields 2
	 * bytes and resize keeps 10/8 = 1.
	 */
	public byte[] decode(byte[] input) {
		byte[] buf = new byte[input.length];

		for (int i = 0; i < input.length; i++) {
			buf[i] = (byte) (CHARSET.indexOf(input[i]));
		}

		byte[] bits = getBits(buf, BASE_32);

		byte[] bytes = getBytes(bits, 8);

		bytes = resize(bytes, bits.length / 8);

		return bytes;
	}

	private byte[] getBits(byte[] bytes, int strength) {
		byte[] bits = new byte[bytes.length * strength];
		for (int i = 0; i < bytes.length; i++) {
			byte val = bytes[i];
			for (int j = 0; j < strength; j++) {
				bits[i * strength + j] = (byte) (val & 0x1);
				val >>= 1;
			}
		}
		return bits;
	}

	private byte[] getBytes(byte[] bits, int strength) {
		// Rounds up, so a trailing partial group becomes a value whose missing high bits are zero.
		byte[] bytes = new byte[(bits.length + strength - 1) / strength];
		for (int i = 0; i < bytes.length; i++) {
			int val = 0;
			// Walks from the highest bit of the group down while shifting left, so
			// bits[i*strength] ends up as the least significant bit, mirroring getBits.
			for (int j = strength - 1; j >= 0; j--) {
				int idx = i * strength + j;
				if (idx < bits.length) {
					val <<= 1;
					val |= (bits[i * strength + j]) & 1;
				}
			}
			bytes[i] = (byte) val;
		}
		return bytes;

	}

	/**
	 * Only truncates, so size must not exceed input.length.
	 */
	private byte[] resize(byte[] input, int size) {
		if (input.length != size) {
			byte[] output = new byte[size];
			for (int i = 0; i < size; i++)
				output[i] = input[i];
			return output;
		} else
			return input;
	}

	private void test() throws Exception {

	}

	private void dump(byte[] bytes, int radix) {
		for (int i = 0; i < bytes.length; i++) {
			int n = bytes[i] & 0xFF;
			System.out.print(Integer.toString(n, radix));
			System.out.print(" ");
		}
	}

	public static void main(String[] args) throws Exception {
		BASEEncoder app = new BASEEncoder();
		app.test();
	}
}
