package com.galtetix.ts.target.publication.userexit.wrappers;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.ByteBufferUtility;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Lays out the ConnectionParam structure described below in a fixed-size buffer, one field at a
 * time at absolute offsets.
 */
public class ConnectionParametersData 
{
   
    // SQL Server user exit wrapper structure is as follows:

    //typedef struct
    //{
    //    char szDomainName[128];          // windows domainname
    //    char szServerName[128];          // host/server name
    //    char szInstanceName[128];        // instance name for named instances
    //    char szDatabaseName[128];        // application database
    //    char szUserName[128];            // user name (for SQL Authentication)
    //    char szPassword[128];            // password (for SQL Authentication)
    //    DWORD ulTcpIpPort;               // tcpip port
    //    int iWinAuth                     // if not zero, then windows authentication should be used
    //                                        //           otherwise SQL authentication is used
    //} ConnectionParam;

    // all non integer attributes are null terminated strings

    private static final int CONNECTION_PARAM_LENGTH = 128;

    private static final int DOMAIN_NAME_LENGTH      = CONNECTION_PARAM_LENGTH;
    private static final int SERVER_NAME_LENGTH      = CONNECTION_PARAM_LENGTH;
    private static final int INSTANCE_NAME_LENGTH    = CONNECTION_PARAM_LENGTH;

    private static final int DATABASE_NAME_LENGTH    = CONNECTION_PARAM_LENGTH;
    private static final int USER_NAME_LENGTH        = CONNECTION_PARAM_LENGTH;
    private static final int PASSWORD_LENGTH         = CONNECTION_PARAM_LENGTH;

    private static final int DOMAIN_NAME_OFFSET      = 0;
    private static final int SERVER_NAME_OFFSET      = DOMAIN_NAME_OFFSET + DOMAIN_NAME_LENGTH;
    private static final int INSTANCE_NAME_OFFSET    = SERVER_NAME_OFFSET + SERVER_NAME_LENGTH;

    private static final int DATABASE_NAME_OFFSET    = INSTANCE_NAME_OFFSET + INSTANCE_NAME_LENGTH;
    private static final int USER_NAME_OFFSET        = DATABASE_NAME_OFFSET + DATABASE_NAME_LENGTH;
    private static final int PASSWORD_OFFSET         = USER_NAME_OFFSET + USER_NAME_LENGTH;
    private static final int CONNECTION_PORT_OFFSET  = PASSWORD_OFFSET + PASSWORD_LENGTH;
    private static final int WINDOWS_AUTHENTICATION_OFFSET = CONNECTION_PORT_OFFSET + 4;

    /**
     * The six 128-byte strings take 6 x 128 = 768 bytes. The port sits at 768, the authentication
     * flag at 772, and the total is 776. No padding is needed because 768 is a multiple of 4.
     */
    private static final int CONNECTION_PARAMETERS_SIZE = WINDOWS_AUTHENTICATION_OFFSET + 4;

    private String instanceString;
    /**
     * Native byte order matches how the C structure reads its integers. The buffer is reused: each
     * convert rewrites every field, but bytes after a string's terminator keep earlier values.
     */
    private final ByteBuffer connectionParametersDataBuffer = ByteBuffer.allocateDirect(CONNECTION_PARAMETERS_SIZE).order(ByteOrder.nativeOrder());

