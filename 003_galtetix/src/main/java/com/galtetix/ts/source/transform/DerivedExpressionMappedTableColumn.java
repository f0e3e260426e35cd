/*
 * Adapts a target Column to the derived-expression column interface. Name, size and datatype come
 * from the wrapped column. The extractor and wrapper are whatever
 * DerivedExpressionMappedTable.init() set, and both stay null until then.
 */
package com.galtetix.ts.source.transform;

import com.galtetix.ts.data.DataExtractor;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.primitive.Column;

public class DerivedExpressionMappedTableColumn implements DerivedExpressionTableColumn {

    private Column column;
    private DataExtractor dataExtractor;
    private ReusableDataWrapper dataWrapper;

    public DerivedExpressionMappedTableColumn(Column column) {
        this.column = column;
    }

    @Override
    public String getColumnName() {
        return this.column.getColumnName();
    }

    @Override
    public DataExtractor getDataExtractor() throws ForcefulTerminationException {
        return this.dataExtractor;
    }

    /**
     * The dataExtractor argument is ignored, and the wrapper set earlier is returned in every
     * case.
     */
    @Override
    public ReusableDataWrapper getDataWrapper(DataExtractor dataExtractor) throws ForcefulTerminationException {
        return this.dataWrapper;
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
     * Every mapped target column counts as selected, whatever the wrapped column says.
     */
    @Override
    public boolean isSelected() {
        return true;
    }

    public void setDataExtractor(DataExtractor dataExtractor) {
        this.dataExtractor = dataExtractor;
    }

    public void setDataWrapper(ReusableDataWrapper dataWrapper) {
        this.dataWrapper = dataWrapper;
    }
}
