/*
 * Wraps a column-metadata result set and repairs two values the driver reports ambiguously. When
 * TYPE_NAME is IMAGE, TEXT or NTEXT, or a name the datatype registry does not know, getString
 * looks up DATA_TYPE in INFORMATION_SCHEMA.COLUMNS for the current row's column. When DATA_TYPE is
 * VARBINARY, getInt reads CHARACTER_OCTET_LENGTH and returns LONGVARBINARY for -1. Both lookups
 * dereference the connection, so setConnection must come first. Each lookup prepares, runs and
 * closes its own statement per call, sharing only the preparedStatement field.
 */
package com.galtetix.ts.jdbc.mssql;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The database{@link ResultSet}, the columns information will be built into the dictionary. 
 * 
 */
public class MssqlCdcColumnsResultSet extends CdcResultSet {
    /**
     * Both lookup queries bind table name, schema and column name in that order, matching the
     * setString calls in the two helpers.
     */
    private static final String GET_COLUMN_DATA_TYPE =  "SELECT  DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME =? AND TABLE_SCHEMA = ? AND COLUMN_NAME =?";
    private static final String GET_COLUMN_DATA_TYPE_ID = "SELECT  CHARACTER_OCTET_LENGTH FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME =? AND TABLE_SCHEMA = ? AND COLUMN_NAME =?";
    /**
     * Holds only the statement of the lookup in progress; each lookup overwrites it and closes it
     * in finally, so nothing is reused across calls.
     */
    private CdcPreparedStatement preparedStatement = null;
    /**
     * Stays null until setConnection is called.
     */
    private CdcConnection connection;
    
    protected MssqlCdcColumnsResultSet(CdcStatement statement, ResultSet delegate) {
        super(statement, delegate);
    }

    /**
     * Create and get the metadata respect to the column.
     * 
     * @param metaData
     *            the metadata of a result set, it will be used to create the RSMD.
     * @return column metadata
     * @throws SQLException
     *             failure
     */
    @Override
    protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData metaData) throws SQLException {
        return new MssqlCdcResultSetMetaData(metaData);
    }
    
    /**
     * Set the mssqlCdcConnection. 
     */
    public void setConnection(CdcConnection connection) {
        this.connection = connection;
    }
        
    /**
     * Handle the indistinguishable column type.
     */
    @Override
    public String getString(String columnName) throws SQLException {
        // The column-name check ignores case, so type_name also triggers the correction.
        String result = super.getString(columnName);
        // Example: a column reported as NTEXT, or as a type name the registry lacks, goes to the
        // lookup; a name like INT that is neither is returned untouched.
        if (columnName.equalsIgnoreCase("TYPE_NAME") && ((isIndistinguishableColumn(result)) || 
                (!isKnownUserDataType(result)))) {
            // Reads the current row's name columns through super, straight from the delegate;
            // getCorrectedValue expects them in column, schema, table order.
            String correctDataType = getCorrectedValue(super.getString("COLUMN_NAME"),super.getString("TABLE_SCHEM"),super.getString("TABLE_NAME"));
            // With no matching INFORMATION_SCHEMA row the lookup returns null, and the driver's
            // original type name is kept.
            if(null != correctDataType){
                result = correctDataType;
            }
        }
        return result;
    }
    
    /**
     * Handle the indistinguishable data type.
     */
    @Override
    public int getInt(String columnName) throws SQLException {
        int result = super.getInt(columnName);
        // Only VARBINARY starts the lookup, e.g. a driver value of LONGVARBINARY is returned as is
        // without a query.
        if (columnName.equalsIgnoreCase("DATA_TYPE") && 
                (isIndistinguishableDataType(result))) {
            int correctDataType = getCorrectedDataType(super.getString("COLUMN_NAME"),super.getString("TABLE_SCHEM"),super.getString("TABLE_NAME"));
            // getCorrectedDataType only ever returns VARBINARY or LONGVARBINARY, so this guard
            // always passes and its answer replaces the value.
            if ((correctDataType == Types.VARBINARY) || (correctDataType == Types.LONGVARBINARY)){
                result = correctDataType;
            } 
        }
        return result;
    }
    
    /**
     * If the data type of the column is indistinguishable and in order to distinguish whether it's LONGVARBINARY or VARBINARY I will retrieve the data via the below query.
     * @param columnName
     * @param tableSchema 
     * @param tableName 
     * @return
     * @throws SQLException
     */
    private int getCorrectedDataType(String columnName, String tableSchema, String tableName) throws SQLException {
        // Stays 0 when no row matches, which leads to the VARBINARY default below.
        int columnLength = 0;
        CdcResultSet resultSet = null;
        try{
        preparedStatement = connection.prepareStatement(GET_COLUMN_DATA_TYPE_ID);
        preparedStatement.setString(1, tableName);
        preparedStatement.setString(2, tableSchema);
        preparedStatement.setString(3, columnName);
        resultSet = preparedStatement.executeQuery();
        if(resultSet.next()){
            // Example: an octet length of -1 gives LONGVARBINARY, while 16 or no matching row
            // falls through to VARBINARY.
            columnLength = resultSet.getInt("CHARACTER_OCTET_LENGTH");
            if(columnLength == -1 ){
                // Returning from inside try still runs the finally block, so the result set and
                // statement are closed on this path too.
                return Types.LONGVARBINARY;
            }
        }
        } finally{
            if(null != resultSet){
                resultSet.close();
            }
            if(null != preparedStatement){
                // Parameters are cleared before closing; the statement is closed on both the
                // return and the exception paths.
                preparedStatement.clearParameters();
                preparedStatement.close();
            }
        }
        
        return Types.VARBINARY;
    }

    /**
     * Whether the type name is registered as a known data type.
     */
    private final boolean isKnownUserDataType(String result) {
        // A null lookup means the name is unknown to the registry, which makes getString try the
        // INFORMATION_SCHEMA correction.
        TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(result);
        return datatype != null;
    }
    
    private String getCorrectedValue(String columnName, String tableSchema, String tableName) throws SQLException {
        String columnDataType = null;
        CdcResultSet resultSet = null;
        try{
        preparedStatement = connection.prepareStatement(GET_COLUMN_DATA_TYPE);
        preparedStatement.setString(1, tableName);
        preparedStatement.setString(2, tableSchema);
        preparedStatement.setString(3, columnName);
        resultSet = preparedStatement.executeQuery();
        if(resultSet.next()){
            columnDataType = resultSet.getString("DATA_TYPE");
        }
        } finally{
            if(null != resultSet){
                resultSet.close();
            }
            if(null != preparedStatement){
                preparedStatement.clearParameters();
                preparedStatement.close();
            }
        }
        // Null when no row matched, which tells getString to keep the driver's value.
        return columnDataType;
    }
    
    private boolean isIndistinguishableColumn(String columnType){
        // Case-insensitive, so image, Text and NTEXT all count as ambiguous.
        return (columnType.equalsIgnoreCase("IMAGE") || columnType.equalsIgnoreCase("TEXT") || columnType.equalsIgnoreCase("NTEXT"));
    }
    
    private boolean isIndistinguishableDataType(int columnDataType){
        // Only VARBINARY counts as ambiguous; every other java.sql.Types code is trusted as
        // reported.
        return (columnDataType == Types.VARBINARY);
    }
}
