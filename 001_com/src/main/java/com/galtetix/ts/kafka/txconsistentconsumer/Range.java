/*
 * Immutable closed range used for partition offsets. It offers a containment test and value
 * equality, and the order of its ends is not checked.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

/**
 * Closed range [low, high] of comparable values. Both ends are part of the range, so the offsets
 * 100 to 102 are held as new Range(100L, 102L).
 */
public class Range<T extends Comparable<T>> {

	private final T low;
	private final T high;

	public Range(T low, T high) {
		this.low = low;
		this.high = high;
	}

	public T getLow() {
		return low;
	}

	public T getHigh() {
		return high;
	}

	/**
	 * True when low <= value <= high.
	 */
	public boolean contains(T value) {
		// Range(100, 102) contains 100 and 102 but not 103. If low is above high, no value passes
		// both tests, and a null low throws NullPointerException.
		return low.compareTo(value) <= 0 && value.compareTo(high) <= 0;
	}

	/**
	 * Hash and equality use both ends, so filters holding equal range lists compare as equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// High is mixed in before low, so Range(1, 2) and Range(2, 1) usually hash differently.
		result = prime * result + ((high == null) ? 0 : high.hashCode());
		result = prime * result + ((low == null) ? 0 : low.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// Ends are compared with equals, so Range<Long>(1L, 2L) does not equal Range<Integer>(1,
		// 2), because Long.equals(Integer) is false.
		Range<?> other = (Range<?>) obj;
		if (high == null) {
			if (other.high != null)
				return false;
		} else if (!high.equals(other.high))
			return false;
		if (low == null) {
			if (other.low != null)
				return false;
		} else if (!low.equals(other.low))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Prints the ends as they are, for example [100, 103].
		return "[" + low + ", " + high + "]";
	}
}
