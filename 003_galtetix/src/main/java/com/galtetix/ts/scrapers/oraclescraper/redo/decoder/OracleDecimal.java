/*
 * Holds a decimal made of up to three long parts and a scale, as built by
 * NativeNumbersDecoder.parseNumber, and converts it to BigDecimal, long, text or a big-endian
 * two's complement byte array. The value is (valueAt10To36*10^36 + valueAt10To18*10^18 + value) /
 * 10^scale. Instances are immutable. A value with only the low part and scale 0 takes fast paths
 * in longValue and toByteArray that avoid BigDecimal.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.decoder;

import java.math.BigDecimal;

public class OracleDecimal {

	private final long valueAt10To36;
	private final long valueAt10To18;
	private final long value;

	private final int scale;

	public final static OracleDecimal ZERO = new OracleDecimal(0, 0, 0, 0);

	public OracleDecimal(long valueAt10To36, long valueAt10To18, long value, int scale) {
		this.valueAt10To36 = valueAt10To36;
		this.valueAt10To18 = valueAt10To18;
		this.value = value;
		this.scale = scale;
	}

	public static OracleDecimal valueOf(long value) {
		return new OracleDecimal(0, 0, value, 0);
	}

	public static OracleDecimal valueOf(long valueAt10To36, long valueAt10To18, long value, int scale) {
		return new OracleDecimal(valueAt10To36, valueAt10To18, value, scale);
	}

	/**
	 * Each part becomes a BigDecimal with its weight folded into the scale: valueOf(x, scale - 36)
	 * is x*10^(36-scale). For example, parts 1, 0, 5 with scale 0 give 10^36 + 5. Upper parts that
	 * are zero are skipped.
	 */
	public BigDecimal asBigDecimal() {

		BigDecimal retval;

		if (valueAt10To36 != 0) {

			BigDecimal tmp1 = BigDecimal.valueOf(valueAt10To36, scale - 36);
			BigDecimal tmp2 = BigDecimal.valueOf(valueAt10To18, scale - 18);
			BigDecimal tmp3 = BigDecimal.valueOf(value, scale);

			retval = tmp1.add(tmp2).add(tmp3);

		} else if (valueAt10To18 != 0) {

			BigDecimal tmp1 = BigDecimal.valueOf(valueAt10To18, scale - 18);
			BigDecimal tmp2 = BigDecimal.valueOf(value, scale);

			retval = tmp1.add(tmp2);

		} else {

			retval = BigDecimal.valueOf(value, scale);
		}
		return retval;
	}

	@Override
	public String toString() {
		return asBigDecimal().toPlainString();
	}

	/**
	 * Outside the fast path, BigDecimal.longValue drops any fraction and keeps only the low 64
	 * bits of a larger value.
	 */
	public long longValue() {

		if (!isSimpleLong()) {
			return asBigDecimal().longValue();
		}

		return value;
	}

	/**
	 * The cast keeps only the low 32 bits of the long.
	 */
	public int intValue() {
		return (int) longValue();
	}

	public int scale() {
		return scale;
	}

	private boolean isSimpleLong() {
		return valueAt10To36 == 0 && valueAt10To18 == 0 && scale == 0;
	}

	/**
	 * Returns the unscaled value at requiredScale as a minimal big-endian two's complement array,
	 * the same form BigInteger.toByteArray gives. The fast path applies only when both scales are
	 * 0.
	 */
	public byte[] toByteArray(int requiredScale) {

		if (isSimpleLong() && scale == requiredScale) {
			byte[] byteArray;

			long val = value;

			byte val7 = (byte) ((val >>> 56) & 0xFF); // byte 7 (MSB)
			byte val6 = (byte) ((val >>> 48) & 0xFF); // byte 6
			byte val5 = (byte) ((val >>> 40) & 0xFF); // byte 5
			byte val4 = (byte) ((val >>> 32) & 0xFF); // byte 4
			byte val3 = (byte) ((val >>> 24) & 0xFF); // byte 3
			byte val2 = (byte) ((val >>> 16) & 0xFF); // byte 2
			byte val1 = (byte) ((val >>> 8) & 0xFF); // byte 1
			byte val0 = (byte) (val & 0xFF); // byte 0 (LSB)

			// A leading byte is kept unless it is pure sign extension, that is, 0 or -1 with the
			// next byte's top bit matching it. For example, 200 gives val1 = 0 and val0 = -56, so
			// {0x00, 0xC8}, while -1 shrinks to {0xFF}.
			if (((val7 != 0) && (val7 != -1)) || ((val7 == 0) && (val6 < 0))
					|| ((val7 == -1) && (val6 >= 0))) {
				// all 8 byte
				byteArray = new byte[] {val7, val6, val5,
						val4, val3, val2, val1, val0};

			} else { // else: large value not needed

				if (((val6 != 0) && (val6 != -1)) || ((val6 == 0) && (val5 < 0))
						|| ((val6 == -1) && (val5 >= 0))) {
					// end bytes required:
					byteArray = new byte[] {val6, val5,
							val4, val3, val2, val1, val0};

				} else { // else: large value is not needed:

					if (((val5 != 0) && (val5 != -1))
							|| ((val5 == 0) && (val4 < 0))
							|| ((val5 == -1) && (val4 >= 0))) {
						// end bytes required:
						byteArray = new byte[] {val5,
								val4, val3, val2, val1, val0};

					} else { // else: large value is not needed:

						if (((val4 != 0) && (val4 != -1))
								|| ((val4 == 0) && (val3 < 0))
								|| ((val4 == -1) && (val3 >= 0))) {
							// end bytes required:
							byteArray = new byte[] {val4,
									val3, val2, val1, val0};

						} else { // else: large value is not needed:

							if (((val3 != 0) && (val3 != -1))
									|| ((val3 == 0) && (val2 < 0))
									|| ((val3 == -1) && (val2 >= 0))) {
								// end bytes required:
								byteArray = new byte[] {val3,
										val2, val1, val0};

							} else { // else: large value is not needed:

								if (((val2 != 0) && (val2 != -1))
										|| ((val2 == 0) && (val1 < 0))
										|| ((val2 == -1) && (val1 >= 0))) {
									// end bytes required:
									byteArray = new byte[] {val2,
											val1, val0};

								} else { // else: large value is not needed:

									if (((val1 != 0) && (val1 != -1))
											|| ((val1 == 0) && (val0 < 0))
											|| ((val1 == -1) && (val0 >= 0))) {
										// end bytes required:
										byteArray = new byte[] {val1,
												val0};

									} else {
										byteArray = new byte[] {val0};
									}
								}
							}
						}
					}
				}
			}
			return byteArray;
		}

		BigDecimal bigDecimal = asBigDecimal();

		if (bigDecimal.scale() != requiredScale) {
			// setScale without a rounding mode throws ArithmeticException if lowering the scale
			// would drop nonzero digits.
			bigDecimal = bigDecimal.setScale(requiredScale);
		}

		return bigDecimal.unscaledValue().toByteArray();
	}
}
