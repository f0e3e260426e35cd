/*
 * Binds a binary wrapper's bytes to a DB2 character parameter through
 * CdcJdbcPreparedStatement.setDBStringAsBytes, passing with them a CCSID fixed when the setter is
 * built.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.jdbc.CdcJdbcPreparedStatement;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class Db2BinaryToStringDataSetter extends DataSetter {
    /**
     * Db2DataSetterFactory supplies the detected native database default encoding id here.
     */
    private final int ccsid;
    
    public Db2BinaryToStringDataSetter(int ccsid) {
        this.ccsid = ccsid;
    }

    @Override
    public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw, int position)
            throws SQLException {

        byte[] binary;

        if (dw.isNull()) {
            // Null values are bound typed as VARBINARY.
            stmt.setNull(position, Types.VARBINARY);
        } else {
            // The statement must be a CdcJdbcPreparedStatement, or the cast below throws
            // ClassCastException.
            binary = ((BinaryDataWrapper) dw).getBytes();
            
            ((CdcJdbcPreparedStatement) stmt).setDBStringAsBytes(position, binary, ccsid);
        }
    }
}
