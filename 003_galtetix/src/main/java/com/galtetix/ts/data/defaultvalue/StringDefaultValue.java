/*
 * Supplies an empty or single-blank string, encoded in the column's character set, as the default
 * for character columns, and serves as the base the interval subclasses extend. setDataEncoding
 * sets the encoded bytes and the charset, and the constructor calls it when the charset is
 * non-null. Until then, neither setDefaultValue method has any bytes to write.
 */
package com.galtetix.ts.data.defaultvalue;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

/**
 * Represents the default value of string values
 * 
 */
public class StringDefaultValue extends DefaultValue {

    /**
     * Protected so that subclasses can fill it with their own encoded text. It is null until
     * setDataEncoding runs.
     */
    protected byte[] DEFAULT_VALUE;
    protected CharsetCharacteristics dataCharsetCharacteristics;

    public StringDefaultValue(CharsetCharacteristics charsetCharacteristics) {
        if(charsetCharacteristics!=null){
            setDataEncoding(charsetCharacteristics);
        }
    }

    /**
     * This method is overridable and the constructor calls it, so a subclass override runs during
     * superclass construction and replaces both fields.
     */
    public void setDataEncoding(CharsetCharacteristics dataCharsetCharactertistics) {
        this.dataCharsetCharacteristics = dataCharsetCharactertistics;
        String defaultValue = null;
        // products 8 and 6 use a single blank instead of an empty string
        if(TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO || 
                TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER){
            defaultValue = " ";
        } else {
            defaultValue = "";
        }
        DEFAULT_VALUE = dataCharsetCharacteristics.getEncodingConverter().convertToBytes(defaultValue);
    }

    @Override
    public void setDefaultValue(int columnIndex, TargetDataManipulationOperation dmlOp, ImageType imageType) {
        assert DEFAULT_VALUE != null : "Define the encoding of the data for the column that uses the defaultValue before invoking any API on the defaulvalue";
        dmlOp.setBinary(columnIndex, imageType, DEFAULT_VALUE);
    }
    
    /**
     * The wrapper gets a clone so that it owns its bytes, while the row operation receives the
     * shared array.
     */
    @Override
    public void setDefaultValue(ReusableDataWrapper reusableDataWrapper) {
        assert DEFAULT_VALUE != null : "Define the encoding of the data for the column that uses the defaultValue before invoking any API on the defaulvalue";
        ((StringDataWrapper)reusableDataWrapper).setStringBytes(DEFAULT_VALUE.clone(), dataCharsetCharacteristics);        
    }
}
