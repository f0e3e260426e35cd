/*
 * Reads a money or decimal value nested in a SQL variant from a JDBC result set into a decimal
 * wrapper, and forces it to the scale given at construction.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.DecimalDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SqlVariantMoneyDecimalDataExtractor extends DataExtractor
{
    private final int scale;

    public SqlVariantMoneyDecimalDataExtractor(int scale)
    {
        this.scale = scale;
    }

    /**
     * Blocks construction without a scale.
     */
    private SqlVariantMoneyDecimalDataExtractor()
    {
        throw new NecessityException("This constructor should not be used");
    }

    @Override
    public void populateDataFromResultSet(ReusableDataWrapper data, ResultSet resultSet, int position)
            throws SQLException
    {
        DecimalDataWrapper dw = (DecimalDataWrapper) data;

        // JDBC numbers columns from 1, so the zero-based position is shifted by one.
        BigDecimal bigDecimal = resultSet.getBigDecimal(position + 1);

        // In the non-null branch, setScale is called without a rounding mode, so it throws
        // ArithmeticException when digits would be lost: 1.5 at scale 4 becomes 1.5000, but 1.2345
        // at scale 2 fails.
        if (resultSet.wasNull())
        {
            dw.setNull();
        }
        else
        {
            // apply the configured scale
            bigDecimal = bigDecimal.setScale(scale);
            dw.setDecimal(bigDecimal);
        }
    }
}
