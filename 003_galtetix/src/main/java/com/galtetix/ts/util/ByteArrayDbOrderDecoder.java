package com.galtetix.ts.util;

import java.nio.ByteOrder;

/**
 * {@link ByteArrayDecoder} that uses the database byte order, which follows the native order of the platform.
 */
public abstract class ByteArrayDbOrderDecoder extends ByteArrayDecoder
	 {

	/** Determines the endian based on the underlying system */
	static boolean	bigEndianDatabaseOrder	= ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;

	/** Get newly allocated instance of ByteArrayDecoder of {@code size} in db order. */
	static public ByteArrayDbOrderDecoder allocate(int size)
		 {
		// The order is taken from bigEndianDatabaseOrder, which is set from
		// ByteOrder.nativeOrder() at class load. Values written here therefore read back correctly
		// only by a decoder of the same order.
		if (bigEndianDatabaseOrder)
			 {
			return new ByteArrayDbOrderDecoder.ByteArrayDbOrderDecoderBE(size);
		}
		else
			 {
			return new ByteArrayDbOrderDecoder.ByteArrayDbOrderDecoderLE(size);
		}
	}

	/**
	 * Factory method that takes a byte array and wraps it and this is only used for database endian. This has been
	 * determined by the platform it runs on.
	 *
	 * @param b
	 *           the byte array to be wrapped
	 * @return a new ByteArrayDbOrderDecoder with database endian order
	 */
	static public ByteArrayDbOrderDecoder wrap(final byte[] b)
		 {
		// The array is wrapped, not copied. Writes through the decoder change the caller's array,
		// and the position starts at 0.
		if (bigEndianDatabaseOrder)
			 {
			return new ByteArrayDbOrderDecoder.ByteArrayDbOrderDecoderBE(b);
		}
		else
			 {
			return new ByteArrayDbOrderDecoder.ByteArrayDbOrderDecoderLE(b);
		}
	}

	/** Big Endian impl in DB order. */
	static class ByteArrayDbOrderDecoderBE extends ByteArrayDbOrderDecoder
		 {

		ByteArrayDbOrderDecoderBE(int size)
			 {
			super(size);
		}

		ByteArrayDbOrderDecoderBE(byte[] ay)
			 {
			super(ay);
		}

		/**
		 * Every accessor forwards to the BE helper of the same shape. Relative forms advance cur
		 * by the value's width (2, 4 or 8 bytes); absolute forms leave cur unchanged.
		 */
		@Override
		public char getChar()
			 {
			return getCharBE();
		}

		@Override
		public char getChar(int idx)
			 {
			return getCharBE(idx);
		}

		@Override
		public double getDouble()
			 {
			return getDoubleBE();
		}

		@Override
		public double getDouble(int idx)
			 {
			return getDoubleBE(idx);
		}

		@Override
		public float getFloat()
			 {
			return getFloatBE();
		}

		@Override
		public float getFloat(int idx)
			 {
			return getFloatBE(idx);
		}

		@Override
		public int getInt()
			 {
			return getIntBE();
		}

		@Override
		public int getInt(int idx)
			 {
			return getIntBE(idx);
		}

		@Override
		public long getLong()
			 {
			return getLongBE();
		}

		@Override
		public long getLong(int idx)
			 {
			return getLongBE(idx);
		}

		@Override
		public short getShort()
			 {
			return getShortBE();
		}

		@Override
		public short getShort(int idx)
			 {
			return getShortBE(idx);
		}

		@Override
		public void putChar(char val)
			 {
			putCharBE(val);
		}

		@Override
		public void putChar(int idx, char val)
			 {
			putCharBE(idx, val);
		}

		@Override
		public void putInt(int val)
			 {
			putIntBE(val);
		}

		@Override
		public void putInt(int idx, int val)
			 {
			putIntBE(idx, val);
		}

		@Override
		public void putLong(long val)
			 {
			putLongBE(val);
		}

		@Override
		public void putLong(int idx, long val)
			 {
			putLongBE(idx, val);
		}

		@Override
		public void putShort(short val)
			 {
			putShortBE(val);
		}

		@Override
		public void putShort(int idx, short val)
			 {
			putShortBE(idx, val);
		}

		@Override
		public void putFloat(float val)
			 {
			putFloatBE(val);
		}

		@Override
		public void putFloat(int idx, float val)
			 {
			putFloatBE(idx, val);
		}

		@Override
		public void putDouble(double val)
			 {
			putDoubleBE(val);
		}

		@Override
		public void putDouble(int idx, double val)
			 {
			putDoubleBE(idx, val);
		}

		}// class ByteArrayDbOrderDecoderBE

	/**
	 * Little endian implementation of getter and setter of the value and it is used in database order.
	 *
	 */
	static final class ByteArrayDbOrderDecoderLE extends ByteArrayDbOrderDecoder
		 {

		/**
		 * Construct a ByteArrayDbOrderDecoderLE with byte[] of {@code size}.
		 *
		 * @param size
		 *           of underlying {@code byte[]}
		 */
		public ByteArrayDbOrderDecoderLE(int size)
			 {
			super(size);
		}

		/**
		 * Get a {@link ByteArrayDecoder} that has been wrapped by the {@code byte[]} provided in little endian.
		 *
		 * @param b
		 *           to wrap
		 */
		public ByteArrayDbOrderDecoderLE(byte[] b)
			 {
			super(b);
		}

		/**
		 * Mirrors the BE subclass with the LE helpers. The same value is laid out with its low
		 * byte first.
		 */
		@Override
		public char getChar()
			 {
			return getCharLE();
		}

		@Override
		public char getChar(final int i)
			 {
			return getCharLE(i);
		}

		@Override
		public double getDouble()
			 {
			return getDoubleLE();
		}

		@Override
		public double getDouble(final int i)
			 {
			return getDoubleLE(i);
		}

		@Override
		public float getFloat()
			 {
			return getFloatLE();
		}

		@Override
		public float getFloat(final int i)
			 {
			return getFloatLE(i);
		}

		@Override
		public int getInt()
			 {
			return getIntLE();
		}

		@Override
		public int getInt(final int i)
			 {
			return getIntLE(i);
		}

		@Override
		public long getLong()
			 {
			return getLongLE();
		}

		@Override
		public long getLong(final int i)
			 {
			return getLongLE(i);
		}

		@Override
		public short getShort()
			 {
			return getShortLE();
		}

		@Override
		public short getShort(final int i)
			 {
			return getShortLE(i);
		}

		@Override
		public void putChar(final char c)
			 {
			putCharLE(c);
		}

		@Override
		public void putChar(int i, char c)
			 {
			putCharLE(i, c);
		}

		@Override
		public void putInt(int i)
			 {
			putIntLE(i);
		}

		@Override
		public void putInt(int i, int value)
			 {
			putIntLE(i, value);
		}

		@Override
		public void putLong(long l)
			 {
			putLongLE(l);
		}

		@Override
		public void putLong(int i, long l)
			 {
			putLongLE(i, l);
		}

		@Override
		public void putShort(short s)
			 {
			putShortLE(s);
		}

		@Override
		public void putShort(int i, short s)
			 {
			putShortLE(i, s);
		}

		@Override
		public void putFloat(float val)
			 {
			putFloatLE(val);
		}

		@Override
		public void putFloat(int i, float val)
			 {
			putFloatLE(i, val);
		}

		@Override
		public void putDouble(double val)
			 {
			putDoubleLE(val);
		}

		@Override
		public void putDouble(int i, double val)
			 {
			putDoubleLE(i, val);
		}
		}// class ByteArrayDbOrderDecoderLE

	/**
	 * Protected ctor only
	 * <p>
	 * Call the super {@link ByteArrayDecoder#ByteArrayDecoder(int)}
	 *
	 * @param size
	 */
	protected ByteArrayDbOrderDecoder(int size)
		 {
		super(size);
	}

	/**
	 * Same as {@link #ByteArrayDbOrderDecoder(int)} except provide the {@code byte[]}.
	 *
	 * @param b
	 *           byte array to wrap
	 **/
	public ByteArrayDbOrderDecoder(byte[] b)
		 {
		super(b);
	}

	/**
	 * when creating a new byte array decoder from another byte array decoder.
	 * <p>
	 * The underlying byte[] (attribute b) is shared and the position (cur) is copied.
	 *
	 * @param other
	 */
	public ByteArrayDbOrderDecoder(ByteArrayDbOrderDecoder other)
		 {
		// After this, moving either decoder's position does not move the other. Writes through
		// either are seen by both.
		super(other);
	}

	@Override
	public byte getType()
		 {
		// Both the BE and LE subclasses report DB_ORDER, so a stored type byte says only "database
		// order". wrapByType then picks the byte order again from the reading platform, not from
		// the writer's.
		return DB_ORDER;
	}

	}// class ByteArrayDbOrderDecoder
