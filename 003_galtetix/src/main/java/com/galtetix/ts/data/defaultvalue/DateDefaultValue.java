package com.galtetix.ts.data.defaultvalue;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;

import java.util.Calendar;

/** 
 * Represents the default value of date values. Depending on the product, the default date is either
 * 1/1/1901 or the current date of the system where the transformation server is running.
 */
public class DateDefaultValue extends DefaultValue {

    private static final int DEFAULT_YEAR = 1901;
    private static final int DEFAULT_MONTH = 1;
    private static final int DEFAULT_DATE = 1;

    @Override
    public void setDefaultValue(int columnIndex, TargetDataManipulationOperation dmlOp, ImageType imageType) {
        // This path always writes 1901-01-01, whatever the product; only the wrapper overload can
        // use the current date.
        dmlOp.setDate(columnIndex, imageType, DEFAULT_YEAR, DEFAULT_MONTH, DEFAULT_DATE);
    }
    
    @Override
    public void setDefaultValue(ReusableDataWrapper reusableDataWrapper) {
        DateDataWrapper dateDataWrapper = (DateDataWrapper)reusableDataWrapper;        
        
        // Product 16 gets the fixed 1901-01-01; every other product gets today's date in the JVM
        // default time zone, so the value differs between days.
        if(TransformationServerProduct.getProduct()==TransformationServerProduct.TSSQL92){
            dateDataWrapper.setDate(1901, 1, 1);          
        } else {
            Calendar c = Calendar.getInstance();
            // Calendar months are zero-based, setDate expects them one-based
            dateDataWrapper.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        }
    }
}
