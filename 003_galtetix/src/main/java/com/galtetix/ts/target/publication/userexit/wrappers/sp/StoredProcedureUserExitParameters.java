package com.galtetix.ts.target.publication.userexit.wrappers.sp;

import com.galtetix.ts.target.publication.userexit.wrappers.UserExitParametersIF;
import com.galtetix.ts.target.publication.userexit.wrappers.UserExitWrapperParseException;

/**
 * Class to store the parameters that can be used with the a user exit to call the stored procedures from the database user exit
 * target logic. The class is responsible for parsing the parameters and accessing the parameters needed for the stored procedure
 * user exit.
 */

public class StoredProcedureUserExitParameters implements UserExitParametersIF
{
    // Static parameters
    public static final String WRAPPER_CLASS_NAME = StoredProcedureUserExit.class.getName();
    /**
     * Used by both parse() and toString(). A schema or procedure name that contains a comma
     * changes the token count and fails to parse.
     */
    private static final String SEPARATOR_STRING = ",";
    // Number of tokens is the number of user exit events plus the user exit
    // type parameter plus the database schema parameter
    private static final int TOKENS_COUNT = 14;

    // Database Schema information to use to call the database function
    private String databaseSchema = null;

    /**
     * A null or empty name leaves that event disabled (see isEventEnabled).
     */
    private String beforeInsertStoredProcedure = null;
    private String afterInsertStoredProcedure = null;
    private String beforeUpdateStoredProcedure = null;
    private String afterUpdateStoredProcedure = null;
    private String beforeDeleteStoredProcedure = null;
    private String afterDeleteStoredProcedure = null;
    private String beforeRefreshStoredProcedure = null;
    private String afterRefreshStoredProcedure = null;
    private String beforeTruncateStoredProcedure = null;
    private String afterTruncateStoredProcedure = null;
    private String beforeStartupStoredProcedure = null;
    private String afterStartupStoredProcedure = null;

    /**
     * Constructor:
     */
    public StoredProcedureUserExitParameters() {
    }

    /**
     * Function to return the class name for the custom implementation.
     * 
     * @return The class name for the custom implementation using these parameters.
     */
    public String getWrapperClassName()
    {
        return WRAPPER_CLASS_NAME;
    }

    /**
     * Function to parse the parameter needed for customized User Exit processing.
     * 
     * @param parameterToParse
     *            The parameter string to parse to extract the parameters for the user exit.
     * @throws UserExitWrapperParseException
     */
    public void parse(String parameterToParse) throws UserExitWrapperParseException
    {
        // The limit of -1 keeps trailing empty tokens, so "16,S,,,,,,,,,,,," still yields 14
        // tokens instead of being cut short.
        String[] parameterTokens = parameterToParse.split(SEPARATOR_STRING, -1);

        // 14 tokens means the type, the schema and twelve procedure names. For example, "16,S" has
        // only 2 tokens and is rejected.
        if (parameterTokens.length != TOKENS_COUNT)
            throw new UserExitWrapperParseException(UserExitWrapperParseException.WRONG_NUMBER_OF_TOKENS_ERROR);

        // A non-numeric first token throws NumberFormatException, not
        // UserExitWrapperParseException.
        int userExitType = Integer.parseInt(parameterTokens[0]);
        // 16 is the stored procedure user exit type
        if (userExitType != 16) {
            throw new UserExitWrapperParseException(UserExitWrapperParseException.NOT_STORED_PROCEDURE_WRAPPER_TYPE_ERROR);
        }

        // Database schema used to call the stored procedures.
        this.databaseSchema = replaceNullString(parameterTokens[1]);
        // event parameters
        beforeStartupStoredProcedure = replaceNullString(parameterTokens[2]);
        // Token order is startup, truncate, insert, update, delete, refresh, with before then
        // after for each. toString() writes the same order, and the two must stay in step.
        afterStartupStoredProcedure = replaceNullString(parameterTokens[3]);
        beforeTruncateStoredProcedure = replaceNullString(parameterTokens[4]);
        afterTruncateStoredProcedure = replaceNullString(parameterTokens[5]);
        beforeInsertStoredProcedure = replaceNullString(parameterTokens[6]);
        afterInsertStoredProcedure = replaceNullString(parameterTokens[7]);
        beforeUpdateStoredProcedure = replaceNullString(parameterTokens[8]);
        afterUpdateStoredProcedure = replaceNullString(parameterTokens[9]);
        beforeDeleteStoredProcedure = replaceNullString(parameterTokens[10]);
        afterDeleteStoredProcedure = replaceNullString(parameterTokens[11]);
        beforeRefreshStoredProcedure = replaceNullString(parameterTokens[12]);
        afterRefreshStoredProcedure = replaceNullString(parameterTokens[13]);
    }

