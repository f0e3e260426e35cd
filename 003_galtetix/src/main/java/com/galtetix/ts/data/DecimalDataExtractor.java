/*
 * Reads a decimal column from a JDBC ResultSet into a DecimalDataWrapper and rounds every non-null
 * value to the scale fixed at construction.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.data.datawrapper.DecimalDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DecimalDataExtractor extends DataExtractor
{
    private final int scale;

    /**
     * Constructor for the decimal data extractor
     * 
     * @param scale The scale to be used when extracting the data.
     */
    public DecimalDataExtractor(int scale)
    {
        this.scale = scale;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galtetix.ts.data.DataExtractor#populateDataFromResultSet(com.galtetix.ts.data.datawrapper.ReusableDataWrapper, java.sql.ResultSet, int)
     */
    @Override
    public void populateDataFromResultSet(ReusableDataWrapper data, ResultSet resultSet, int position) throws SQLException
    {
        DecimalDataWrapper dw = (DecimalDataWrapper) data;
        // position is zero-based, and JDBC column indexes start at 1, hence the +1.
        BigDecimal bigDecimal = resultSet.getBigDecimal(position+1);
        // getBigDecimal returns null for SQL NULL, so wasNull is tested before setScale is called
        // on the value.
        if (resultSet.wasNull())
        {
            dw.setNull();
        }
        else
        {
            // Rounds half up to the fixed scale. With scale 2, 1.005 becomes 1.01, 1.004 becomes
            // 1.00 and 3.1 is padded to 3.10.
            bigDecimal = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
            dw.setDecimal(bigDecimal); 
        }
    }
}
