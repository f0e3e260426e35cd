/*
 * Supplies false as the default for boolean columns, written either through the row operation's
 * boolean setter or into a boolean wrapper.
 */
package com.galtetix.ts.data.defaultvalue;

import com.galtetix.ts.data.datawrapper.BooleanDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;

/**
 * Represents the default values if the source as well as target column datatype are native boolean
 * 
 */
public class BooleanDefaultValue extends DefaultValue {

    /**
     * DefaultValue.getDefaultValue picks this class for the BOOLEAN formal datatype.
     */
    private static final boolean DEFAULT_VALUE = false;

    @Override
    public void setDefaultValue(int columnIndex, TargetDataManipulationOperation dmlOp, ImageType imageType) {
        dmlOp.setBoolean(columnIndex, imageType, DEFAULT_VALUE);
    }
    
    /**
     * The wrapper must be a BooleanDataWrapper, or the cast throws ClassCastException.
     */
    @Override
    public void setDefaultValue(ReusableDataWrapper reusableDataWrapper) {
        ((BooleanDataWrapper)reusableDataWrapper).setBoolean(DEFAULT_VALUE);        
    }
}
