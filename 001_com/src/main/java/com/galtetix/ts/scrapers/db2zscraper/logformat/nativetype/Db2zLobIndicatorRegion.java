package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.NumberConverter;

import java.nio.ByteBuffer;

/**
 * The region within the null data prefix that relates to the LOB indicators.
 * It holds the LOB indicator flags (2 bytes at offset 0) followed by the
 * version (2 bytes at offset 2).
 */
public class Db2zLobIndicatorRegion extends Db2zNullDataRegion {
    
	/**
	 * getLength always reports these 4 bytes, whatever length is passed to setRegion.
	 */
	public static final int LENGTH = 4;

	private static final Item FLAGS = new Item(0, 2);
    private static final Item VERSION = new Item(2, 2);
    /**
     * Decoded flags live here. getLobIndicator hands out the object built around this same
     * instance, never this one directly.
     */
    private final Db2zLobFlags modifiableLobIndicator = new Db2zModifiableLobFlags(); 
    private final Db2zLobFlags unmodifiableLobIndicator = new Db2zUnmodifiableLobFlags(modifiableLobIndicator);
    private final NumberConverter converter = new NumberConverter();

    @Override
    public void setRegion(ByteBuffer buffer, int offset, int length) {
        super.setRegion(buffer, offset, length);
        //extracts the value of the LOB indicator once for future reads in order to improve performance
        short lobIndicator = extractLobIndicator();
        modifiableLobIndicator.setBits(lobIndicator);
    }
    
    public Db2zLobFlags getLobIndicator() {
        return unmodifiableLobIndicator;
    }

    public int getVersion() {
        buffer.position(offset + VERSION.getOffset());
        // The version is read unsigned, giving 0 to 65535.
        return converter.toUnsignedInt(buffer.getShort());
    }    
    
    @Override
    public boolean isNull() {
        return modifiableLobIndicator.isNull();
    }

	@Override
	public int getLength() {
		return LENGTH;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Db2zLobIndicatorRegion [getLobIndicator()=");
		builder.append(getLobIndicator());
		builder.append(", getVersion()=");
		builder.append(getVersion());
		builder.append("]");
		return builder.toString();
	}
    
    private short extractLobIndicator() {
        buffer.position(offset + FLAGS.getOffset());
        //flags field stored as a short within the log
        return buffer.getShort();
    }
}
