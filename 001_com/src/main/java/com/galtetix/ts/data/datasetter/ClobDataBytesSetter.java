/*
 * Binds a character LOB wrapper to one prepared-statement parameter as an ASCII byte stream. A
 * null value is bound as a LONGVARCHAR null, and inline bytes are sent whole from memory. A
 * streamed value is re-encoded to the target column's encoding, and the bytes it translated are
 * added to the wrapper's counter. Its fragment stream is then rewound and capped at the column's
 * byte size.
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

/**
 * Binds a character LOB column from raw bytes through an ASCII stream; a streamed value held in
 * another encoding is first re-encoded into the target column's encoding.
 */
public class ClobDataBytesSetter extends StringDataBytesSetter {

    /**
     * Upper bound on bytes read from a streamed value; inline bytes are not capped by it.
     */
    private int targetColumnSizeInBytes;
    private String targetColumnEncoding;

    public ClobDataBytesSetter(int targetColumnSizeInBytes, String targetColumnEncoding) {
        this.targetColumnSizeInBytes = targetColumnSizeInBytes;
        this.targetColumnEncoding = targetColumnEncoding;
    }

    @Override
    public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw, int position) 
            throws SQLException, IOException {
        ClobDataWrapper cdw = (ClobDataWrapper)dw;

        if (dw.isNull()) {            
                stmt.setNull(position, java.sql.Types.LONGVARCHAR);
        } else if (cdw.isInline()) {
            byte[] bytes = cdw.getBytes();
            // Inline bytes go out unchanged, with no encoding conversion and no size cap.
            stmt.setAsciiStream(position, new ByteArrayInputStream(bytes), bytes.length);
        } else {
            ClobData clobData = cdw.getClob();
            long numBytesTranslated = clobData.convertToTargetEncodingIfNecessary(targetColumnEncoding);
            // The wrapper adds this count to its running total rather than replacing it, so
            // repeated binds keep adding to it until the wrapper is cleared.
            cdw.incNumBytesTranslated(numBytesTranslated);
            ColumnFragmentInputStream inputStream = (ColumnFragmentInputStream)clobData.getInputStream();

            // Rewind before setting the limit, so the stream is read from its start and the length
            // handed to the driver is taken after the cap is applied.
            inputStream.reset();
            inputStream.setReadLimit(targetColumnSizeInBytes);
            stmt.setAsciiStream(position, inputStream, inputStream.getLimitedLength());
        }
    }

}
