/*
 * Picks the DataSetter for a Teradata target column from the column's formal datatype. Timestamps
 * with time zone and binary columns get Teradata-specific setters. Every other datatype falls
 * through to the parent factory, which receives the same mapping context, column and local
 * calendar. The local calendar is never handed to the two Teradata setters.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.scrapers.FormalColumnDatatype;
import com.galtetix.ts.target.publication.TargetMappingContext;

import java.util.Calendar;

public class TeradataDataSetterFactory extends DataSetterFactory {

    TeradataDataSetterFactory() {

    }

    public DataSetter createDataSetter(TargetMappingContext targetMappingContext, Column targetColumn, Calendar localCalendar) {

        TsDatatype tsDatatype = targetColumn.getTsDatatype();
        FormalColumnDatatype formalColumnDatatype = tsDatatype.getFormalColumnDatatype();

        DataSetter dataSetter = null;

        switch (formalColumnDatatype) {

            case BINARY_DATETIMETZ:

                dataSetter = new TeradataTimestampTzDataSetter();
                break;

            case BINARY:

                // The binary setter keeps the mapping context and column so that, per value, it
                // can decide whether the data arrives in a string or a binary wrapper.
                dataSetter = new TeradataRawBinaryDataSetter(targetMappingContext, targetColumn);
                break;

            default:
                dataSetter = super.createDataSetter(targetMappingContext, targetColumn, localCalendar);
                break;

        }

        return dataSetter;
    }

}
