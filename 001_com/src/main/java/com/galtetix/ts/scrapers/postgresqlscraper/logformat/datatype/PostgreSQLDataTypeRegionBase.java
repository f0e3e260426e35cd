package com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.postgresqlscraper.logformat.PostgreSQLLogRegion;
import com.galtetix.ts.util.EnvironmentUserException;

/**
 * Base class for PostgreSQL data type regions.
 */
public abstract class PostgreSQLDataTypeRegionBase extends PostgreSQLLogRegion {
    public static final String DELIMITER = "\t";
    public static final int UNKNOWN = -1;
    public static final String UNDEFINED = "UNDEFINED";
    
    // Keywords representing fixed and variable length data types.
    public static boolean IS_FIXED_LENGTH = true;
    public static boolean IS_VARIABLE_LENGTH = false;
    
    public static boolean IS_NULLABLE = true;
    public static boolean IS_NOT_NULLABLE = false;
    
    public static int NOT_APPLICABLE = -1;
    
    // Defines this region's original position in the log record.
    private final int logicalColumnIndex;
    
    private final boolean isFixedLength;
    private final int lengthInBytes;
    private final int precision;
    private final int scale;
    private final boolean isNullable;
    
    // A region to investigate whether this data item has NULL value or not.
    protected PostgreSQLNullDataRegion nullRegion;
    
    /**
     * Filled by readData(). Every call overwrites it and returns this same instance.
     */
    private final ReusableDataWrapper wrapper;
    
    public PostgreSQLDataTypeRegionBase(int logicalColumnIndex, boolean isFixedLength, int lengthInBytes, int precision,
            int scale, boolean isNullable, ReusableDataWrapper wrapper) {
        this.logicalColumnIndex = logicalColumnIndex;
        this.isFixedLength = isFixedLength;
        this.lengthInBytes = lengthInBytes;
        this.precision = precision;
        this.scale = scale;
        this.isNullable = isNullable;
        this.wrapper = wrapper;
    }

    /**
     * Attaches a region that can investigate data item null status.
     * @param nullRegion null region
     * @return this region.
     */
    public PostgreSQLDataTypeRegionBase withNullRegion(PostgreSQLNullDataRegion nullRegion) {
        // Must be called before a nullable column is read, because isNull dereferences nullRegion
        // whenever isNullable is true. Replacing it also changes hashCode and equals.
        this.nullRegion = nullRegion;
        return this;
    }

    /**
     * Reads the log record column and stores the data into the given {@link ReusableDataWrapper}.
     * Derived classes implement this method.
     * @param dataWrapper wrapper receiving the data
     * @throws LogParserException if the data cannot be parsed
     */
    public abstract void readData(ReusableDataWrapper dataWrapper) throws LogParserException;
    
    /**
     * Reads the log record column and stores the data into an internal {@link ReusableDataWrapper}.
     * After invoking this method, {@link ReusableDataWrapper#isNull()} tells whether the data column
     * has data or not. Then the data can be read from internal data wrapper instance.
     * @return the internal data wrapper
     * @throws LogParserException if the data cannot be parsed
     */
    public ReusableDataWrapper readData() throws LogParserException {
        // A caller that keeps the result across reads must copy it, since the next call refills
        // the same wrapper.
        readData(wrapper);
        return wrapper;
    }
    
    protected  void checkNullBuffer(String buffer) {
        if (buffer == null) {
            throw new NecessityException("Can not read data from a null buffer. Ensure a buffer is set prior to reading data from it.");
        }
    }
    
    protected boolean isNull() {
        // Short-circuit: a non-nullable column never touches nullRegion and may have none. A
        // nullable column without one throws NullPointerException here.
        return (isNullable() && nullRegion.isNull());
    }
    
    /**
     * Creates a brand new data wrapper that can hold the corresponding data.
     * Implementations of derived classes pick up the correct wrapper instance.
     * @return a new {@link ReusableDataWrapper}.
     */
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
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false. Buffer, offset,
        // length and wrapper are left out, as in equals, so the hash stays stable while the region
        // is pointed at new data.
        result = prime * result + (isFixedLength ? 1231 : 1237);
        result = prime * result + (isNullable ? 1231 : 1237);
        result = prime * result + lengthInBytes;
        result = prime * result + logicalColumnIndex;
        result = prime * result + ((nullRegion == null) ? 0 : nullRegion.hashCode());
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
        // Requires an exact class match, so two different subclasses with identical column
        // properties are never equal.
        if (getClass() != obj.getClass())
            return false;
        PostgreSQLDataTypeRegionBase other = (PostgreSQLDataTypeRegionBase) obj;
        if (isFixedLength != other.isFixedLength)
            return false;
        if (isNullable != other.isNullable)
            return false;
        if (lengthInBytes != other.lengthInBytes)
            return false;
        if (logicalColumnIndex != other.logicalColumnIndex)
            return false;
        if (nullRegion == null) {
            if (other.nullRegion != null)
                return false;
        } else if (!nullRegion.equals(other.nullRegion))
            return false;
        if (precision != other.precision)
            return false;
        if (scale != other.scale)
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Output looks like "3. PostgreSQLIntNativeDataTypeRegion(10,0,NULL,FIXED,)'42'".
        // lengthInBytes is not printed.
        StringBuilder b = new StringBuilder();
        
        b.append(getLogicalColumnIndex()).append(". ");
        b.append(getClass().getSimpleName());
        b.append("(");
        b.append(getPrecision()).append(",");
        b.append(getScale()).append(",");
        b.append(isNullable() ? "NULL" : "NOT NULL").append(",");
        b.append(isFixedLength() ? "FIXED" : "VARIABLE").append(",");
        b.append(")");
        if (buffer == null) {
            b.append(UNDEFINED);
        } else {    
            // Reads into a fresh wrapper so that printing does not overwrite the shared one. Only
            // LogParserException is caught here, so other runtime exceptions from readData
            // propagate.
            ReusableDataWrapper dw = createAssociatedDataWrapper();
            try {
                readData(dw);
                b.append("'").append(dw.asObject()).append("'");
            } catch (LogParserException e) {
                b.append("Failed to parse data: " + buffer);           
            }
        }        
        return b.toString();
    }
    
    public void handleEnvironmentUserException(EnvironmentUserException exception) {
    	EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION, null, 
                exception.getLocalizedMessage(), exception, getClass());
    }
}
