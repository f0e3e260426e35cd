package com.galtetix.ts.primitive.filter;

import com.galtetix.ts.primitive.Column;

public class UnModifiableColumnsFilter extends Filter<Column>
{

    /**
     * Accepts only those Columns
     *    a) that are not read only
     *    b) that are not mapped to default
     */
    @Override
    public boolean accept(Column t)
    {
        // A null column, or one with no assigned column, throws NullPointerException.
        return (!t.isReadOnly() && !t.getColumnAssigned().isMappedToDefault());
    }
}
