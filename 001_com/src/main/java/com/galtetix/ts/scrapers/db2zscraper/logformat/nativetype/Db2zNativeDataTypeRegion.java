/*
 * Base for per-column readers that decode one column's bytes from a log buffer into a reusable
 * data wrapper. Subclasses implement readData for their encoding and createAssociatedDataWrapper
 * for a matching wrapper type. The base holds the column's fixed description, an optional
 * null-indicator region from the same slot, and one wrapper owned by the instance. A caller
 * positions the region through setRegion, attaches the null region with withNullRegion when
 * needed, and then reads either into its own wrapper or into the instance wrapper.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.scrapers.ByteArrayConverter;
import com.galtetix.ts.scrapers.LogRegion;
import com.galtetix.ts.scrapers.cdc.LogParserException;

import java.nio.ByteBuffer;

/**
 * The physical binary region of an individual column within a cell in the
 * database. This class is considered to be part of the log format and must be
 * in sync with the reading of those cells.
 * 
 * instances of this class are considered to manage an underlying region in a
 * data slice and thus should not be shared with other instances of itself.
 * 
 */
public abstract class Db2zNativeDataTypeRegion extends LogRegion {
    public static final boolean IS_FIXED_LENGTH = true;
    public static final boolean IS_VARIABLE_LENGTH = false;
    public static final boolean IS_NULLABLE = true;
    public static final boolean IS_NOT_NULLABLE = false;
    public static final int NOT_APPLICABLE = -1;

    
    private final int logicalColumnIndex;
    private final boolean isFixedLength;
    private final int lengthInBytes;
    private final int precision;
    private final int scale;
    private final boolean isNullable;
    
    /**
     * Shares the slot with this region and is consulted only for nullable columns; LOB subclasses
     * read it as the LOB indicator.
     */
    protected Db2zNullDataRegion nullDataRegion;

    /**
     * The single wrapper reused by readData(); subclasses supply it through the constructor so it
     * matches their type.
     */
    private final ReusableDataWrapper wrapper;

    public Db2zNativeDataTypeRegion(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes, int precision, int scale, boolean isNullable, ReusableDataWrapper wrapper) {
        this.logicalColumnIndex = logicalColumnIndex;
        this.isFixedLength = isFixedLength;
        this.lengthInBytes = lengthInBytes;
        this.precision = precision;
        this.scale = scale;
        this.isNullable = isNullable;
        this.wrapper = wrapper;
    }

    /**
     * Add a null region description. This region is actually part of the same
     * slot.
     */
    public Db2zNativeDataTypeRegion withNullRegion(Db2zNullDataRegion nullDataRegion) {
        // Returns this so the call can be chained after construction.
        this.nullDataRegion = nullDataRegion;
        return this;
    }

    public abstract void readData(ReusableDataWrapper dw) throws LogParserDdlSuspectedException, LogParserException;

    /**
     * Fills and returns the instance's own wrapper, so a later call overwrites the value an
     * earlier caller received. Use readData(dw) with createAssociatedDataWrapper() to get an
     * independent result.
     */
    public ReusableDataWrapper readData() throws LogParserDdlSuspectedException, LogParserException {
        readData(this.wrapper);
        return wrapper;
    }

    protected void checkNullBuffer(ByteBuffer buffer) {
        if (buffer == null) {
            throw new NecessityException("Can not read data from a null buffer. Ensure a buffer is set prior to reading data from it.");
        }
    }

    protected boolean isNull() {
        // Short-circuits, so the null region is read only for nullable columns. A nullable column
        // with no null region attached fails here with a NullPointerException.
        return isNullable() && nullDataRegion.isNull();
    }
    
    public abstract ReusableDataWrapper createAssociatedDataWrapper();

    public boolean isFixedLength() {
        return isFixedLength;
    }

    public int getLengthInBytes() {
        return lengthInBytes;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public boolean isNullable() {
        return isNullable;
    }

    public int getLogicalColumnIndex() {
        return logicalColumnIndex;
    }
    
    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false. The wrapper and
		// the buffer position are left out, so two regions describing the same column hash alike
		// whatever data they point at.
		result = prime * result + (isFixedLength ? 1231 : 1237);
		result = prime * result + (isNullable ? 1231 : 1237);
		result = prime * result + lengthInBytes;
		result = prime * result + logicalColumnIndex;
		result = prime * result + ((nullDataRegion == null) ? 0 : nullDataRegion.hashCode());
		result = prime * result + precision;
		result = prime * result + scale;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so regions of different subclasses with identical column
		// descriptions are not equal.
		if (getClass() != obj.getClass())
			return false;
		Db2zNativeDataTypeRegion other = (Db2zNativeDataTypeRegion) obj;
		if (isFixedLength != other.isFixedLength)
			return false;
		if (isNullable != other.isNullable)
			return false;
		if (lengthInBytes != other.lengthInBytes)
			return false;
		if (logicalColumnIndex != other.logicalColumnIndex)
			return false;
		if (nullDataRegion == null) {
			if (other.nullDataRegion != null)
				return false;
		} else if (!nullDataRegion.equals(other.nullDataRegion))
			return false;
		if (precision != other.precision)
			return false;
		if (scale != other.scale)
			return false;
		return true;
	}

	public boolean isLOB() {
        return false;
    }

    public boolean isXML() {
        return false;
    }
    
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(getLogicalColumnIndex()).append(". ");
        b.append(getClass().getSimpleName());
        b.append("(");
        b.append(getLengthInBytes()).append(",");
        b.append(getPrecision()).append(",");
        b.append(getScale()).append(",");
        b.append(isNullable() ? "NULL" : "NOT NULL").append(",");
        b.append(isFixedLength() ? "FIXED" : "VARIABLE").append(",");
        b.append(")");

        // Without a buffer there is nothing to read, so only the column description is printed.
        if (buffer == null) {
            b.append("UNDEFINED");
        } else {
            Object o;
            // A fresh wrapper keeps toString from overwriting the instance wrapper that readData()
            // hands out.
            ReusableDataWrapper dw = createAssociatedDataWrapper();

            try {
                readData(dw);                                
                o = dw.asObject();

                // Shows byte values as hex instead of an array reference.
                if (o instanceof byte[]) {
                    ByteArrayConverter c = new ByteArrayConverter();
                    byte[] bt = (byte[]) o;
                    o = c.hexData(bt, 0, bt.length);
                }                
                
                b.append("'").append(o).append("'");
                
            } catch (LogParserException e) {
                ByteArrayConverter converter = new ByteArrayConverter();
                // Falls back to a hex dump of the raw region bytes taken from the backing array.
                b.append("Failed to parse data '" + converter.hexData(buffer.array(), offset, length) + "'");
            }             
        }

        return b.toString();
    }
}
