/*
 * A base for per-engine builders of restart, commit and current positions. Positions are built by
 * copying another position's bytes, by packing numbers big-endian into a buffer sized by the
 * subclass's value length, or by parsing a "high:low" LSN string. Subclasses supply the value
 * lengths, memory estimates, and maximum, minimum and invalid positions. Each read method decodes
 * a position and swaps in the subclass's invalid instance when the value matches it. The LSN
 * upgrade and size methods consult the builder chosen by BookmarkBuilderProvider rather than this
 * instance.
 */
package com.galtetix.ts.scrapers.bookmark.builders;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.LsnFormatException;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.ByteArrayDecoderBE;

public abstract class BookmarkBuilder {
    protected final static MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();

    /**
     * A null input gives null; otherwise the new position takes the same bytes, so the current and
     * commit layouts are treated as byte-compatible.
     */
    public CommitPosition createCommitFromCurrent(CurrentPosition currentPosition) {
        if (currentPosition == null) {
            return null;
        }
        return new CommitPosition(currentPosition.getBytes());
    }

    public RestartPosition createRestartFromCurrent(CurrentPosition currentPosition) {
        if (currentPosition == null) {
            return null;
        }        
        return new RestartPosition(currentPosition.getBytes());
    }
    

    /**
     * Like the other conversions, it copies the restart bytes unchanged and returns null for a
     * null restart position.
     */
    public CurrentPosition createCurrentFromRestart(int journalId, RestartPosition restartPosition) {
        if (restartPosition == null) {
            return null;
        }        	
        return new CurrentPosition(restartPosition.getBytes());
    }
    

	/**
	 * The values are packed to exactly the commit value length and then decoded through
	 * readCommitPosition, so an all-invalid pattern yields the canonical invalid position.
	 */
	public CommitPosition createSyntheticCommitPosition(Object ... values) {
        int valLen = getCommitPositionValueLength();
        ByteArrayDecoderBE decoder = populateBuffer(valLen, values);
        return readCommitPosition(decoder);
	}

	public CurrentPosition createSyntheticCurrentPosition(Object ... values) {
        int valLen = getCurrentPositionValueLength();
        ByteArrayDecoderBE decoder = populateBuffer(valLen, values);
        return readCurrentPosition(decoder);
    }

	public RestartPosition createSyntheticRestartPosition(Object ... values) {
        int valLen = getRestartPositionValueLength();
        ByteArrayDecoderBE decoder = populateBuffer(valLen, values);
        return readRestartPosition(decoder);
    }

    /**
     * Each value is written big-endian at its natural width (Long 8, Integer 4, Short 2, Byte 1);
     * any other type writes 8 zero bytes. High-order bytes are dropped once the buffer is nearly
     * full. For example, with valLen 6 and values Integer 0x01020304 and Long 5, the int fills 4
     * bytes, leaving 2, and the long then writes only its two low bytes, 00 05.
     */
    private ByteArrayDecoderBE populateBuffer(int valLen, Object ... values) {
        ByteArrayDecoderBE decoder = ByteArrayDecoderBE.allocateBE(valLen);
        int bytesRemaining = valLen;
        for (Object o : values) {
            long valueToPut = 0;
            int bytesInValue = 8;
            if (o instanceof Long) {
                valueToPut = (Long)o;
                bytesInValue = 8;
            } else if (o instanceof Integer) {
                valueToPut = (Integer)o;
                bytesInValue = 4; 
            } else if (o instanceof Short) {
                valueToPut = (Short)o;
                bytesInValue = 2;
            } else if (o instanceof Byte) {
                valueToPut = (Byte)o;
                bytesInValue = 1;
            }
            // discard bytes from the value if necessary
            int discardBytes = 8 - Math.min(bytesInValue, bytesRemaining);
            // falls through: writes the value's bytes, most significant first, skipping discarded ones
            switch (discardBytes) {
                // Entering at case n writes the 8 - n lowest-order bytes, and each written byte
                // decrements bytesRemaining.
                case 0:  decoder.put((byte)(valueToPut >> 56));
                         bytesRemaining--;
                case 1:  decoder.put((byte)(valueToPut >> 48));
                         bytesRemaining--;
                case 2:  decoder.put((byte)(valueToPut >> 40));
                         bytesRemaining--;
                case 3:  decoder.put((byte)(valueToPut >> 32));
                         bytesRemaining--;
                case 4:  decoder.put((byte)(valueToPut >> 24));
                         bytesRemaining--;
                case 5:  decoder.put((byte)(valueToPut >> 16));
                         bytesRemaining--;
                case 6:  decoder.put((byte)(valueToPut >> 8));
                         bytesRemaining--;
                case 7:  decoder.put((byte) valueToPut);
                         bytesRemaining--;
                         break;
                default: break;
            }
        }
        // The position is rewound so that the read methods decode from the first packed byte.
        decoder.position(0);
        return decoder;
    }

    

	/**
	 * These lengths set the size of synthetic buffers, the number of bytes each read consumes, and
	 * the total bookmark size.
	 */
	public abstract int getRestartPositionValueLength();
	public abstract int getCommitPositionValueLength();
	public abstract int getCurrentPositionValueLength();

