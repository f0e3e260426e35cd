/*
 * Supplies a single blank, encoded in the column's character set, as the default for character lob
 * columns. The encoded bytes exist only after setDataEncoding has run, either from the constructor
 * when a charset is given or through a later call. Both setDefaultValue methods depend on that
 * order.
 */
package com.galtetix.ts.data.defaultvalue;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

/**
 * Represents the default value for clob values
 * 
 */
public class ClobDefaultValue extends DefaultValue {

    /**
     * Null until setDataEncoding runs. Despite its constant-style name, it belongs to each
     * instance and is replaced on every encoding change.
     */
    private byte[] DEFAULT_VALUE;
    private CharsetCharacteristics dataCharsetCharacteristics;

    public ClobDefaultValue(CharsetCharacteristics charsetCharacteristics) {
        if(charsetCharacteristics!=null){
            setDataEncoding(charsetCharacteristics);
        }
    }

    public void setDataEncoding(CharsetCharacteristics dataCharsetCharactertistics) {
        this.dataCharsetCharacteristics = dataCharsetCharactertistics;
        String defaultValue = " ";
        DEFAULT_VALUE = dataCharsetCharacteristics.getEncodingConverter().convertToBytes(defaultValue);
    }

    @Override
    public void setDefaultValue(int columnIndex, TargetDataManipulationOperation dmlOp, ImageType imageType) {
        assert DEFAULT_VALUE != null : "Define the encoding of the data for the column that uses the defaultValue before invoking any API on the defaulvalue";
        dmlOp.setBinary(columnIndex, imageType, DEFAULT_VALUE);
    }
    
    @Override
    public void setDefaultValue(ReusableDataWrapper reusableDataWrapper) {
        // The wrapper receives a clone, so changes it makes to its bytes do not reach the cached
        // array. The row operation path above passes the array itself.
        assert DEFAULT_VALUE != null : "Define the encoding of the data for the column that uses the defaultValue before invoking any API on the defaulvalue";
        ((StringDataWrapper)reusableDataWrapper).setStringBytes(DEFAULT_VALUE.clone(), dataCharsetCharacteristics);        
    }
    
}
