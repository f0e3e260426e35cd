package com.galtetix.ts.util;

/**
 * {@link ByteArrayDecoder} that uses network order.
 */
public final class ByteArrayDecoderBE extends ByteArrayDecoder
	 {

	/**
	 * Get a {@link ByteArrayDecoderBE} that has been wrapped by the {@code byte[]} provided, it is decoded in big endian.
	 *
	 * @param b
	 *           to wrap
	 */
	public static ByteArrayDecoderBE wrapBE(final byte[] b)
		 {
		// The array is wrapped without a copy, with the position at 0. The byte order is big
		// endian whatever the platform.
		return new ByteArrayDecoderBE(b);
		}

	/**
	 * Get a newly allocated {@link ByteArrayDecoderBE} with underlying {@code byte[size]}.
	 *
	 * @param size
	 *           of underlying ay.
	 */
	public static ByteArrayDecoderBE allocateBE(final int size)
		 {
		return new ByteArrayDecoderBE(size);
		}

	/**
	 * Construct a ByteArrayDecoderBE with byte[] of {@code size}. All Shts calling constructor will use Big Endian to persist.
	 *
	 * @param size
	 *           of underlying {@code byte[]}
	 */
	private ByteArrayDecoderBE(final int size)
		 {
		// The constructors are private and the class is final, so wrapBE and allocateBE are the
		// only ways to get an instance.
		super(size);
		}

	/**
	 * Construct a ByteArrayDecoderBE with {@code b}. All Shts calling constructor will use Big Endian to persist.
	 *
	 * @param b
	 *           to wrap
	 */
	private ByteArrayDecoderBE(final byte[] b)
		 {
		super(b);
		}

	/**
	 * Every accessor forwards to the BE helper. Unlike ByteArrayDbOrderDecoder, the order here
	 * never depends on the platform.
	 */
	@Override
	public char getChar()
		 {
		return getCharBE();
		}

	@Override
	public char getChar(final int i)
		 {
		return getCharBE(i);
		}

	@Override
	public double getDouble()
		 {
		return getDoubleBE();
		}

	@Override
	public double getDouble(final int i)
		 {
		return getDoubleBE(i);
		}

	@Override
	public float getFloat()
		 {
		return getFloatBE();
		}

	@Override
	public float getFloat(final int i)
		 {
		return getFloatBE(i);
		}

	@Override
	public int getInt()
		 {
		return getIntBE();
		}

	@Override
	public int getInt(final int i)
		 {
		return getIntBE(i);
		}

	@Override
	public long getLong()
		 {
		return getLongBE();
		}

	@Override
	public long getLong(final int i)
		 {
		return getLongBE(i);
		}

	@Override
	public short getShort()
		 {
		return getShortBE();
		}

	@Override
	public short getShort(final int i)
		 {
		return getShortBE(i);
		}

	@Override
	public void putChar(final char c)
		 {
		putCharBE(c);
		}

	@Override
	public void putChar(int i, char c)
		 {
		putCharBE(i, c);
		}

	@Override
	public void putInt(int i)
		 {
		putIntBE(i);
		}

	@Override
	public void putInt(int i, int val)
		 {
		putIntBE(i, val);
		}

	@Override
	public void putLong(long l)
		 {
		putLongBE(l);
		}

	@Override
	public void putLong(int i, long l)
		 {
		putLongBE(i, l);
		}

	@Override
	public void putShort(short s)
		 {
		putShortBE(s);
		}

	@Override
	public void putShort(int i, short s)
		 {
		putShortBE(i, s);
		}

	@Override
	public void putFloat(float val)
		 {
		putFloatBE(val);
		}

	@Override
	public void putFloat(int i, float val)
		 {
		putFloatBE(i, val);
		}

	@Override
	public void putDouble(double val)
		 {
		putDoubleBE(val);
		}

	@Override
	public void putDouble(int i, double val)
		 {
		putDoubleBE(i, val);
		}

	@Override
	public byte getType()
		 {

		// wrapByType maps this value back to wrapBE, so data tagged with it decodes big endian on
		// any platform.
		return BIG_ENDIAN_ORDER;
		}

	}// class ByteArrayDecoderBE
