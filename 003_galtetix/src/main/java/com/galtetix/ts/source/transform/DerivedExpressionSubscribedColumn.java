/*
 * Adapts a SubscribedDbColumn to the derived-expression column interface by passing every call
 * straight to the wrapped column. This includes its selection flag, its extractor and its wrapper
 * lookup.
 */
package com.galtetix.ts.source.transform;

import com.galtetix.ts.data.DataExtractor;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.source.subscription.SubscribedDbColumn;

public class DerivedExpressionSubscribedColumn implements DerivedExpressionTableColumn {

    private SubscribedDbColumn column;

    public DerivedExpressionSubscribedColumn(SubscribedDbColumn column) {
        this.column = column;
    }

    @Override
    public String getColumnName() {
        return this.column.getColumnName();
    }

    @Override
    public int getSizeInBytes() {
        return this.column.getSizeInBytes();
    }

    @Override
    public TsDatatype getTsDatatype() {
        return this.column.getTsDatatype();
    }

    /**
     * Unlike mapped columns, selection follows the subscribed column, so this column can be
     * reported as not selected.
     */
    @Override
    public boolean isSelected() {
        return this.column.isSelected();
    }

    @Override
    public DataExtractor getDataExtractor() throws ForcefulTerminationException {
        return this.column.getDataExtractor();
    }

    @Override
    public ReusableDataWrapper getDataWrapper(DataExtractor dataExtractor) throws ForcefulTerminationException {
        // The extractor argument is handed on to the subscribed column, whereas the mapped column
        // ignores it.
        return this.column.getDataWrapper(dataExtractor);
    }
}
