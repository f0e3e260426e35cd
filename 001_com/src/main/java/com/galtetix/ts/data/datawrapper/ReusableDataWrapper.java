/*
 * Base for reusable column-value holders that keep a null flag and presence flags alongside their
 * value. They also keep a change flag, a default-value strategy, the source they were loaded from
 * and a count of translated bytes. Subclasses store the value itself and implement ordering,
 * conversion to an object and debug text. Explicit null or not-null assignment marks the wrapper
 * present and changed, trackChanges clears the change flag, and clearWrapper returns all base
 * state to how it was at construction, apart from the default value and origin.
 */
package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.defaultvalue.DefaultValue;

public abstract class ReusableDataWrapper implements Comparable<ReusableDataWrapper> {

    
    /**
     * Results returned by compareTo and compareNulls in subclasses.
     */
    public static final int EQUAL = 0;
    public static final int LESS_THAN = -1;
    public static final int GREATER_THAN = 1;

    protected static final String NULL_STRING = "null";
    
    public enum Type {
        BINARY,
        BOOLEAN,
        BYTE,
        DATE,
        DECFLOAT,
        DECIMAL,
        DOUBLE,
        FLOAT,
        INT,
        LONG,
        SHORT,
        SQLVARIANT,
        STRING,
        TEXTNUMBER,
        TIME,
        TIMESTAMP
    }
    
    private boolean isNull;
    /**
     * Two separate presence sources: set explicitly for the operation, or implied by any value
     * assignment in the wrapper; isAvailable accepts either.
     */
    private boolean isPresentInDmlOp;
    private boolean isPresentInWrapper;
    private DefaultValue defaultValue;
    private final DataOrigin dataOrigin;
    
    private ReusableDataWrapperDataSource dmlOpLoadedFrom = null;

    private boolean isChanged = false;

    /**
     * Only grows through incNumBytesTranslated until set directly or reset by clearWrapper.
     */
    private long numBytesTranslated = 0L;
    
    public ReusableDataWrapper(DefaultValue defaultValue, DataOrigin dataOrigin) {
        isNull = true;
        isPresentInDmlOp = false;
        isPresentInWrapper = false;
        this.defaultValue = defaultValue;
        this.dataOrigin = dataOrigin;
        dmlOpLoadedFrom = null;
    }

    public final boolean isNull() {
        return isNull;
    }
    
    /**
     * Overridden by LOB wrappers to report false while the value is held as a LOB object rather
     * than in memory.
     */
    public boolean isInline() {
        return true;
    }
    
    public final boolean isPresentInDmlOp() {
        return isPresentInDmlOp;
    }
    
    public final boolean isAvailable() {
        return isPresentInDmlOp || isPresentInWrapper;
    }

    public abstract void setNull();
    
    // Any explicit null/not-null assignment marks the value as present and changed
    protected void setNull(boolean isNull) {
        this.isNull = isNull;
        isPresentInWrapper = true;
        isChanged = true;
    }
    
    public final void setPresentInDmlOp(boolean isPresent) {
        isPresentInDmlOp = isPresent;
    }

    public final void setPresentInWrapper(boolean isPresent) {
        isPresentInWrapper = isPresent;
    }
    
    public void trackChanges() {
        isChanged = false;
    }
    
    public final boolean isChanged() {
        return isChanged;
    }

    public void setDefaultValue() {
        // Marking the value not-null, present and changed happens before the strategy writes the
        // default into this wrapper.
        setNull(false); // default means we have a value
        defaultValue.setDefaultValue(this);
    }
    
    public final ReusableDataWrapperDataSource getDmlOpLoadedFrom() {
        return dmlOpLoadedFrom;
    }

    public final void setDmlOpLoadedFrom(ReusableDataWrapperDataSource dmlOpLoadedFrom) {
        this.dmlOpLoadedFrom = dmlOpLoadedFrom;
    }
    
    public final long getNumBytesTranslated() {
        return numBytesTranslated;
    }

    public final void setNumBytesTranslated(long numBytesTranslated) {
        this.numBytesTranslated = numBytesTranslated;
    }
    
    public final void incNumBytesTranslated(long numBytesTranslated) {
        this.numBytesTranslated += numBytesTranslated;
    }
    
    /**
     * Resets only base state; subclass value fields are left as they are and are expected to be
     * overwritten or nulled before the next use.
     */
    public void clearWrapper() {
        isNull = true;
        isPresentInDmlOp = false;
        isPresentInWrapper = false;
        isChanged = false;
        dmlOpLoadedFrom = null;
        numBytesTranslated = 0L;
    }
    
    public DataOrigin getDataOrigin() {
        return dataOrigin;
    }
    
    @Override
    public String toString() {
        return asDebugString();
    }
    
    /**
     * Precondition: at least one side is null, otherwise it throws. A null side sorts before a
     * non-null one.
     */
    protected final int compareNulls(ReusableDataWrapper value) {
        final int result;
        if (isNull() && value.isNull()) {
            result = EQUAL;
        } else if (isNull()) {
            result = LESS_THAN;
        } else if (value.isNull()) {
            result = GREATER_THAN;
        } else {
            throw new NecessityException("cannot compare not null values.");
        }
        return result;
    }

    public abstract Object asObject();
    
    public abstract Type getType();

    @Override
    public abstract int compareTo(ReusableDataWrapper o);

    public abstract String asDebugString();

    /**
     * Hash and equality use only the runtime class and the null flag; stored values are compared
     * only through compareTo.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (isNull ? 1231 : 1237);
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
        ReusableDataWrapper other = (ReusableDataWrapper)obj;
        if (isNull != other.isNull)
            return false;
        return true;
    }
}
