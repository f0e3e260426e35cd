/*
 * Binds a value to a Teradata binary parameter as a byte stream over a slice of the wrapper's
 * backing array. A null value becomes a LONGVARBINARY null. Otherwise the mapping context is asked
 * whether MBCS automapping character handling applies to the column assignment captured at
 * construction. If it does, the string wrapper's string region is streamed; if not, the binary
 * wrapper's binary region is. Only the region's offset-and-length window is sent, not the whole
 * array.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.util.ByteArrayRegion;

import java.io.ByteArrayInputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class TeradataRawBinaryDataSetter extends DataSetter {

    TargetMappingContext targetMappingContext = null;
    /**
     * Captured once from the target column, so every call queries the mapping context with the
     * same assignment.
     */
    ColumnAssigned columnAssigned = null;

    public TeradataRawBinaryDataSetter(TargetMappingContext targetMappingContext, Column targetColumn) {
        this.targetMappingContext = targetMappingContext;
        this.columnAssigned = targetColumn.getColumnAssigned();
    }


    public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw, int position) throws SQLException {

        if (dw.isNull()) {
            stmt.setNull(position, Types.LONGVARBINARY);
        } else {

            ByteArrayRegion rawDataRegion = null;

            // The cast in each branch must match this decision; a wrapper of the other kind throws
            // ClassCastException.
            if (targetMappingContext.isMbcsAutomappingCharacterHandling(columnAssigned)) {
                StringDataWrapper sdw = (StringDataWrapper) dw;
                rawDataRegion = sdw.getStringRegion();
            } else {

                BinaryDataWrapper bdw = (BinaryDataWrapper) dw;
                rawDataRegion = bdw.getBinaryDataRegion();
            }

            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(rawDataRegion.getBytes(), rawDataRegion.getOffset(), rawDataRegion.getLength());
            // The declared length equals the stream's extent, so the driver reads exactly the
            // region. For example, offset 4 and length 10 send bytes 4 through 13.
            stmt.setBinaryStream(position, byteArrayInputStream, rawDataRegion.getLength());
        }
    }

}