	public abstract int getRestartPositionMemoryEstimate();
	public abstract int getCommitPositionMemoryEstimate();
	public abstract int getCurrentPositionMemoryEstimate();
	
	
	abstract public RestartPosition getMaximumRestartPosition() ;
	abstract public CommitPosition getMaximumCommitPosition() ;
	abstract public CurrentPosition getMaximumCurrentPosition() ;

	abstract public RestartPosition getMinimumRestartPosition() ;
	abstract public CommitPosition getMinimumCommitPosition() ;
	abstract public CurrentPosition getMinimumCurrentPosition() ;

	/**
	 * The read methods return these instances in place of any decoded value equal to them.
	 */
	abstract public RestartPosition getInvalidRestartPosition() ;
	abstract public CommitPosition getInvalidCommitPosition();
	abstract public CurrentPosition getInvalidCurrentPosition();

	
	public RestartPosition readRestartPosition(ByteArrayDecoderBE buffer) {
		RestartPosition currentPosition = new RestartPosition(buffer, getRestartPositionValueLength());
	    RestartPosition invalidPosition = getInvalidRestartPosition();
		// On a match, the decoded object is discarded and callers receive the builder's own
		// invalid position object.
		if (currentPosition.equals(invalidPosition, false)) {
	        currentPosition = invalidPosition;
	    }
	    return currentPosition;
	}
	public CommitPosition readCommitPosition(ByteArrayDecoderBE buffer) {
		CommitPosition currentPosition = new CommitPosition(buffer, getCommitPositionValueLength());
	    CommitPosition invalidPosition = getInvalidCommitPosition();
		if (currentPosition.equals(invalidPosition, false)) {
	        currentPosition = invalidPosition;
	    }
	    return currentPosition;
	}
	public CurrentPosition readCurrentPosition(ByteArrayDecoderBE buffer) {
		CurrentPosition currentPosition = new CurrentPosition(buffer, getCurrentPositionValueLength());
	    CurrentPosition invalidPosition = getInvalidCurrentPosition();
		if (currentPosition.equals(invalidPosition, false)) {
	        currentPosition = invalidPosition;
	    }
	    return currentPosition;
	}

	
	/**
	 * The LSN must be exactly two decimal longs separated by one colon, such as "12:34";
	 * "12:34:56" or "a:1" throws LsnFormatException. The encoding is left to
	 * Pre62BookmarkBuilder.getLsnValue.
	 */
	protected ByteArrayDecoderBE parseLsn(String lsn) throws LsnFormatException {
        String[] parts = lsn.split(":");
        if (parts.length != 2) {
            throw new LsnFormatException(lsn);
        }
        try {
            return Pre62BookmarkBuilder.getLsnValue(Long
                    .parseLong(parts[0]), Long.parseLong(parts[1]));
        } catch (NumberFormatException e) {
            throw new LsnFormatException(lsn);
        }
	
	}


	/**
	 * Parsing uses this instance, but decoding goes through the provider's builder, so that
	 * builder's value length and invalid position apply.
	 */
	public CurrentPosition upgradeLsnToCurrentPosition(String parsedLsn) {
	    return BookmarkBuilderProvider.getBuilder().readCurrentPosition(parseLsn(parsedLsn));
	}

    public CommitPosition upgradeLsnToCommitPosition(String parsedLsn) {
        return BookmarkBuilderProvider.getBuilder().readCommitPosition(parseLsn(parsedLsn));
    }

    public RestartPosition upgradeLsnToRestartPosition(String parsedLsn) {
    	return BookmarkBuilderProvider.getBuilder().readRestartPosition(parseLsn(parsedLsn));
    }

    /**
     * The size is the sum of the provider builder's restart, commit and current value lengths,
     * which is the layout of one full bookmark.
     */
    public int getCurrentBookmarkSize() {
    	return BookmarkBuilderProvider.getBuilder().getRestartPositionValueLength()+BookmarkBuilderProvider.getBuilder().getCommitPositionValueLength()+BookmarkBuilderProvider.getBuilder().getCurrentPositionValueLength();
    }

	/**
	 * In this base class every revision maps to the current size.
	 */
	public int getBookmarkSizeForRevision(byte revision) {
		return getCurrentBookmarkSize();
	}
	/**
	 * The revision argument does not change the result here; the buffer is read with the current
	 * restart value length.
	 */
	public RestartPosition upgradeRestartPositionForBookmark(
			byte revision, ByteArrayDecoderBE buffer) {
		return new RestartPosition(buffer, getRestartPositionValueLength());
	}
	public CommitPosition upgradeCommitPositionForBookmark(byte revision, ByteArrayDecoderBE buffer)
			throws UpgradeCommitPositionException {
		return new CommitPosition(buffer, getCommitPositionValueLength());
	}
	public CurrentPosition upgradeCurrentPositionForBookmark(byte revision, ByteArrayDecoderBE buffer) {
		return new CurrentPosition(buffer, getCurrentPositionValueLength());
	}

}
