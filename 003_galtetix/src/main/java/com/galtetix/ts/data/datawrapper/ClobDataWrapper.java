/*
 * Extends the string wrapper so the value can come from out-of-line ClobData. Once a clob is set,
 * isInline is false and getString and getBytes read from the clob instead of the inline region.
 * clear and setNull drop the clob before the parent state is reset.
 */
package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.data.defaultvalue.ClobDefaultValue;
import com.galtetix.ts.data.defaultvalue.DefaultValue;
import com.galtetix.ts.data.operation.lob.ClobData;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * @brief This class provides data wrapper for CLOB.
 */
public class ClobDataWrapper extends StringDataWrapper
{
    private ClobData clob = null;
    
    public ClobDataWrapper(CharsetCharacteristics charsetCharacteristics, DataOrigin dataOrigin)
    {
        this(new ClobDefaultValue(charsetCharacteristics), charsetCharacteristics, dataOrigin);
    }

    protected ClobDataWrapper(
        DefaultValue defaultValue,
        CharsetCharacteristics charsetCharacteristics,
        DataOrigin dataOrigin)
    {
        super(defaultValue, charsetCharacteristics, dataOrigin);
    }

    @Override
    public boolean isInline()
    {
        return clob == null;
    }
    
    @Override
    public boolean isEmptyString()
    {
        if (isNull()) {
            return false;
        }
        // A null value is not empty, and a clob-backed value never counts as empty because only
        // the inline length is checked.
        return isInline() && getLength() == 0;
    }

    public ClobData getClob()
    {
        return clob;
    }
    
    public void setClob(ClobData clob)
    {
        // Resets the inline content to an empty region using the charset named by the clob's
        // encoding; a null argument fails here with NullPointerException before anything is
        // stored.
        setStringRegion(new ByteArrayRegion(),
            CharsetRegistry.findCharsetCharacteristicsByName(clob.getEncodingName()));
        setNull(false);
        // Stored last, after the inline state is reset and the null flag is cleared.
        this.clob = clob;
    }

    @Override
    public String getString()
    {
        if (clob != null) {
            return clob.asString();
        }
        return super.getString();
    }

    @Override
    protected void clear()
    {
        clob = null;
        super.clear();
    }

    @Override
    public void setNull()
    {
        clear();
        super.setNull();
    }

    @Override
    public byte[] getBytes()
    {
        if (clob != null) {
            return clob.asBytes();
        }
        return super.getBytes();
    }

    @Override
    public Object asObject() {
        if (isNull()) {
            // A null CLOB is reported as the empty string rather than null.
            return "";
        }
        return getString();
    }
}
