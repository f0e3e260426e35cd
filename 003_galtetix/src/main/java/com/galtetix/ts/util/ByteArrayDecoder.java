package com.galtetix.ts.util;

import com.galtetix.ts.assertion.NecessityException;

import java.util.Arrays;

/**
 * Java doesn't really have a mechanism for htonX() or ntohX() so we have to add our own. This helper class provides NTOH a byte[]. It is designed to match the
 * functionality of java.nio.ByteBuffer.
 * <p>
 * Thus this class is designed to be optimized for get/put and is not intended to be used as a general class (although it can be).
 * <p>
 * This class is intended to permit data that is persistently serialized across arbitrary hardware.
 *
 */
abstract class ByteArrayDecoder
	 {

	/** Byte array persisted with host order */
	public static final byte	HOST_ORDER			= 0x1;
	/** Byte array persisted with same order as the database; use when persisting to database. */
	public static final byte	DB_ORDER				= 0x2;
	/** Byte array persisted in big endian */
	public static final byte	BIG_ENDIAN_ORDER	= 0x4;
	/** Byte array persisted in little endian */
	public static final byte	LITTLE_ENDIAN_ORDER	= 0x8;

	/** Factory method to wrap {@code b} with specified {@code type} */
	static ByteArrayDecoder wrapByType(final byte type, final byte[] b)
		 {

		// type must be exactly one of the four values. They are distinct bits, but a combination
		// such as HOST_ORDER | DB_ORDER matches no case and throws.
		switch (type)
			 {
			case HOST_ORDER:
				 {
				return ByteArrayHostOrderDecoder.wrap(b);
				}
			case DB_ORDER:
				 {
				return ByteArrayDbOrderDecoder.wrap(b);
				}
			case BIG_ENDIAN_ORDER:
				 {
				return ByteArrayDecoderBE.wrapBE(b);
				}
			case LITTLE_ENDIAN_ORDER:
				 {
				return ByteArrayDecoderLE.wrapLE(b);
				}
			default:

				 {
				// An unknown type fails at once instead of falling back to an order. Decoding with
				// the wrong order would silently produce wrong numbers.
				throw new NecessityException("Persisted ByteArrayDecoder type is invalid. Persisted type is: " + type);
				}
			}
		}

	/** The backing byte-array to read from */
	protected byte[]	b;

	/** position in array (same use as {@link java.nio.ByteBuffer#position(int)} ) */
	protected int		cur	= 0;

	/**
	 * Construct an instance of backed by zeros with {@code size}.
	 *
	 * @param size
	 *           of the underlying {@code byte[]}. This sets {@code limit}.
	 */
	protected ByteArrayDecoder(final int size)
		 {
		// The new array is zero-filled. Nothing here grows b, so size fixes capacity and limit for
		// the decoder's lifetime.
		b = new byte[size];
		}

	/**
	 * Construct an instance wrapping {@code b}.
	 * <p>
	 *
	 * @param b
	 *           byte array to wrap.
	 */
	public ByteArrayDecoder(final byte[] b)
		 {
		// The array is stored as given, without a copy. A null array is also stored, and any later
		// access then throws NullPointerException.
		this.b = b;
		}

	/**
	 * Used to clone the ByteArrayDecoder, mostly the same as the ByteBuffer.duplicate().
	 *
	 * @param other
	 *           ByteArrayDecoder to clone from
	 */
	public ByteArrayDecoder(ByteArrayDecoder other)
		 {
		// Like ByteBuffer.duplicate(), the array is shared but cur is copied. From here on the two
		// positions move independently.
		this.b = other.b;
		this.cur = other.cur;
		}

	abstract public byte getType();

	/**
	 * See {@code java.nio.ByteBuffer.get()}.
	 */
	public final byte get()
		 {
		// Reading past the end throws ArrayIndexOutOfBoundsException. Because cur is incremented
		// after the access, it is left unchanged.
		final byte b0 = b[cur];
		++cur;
		return b0;
		}

	/**
	 * absolute get
	 */
	public final byte get(int i)
		 {
		// Absolute read. cur is neither used nor changed.
		return b[i];
		}

	/**
	 * See {@code java.nio.ByteBuffer.getChar()}.
	 */
	abstract public char getChar();

	abstract public char getChar(final int i);

	abstract public double getDouble();

	abstract public double getDouble(final int i);

	abstract public float getFloat();

	abstract public float getFloat(final int i);

	/**
	 * See {@code java.nio.ByteBuffer.getInt()}.
	 */
	abstract public int getInt();

	abstract public int getInt(final int i);

	abstract public long getLong();

	abstract public long getLong(final int i);

	abstract public short getShort();

	abstract public short getShort(final int i);

	/**
	 * See {@link java.nio.ByteBuffer#hasRemaining()}.
	 */
	public final boolean hasRemaining()
		 {
		// There is no separate limit as in ByteBuffer; the whole array counts as data. A partly
		// written array therefore still reports its trailing zero bytes as remaining.
		return cur < b.length;
		}

	public final void rewind()
		 {
		// Only cur is reset; the contents stay. This is the same as clear().
		cur = 0;
		}

	/**
	 * @return the total capacity of the byte array in the buffer
	 */
	public final int capacity()
		 {
		return b.length;
		}

	/**
	 * Returns the underlying byte array.
	 *
	 * @return the underlying byte array.
	 */
	public final byte[] array()
		 {
		return b;
		}

	/**
	 * @return the current offset into the byte array
	 */
	public final int position()
		 {
		return cur;
		}

	public final void position(int i)
		 {
		// No range check. A negative or too large position is accepted and fails only on the next
		// access.
		cur = i;
		}

	public final void skip(final int i)
		 {
		// i may be negative to move back. Like position(int), it is not range checked.
		cur += i;
		}

	public final void get(final byte[] ay)
		 {
		// Exactly ay.length bytes are read. arraycopy throws before the increment, so on failure
		// cur is not advanced.
		System.arraycopy(b, cur, ay, 0, ay.length);
		cur += ay.length;
		}

	/**
	 * Write {@code ay} into buffer.
	 *
	 * @param ay
	 */
	public final void put(final byte[] ay)
		 {

		System.arraycopy(ay, 0, b, cur, ay.length);

		cur += ay.length;
		}

	public final void put(final byte[] ay, final int start, final int length)
		 {
		System.arraycopy(ay, start, b, cur, length);

		cur += length;
		}

	public final void put(final ByteArrayDecoder bd)
		 {

		 // as an optimization, we use the byte[] to have less overhead
		 byte[] ay = bd.b;
		 put(ay);

		}

	/**
	 * add {@code c} to buffer at {@link #cur}.
	 *
	 * @param c value to write
	 */
	public final void put(final byte c)
		 {
		b[cur] = c;
		++cur;
		}

	/** absolute put */
	public final void put(int i, final byte c)
		 {
		b[i] = c;
		}

	public abstract void putChar(final char c);

	public abstract void putChar(int i, final char c);

	/**
	 * Write a 16-bit value.
	 *
	 * @param i
	 *           value to set
	 */
	public abstract void putShort(final short i);

	public abstract void putShort(int i, final short s);

	public abstract void putInt(final int i);

	public abstract void putInt(int i, final int value);

	public abstract void putLong(final long l);

	public abstract void putLong(int i, final long l);

	public abstract void putFloat(final float val);

	public abstract void putFloat(int i, final float val);

	public abstract void putDouble(final double val);

	public abstract void putDouble(int i, final double val);

	public final void clear()
		 {
		// Only cur is reset; the bytes stay in place, as with ByteBuffer.clear().
		cur = 0;
		}

	public final int limit()
		 {
		return b.length;
		}

	/**
	 * Get destLen bytes from cur and place them at off in {@code dest}
	 * <p>
	 * Advances cur by {@code destLen}
	 *
	 * @param dest
	 * @param off
	 * @param destLen
	 */
	public final void get(final byte[] dest, int off, int destLen)
		 {

		 System.arraycopy(b, cur, dest, off, destLen);
		 cur += destLen;

		}

	/**
	 * Get destLen bytes from srcOffset and place them at destOffset in {@code dest}
	 * <p>
	 * All offsets are absolute, do not advance cur.
	 *
	 * @param srcOffset
	 *           offset into the backing array.
	 * @param dest
	 * @param destOffset
	 * @param destLen
	 */
	public final void get(int srcOffset, byte[] dest, int destOffset, int destLen)
		 {

		 // All offsets are absolute, and cur is neither read nor changed.
		 System.arraycopy(b, srcOffset, dest, destOffset, destLen);

		}

	/**
	 *
	 * @return number of bytes from the current position to the end.
	 */
	public final int remaining()
		 {
		// Becomes negative if the position was set or skipped past the end.
		return b.length - cur;
		}

	/**
	 * Get 16-bit value, with offset advanced.
	 *
	 * @return 16-bit (java) char build from next 2 bytes
	 */
	final public char getCharBE()
		 {
		// Masking with 0xff stops sign extension. Without it, byte 0x80 would widen to 0xFFFFFF80
		// and corrupt the upper bits.
		int b1 = b[cur++] & 0xff;
		int b0 = b[cur++] & 0xff;
		// The first byte is the high one: bytes 0x12 0x34 give 0x1234.
		return ((char) ((b1 << 8) | (b0 << 0)));
		}

	/**
	 * Get 16-bit value, relative, no offset advancement.
	 *
	 * @param i
	 *           offset to get from
	 * @return 16-bit (java) char build from next 2 bytes
	 */
	final public char getCharBE(int i)
		 {
		int b1 = b[i++] & 0xff;
		int b0 = b[i] & 0xff;
		return ((char) ((b1 << 8) | (b0 << 0)));
		}

	final public double getDoubleBE()
		 {
		// The value is rebuilt from its raw IEEE 754 bits. Bytes written by putDoubleBE hold a
		// single canonical pattern for every NaN, because doubleToLongBits is used there.
		return Double.longBitsToDouble(getLongBE());
		}

	final public double getDoubleBE(final int i)
		 {
		return Double.longBitsToDouble(getLongBE(i));
		}

	final public float getFloatBE()
		 {
		return Float.intBitsToFloat(getIntBE());
		}

	final public float getFloatBE(final int i)
		 {
		return Float.intBitsToFloat(getIntBE(i));
		}

	/**
	 * Get 32-bit value, with offset advanced.
	 *
	 * @return 32-bit (java) int build from next 4 bytes
	 */
	final public int getIntBE()
		 {
		// If fewer than four bytes remain, this throws ArrayIndexOutOfBoundsException with cur
		// already moved. Each cur++ index is evaluated before its bounds check.
		int b3 = b[cur++] & 0xff;
		int b2 = b[cur++] & 0xff;
		int b1 = b[cur++] & 0xff;
		int b0 = b[cur++] & 0xff;
		// Bytes 0x01 0x02 0x03 0x04 give 0x01020304 (16909060).
		return ((b3 << 24) | (b2 << 16) | (b1 << 8) | (b0 << 0));
		}

	/**
	 * Get 32-bit value, relative, no offset advancement.
	 *
	 * @param i
	 *           offset to get from
	 * @return 32-bit (java) int build from next 4 bytes
	 */
	final public int getIntBE(int i)
		 {
		int b3 = b[i++] & 0xff;
		int b2 = b[i++] & 0xff;
		int b1 = b[i++] & 0xff;
		int b0 = b[i] & 0xff;
		return ((b3 << 24) | (b2 << 16) | (b1 << 8) | (b0 << 0));
		}

	/**
	 * Get 64-bit value, with offset advanced.
	 *
	 * @return 64-bit (java) long build from next 8 bytes
	 */
	final public long getLongBE()
		 {
		// The mask must be 0xffL, not 0xff, so each byte is a long before shifting. An int shifted
		// by 56 shifts by only 56 mod 32 = 24.
		long b7 = b[cur++] & 0xffL;
		long b6 = b[cur++] & 0xffL;
		long b5 = b[cur++] & 0xffL;
		long b4 = b[cur++] & 0xffL;
		long b3 = b[cur++] & 0xffL;
		long b2 = b[cur++] & 0xffL;
		long b1 = b[cur++] & 0xffL;
		long b0 = b[cur++] & 0xffL;
		return ((b7 << 56) | (b6 << 48) | (b5 << 40) | (b4 << 32) | (b3 << 24) | (b2 << 16) | (b1 << 8) | (b0 << 0));
		}

	/**
	 * Get 64-bit value, relative, no offset advancement.
	 *
	 * @param i
	 *           offset to get from
	 * @return 64-bit (java) long build from next 8 bytes
	 */
	final public long getLongBE(int i)
		 {
		long b7 = b[i++] & 0xffL;
		long b6 = b[i++] & 0xffL;
		long b5 = b[i++] & 0xffL;
		long b4 = b[i++] & 0xffL;
		long b3 = b[i++] & 0xffL;
		long b2 = b[i++] & 0xffL;
		long b1 = b[i++] & 0xffL;
		long b0 = b[i] & 0xffL;
		return ((b7 << 56) | (b6 << 48) | (b5 << 40) | (b4 << 32) | (b3 << 24) | (b2 << 16) | (b1 << 8) | (b0 << 0));
		}

	/**
	 * Get 16-bit value, with offset advanced.
	 *
	 * @return 16-bit (java) short build from next 2 bytes
	 */
	final public short getShortBE()
		 {
		int b1 = b[cur++] & 0xff;
		int b0 = b[cur++] & 0xff;
		// The cast to short keeps the sign: bytes 0xFF 0xFE give -2, while getCharBE gives 65534
		// for the same bytes.
		return ((short) ((b1 << 8) | (b0 << 0)));
		}

	/**
	 * Get 16-bit value, relative, no offset advancement.
	 *
	 * @param i
	 *           offset to get from
	 * @return 16-bit (java) short build from next 2 bytes
	 */
	final public short getShortBE(int i)
		 {
		int b1 = b[i++] & 0xff;
		int b0 = b[i++] & 0xff;
		return ((short) ((b1 << 8) | (b0 << 0)));
		}

	final public void putCharBE(final char c)
		 {
		// The byte cast keeps only the low 8 bits, so c >> 8 stores the high byte.
		b[cur++] = (byte) (c >> 8);
		b[cur++] = (byte) (c);
		}

	final public void putCharBE(int i, final char c)
		 {
		b[i++] = (byte) (c >> 8);
		b[i] = (byte) (c);
		}

	/**
	 * Put 32-bit value {@code i}, with advance.
	 *
	 * @param i
	 */
	final public void putIntBE(final int i)
		 {
		// A negative value is handled correctly: the sign bits copied in by >> are dropped by the
		// byte cast. For example, 0x01020304 is written as 01 02 03 04.
		b[cur++] = (byte) (i >> 24);
		b[cur++] = (byte) (i >> 16);
		b[cur++] = (byte) (i >> 8);
		b[cur++] = (byte) (i >> 0);
		}

	/**
	 * Put 32-bit value {@code val}, no advance.
	 *
	 * @param i
	 *           index to write to
	 * @param val
	 */
	final public void putIntBE(int i, final int val)
		 {
		b[i++] = (byte) (val >> 24);
		b[i++] = (byte) (val >> 16);
		b[i++] = (byte) (val >> 8);
		b[i] = (byte) (val >> 0);
		}

	/**
	 * Put 64-bit value {@code l}, with advance.
	 *
	 * @param l
	 */
	final public void putLongBE(final long l)
		 {
		b[cur++] = (byte) (l >> 56);
		b[cur++] = (byte) (l >> 48);
		b[cur++] = (byte) (l >> 40);
		b[cur++] = (byte) (l >> 32);
		b[cur++] = (byte) (l >> 24);
		b[cur++] = (byte) (l >> 16);
		b[cur++] = (byte) (l >> 8);
		b[cur++] = (byte) (l >> 0);

		}

	/**
	 * Put 64-bit value {@code l}, no advance.
	 *
	 * @param i
	 *           index to write to
	 * @param l
	 */
	final public void putLongBE(int i, final long l)
		 {
		b[i++] = (byte) (l >> 56);
		b[i++] = (byte) (l >> 48);
		b[i++] = (byte) (l >> 40);
		b[i++] = (byte) (l >> 32);
		b[i++] = (byte) (l >> 24);
		b[i++] = (byte) (l >> 16);
		b[i++] = (byte) (l >> 8);
		b[i] = (byte) (l >> 0);

		}

	/**
	 * Put 16-bit value {@code s}, with advance.
	 *
	 * @param s
	 */
	final public void putShortBE(final short s)
		 {
		b[cur++] = (byte) (s >> 8);
		b[cur++] = (byte) (s);
		}

	/**
	 * Put 16-bit value {@code s}, no advance.
	 *
	 * @param i
	 *           index to write to
	 * @param s
	 */
	final public void putShortBE(int i, final short s)
		 {
		b[i++] = (byte) (s >> 8);
		b[i] = (byte) (s);
		}

	final public void putFloatBE(final float val)
		 {
		// floatToIntBits stores every NaN as one canonical pattern. Any other NaN payload is not
		// kept.
		putIntBE(Float.floatToIntBits(val));
		}

	/**
	 * Put 32-bit float value {@code val}, no advance.
	 *
	 * @param i
	 *           index to write to
	 * @param val
	 */
	final public void putFloatBE(int i, final float val)
		 {
		putIntBE(i, Float.floatToIntBits(val));
		}

	final public void putDoubleBE(final double val)
		 {
		putLongBE(Double.doubleToLongBits(val));
		}

	final public void putDoubleBE(int i, final double val)
		 {
		putLongBE(i, Double.doubleToLongBits(val));
		}

	final public char getCharLE()
		 {
		// The first byte is the low one: bytes 0x34 0x12 give 0x1234.
		int b0 = b[cur++] & 0xff;
		int b1 = b[cur++] & 0xff;
		return ((char) ((b1 << 8) | (b0 << 0)));
		}

	final public char getCharLE(int i)
		 {
		int b0 = b[i++] & 0xff;
		int b1 = b[i] & 0xff;
		return ((char) ((b1 << 8) | (b0 << 0)));
		}

	final public double getDoubleLE()
		 {
		return Double.longBitsToDouble(getLongLE());
		}

	final public double getDoubleLE(final int i)
		 {
		return Double.longBitsToDouble(getLongLE(i));
		}

	final public float getFloatLE()
		 {
		return Float.intBitsToFloat(getIntLE());
		}

	final public float getFloatLE(final int i)
		 {
		return Float.intBitsToFloat(getIntLE(i));
		}

	/**
	 * Get 32-bit value, with offset advanced.
	 *
	 * @return 32-bit (java) int build from next 4 bytes
	 */
	final public int getIntLE()
		 {
		int b0 = b[cur++] & 0xff;
		int b1 = b[cur++] & 0xff;
		int b2 = b[cur++] & 0xff;
		int b3 = b[cur++] & 0xff;
		// Bytes 0x01 0x02 0x03 0x04 give 0x04030201, the reverse of getIntBE.
		return ((b3 << 24) | (b2 << 16) | (b1 << 8) | (b0 << 0));
		}

	/**
	 * Get 32-bit value, relative, no offset advancement.
	 *
	 * @param i
	 *           offset to get from
	 * @return 32-bit (java) int build from next 4 bytes
	 */
	final public int getIntLE(int i)
		 {
		int b0 = b[i++] & 0xff;
		int b1 = b[i++] & 0xff;
		int b2 = b[i++] & 0xff;
		int b3 = b[i] & 0xff;
		return ((b3 << 24) | (b2 << 16) | (b1 << 8) | (b0 << 0));
		}

	/**
	 * Get 64-bit value, with offset advanced.
	 *
	 * @return 64-bit (java) long build from next 8 bytes
	 */
	final public long getLongLE()
		 {
		long b0 = b[cur++] & 0xffL;
		long b1 = b[cur++] & 0xffL;
		long b2 = b[cur++] & 0xffL;
		long b3 = b[cur++] & 0xffL;
		long b4 = b[cur++] & 0xffL;
		long b5 = b[cur++] & 0xffL;
		long b6 = b[cur++] & 0xffL;
		long b7 = b[cur++] & 0xffL;
		return ((b7 << 56) | (b6 << 48) | (b5 << 40) | (b4 << 32) | (b3 << 24) | (b2 << 16) | (b1 << 8) | (b0 << 0));
		}

	/**
	 * Get 64-bit value, relative, no offset advancement.
	 *
	 * @param i
	 *           offset to get from
	 * @return 64-bit (java) long build from next 8 bytes
	 */
	final public long getLongLE(int i)
		 {
		long b0 = b[i++] & 0xffL;
		long b1 = b[i++] & 0xffL;
		long b2 = b[i++] & 0xffL;
		long b3 = b[i++] & 0xffL;
		long b4 = b[i++] & 0xffL;
		long b5 = b[i++] & 0xffL;
		long b6 = b[i++] & 0xffL;
		long b7 = b[i] & 0xffL;
		return ((b7 << 56) | (b6 << 48) | (b5 << 40) | (b4 << 32) | (b3 << 24) | (b2 << 16) | (b1 << 8) | (b0 << 0));
		}

	/**
	 * Get 16-bit value, with offset advanced.
	 *
	 * @return 16-bit (java) short build from next 2 bytes
	 */
	final public short getShortLE()
		 {
		int b0 = b[cur++] & 0xff;
		int b1 = b[cur++] & 0xff;
		return ((short) ((b1 << 8) | (b0 << 0)));
		}

	/**
	 * Get 16-bit value, relative, no offset advancement.
	 *
	 * @param i
	 *           offset to get from
	 * @return 16-bit (java) short build from next 2 bytes
	 */
	final public short getShortLE(int i)
		 {
		int b0 = b[i++] & 0xff;
		int b1 = b[i++] & 0xff;
		return ((short) ((b1 << 8) | (b0 << 0)));
		}

	final public void putCharLE(final char c)
		 {
		b[cur++] = (byte) (c);
		b[cur++] = (byte) (c >> 8);
		}

	final public void putCharLE(int i, final char c)
		 {
		b[i++] = (byte) (c);
		b[i] = (byte) (c >> 8);
		}

	/**
	 * Put 32-bit value {@code i}, with advance.
	 *
	 * @param i
	 */
	final public void putIntLE(final int i)
		 {
		// The low byte goes first: 0x01020304 is written as 04 03 02 01.
		b[cur++] = (byte) (i);
		b[cur++] = (byte) (i >> 8);
		b[cur++] = (byte) (i >> 16);
		b[cur++] = (byte) (i >> 24);
		}

	/**
	 * Put 32-bit value {@code val}, no advance.
	 *
	 * @param x
	 *           index to write to
	 * @param val
	 */
	final public void putIntLE(int x, final int val)
		 {
		b[x++] = (byte) (val);
		b[x++] = (byte) (val >> 8);
		b[x++] = (byte) (val >> 16);
		b[x] = (byte) (val >> 24);
		}

	/**
	 * Put 64-bit value {@code l}, with advance.
	 *
	 * @param l
	 */
	final public void putLongLE(final long l)
		 {
		b[cur++] = (byte) (l);
		b[cur++] = (byte) (l >> 8);
		b[cur++] = (byte) (l >> 16);
		b[cur++] = (byte) (l >> 24);
		b[cur++] = (byte) (l >> 32);
		b[cur++] = (byte) (l >> 40);
		b[cur++] = (byte) (l >> 48);
		b[cur++] = (byte) (l >> 56);
		}

	/**
	 * Put 64-bit value {@code l}, no advance.
	 *
	 * @param i
	 *           index to write to
	 * @param l
	 */
	final public void putLongLE(int i, final long l)
		 {
		b[i++] = (byte) (l);
		b[i++] = (byte) (l >> 8);
		b[i++] = (byte) (l >> 16);
		b[i++] = (byte) (l >> 24);
		b[i++] = (byte) (l >> 32);
		b[i++] = (byte) (l >> 40);
		b[i++] = (byte) (l >> 48);
		b[i] = (byte) (l >> 56);

		}

	/**
	 * Put 16-bit value {@code s}, with advance.
	 *
	 * @param s
	 */
	final public void putShortLE(final short s)
		 {
		b[cur++] = (byte) (s);
		b[cur++] = (byte) (s >> 8);
		}

	/**
	 * Put 16-bit value {@code s}, no advance.
	 *
	 * @param i
	 *           index to write to
	 * @param s
	 */
	final public void putShortLE(int i, final short s)
		 {
		b[i++] = (byte) (s);
		b[i] = (byte) (s >> 8);
		}

	final public void putFloatLE(final float val)
		 {
		putIntLE(Float.floatToIntBits(val));
		}

	final public void putFloatLE(int i, final float val)
		 {
		putIntLE(i, Float.floatToIntBits(val));
		}

	final public void putDoubleLE(final double val)
		 {
		putLongLE(Double.doubleToLongBits(val));
		}

	/**
	 * Put 64-bit double value {@code val}, no advance.
	 *
	 * @param i
	 *           index to write to
	 * @param val
	 */
	final public void putDoubleLE(int i, final double val)
		 {
		putLongLE(i, Double.doubleToLongBits(val));
		}

	@Override
	public String toString()
		 {
		// Prints the position, then every byte of the array, for example "2@[1, 2, 0]". The output
		// grows with capacity, not with position.
		return "" + cur + "@" + Arrays.toString(b);
		}

	}// class ByteArrayDecoder
