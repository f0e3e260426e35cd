/*
 * Writes a character LOB wrapper into a binary column. It follows the same three cases as the
 * byte-based character setter: a LONGVARBINARY null, inline bytes from memory, or a rewound
 * fragment stream capped at the column's byte size.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.lob.ClobData;
import com.galtetix.ts.target.publication.ColumnFragmentInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;

// This setter can be used for text to binary automapping.
public class ClobIntoBlobDataSetter extends DataSetter {

    private int targetColumnSizeInBytes;

    public ClobIntoBlobDataSetter(int targetColumnSizeInBytes) {
        this.targetColumnSizeInBytes = targetColumnSizeInBytes;
    }

    @Override
    public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw, int position) 
            throws SQLException, IOException {
        // The cast fails for any wrapper that is not a character LOB wrapper.
        ClobDataWrapper cdw = (ClobDataWrapper)dw;

        if (dw.isNull()) {
            stmt.setNull(position, java.sql.Types.LONGVARBINARY);
        } else if (cdw.isInline()) {
            byte[] bytes = cdw.getBytes();
            stmt.setBinaryStream(position, new ByteArrayInputStream(bytes), bytes.length);
        } else {
            // Unlike the character-column path, the stored bytes pass through as they are, with no
            // re-encoding and no translated-byte count.
            ClobData clobData = cdw.getClob();
            ColumnFragmentInputStream inputStream = (ColumnFragmentInputStream)clobData.getInputStream();

            inputStream.reset();
            // The length passed to the driver is read after the cap is set, so a value longer than
            // the column is sent truncated to targetColumnSizeInBytes.
            inputStream.setReadLimit(targetColumnSizeInBytes);
            stmt.setBinaryStream(position, inputStream, inputStream.getLimitedLength());
        }
    }

}
