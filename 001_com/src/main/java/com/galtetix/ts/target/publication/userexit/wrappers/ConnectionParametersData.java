/*
 * Packs database connection settings into one fixed-layout direct buffer in the platform's byte
 * order: six 128-byte string slots (domain, server, instance, database, user, password), then a
 * 4-byte port and a 4-byte Windows-authentication flag. convert fills every slot from
 * CustomerDatabaseParams. parse calls convert and then, because convert leaves the instance empty,
 * asks the connection for its service name. getBuffer returns that same buffer, and later calls
 * rewrite it in place.
 */
package com.galtetix.ts.target.publication.userexit.wrappers;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.ByteBufferUtility;
import com.galtetix.ts.util.DbUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Class ConnectionParametersData represents information about the connection
 * parameters to a DBMS: domainName, serverName, instanceName, databaseName,
 * userName, password, port and the windows authentication flag, laid out in
 * a native-order byte buffer.
 * For the standard MSSQL server instance (not named) the instanceName is left empty.
 */
public class ConnectionParametersData {

    /**
     * Each string slot holds at most 128 bytes, and longer values are cut off at that length.
     */
    private static final int CONNECTION_PARAM_LENGTH = 128;
    private static final int DOMAIN_NAME_LENGTH = CONNECTION_PARAM_LENGTH;
    private static final int SERVER_NAME_LENGTH = CONNECTION_PARAM_LENGTH;
    private static final int INSTANCE_NAME_LENGTH = CONNECTION_PARAM_LENGTH;
    private static final int DATABASE_NAME_LENGTH = CONNECTION_PARAM_LENGTH;
    private static final int USER_NAME_LENGTH = CONNECTION_PARAM_LENGTH;
    private static final int PASSWORD_LENGTH = CONNECTION_PARAM_LENGTH;
    private static final int DOMAIN_NAME_OFFSET = 0;
    /**
     * The offsets follow each other: server 128, instance 256, database 384, user 512, password
     * 640, port 768.
     */
    private static final int SERVER_NAME_OFFSET = DOMAIN_NAME_OFFSET + DOMAIN_NAME_LENGTH;
    private static final int INSTANCE_NAME_OFFSET = SERVER_NAME_OFFSET + SERVER_NAME_LENGTH;
    
    private static final int DATABASE_NAME_OFFSET = INSTANCE_NAME_OFFSET + INSTANCE_NAME_LENGTH;
    private static final int USER_NAME_OFFSET = DATABASE_NAME_OFFSET + DATABASE_NAME_LENGTH;
    private static final int PASSWORD_OFFSET = USER_NAME_OFFSET + USER_NAME_LENGTH;
    private static final int CONNECTION_PORT_OFFSET = PASSWORD_OFFSET + PASSWORD_LENGTH;

    /**
     * The flag sits after the 4-byte port at 772, so the buffer size is 776.
     */
    private static final int WINDOWS_AUTHENTICATION_OFFSET = ConnectionParametersData.CONNECTION_PORT_OFFSET + 4;
    private static final int CONNECTION_PARAMETERS_SIZE = ConnectionParametersData.WINDOWS_AUTHENTICATION_OFFSET + 4;

    /**
     * Shared by convert and getTcpIpInstance so that parse can tell whether an instance name has
     * been set.
     */
    private String instanceString;
    /**
     * Absolute puts leave the position at zero, and bytes past a slot's terminator keep whatever
     * an earlier call wrote.
     */
    private final ByteBuffer connectionParametersDataBuffer = ByteBuffer.allocateDirect(CONNECTION_PARAMETERS_SIZE).order(
            ByteOrder.nativeOrder());

    public void parse(CustomerDatabaseParams customerDatabaseParams, Connection connection)
            throws UserExitWrapperParseException {
        convert(customerDatabaseParams);

        // convert has just set instanceString to empty, so this test always passes and the query
        // runs.
        if (instanceString == null || instanceString.length() == 0) {
            getTcpIpInstance(connection);
        }
    }