    /**
     * Function to convert the values to a string. User implemented wrappers for the user exit logic should implement this
     * function to convert the set values to the string value to pass to the Transformation Server User Exit logic.
     * 
     * @return The String value of the parameter settings.
     */
    public String toString()
    {
        // Null fields are written as the text "null", which parse() turns back into null, so
        // output from this method parses back to the same values. The leading 16 is what parse()
        // requires.
        return Integer.toString(16) + SEPARATOR_STRING + this.databaseSchema
                + SEPARATOR_STRING + this.beforeStartupStoredProcedure + SEPARATOR_STRING
                + this.afterStartupStoredProcedure + SEPARATOR_STRING + this.beforeTruncateStoredProcedure
                + SEPARATOR_STRING + this.afterTruncateStoredProcedure + SEPARATOR_STRING
                + this.beforeInsertStoredProcedure + SEPARATOR_STRING + this.afterInsertStoredProcedure
                + SEPARATOR_STRING + this.beforeUpdateStoredProcedure + SEPARATOR_STRING
                + this.afterUpdateStoredProcedure + SEPARATOR_STRING + this.beforeDeleteStoredProcedure
                + SEPARATOR_STRING + this.afterDeleteStoredProcedure + SEPARATOR_STRING
                + this.beforeRefreshStoredProcedure + SEPARATOR_STRING + this.afterRefreshStoredProcedure;
    }

    /**
     * Function to replace the String of "null" with a null value.
     * 
     * @param parameter
     *            The parameter to check and return appropriate null value for the parameter string.
     * @return The String for the parameter or a null if the parameter is the string "null"
     */
    private String replaceNullString(String parameter)
    {
        String returnValue = parameter;
        // The match is exact and case-sensitive: "NULL" stays as a name, and an empty token stays
        // "" rather than null. The tokens from split are never null, so equals() is not called on
        // null from parse().
        if (parameter.equals("null")) {
            returnValue = null;
        }
        return returnValue;
    }

    /**
     * Function to determine if all the columns should be updated, even when the target data has not changed.
     * 
     * @return true if all the columns should be updated, false is only the changed columns will be updated.
     */
    public boolean getUpdateAllColumns()
    {
        // always true for the stored procedure wrapper
        return true;
    }

    /**
     * Function to set the updateAllColumns flag to indicate if all the columns should be updated.
     * 
     * @param updateAllColumns
     *            flag to indicate if all the columns should be updated
     */
    public void setUpdateAllColumns(boolean updateAllColumns)
    {
        // ignore the value
    }

    /**
     * Function to return the userExitPath. (Same as the getDatabaseSchema Function for Stored Procedures)
     * 
     * @return the userExitPath (DatabaseSchema)
     */
    public String getUserExitPath()
    {
        // The schema doubles as the user exit path, so both getters and both setters share one
        // field.
        return getDatabaseSchema();
    }

    /**
     * Function to set the userExitPath. For the Stored Procedure wrapper, we use the Database Schema information to initialize
     * the User Exit Path.
     * 
     * @param userExitPath
     *            the userExitPath to set
     */
    public void setUserExitPath(String userExitPath)
    {
        setDatabaseSchema(userExitPath);
    }

    /**
     * @return the databaseSchema
     */
    public String getDatabaseSchema()
    {
        return databaseSchema;
    }

    /**
     * @param databaseSchema
     *            the databaseSchema to set
     */
    public void setDatabaseSchema(String databaseSchema)
    {
        this.databaseSchema = databaseSchema;
    }

    /**
     * @return the beforeInsertStoredProcedure
     */
    public String getBeforeInsertStoredProcedure()
    {
        return beforeInsertStoredProcedure;
    }

    /**
     * @param beforeInsertStoredProcedure
     *            the beforeInsertStoredProcedure to set
     */
    public void setBeforeInsertStoredProcedure(String beforeInsertStoredProcedure)
    {
        this.beforeInsertStoredProcedure = beforeInsertStoredProcedure;
    }

    /**
     * @return the afterInsertStoredProcedure
     */
    public String getAfterInsertStoredProcedure()
    {
        return afterInsertStoredProcedure;
    }

