package com.galtetix.ts.jdbc.ids;

import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * IDS column information might contain some idiosyncrasies.
 */
public class IdsCdcColumnsResultSet extends CdcResultSet {

    /**
     * Sizes at or below this pass through unchanged; only larger varchar/nvarchar sizes are
     * reduced.
     */
    private static final int MAX_VARCHAR_NVARCHAR_COLUMN_LENGTH = 255;

    public IdsCdcColumnsResultSet(CdcStatement statement, ResultSet delegate) {
        super(statement, delegate);
    }

    @Override
    protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData resultSetMetaData) throws SQLException {
        return new IdsCdcResultSetMetaData(resultSetMetaData);
    }

    @Override
    public int getInt(String columnName) throws SQLException {
        int result = delegate.getInt(columnName);
        if ("COLUMN_SIZE".equalsIgnoreCase(columnName)) {
            if (result > MAX_VARCHAR_NVARCHAR_COLUMN_LENGTH) {
                // Workaround: the reported size of a varchar/nvarchar column may be off by multiples of 256.
                // This method tries to bring the size back into a valid range.
                String columnTypeName = delegate.getString("TYPE_NAME");
                if ("varchar".equalsIgnoreCase(columnTypeName) || "nvarchar".equalsIgnoreCase(columnTypeName)) {
                    // For example, a reported 300 becomes 300 % 256 = 44, and a reported 512
                    // becomes 0.
                    result = result % 256;
                }
            }
        }
        // Only exactly 255 is mapped to 0; every other value, including a real 0, is returned as
        // reported.
        if ("DECIMAL_DIGITS".equalsIgnoreCase(columnName)) {
            // WORKAROUND empty DecimalDigits (not null) are reported as DecimalDigits = 255
            result = result == 255 ? 0 : result;
        }
        return result;
    }

    @Override
    public int getInt(int columnId) throws SQLException {
        int result = delegate.getInt(columnId);
        // Indexes 7 and 9 follow the JDBC getColumns column order; keep this overload in step with
        // getInt(String).
        if (columnId == 7 /* COLUMN_SIZE */) {
            if (result > MAX_VARCHAR_NVARCHAR_COLUMN_LENGTH) {
                // Workaround: the reported size of a varchar/nvarchar column may be off by multiples of 256.
                // This method tries to bring the size back into a valid range.
                String columnTypeName = delegate.getString("TYPE_NAME");
                // TYPE_NAME is read by name from the current row even when the size was asked for
                // by index.
                if ("varchar".equalsIgnoreCase(columnTypeName) || "nvarchar".equalsIgnoreCase(columnTypeName)) {
                    result = result % 256;
                }
            }
        }
        if (columnId == 9 /* DECIMAL_DIGITS */) {
            // WORKAROUND empty DecimalDigits (not null) are reported as DecimalDigits = 255
            result = result == 255 ? 0 : result;
        }
        return result;
    }
}