    public void convert(CustomerDatabaseParams customerDatabaseParams) throws UserExitWrapperParseException {
        String userName = customerDatabaseParams.getUser();
        setStringField(userName, ConnectionParametersData.USER_NAME_OFFSET, ConnectionParametersData.USER_NAME_LENGTH);

        String password = customerDatabaseParams.getPassword();
        setStringField(password, ConnectionParametersData.PASSWORD_OFFSET, ConnectionParametersData.PASSWORD_LENGTH);

        String sqlServerName = customerDatabaseParams.getHost();
        // A null or empty host is stored as localhost.
        if (sqlServerName == null || sqlServerName.equals(""))
                sqlServerName = "localhost";
        setStringField(sqlServerName, ConnectionParametersData.SERVER_NAME_OFFSET, ConnectionParametersData.SERVER_NAME_LENGTH);

        String portString = customerDatabaseParams.getPort();
        // A null or non-numeric port throws NumberFormatException here rather than
        // UserExitWrapperParseException.
        int port = Integer.parseInt(portString);
        connectionParametersDataBuffer.putInt(CONNECTION_PORT_OFFSET, port);

        String databaseName = customerDatabaseParams.getName();
        setStringField(databaseName, ConnectionParametersData.DATABASE_NAME_OFFSET, ConnectionParametersData.DATABASE_NAME_LENGTH);

        // Domain and instance are written empty, which stores a single zero byte at the start of
        // each slot.
        String domainString = "";
        setStringField(domainString, ConnectionParametersData.DOMAIN_NAME_OFFSET, ConnectionParametersData.DOMAIN_NAME_LENGTH);

        instanceString = "";
        setStringField(instanceString, ConnectionParametersData.INSTANCE_NAME_OFFSET, ConnectionParametersData.INSTANCE_NAME_LENGTH);

        // A null user name gives 1, and the password slot is still written. Any non-null name,
        // even an empty one, gives 0.
        int windowsAuthentication = (userName == null) ? 1 : 0;
        connectionParametersDataBuffer.putInt(WINDOWS_AUTHENTICATION_OFFSET, windowsAuthentication);
    }

    /**
     * Get the byte data buffer containing connection parameters data to the DBMS.
     * @return the connection parameters data buffer
     */
    public ByteBuffer getBuffer()
    {
        return connectionParametersDataBuffer;
    }

    private void getTcpIpInstance(Connection connection) throws UserExitWrapperParseException
    {
        String getServiceNameQuery = "SELECT @@SERVICENAME";

        ResultSet rs = null;
        Statement stmt = null;
        try
        {
            stmt = connection.createStatement();
            // The query returns the server's service name, from which a named instance is read.
            rs = stmt.executeQuery("SELECT @@SERVICENAME");

            if (rs.next())
            {
                String serviceName = rs.getString(1);
                
                // The default service name leaves the instance slot at the empty value that
                // convert wrote.
                if (!serviceName.equals("MSSQLSERVER")) { // default standard service name
                    instanceString = serviceName;
                    setStringField(instanceString, ConnectionParametersData.INSTANCE_NAME_OFFSET,
                            ConnectionParametersData.INSTANCE_NAME_LENGTH);
                }
            }
            else
      	    {
                // A query that returns no row counts as the same failure as an SQL error.
                throw new UserExitWrapperParseException(UserExitWrapperParseException.FAIL_TO_GET_INSTANCE_NAME);
      	    }
        }
        catch (SQLException ex)
        {
            throw new UserExitWrapperParseException(UserExitWrapperParseException.FAIL_TO_GET_INSTANCE_NAME);
        }
        finally
        {
    	    // The result set is closed before the statement that produced it, whether or not an
    	    // exception was thrown.
    	    DbUtils.closeResultSet(rs);
    	    DbUtils.closeStatement(stmt);
        }
  }

    /**
     * Copies the bytes from ByteBufferUtility.getBytes into the slot, up to fieldSize, and adds a
     * zero terminator only if there is room. For example, "admin" fills bytes 0 to 4 and puts a
     * zero at 5, while a value of 128 bytes or more fills the slot with no terminator.
     */
    private void setStringField(String string, int offset, int fieldSize) {
        if ((string != null) && (string.length() > 0)) {
            byte[] bytes = ByteBufferUtility.getBytes(string);
            int bytesToCopy = Math.min(bytes.length, (fieldSize));
            for (int i = 0; i < bytesToCopy; i++)
                connectionParametersDataBuffer.put(offset + i, bytes[i]);

            if (bytesToCopy < fieldSize) {
                connectionParametersDataBuffer.put(offset + bytesToCopy, (byte) 0x00);
            }
        } else {
            // A null or empty string is stored as a zero at the first byte of the slot.
            connectionParametersDataBuffer.put(offset, (byte) 0);
        }
    }
}
