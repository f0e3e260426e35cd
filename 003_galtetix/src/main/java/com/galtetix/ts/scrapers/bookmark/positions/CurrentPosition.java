package com.galtetix.ts.scrapers.bookmark.positions;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;
import com.galtetix.ts.util.ByteArrayDecoderBE;

import java.util.Arrays;

/**
 * A current position is an opaque byte value. Ordering, validity, bounds and text form all go to
 * the handler, so this class never reads the bytes itself.
 */
public final class CurrentPosition implements PositionBytes, 
        Comparable<CurrentPosition>, MemoryEstimatable{
    private final byte[] value;
    private static final String INVALID_POSITION_STRING = "INVALIDPOSITION";
    /**
     * Constructs a position with given length and set all bytes = 0.
     */
    public CurrentPosition(int length) {
        value = new byte[length];
        Arrays.fill(value, (byte) 0);
    }

    /**
     * Constructs a position with given length and set all bytes = invalid
     */
    public CurrentPosition(int invalid, int length) {
        // The first argument only selects this overload and is never read. Every byte becomes 0xFF
        // (-1).
        value = new byte[length];
        // set value to invalid representation
        Arrays.fill(value, (byte) -1);
    }

    public CurrentPosition(byte[] theValue) {

        assert theValue != null;
        // Cloned so later writes to the caller's array do not change this position.
        value = theValue.clone();
    }
    /**
     * Constructs a position object by reading length bytes from the given buffer.
     */
    public CurrentPosition(ByteArrayDecoderBE bytes, int length ) {
        // The length comes from the caller, not from the buffer.
        value = new byte[length];
        bytes.get(value);
    }

    /**
     * Returns invalid position.
     * 
     * @return invalid position
     */
    public static CurrentPosition getInvalidPosition() {
        // Looked up through the builder on every call, so the result follows whichever builder is
        // current.
        return BookmarkBuilderProvider.getBuilder().getInvalidCurrentPosition();
    }

    /**
     * Returns minimum position.
     * 
     * @return minimum position
     */
    public static CurrentPosition getMinimumPosition() {
        return BookmarkBuilderProvider.getBuilder().getMinimumCurrentPosition();
    }

    /**
     * Returns maximum position.
     * 
     * @return maximum position
     */
    public static CurrentPosition getMaximumPosition() {
        return BookmarkBuilderProvider.getBuilder().getMaximumCurrentPosition();
    }
    
    
    /**
     * Write this object to the byte array buffer
     * @param   buf the buffer to write to
     */
    @Override
    public void writeObject(ByteArrayDecoderBE buf) {
        buf.put(value);
    }
    
    /**
     * Read a position from the byte array buffer
     * @param   buffer the buffer to read from
     */
    public static CurrentPosition readObject(ByteArrayDecoderBE buffer) {
        // No length is passed here. The builder decides how the value is read.
        return BookmarkBuilderProvider.getBuilder().readCurrentPosition(buffer);
    } 
    /**
     * Returns the size of the underlying value [bytes].
     * 
     * @return the real size of the value
     */
    @Override
    public int getValueLength() {
        if (value == null) {
            return 0;
        }
        return value.length;
    }

    /**
     * Returns the Byte at index i of the value byte[].
     */
    @Override
    public byte getAt(int i) {
        if (value != null && i >= 0 && i < value.length) {
            return value[i];
        } else {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    /**
     * Returns the backing array, not a copy. Writing into it changes this position.
     */
    @Override
    public byte[] getBytes() {
        return value;
    }

    /**
     * Compares this to the other object.
     * 
     * @return true, if both Objects are equal in value
     */
    @Override
    public boolean equals(Object obj) {
        return equals(obj, true);
    }

    
    /**
     * validation is passed unchanged to the handler. The one-argument equals always passes true.
     */
    public boolean equals(Object obj, boolean validation) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // A position of another class raises AssertionError instead of returning false.
        if (obj.getClass() != getClass()) {
            throw new AssertionError("Cannot compare " + obj.getClass().getName() + " with "
                    + getClass().getName());
        }
        boolean equal = false;
        equal = BookmarkHandlerProvider.getHandler().compareCurrentPositions(this,
                (CurrentPosition) obj, validation) == 0;

        return equal;
    }

    /**
     * Returns the hashCode this object.
     * 
     * @return the calculated hashCode
     */
    @Override
    public int hashCode() {
        // The hash is taken over the raw bytes. For value {1}, Arrays.hashCode gives 31+1 = 32 and
        // the result is 31+32 = 63. Positions the handler calls equal but whose bytes differ get
        // different hashes.
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(value);
        return result;
    }
    
    /**
     * Ignores this instance and calls pos1.compareTo, so pos1 must not be null. A null pos2 gives
     * 1.
     */
    public int compare(final CurrentPosition pos1, final CurrentPosition pos2) {
        return pos1.compareTo(pos2);
    }
    
    /**
     * Compares this object to the given object for order.
     * A <code>null</code> argument sorts before this position.
     * 
     * @param o the position to compare with
     * @return negative if this is before o, 0 if equal, positive if after
     */
    @Override
    public int compareTo(CurrentPosition o) {
        if (this == o) {
            return 0;
        }
        int retVal = 1;
        if (o == null) {
            return retVal;
        }

        retVal = BookmarkHandlerProvider.getHandler().compareCurrentPositions(this, o, true);
        return retVal;
    }

    /**
     * @return <code>true</code>, if this is before <code>other</code>.
     */
    public boolean isBefore(CurrentPosition other) {
        // The same instance is never before itself, and the handler is not consulted for that
        // case.
        if (this == other) {
            return false;
        }
        boolean isBefore = false;
        isBefore = BookmarkHandlerProvider.getHandler()
                .compareCurrentPositions(this, other, true) < 0;
        return isBefore;
    }
    
    /**
     * @return <code>true</code>, if this is after <code>other</code>.
     */
    public boolean isAfter(CurrentPosition other) {
        if (this == other) {
            return false;
        }
        boolean isAfter = false;
        isAfter = BookmarkHandlerProvider.getHandler().compareCurrentPositions(this, other, true) > 0;
        return isAfter;
    }

    /**
     * This position is minimum
     * 
     * @return <code>true</code>, If this is the minimum possible position
     */
    public boolean isMinimum() {
        return BookmarkHandlerProvider.getHandler().isMinimum(this);
    }

    /**
     * This position is valid
     * 
     * @return <code>true</code>, If this is a valid position
     */
    public boolean isValid() {
        return BookmarkHandlerProvider.getHandler().isValid(this);
    }

    /**
     * This position is maximum
     * 
     * @return <code>true</code>, If this is the maximum possible position
     */
    public boolean isMaximum() {
        return BookmarkHandlerProvider.getHandler().isMaximum(this);
    }
    
    @Override
    public String toString() {
        // The handler's formatter only sees valid positions. Any invalid one prints as
        // INVALIDPOSITION.
        if (!isValid()) {
            return INVALID_POSITION_STRING;
        } else {
            return BookmarkHandlerProvider.getHandler().currentPositionToString(this);
        }
    }
    
    @Override
    public long getMemoryEstimate(){
        // One estimate per type comes from the builder, whatever this instance's length.
        return BookmarkBuilderProvider.getBuilder().getCurrentPositionMemoryEstimate();
    }
}
