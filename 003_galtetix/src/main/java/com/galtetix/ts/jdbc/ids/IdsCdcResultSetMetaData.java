/*
 * Metadata wrapper that adds no overrides, so it behaves as its superclass.
 */
package com.galtetix.ts.jdbc.ids;

import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.ResultSetMetaData;

public class IdsCdcResultSetMetaData extends CdcResultSetMetaData {

    public IdsCdcResultSetMetaData(ResultSetMetaData delegate) {
        super(delegate);
    }
}