    /**
     * @param afterInsertStoredProcedure
     *            the afterInsertStoredProcedure to set
     */
    public void setAfterInsertStoredProcedure(String afterInsertStoredProcedure)
    {
        this.afterInsertStoredProcedure = afterInsertStoredProcedure;
    }

    /**
     * @return the beforeUpdateStoredProcedure
     */
    public String getBeforeUpdateStoredProcedure()
    {
        return beforeUpdateStoredProcedure;
    }

    /**
     * @param beforeUpdateStoredProcedure
     *            the beforeUpdateStoredProcedure to set
     */
    public void setBeforeUpdateStoredProcedure(String beforeUpdateStoredProcedure)
    {
        this.beforeUpdateStoredProcedure = beforeUpdateStoredProcedure;
    }

    /**
     * @return the afterUpdateStoredProcedure
     */
    public String getAfterUpdateStoredProcedure()
    {
        return afterUpdateStoredProcedure;
    }

    /**
     * @param afterUpdateStoredProcedure
     *            the afterUpdateStoredProcedure to set
     */
    public void setAfterUpdateStoredProcedure(String afterUpdateStoredProcedure)
    {
        this.afterUpdateStoredProcedure = afterUpdateStoredProcedure;
    }

    /**
     * @return the beforeDeleteStoredProcedure
     */
    public String getBeforeDeleteStoredProcedure()
    {
        return beforeDeleteStoredProcedure;
    }

    /**
     * @param beforeDeleteStoredProcedure
     *            the beforeDeleteStoredProcedure to set
     */
    public void setBeforeDeleteStoredProcedure(String beforeDeleteStoredProcedure)
    {
        this.beforeDeleteStoredProcedure = beforeDeleteStoredProcedure;
    }

    /**
     * @return the afterDeleteStoredProcedure
     */
    public String getAfterDeleteStoredProcedure()
    {
        return afterDeleteStoredProcedure;
    }

    /**
     * @param afterDeleteStoredProcedure
     *            the afterDeleteStoredProcedure to set
     */
    public void setAfterDeleteStoredProcedure(String afterDeleteStoredProcedure)
    {
        this.afterDeleteStoredProcedure = afterDeleteStoredProcedure;
    }

    /**
     * @return the beforeRefreshStoredProcedure
     */
    public String getBeforeRefreshStoredProcedure()
    {
        return beforeRefreshStoredProcedure;
    }

    /**
     * @param beforeRefreshStoredProcedure
     *            the beforeRefreshStoredProcedure to set
     */
    public void setBeforeRefreshStoredProcedure(String beforeRefreshStoredProcedure)
    {
        this.beforeRefreshStoredProcedure = beforeRefreshStoredProcedure;
    }

    /**
     * @return the afterRefreshStoredProcedure
     */
    public String getAfterRefreshStoredProcedure()
    {
        return afterRefreshStoredProcedure;
    }

    /**
     * @param afterRefreshStoredProcedure
     *            the afterRefreshStoredProcedure to set
     */
    public void setAfterRefreshStoredProcedure(String afterRefreshStoredProcedure)
    {
        this.afterRefreshStoredProcedure = afterRefreshStoredProcedure;
    }

    /**
     * @return the beforeTruncateStoredProcedure
     */
    public String getBeforeTruncateStoredProcedure()
    {
        return beforeTruncateStoredProcedure;
    }

    /**
     * @param beforeTruncateStoredProcedure
     *            the beforeTruncateStoredProcedure to set
     */
    public void setBeforeTruncateStoredProcedure(String beforeTruncateStoredProcedure)
    {
        this.beforeTruncateStoredProcedure = beforeTruncateStoredProcedure;
    }

    /**
     * @return the afterTruncateStoredProcedure
     */
    public String getAfterTruncateStoredProcedure()
    {
        return afterTruncateStoredProcedure;
    }

    /**
     * @param afterTruncateStoredProcedure
     *            the afterTruncateStoredProcedure to set
     */
    public void setAfterTruncateStoredProcedure(String afterTruncateStoredProcedure)
    {
        this.afterTruncateStoredProcedure = afterTruncateStoredProcedure;
    }

    /**
     * @return the beforeStartupStoredProcedure
     */
    public String getBeforeStartupStoredProcedure()
    {
        return beforeStartupStoredProcedure;
    }

    /**
     * @param beforeStartupStoredProcedure
     *            the beforeStartupStoredProcedure to set
     */
    public void setBeforeStartupStoredProcedure(String beforeStartupStoredProcedure)
    {
        this.beforeStartupStoredProcedure = beforeStartupStoredProcedure;
    }

