/*
 * Holds one row of database_connection_info: a named parameter and its value for a named database,
 * carried as a MetadataPbTable and Serializable.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class DatabaseConnectionInfo extends MetadataPbTable implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * The MAX_LENGTH constants are not checked by the setters, so a longer string is stored
     * unchanged here.
     */
    public static final int DATABASE_NAME_MAX_LENGTH = 255;
    private String databaseName;
    public String getDatabaseName()
    {
        return databaseName;
    }
    public void setDatabaseName(String databaseName)
    {
        // Each setter only asserts non-null, which runs only when assertions are enabled with -ea;
        // otherwise null is accepted.
        assert databaseName != null;
        this.databaseName = databaseName;
    }

    public static final int PARAMETER_NAME_MAX_LENGTH = 80;
    private String parameterName;
    public String getParameterName()
    {
        return parameterName;
    }
    public void setParameterName(String parameterName)
    {
        assert parameterName != null;
        this.parameterName = parameterName;
    }

    public static final int PARAMETER_VALUE_MAX_LENGTH = 1024;
    private String parameterValue;
    public String getParameterValue()
    {
        return parameterValue;
    }
    public void setParameterValue(String parameterValue)
    {
        assert parameterValue != null;
        this.parameterValue = parameterValue;
    }
}
