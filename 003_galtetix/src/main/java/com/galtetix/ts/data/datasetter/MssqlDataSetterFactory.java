/*
 * Refines the base factory for SQL Server targets. Only binary columns whose datatype id is
 * SQL_VARIANT get their own setter, and every other column is passed to the base factory through
 * super.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsMssqlDatatypes;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.scrapers.FormalColumnDatatype;
import com.galtetix.ts.target.publication.TargetMappingContext;

import java.util.Calendar;

/**
  * MssqlDataSetterFactory.
  */

public class MssqlDataSetterFactory extends DataSetterFactory {

/**
 * Created only by DataSetterFactory.
 */
    MssqlDataSetterFactory() { }

/**
 * Create the DataSetter.
 */

    @Override
    public DataSetter createDataSetter(TargetMappingContext targetMappingContext, Column targetColumn,
            Calendar calendar) {
        TsDatatype tsDatatype = targetColumn.getTsDatatype();
        FormalColumnDatatype formalColumnDatatype = tsDatatype.getFormalColumnDatatype();
        DataSetter dataSetter = null;
        switch (formalColumnDatatype) {
        case BINARY:
            // Other binary types, including LOBs and multibyte automapping cases, keep the base
            // factory's handling.
            if (tsDatatype.getId() == TsMssqlDatatypes.SQL_VARIANT) {
                dataSetter = new MssqlSqlVariantDataSetter(calendar);
            } else {
                dataSetter = super.createDataSetter(targetMappingContext, targetColumn, calendar);
            }
            break;

        default:
            dataSetter = super.createDataSetter(targetMappingContext, targetColumn, calendar);
            break;
        }
        return dataSetter;
    }
}
