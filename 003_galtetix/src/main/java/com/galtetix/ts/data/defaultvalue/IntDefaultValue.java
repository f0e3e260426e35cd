/*
 * Supplies zero as the default for four-byte integer columns, through the row operation's setInt
 * or an int wrapper.
 */
package com.galtetix.ts.data.defaultvalue;

import com.galtetix.ts.data.datawrapper.IntDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;

/** 
 * Represents the default value for int datatype
 * 
 */
public class IntDefaultValue extends DefaultValue {

    private static final int DEFAULT_VALUE = 0;

    @Override
    public void setDefaultValue(int columnIndex, TargetDataManipulationOperation dmlOp, ImageType imageType) {
        dmlOp.setInt(columnIndex, imageType, DEFAULT_VALUE);        
    }
    
    /**
     * The cast needs an IntDataWrapper. Wrappers for other integer widths are served by the Byte,
     * Short and Long defaults.
     */
    @Override
    public void setDefaultValue(ReusableDataWrapper reusableDataWrapper) {
        ((IntDataWrapper)reusableDataWrapper).setInt(DEFAULT_VALUE);        
    }
}