    /**
     * Convert connection parameters
     *
     *  @param customerDatabaseParams connection parameters
      * @param connection Customer connection
     */
     public void parse(CustomerDatabaseParams customerDatabaseParams, Connection connection) throws UserExitWrapperParseException
     {
         convert(customerDatabaseParams);
         // convert always sets the instance name to "", so parse always queries the server for it.
         if(instanceString == null || instanceString.length() == 0)
         {
             getTcpIpInstance(connection);
         }
     }
    /**
     * Convert connection parameters
     *
     *  @param customerDatabaseParams connection parameters
     */
     public  void convert(CustomerDatabaseParams customerDatabaseParams) throws UserExitWrapperParseException
     {
        String userName = customerDatabaseParams.getUser();
        setStringField(userName, USER_NAME_OFFSET, USER_NAME_LENGTH);

        String password = customerDatabaseParams.getPassword();
        setStringField(password, PASSWORD_OFFSET, PASSWORD_LENGTH);

        String sqlServerName = customerDatabaseParams.getHost();
        // A missing or empty host falls back to localhost.
        if(sqlServerName == null || sqlServerName.equals(""))
        {
            sqlServerName = "localhost";
        }
        setStringField(sqlServerName, SERVER_NAME_OFFSET, SERVER_NAME_LENGTH);

        String portString = customerDatabaseParams.getPort();
        // The port must be a decimal string. A null or non-numeric value throws
        // NumberFormatException, not the wrapper exception.
        int port = Integer.parseInt(portString);
        connectionParametersDataBuffer.putInt(CONNECTION_PORT_OFFSET, port);

        String databaseName = customerDatabaseParams.getName();
        setStringField(databaseName, DATABASE_NAME_OFFSET, DATABASE_NAME_LENGTH);

        String domainString = "";
        setStringField(domainString, DOMAIN_NAME_OFFSET, DOMAIN_NAME_LENGTH);

        instanceString = "";
        setStringField(instanceString, INSTANCE_NAME_OFFSET, INSTANCE_NAME_LENGTH);

        // Windows authentication is chosen only when there is no user name. An empty user name
        // still selects SQL authentication.
        int windowsAuthentication = (userName == null) ? 1 : 0;
        connectionParametersDataBuffer.putInt(WINDOWS_AUTHENTICATION_OFFSET, windowsAuthentication);
     }

    /**
     *  This method returns computed data buffer
     *
     * @return  Data buffer
     */
    public ByteBuffer getBuffer()
    {
        return connectionParametersDataBuffer;
    }

    /**
     *  This method queries the current instance name and stores it
     *
     * @param connection customer database connection
     * @throws UserExitWrapperParseException wrapper parsing exception
     */
    private void getTcpIpInstance(Connection connection) throws UserExitWrapperParseException
    {
        String getServiceNameQuery = "SELECT @@SERVICENAME";

        try (Statement stmt = connection.createStatement();
             ResultSet rs = stmt.executeQuery(getServiceNameQuery))
        {
            if (rs.next())
            {
              String serviceName = rs.getString(1);
              // The default instance MSSQLSERVER leaves the instance field empty. Any other
              // service name is written as the instance.
              if(!serviceName.equals("MSSQLSERVER"))
              {
                // Not the default instance

                this.instanceString = serviceName;
                setStringField(instanceString, ConnectionParametersData.INSTANCE_NAME_OFFSET, ConnectionParametersData.INSTANCE_NAME_LENGTH);
              }
            }
            else
            {
              // no info
                throw new UserExitWrapperParseException(UserExitWrapperParseException.FAIL_TO_GET_INSTANCE_NAME);
            }
        }
        catch(SQLException ex)
        {
            throw new UserExitWrapperParseException(UserExitWrapperParseException.FAIL_TO_GET_INSTANCE_NAME);
        }
    }

    /**
     * This method sets null terminated string field 
     *
     * @param string String to set
     * @param offset Field's offset
     * @param fieldSize Field's size
     */
    private void setStringField(String string, int offset, int fieldSize)
    {
        // Strings of 128 bytes or more are cut to 127 bytes, so a 0 always follows. For example,
        // "abc" fills offset to offset+2 and puts 0 at offset+3.
        if(string != null && string.length() > 0)
        {
            byte[] bytes = ByteBufferUtility.getBytes(string);
            int bytesToCopy = Math.min(bytes.length, fieldSize - 1);

            for (int i = 0; i < bytesToCopy;++i)
            {
                connectionParametersDataBuffer.put(offset + i, bytes[i]);
            }

            // At most fieldSize - 1 bytes were copied, so the terminator always fits
            connectionParametersDataBuffer.put(offset + bytesToCopy, (byte)0);
        }
        else
        {
            //Put a null terminator to empty string
            connectionParametersDataBuffer.put(offset, (byte)0);
        }
    }
 
}
