package com.galtetix.ts.data;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * DataExtractor classes extract raw data from the database column seen via a
 * ResultSet, and place it into a DataWrapper where the data can be converted
 * to a common denominator and replicated to a target
 */
public abstract class DataExtractor {

    /**
     * The position is 0-based; the implementations shown add 1 to get the JDBC column index.
     */
    public abstract void populateDataFromResultSet(ReusableDataWrapper data, ResultSet resultSet, int position) throws SQLException;
    
}