    /**
     * @return the afterStartupStoredProcedure
     */
    public String getAfterStartupStoredProcedure()
    {
        return afterStartupStoredProcedure;
    }

    /**
     * @param afterStartupStoredProcedure
     *            the afterStartupStoredProcedure to set
     */
    public void setAfterStartupStoredProcedure(String afterStartupStoredProcedure)
    {
        this.afterStartupStoredProcedure = afterStartupStoredProcedure;
    }

    /**
     * Function to get the user exit function from a specific replication event. If the return value is null the replication
     * event has not been subscribed in the wrapper definition.
     * 
     * @param userExitReplicationEvent
     *            The replication event to get the function from.
     * @return The replication event user exit function to be invoked or null if the function has not been subscribed in the topic
     *         definition.
     */
    public String getUserExitFunction(int userExitReplicationEvent)
    {
        String returnValue = null;

        // Each event value maps to one name field. These cases must match setUserExitFunction and
        // the events set up in StoredProcedureUserExit.initializeStoredProcedures.
        switch (userExitReplicationEvent) {
        case 16:
            returnValue = this.beforeInsertStoredProcedure;
            break;

        case 1048576:
            returnValue = this.afterInsertStoredProcedure;
            break;

        case 64:
            returnValue = this.beforeUpdateStoredProcedure;
            break;

        case 4194304:
            returnValue = this.afterUpdateStoredProcedure;
            break;

        case 32:
            returnValue = this.beforeDeleteStoredProcedure;
            break;

        case 2097152:
            returnValue = this.afterDeleteStoredProcedure;
            break;

        case 2:
            returnValue = this.beforeRefreshStoredProcedure;
            break;

        case 131072:
            returnValue = this.afterRefreshStoredProcedure;
            break;

        case 1:
            returnValue = this.beforeTruncateStoredProcedure;
            break;

        case 65536:
            returnValue = this.afterTruncateStoredProcedure;
            break;

        case 128:
            returnValue = this.beforeStartupStoredProcedure;
            break;

        case 8388608:
            returnValue = this.afterStartupStoredProcedure;
            break;

        default:
            // This is an explicit throw, so it happens whether or not assertions are enabled.
            // isEventEnabled throws the same error for any value outside these twelve.
            throw new AssertionError(userExitReplicationEvent);
        }

        return returnValue;
    }

    /**
     * Function to set the user exit functions from a specific replication event. If the functionName is set to null, the
     * subscription for the replication event will be removed.
     * 
     * @param userExitReplicationEvent
     *            The replication event to set the function for.
     * @param functionName
     *            The replication event user exit function to be invoked or null if the function should not be invoked and the
     *            replication event should not be subscribed.
     */
    public void setUserExitFunction(int userExitReplicationEvent, String functionName)
    {
        // Setting null or "" disables the event, but only when the stored procedures are next
        // initialized.
        switch (userExitReplicationEvent) {
        case 16:
            this.beforeInsertStoredProcedure = functionName;
            break;

        case 1048576:
            this.afterInsertStoredProcedure = functionName;
            break;

        case 64:
            this.beforeUpdateStoredProcedure = functionName;
            break;

        case 4194304:
            this.afterUpdateStoredProcedure = functionName;
            break;

        case 32:
            this.beforeDeleteStoredProcedure = functionName;
            break;

        case 2097152:
            this.afterDeleteStoredProcedure = functionName;
            break;

        case 2:
            this.beforeRefreshStoredProcedure = functionName;
            break;

        case 131072:
            this.afterRefreshStoredProcedure = functionName;
            break;

        case 1:
            this.beforeTruncateStoredProcedure = functionName;
            break;

        case 65536:
            this.afterTruncateStoredProcedure = functionName;
            break;

        case 128:
            this.beforeStartupStoredProcedure = functionName;
            break;

        case 8388608:
            this.afterStartupStoredProcedure = functionName;
            break;

        default:
            throw new AssertionError(userExitReplicationEvent);
        }
    }

    /**
     * Function to check if a specific replication event should be subscribed for user exit processing.
     * 
     * @param userExitReplicationEvent
     *            The replication event to check for subscription.
     * @return true if the replication event has an user exit function defined, false if the event will not be subscribed.
     */
    public boolean isEventEnabled(int userExitReplicationEvent)
    {
        String storedProcedureName = getUserExitFunction(userExitReplicationEvent);

        // An empty name counts as disabled, the same as null.
        return (storedProcedureName != null && storedProcedureName.length() > 0);
    }
}
