/*
 * Turns null values into zero, but only for columns that the table assignment marks as
 * summarization columns. Any other column is rejected with an exception before the data is
 * touched.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.Summarizable;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.util.List;

public class SummarizationNullToZero extends ImplicitTransformation
{

    /**
     * Sets a null value to zero. The column must be a summarization column.
     */
    @Override
    protected void doTransform(ColumnIF column, ReusableDataWrapper data, CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings) throws ImplicitTransformationException
    {
        // The column check runs before the null test, so a wrong assignment fails on every row,
        // not just on null ones. The cast needs the concrete Column type.
        assertSummarizationColumn((Column) column);

        // Non-null values are kept. A null wrapper must implement Summarizable, or the cast fails.
        if (data.isNull()) {
            ((Summarizable) data).setToZero();
        }
    }

    private void assertSummarizationColumn(Column column) {

        // NecessityException must be unchecked, because the method declares no exceptions. Its
        // message names the offending column.
        if (!(column.getColumnAssigned().isSummarizationColumn())) {
            throw new NecessityException("Summarization implicit transformation can not be used on non summarization column. Column " + column.getColumnName() + " is not marked as summarization column in the table assignment.");
        }

    }

}
