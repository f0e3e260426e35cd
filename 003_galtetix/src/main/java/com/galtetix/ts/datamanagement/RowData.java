/*
 * Turns one result-set row into a map from column name to value, so later steps can look a value
 * up by column name. The constructor loops over the given column names in order. For each column
 * it asks the matching derived-expression column for a data extractor and a reusable wrapper, and
 * fills the wrapper from the ResultSet. It then stores a decoded string, null or the wrapper's
 * object under that name. getColumnValue only reads the map that the constructor filled.
 */
package com.galtetix.ts.datamanagement;

import com.galtetix.ts.data.DataExtractor;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.datatype.DatatypeCategory;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.derivedexpressionmanager.EvaluationFatalException;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.source.transform.DerivedExpressionSubscriptionTable;
import com.galtetix.ts.source.transform.DerivedExpressionTableColumn;
import com.galtetix.ts.util.TSUtils;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Container for row data - used mainly for source to columns data-type
 */
public class RowData {
    /**
     * Keyed by column name; a later duplicate name in p_ColumnsName overwrites the earlier entry,
     * and a column whose value came out null still gets a key.
     */
    private HashMap<String, Object> m_RowData = new HashMap<String, Object>();

    public RowData() {
    }

    /**
     * Helper function. This helper function reads data from the ResultSet and stores it in RowData for further processing.
     */
    public RowData(String p_SubName, String p_TableName, ResultSet p_ResultSet, String[] p_ColumnsName, HashMap<String, TsDatatype> p_ColumTypes, String p_EncodedColumn, String p_MbcsEncoding,
            DerivedExpressionSubscriptionTable derivedExpressionSubscriptionTable) throws SQLException, EvaluationFatalException {
        // Reading from ResultSet
        int colCount = p_ColumnsName.length;
        // The loop index i is handed to the extractor together with the ResultSet, so the order of
        // p_ColumnsName decides which result-set position each column's extractor reads.
        for (int i = 0; i < colCount; i++) {

            Object tmpObject = null;

            // Current column...
            String columnName = p_ColumnsName[i];
            TsDatatype datatype = p_ColumTypes.get(columnName);

            // Without a subscription table no extraction happens, and every column is stored with
            // a null value.
            if (derivedExpressionSubscriptionTable != null) {
                DerivedExpressionTableColumn column = derivedExpressionSubscriptionTable.getColumn(columnName);
                
                ReusableDataWrapper dataWrapper = null;

                try {
                    DataExtractor dataExtractor = column.getDataExtractor();
                    dataWrapper = column.getDataWrapper(dataExtractor);
                    // A ForcefulTerminationException from extraction is rethrown wrapped as
                    // EvaluationFatalException, which ends the whole row build.
                    dataExtractor.populateDataFromResultSet(dataWrapper, p_ResultSet, i);
                } catch(ForcefulTerminationException e) {
                    throw new EvaluationFatalException(e);
                }


               // if Character Encoding is set for the table, and if current column is of VARCHAR or CHAR type
                if (datatype.isMbcsOverrideSupported() && p_MbcsEncoding != null && columnName.equals(p_EncodedColumn)) {
                    // This branch runs only for the one column named p_EncodedColumn, when an MBCS
                    // encoding is given and the column type allows the override. If the encoding
                    // name is not supported, the event is logged and tmpObject stays null, so the
                    // column is stored as null.
                    try {

                        TsDatatype columnDatatype = column.getTsDatatype();
                        int dataTypeCategory = columnDatatype.getCategory();

                        // String-category columns take the wrapper's debug string unchanged. Any
                        // other category is cast to BinaryDataWrapper and its raw bytes are
                        // decoded with p_MbcsEncoding, so that wrapper must be binary here.
                        if (dataTypeCategory == DatatypeCategory.STRING) {
                            tmpObject = dataWrapper.asDebugString();
                        }
                        else {
                            // Forcing JVM to use specified encoding
                            String decodedString = new String(((BinaryDataWrapper) dataWrapper).getBytes(), p_MbcsEncoding);
                            tmpObject = decodedString;
                        }
                        
                        
                    } catch (UnsupportedEncodingException e) {
                        String[] param = { p_TableName, columnName, p_MbcsEncoding };
                        EventLogger.logEvent(EventType.W_GETCOL_CONVERSION_PROBLEM, param, TSUtils
                                .getLocalizableExceptionMessage(e), EventAgentType.SOURCE, p_SubName, e, getClass());
                    }
                } else if (dataWrapper.isNull()) {
                    // For columns without the encoding override, a null wrapper is stored as null
                    // and any other value as the wrapper's own object form.
                    tmpObject = null;
                } else {
                    tmpObject = dataWrapper.asObject();
                }
            }

            m_RowData.put(columnName, tmpObject);
        }
    }

    /**
     * This function returns data for specified column name
     */
    public Object getColumnValue(String p_ColumnName) {
        return m_RowData.get(p_ColumnName);
    }
}
