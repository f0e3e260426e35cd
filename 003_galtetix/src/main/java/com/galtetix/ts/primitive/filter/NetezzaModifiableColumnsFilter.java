package com.galtetix.ts.primitive.filter;

import com.galtetix.ts.primitive.Column;

/**
 * accepts only columns that are not mapped to a default value
 */

public class NetezzaModifiableColumnsFilter extends Filter <Column>
{
    @Override
    public boolean accept(Column c)
    {
        // Every column is expected to have an assignment here; only those not mapped to a default
        // value are accepted.
        return !c.getColumnAssigned().isMappedToDefault();
    }
}
