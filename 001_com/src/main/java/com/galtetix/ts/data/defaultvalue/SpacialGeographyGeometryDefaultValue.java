/*
 * Supplies one fixed serialized spatial value as the default for geography and geometry columns,
 * either through a target operation's setBinary or into a reusable binary wrapper.
 */
package com.galtetix.ts.data.defaultvalue;

import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;

/**
 * Represents the default value of MS SQL Server geography and geometry values. An empty blob is no
 * valid spatial value, so the default is an empty geometry collection in the server's own
 * serialization format, with SRID 4326, which both types accept.
 */
public class SpacialGeographyGeometryDefaultValue extends DefaultValue {

    /**
     * SRID 4326 (little endian), version 1, properties "valid", no points, no figures, one shape:
     * no parent, no figure, type 7 (GeometryCollection).
     */
    private static final byte[] DEFAULT_VALUE = new byte[] {
        (byte) 0xE6, 0x10, 0x00, 0x00,
        0x01,
        0x04,
        0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00,
        0x01, 0x00, 0x00, 0x00,
        (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
        (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
        0x07
    };

    /**
     * Both overloads give the same bytes; this one writes them through the operation for the given
     * column and image type.
     */
    @Override
    public void setDefaultValue(int columnIndex, TargetDataManipulationOperation dmlOp, ImageType imageType) {
        // Each call hands out a fresh clone, so a caller that writes into the array cannot alter
        // the constant that later rows receive.
        dmlOp.setBinary(columnIndex, imageType, DEFAULT_VALUE.clone());
    }

    /**
     * Requires a BinaryDataWrapper.
     */
    @Override
    public void setDefaultValue(ReusableDataWrapper reusableDataWrapper) {
        ((BinaryDataWrapper) reusableDataWrapper).setBytes(DEFAULT_VALUE.clone());
    }
}
