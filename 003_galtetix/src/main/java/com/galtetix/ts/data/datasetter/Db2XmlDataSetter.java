/*
 * Binds an XML value for DB2. Nulls are bound as LONGVARCHAR, inline values go through the
 * inherited StringDataCharSetter, and out-of-line CLOB data is sent as a UTF-8 binary stream cut
 * to the target column length.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.lob.ClobData;
import com.galtetix.ts.target.publication.ColumnFragmentInputStream;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class Db2XmlDataSetter extends StringDataCharSetter {

    /**
     * Upper bound on the number of bytes streamed for out-of-line values; the factory passes the
     * column length.
     */
    private int targetColumnLength;
    
    public Db2XmlDataSetter(int targetColumnLength) {
        this.targetColumnLength = targetColumnLength;
    }

    @Override
    public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw, int position)
            throws SQLException, IOException {

        // The cast comes before the null test, so the wrapper must be a ClobDataWrapper even when
        // its value is null.
        ClobDataWrapper cdw = (ClobDataWrapper) dw;

        if (dw.isNull()) {
            stmt.setNull(position, Types.LONGVARCHAR);
        } else if (cdw.isInline()) {
            super.setStatementParameter(stmt, dw, position);
        } else {
            ClobData clobData = cdw.getClob();
            String encoding = "UTF-8";

            // Converts the CLOB to UTF-8 when needed, and the number of translated bytes is added
            // to the wrapper's count.
            long numBytesTranslated = clobData.convertToTargetEncodingIfNecessary(encoding);

            cdw.incNumBytesTranslated(numBytesTranslated);

            ColumnFragmentInputStream inputStream = (ColumnFragmentInputStream) clobData
                    .getInputStream();

            // Rewinds the stream so it is read from its start even if it was read before.
            inputStream.reset();
            //
            // Truncate data that is too big for the target.
            
            int length = Math.min(targetColumnLength, inputStream.getTotalLength());
            // Example: a target length of 1000 with a 1500-byte stream binds 1000 bytes, while a
            // 300-byte stream binds all 300; the read limit and the declared length are the same
            // value.
            inputStream.setReadLimit(length);
            
            stmt.setBinaryStream(position, inputStream, length);
        }
    }

}
