/*
 * Describes one column to derived-expression code: its name, size, datatype and selection flag,
 * and the extractor and wrapper used to read its value.
 */
package com.galtetix.ts.source.transform;

import com.galtetix.ts.data.DataExtractor;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.exception.ForcefulTerminationException;

public interface DerivedExpressionTableColumn {


    public boolean isSelected();

    public int getSizeInBytes();

    public String getColumnName();

    public TsDatatype getTsDatatype();

    /**
     * Method getDataWrapper
     *
     * @param dataExtractor
     * @return ReusableDataWrapper
     * @throws ForcefulTerminationException
     */
    public ReusableDataWrapper getDataWrapper(DataExtractor dataExtractor) throws ForcefulTerminationException;

    /**
     * Mapped columns return the extractor set during table init, while subscribed columns ask
     * their subscribed column.
     */
    public DataExtractor getDataExtractor() throws ForcefulTerminationException;
}
