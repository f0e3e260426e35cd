/*
 * Supplies a variant value that holds one zero byte, tagged with VARBINARY metadata, as the
 * default for SQL_VARIANT columns. Both paths wrap the bytes in a new BinaryDataWrapper and attach
 * it with the shared metadata. The row operation path also builds a new variant wrapper and passes
 * it whole to the operation.
 */
package com.galtetix.ts.data.defaultvalue;

import com.galtetix.ts.data.SqlVariantDataMetaInfo;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.DataOrigin;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.SqlVariantDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsMssqlDatatypes;

/**
 * Represents the default value if the source as well as target column datatype
 * is native SQL_VARIANT
 * 
 */
public class SqlVariantDefaultValue extends DefaultValue {

    /**
     * Built once, when the class is loaded, from the registry's VARBINARY datatype, and shared by
     * every default this class writes.
     */
    private static final SqlVariantDataMetaInfo DEFAULT_META_INFO = new SqlVariantDataMetaInfo(
                                                                            TsDatatypeRegistry.getDatatypeById(TsMssqlDatatypes.VARBINARY),
                                                                            (short)0,
                                                                            (short)0, (short)1);

    /**
     * Every BinaryDataWrapper created here is given this same array.
     */
    private static final byte[] DEFAULT_VALUE = new byte[1];

    @Override
    public void setDefaultValue(int columnIndex, TargetDataManipulationOperation dmlOp, ImageType imageType) {
        final BinaryDataWrapper dw = new BinaryDataWrapper();
        dw.setBytes(DEFAULT_VALUE);
        final SqlVariantDataWrapper svdw = new SqlVariantDataWrapper(DataOrigin.OTHER);
        svdw.setVariant(DEFAULT_META_INFO, dw);
        dmlOp.setReusableDataWrapper(columnIndex, imageType, svdw);
    }

    /**
     * Reuses the caller's variant wrapper and replaces only its content, whereas the row path
     * allocates a new one.
     */
    @Override
    public void setDefaultValue(ReusableDataWrapper reusableDataWrapper) {
        final BinaryDataWrapper dw = new BinaryDataWrapper();
        dw.setBytes(DEFAULT_VALUE);
        ((SqlVariantDataWrapper) reusableDataWrapper).setVariant(DEFAULT_META_INFO, dw);
    }

}
