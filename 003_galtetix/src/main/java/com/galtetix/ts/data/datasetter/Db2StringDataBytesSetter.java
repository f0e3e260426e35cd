/*
 * Binds a string wrapper's raw bytes to a DB2 statement with setDBStringAsBytes and a CCSID fixed
 * at construction, not as a Java String.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.jdbc.CdcJdbcPreparedStatement;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class Db2StringDataBytesSetter extends DataSetter {
    private final int ccsid;
    
    public Db2StringDataBytesSetter(int ccsid) {
        this.ccsid = ccsid;
    }

    @Override
    public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw,
            int position) throws SQLException, IOException {
        if (dw.isNull()) {
            // Null values are bound typed as VARBINARY, the same as the binary-to-string DB2
            // setter.
            stmt.setNull(position, Types.VARBINARY);
        } else {
            StringDataWrapper sdw = (StringDataWrapper) dw;
            // The bytes go to the driver as they are; the statement must be a
            // CdcJdbcPreparedStatement or the cast throws ClassCastException.
            byte[] raw = sdw.getBytes();
            ((CdcJdbcPreparedStatement) stmt).setDBStringAsBytes(position, raw, ccsid);
        }
    }
}
