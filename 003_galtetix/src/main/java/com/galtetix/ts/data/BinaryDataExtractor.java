/*
 * Reads a binary column of the current JDBC result row into a BinaryDataWrapper, setting it null
 * when the driver reports SQL NULL. The read path is fixed once, when the class loads, from the
 * running product: TSORACLE_TRIGGER and TSORACLE_REDO read through getObject with a type map, and
 * every other product reads through getBytes.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class BinaryDataExtractor extends DataExtractor {

    /**
     * Maps SQL type names to the Java class that getObject should return, so values of the two
     * registered type names come back as byte arrays.
     */
    private static HashMap<String, Class<?>> oracleTypeMap = new HashMap<String, Class<?>>();

    /**
     * register Oracle specified binary data for Oracle database
     */
    static
    {
        oracleTypeMap.put("BYTESFORCHAR", byte[].class);
        oracleTypeMap.put("BYTESFORNCHAR", byte[].class);
    }

    private static boolean isOracle;
    static {
        int product = TransformationServerProduct.getProduct();
        isOracle = (product == TransformationServerProduct.TSORACLE_TRIGGER || product == TransformationServerProduct.TSORACLE_REDO);
    }
    public void populateDataFromResultSet(ReusableDataWrapper data, ResultSet resultSet, int position) throws SQLException {
        BinaryDataWrapper dw = (BinaryDataWrapper) data;
        byte[] rawData = null;
        if (isOracle) {
            rawData = (byte[]) resultSet.getObject(position + 1, oracleTypeMap);
        } else {
            rawData = resultSet.getBytes(position + 1);
        }
        if (resultSet.wasNull()) {
            dw.setNull();
        }
        else {
            dw.setBytes(rawData);
        }
    }
}
