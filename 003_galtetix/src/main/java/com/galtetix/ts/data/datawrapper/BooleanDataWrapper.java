/*
 * Holds a nullable boolean, ordering false before true and handing any comparison that involves
 * null to compareNulls.
 */
package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.data.defaultvalue.BooleanDefaultValue;

public final class BooleanDataWrapper extends ReusableDataWrapper
{
    private boolean bool;
    
    public BooleanDataWrapper(DataOrigin dataOrigin)
    {
        super(new BooleanDefaultValue(), dataOrigin);
    }
    
    public BooleanDataWrapper()
    {
        this(DataOrigin.OTHER);
    }
    
    public boolean getBoolean()
    {
        return bool;
    }
    
    @Override
    public void setNull()
    {
        // Only the null flag changes; getBoolean still returns the last stored value.
        setNull(true);
    }
    
    public void setBoolean(boolean bool)
    {
        setNull(false);
        this.bool = bool;
    }
    
    @Override
    public String asDebugString()
    {
        return isNull() ? "null" : String.valueOf(bool);
    }

    @Override
    public int compareTo(ReusableDataWrapper o) {
        if (isNull() || o.isNull()) {
            return compareNulls(o);
        }
        boolean lhsValue = getBoolean();
        boolean rhsValue = ((BooleanDataWrapper)o).getBoolean();
        // XOR is true only when the two values differ, and then the one holding true is greater:
        // true against false gives 1, false against true gives -1.
        if (lhsValue ^ rhsValue) {
            return (lhsValue == true) ? 1 : -1;
        }
        return 0;
    }

    @Override
    public Object asObject() {
        if (isNull()) {
            return null;
        } else {
            return bool;
        }
    }

    @Override
    public Type getType() {
        return Type.BOOLEAN;
    }
}
