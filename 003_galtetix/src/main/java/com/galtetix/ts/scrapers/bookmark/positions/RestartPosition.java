package com.galtetix.ts.scrapers.bookmark.positions;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;
import com.galtetix.ts.util.ByteArrayDecoderBE;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A restart position is an opaque byte value. Ordering, validity, bounds and text form all go to
 * the handler from BookmarkHandlerProvider, so this class never reads the bytes itself.
 */
public final class RestartPosition implements PositionBytes, 
        Comparable<RestartPosition>, Serializable, MemoryEstimatable{
    /**
     * The serialized form holds the value array. Changing this number stops Java serialization
     * from reading positions written before.
     */
    private static final long serialVersionUID = 1L;
    private final byte[] value;
    private static final String INVALID_POSITION_STRING = "INVALIDPOSITION";

    /**
     * Constructs a position with given length and set all bytes = 0.
     */
    public RestartPosition(int length) {
        value = new byte[length];
        Arrays.fill(value, (byte) 0);
    }

    /**
     * Constructs a position with given length and set all bytes = invalid
     */
    public RestartPosition(int invalid, int length) {
        // The first argument only selects this overload and is never read. Every byte becomes 0xFF
        // (-1).
        value = new byte[length];
        // set value to invalid representation
        Arrays.fill(value, (byte) -1);
    }

    public RestartPosition(byte[] theValue) {

        assert theValue != null;

        // Cloned so later writes to the caller's array do not change this position.
        value = theValue.clone();
    }

    public RestartPosition(byte[] theValue, int offset, int length) {
        assert theValue != null;

        value = new byte[length];
        // Copies bytes offset to offset+length-1. A range past the end of theValue throws
        // IndexOutOfBoundsException.
        System.arraycopy(theValue, offset, value, 0, length);
    }

    /**
     * Constructs a position object by reading length bytes from the given buffer.
     */
    public RestartPosition(ByteArrayDecoderBE bytes, int length ) {
        // The length comes from the caller, not from the buffer.
        value = new byte[length];
        bytes.get(value);
    }

    /**
     * Returns invalid position.
     * 
     * @return invalid position
     */
    public static RestartPosition getInvalidPosition() {
        // Looked up through the builder on every call, so the result follows whichever builder is
        // current.
        return BookmarkBuilderProvider.getBuilder().getInvalidRestartPosition();
    }

    /**
     * Returns minimum position.
     * 
     * @return minimum position
     */
    public static RestartPosition getMinimumPosition() {
        return BookmarkBuilderProvider.getBuilder().getMinimumRestartPosition();
    }

    /**
     * Returns maximum position.
     * 
     * @return maximum position
     */
    public static RestartPosition getMaximumPosition() {
        return BookmarkBuilderProvider.getBuilder().getMaximumRestartPosition();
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
     * validate is passed unchanged to the handler. The one-argument equals always passes true.
     */
    public boolean equals(Object obj, boolean validate) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // A position of another class raises AssertionError instead of returning false, even with
        // assertions disabled.
        if (obj.getClass() != getClass()) {
            throw new AssertionError("Cannot compare " + obj.getClass().getName() + " with "
                    + getClass().getName());
        }
       
        boolean equal = false;
        equal = BookmarkHandlerProvider.getHandler().compareRestartPositions(this,
                (RestartPosition) obj, validate) == 0;
        return equal;
    }

    /**
     * Not implemented; fails when assertions are enabled, otherwise returns a constant.
     * 
     * @return always 1
     */
    @Override
    public int hashCode() {
        assert false : "hashCode not implemented";
        return 1;
    }

    /**
     * Compares this object to the given object for order.
     * A <code>null</code> argument sorts before this position.
     * 
     * @param o the position to compare with
     * @return negative if this is before o, 0 if equal, positive if after
     */
    @Override
    public int compareTo(RestartPosition o) {
        if (this == o) {
            return 0;
        }
        int retVal = 1;
        if (o == null) {
            return retVal;
        }

        // Ordering always runs with validation on.
        retVal = BookmarkHandlerProvider.getHandler().compareRestartPositions(this, o, true);
       
        return retVal;
    }
   

    /**
     * @return <code>true</code>, if this is before <code>other</code>.
     */
    public boolean isBefore(RestartPosition other) {
        // The same instance is never before itself, and the handler is not consulted for that
        // case.
        if (this == other) {
            return false;
        }
        boolean isBefore = false;
        isBefore = BookmarkHandlerProvider.getHandler().compareRestartPositions(this, other, true) < 0;
        return isBefore;
    }

    /**
     * @return <code>true</code>, if this is after <code>other</code>.
     */
    public boolean isAfter(RestartPosition other) {
        if (this == other) {
            return false;
        }
        boolean isAfter = false;
        isAfter = BookmarkHandlerProvider.getHandler().compareRestartPositions(this, other, true) > 0;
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
            return BookmarkHandlerProvider.getHandler().restartPositionToString(this);
        }
    }
    
    @Override
    public long getMemoryEstimate(){
        // One estimate per type comes from the builder. It does not depend on this instance's
        // length.
        return BookmarkBuilderProvider.getBuilder().getRestartPositionMemoryEstimate();
    }
  
}
