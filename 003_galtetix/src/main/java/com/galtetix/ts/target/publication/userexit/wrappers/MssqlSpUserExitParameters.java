package com.galtetix.ts.target.publication.userexit.wrappers;

/**
 * This class is used to parse the strings specific to the Mssql user exits.
 */
public class MssqlSpUserExitParameters implements UserExitParametersIF {
   //
   // Fields
   //
    /** Name of the wrapper. */
    public static final String WRAPPER_CLASS_NAME = MssqlSpUserExit.class.getName();
    /**
     * Values are joined and split on a plain comma, so a name that itself contains a comma shifts
     * every later token and fails the count check in parse.
     */
    private static final String SEPARATOR_STRING = ","; //$NON-NLS-1$
    /**
     * One type token plus 18 values: owner, four table images, the update-all flag and twelve
     * stored procedure names (1 + 5 + 1 + 12 = 19).
     */
    private static final int TOKENS_COUNT = 19;
    private String databaseOwner = null;
    private String updateTableImage = null;
    private String keyTableImage = null;
    private String journalTableImage = null;
    private String beforeTableImage = null;
    private boolean updateAllColumns = false;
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
     * Creates a new instance of MssqlSpUserExitParameters
     */
    public MssqlSpUserExitParameters() {
    }

    @Override
    public String getWrapperClassName() {
        return WRAPPER_CLASS_NAME;
    }

    /**
     * The input string passed in will be parsed.  If UserExitWrapperParseException is thrown,
     * the contents of this instance is undefined and should not be used.
     * @param parameterToParse..
     * @throws UserExitWrapperParseException If there is a problem parsing the string.
     */
    @Override
    @SuppressWarnings("hiding")
    public void parse(String parameterToParse) throws UserExitWrapperParseException {
        // The -1 limit keeps trailing empty tokens, so "3" followed by 18 commas still yields 19
        // tokens; with the default limit the trailing empties are dropped and the count check
        // fails. A null input throws NullPointerException here.
        String[] parameterTokens = parameterToParse.split(SEPARATOR_STRING, -1);
        int userExitType;

        // This total number of parameters can never be modified or else
        // parsing will fail.
        if (parameterTokens.length != TOKENS_COUNT) {
            // Any other count is rejected before any field is touched, so fields set earlier keep
            // their values.
            throw new UserExitWrapperParseException(UserExitWrapperParseException.WRONG_NUMBER_OF_TOKENS_ERROR);
        }

        // 3 is the stored procedure user exit type
        userExitType = Integer.parseInt(parameterTokens[0]);
        // A non-numeric first token ends parse in Integer.parseInt with NumberFormatException, not
        // with UserExitWrapperParseException.
        if (userExitType != 3) {
            throw new UserExitWrapperParseException(UserExitWrapperParseException.NOT_STORED_PROCEDURE_WRAPPER_TYPE_ERROR);
        }

        // Token positions here do not follow the field declaration order: startup, truncate,
        // insert, update, delete and refresh pairs come after the flag. toString writes the same
        // order, and the two must be changed together.
        databaseOwner = replaceNullString(parameterTokens[1]);
        updateTableImage = replaceNullString(parameterTokens[2]);
        keyTableImage = replaceNullString(parameterTokens[3]);
        journalTableImage = replaceNullString(parameterTokens[4]);
        beforeTableImage = replaceNullString(parameterTokens[5]);
        // Boolean.valueOf gives true only for "true" in any letter case; every other token,
        // including an empty one, gives false without an error.
        updateAllColumns = Boolean.valueOf(parameterTokens[6]);
        beforeStartupStoredProcedure = replaceNullString(parameterTokens[7]);
        afterStartupStoredProcedure = replaceNullString(parameterTokens[8]);
        beforeTruncateStoredProcedure = replaceNullString(parameterTokens[9]);
        afterTruncateStoredProcedure = replaceNullString(parameterTokens[10]);
        beforeInsertStoredProcedure = replaceNullString(parameterTokens[11]);
        afterInsertStoredProcedure = replaceNullString(parameterTokens[12]);
        beforeUpdateStoredProcedure = replaceNullString(parameterTokens[13]);
        afterUpdateStoredProcedure = replaceNullString(parameterTokens[14]);
        beforeDeleteStoredProcedure = replaceNullString(parameterTokens[15]);
        afterDeleteStoredProcedure = replaceNullString(parameterTokens[16]);
        beforeRefreshStoredProcedure = replaceNullString(parameterTokens[17]);
        afterRefreshStoredProcedure = replaceNullString(parameterTokens[18]);
    }

    /**
     * Rebuilds the original string used in the parse method.
     * @return An equivalent string that was used in parse.
     */
    @Override
    public String toString() {
        // A null field is written as the text "null", which replaceNullString turns back into null
        // on the next parse, so the output parses to the same values. Empty names stay empty, and
        // the flag always comes back as "true" or "false".
        return Integer.toString(3)
                + SEPARATOR_STRING + databaseOwner
                + SEPARATOR_STRING + updateTableImage
                + SEPARATOR_STRING + keyTableImage
                + SEPARATOR_STRING + journalTableImage
                + SEPARATOR_STRING + beforeTableImage
                + SEPARATOR_STRING + Boolean.toString(updateAllColumns)
                + SEPARATOR_STRING + beforeStartupStoredProcedure
                + SEPARATOR_STRING + afterStartupStoredProcedure
                + SEPARATOR_STRING + beforeTruncateStoredProcedure
                + SEPARATOR_STRING + afterTruncateStoredProcedure
                + SEPARATOR_STRING + beforeInsertStoredProcedure
                + SEPARATOR_STRING + afterInsertStoredProcedure
                + SEPARATOR_STRING + beforeUpdateStoredProcedure
                + SEPARATOR_STRING + afterUpdateStoredProcedure
                + SEPARATOR_STRING + beforeDeleteStoredProcedure
                + SEPARATOR_STRING + afterDeleteStoredProcedure
                + SEPARATOR_STRING + beforeRefreshStoredProcedure
                + SEPARATOR_STRING + afterRefreshStoredProcedure;
    }

    /**
     * Only the exact lowercase token "null" becomes null; an empty token stays an empty string.
     * The argument is never null here because split does not produce null tokens.
     */
    private String replaceNullString(String parameter) {
        String returnValue = parameter;
        if (parameter.equals("null")) {
            returnValue = null;
        }
        return returnValue;
    }

    /**
     * Returns the database owner, which serves as the user exit path for the Mssql wrapper.
     * @return The database owner.
     */
    @Override
    public String getUserExitPath() {
        // The owner stands in as the user exit path, so setUserExitPath and setDatabaseOwner
        // change the same field.
        return getDatabaseOwner();
    }

    @Override
    public void setUserExitPath(String userExitPath) {
        setDatabaseOwner(userExitPath);
    }

    /**
     * Returns the owner name of the stored procedures.
     * @return Owner of the stored procedures.
     */
    public String getDatabaseOwner() {
        return databaseOwner;
    }

    public void setDatabaseOwner(String databaseOwner) {
        this.databaseOwner = databaseOwner;
    }

    /**
     * Returns the name of the update table image to create.
     * Null may be returned if no name was supplied.
     * @return Name of the update table image or null.
     */
    public String getUpdateTableImage() {
        return updateTableImage;
    }

    public void setUpdateTableImage(String updateTableImage) {
        this.updateTableImage = updateTableImage;
    }

    /**
     * Returns the name of the key table image to create.
     * Null may be returned if no name was supplied.
     * @return Name of the key table image or null.
     */
    public String getKeyTableImage() {
        return keyTableImage;
    }

    public void setKeyTableImage(String keyTableImage) {
        this.keyTableImage = keyTableImage;
    }

    /**
     * Returns the name of the journal table image to create.
     * Null may be returned if no name was supplied.
     * @return Name of the journal table image or null.
     */
    public String getJournalTableImage() {
        return journalTableImage;
    }

    public void setJournalTableImage(String journalTableImage) {
        this.journalTableImage = journalTableImage;
    }

    /**
     * Returns the name of the before table image to create.
     * Null may be returned if no name was supplied.
     * @return Name of the before table image or null.
     */
    public String getBeforeTableImage() {
        return beforeTableImage;
    }

    public void setBeforeTableImage(String beforeTableImage) {
        this.beforeTableImage = beforeTableImage;
    }

    /**
     * Returns whether we should write all columns in an UPDATE.
     * @return If true, we will write all columns in an UPDATE.
     */
    @Override
    public boolean getUpdateAllColumns() {
        return updateAllColumns;
    }

    @Override
    public void setUpdateAllColumns(boolean updateAllColumns) {
        this.updateAllColumns = updateAllColumns;
    }

    /**
     * Returns the name of the stored procedure to call before an insert.
     * Null may be returned if no name was supplied.
     * @return Name of the stored procedure to call or null.
     */
    public String getBeforeInsertStoredProcedure() {
        return beforeInsertStoredProcedure;
    }

    public void setBeforeInsertStoredProcedure(String beforeInsertStoredProcedure) {
        this.beforeInsertStoredProcedure = beforeInsertStoredProcedure;
    }

    /**
     * Returns the name of the stored procedure to call after an insert.
     * Null may be returned if no name was supplied.
     * @return Name of the stored procedure to call or null.
     */
    public String getAfterInsertStoredProcedure() {
        return afterInsertStoredProcedure;
    }

    public void setAfterInsertStoredProcedure(String afterInsertStoredProcedure) {
        this.afterInsertStoredProcedure = afterInsertStoredProcedure;
    }

    /**
     * Returns the name of the stored procedure to call before an update.
     * Null may be returned if no name was supplied.
     * @return Name of the stored procedure to call or null.
     */
    public String getBeforeUpdateStoredProcedure() {
        return beforeUpdateStoredProcedure;
    }

    public void setBeforeUpdateStoredProcedure(String beforeUpdateStoredProcedure) {
        this.beforeUpdateStoredProcedure = beforeUpdateStoredProcedure;
    }

    /**
     * Returns the name of the stored procedure to call after an update.
     * Null may be returned if no name was supplied.
     * @return Name of the stored procedure to call or null.
     */
    public String getAfterUpdateStoredProcedure() {
        return afterUpdateStoredProcedure;
    }

    public void setAfterUpdateStoredProcedure(String afterUpdateStoredProcedure) {
        this.afterUpdateStoredProcedure = afterUpdateStoredProcedure;
    }

    /**
     * Returns the name of the stored procedure to call before a delete.
     * Null may be returned if no name was supplied.
     * @return Name of the stored procedure to call or null.
     */
    public String getBeforeDeleteStoredProcedure() {
        return beforeDeleteStoredProcedure;
    }

    public void setBeforeDeleteStoredProcedure(String beforeDeleteStoredProcedure) {
        this.beforeDeleteStoredProcedure = beforeDeleteStoredProcedure;
    }

    /**
     * Returns the name of the stored procedure to call after a delete.
     * Null may be returned if no name was supplied.
     * @return Name of the stored procedure to call or null.
     */
    public String getAfterDeleteStoredProcedure() {
        return afterDeleteStoredProcedure;
    }

    public void setAfterDeleteStoredProcedure(String afterDeleteStoredProcedure) {
        this.afterDeleteStoredProcedure = afterDeleteStoredProcedure;
    }

    /**
     * Returns the name of the stored procedure to call before a refresh.
     * Null may be returned if no name was supplied.
     * @return Name of the stored procedure to call or null.
     */
    public String getBeforeRefreshStoredProcedure() {
        return beforeRefreshStoredProcedure;
    }

    public void setBeforeRefreshStoredProcedure(String beforeRefreshStoredProcedure) {
        this.beforeRefreshStoredProcedure = beforeRefreshStoredProcedure;
    }

    /**
     * Returns the name of the stored procedure to call after a refresh.
     * Null may be returned if no name was supplied.
     * @return Name of the stored procedure to call or null.
     */
    public String getAfterRefreshStoredProcedure() {
        return afterRefreshStoredProcedure;
    }

    public void setAfterRefreshStoredProcedure(String afterRefreshStoredProcedure) {
        this.afterRefreshStoredProcedure = afterRefreshStoredProcedure;
    }

    /**
     * Returns the name of the stored procedure to call before a truncate.
     * Null may be returned if no name was supplied.
     * @return Name of the stored procedure to call or null.
     */
    public String getBeforeTruncateStoredProcedure() {
        return beforeTruncateStoredProcedure;
    }

    public void setBeforeTruncateStoredProcedure(String beforeTruncateStoredProcedure) {
        this.beforeTruncateStoredProcedure = beforeTruncateStoredProcedure;
    }

    /**
     * Returns the name of the stored procedure to call after a truncate.
     * Null may be returned if no name was supplied.
     * @return Name of the stored procedure to call or null.
     */
    public String getAfterTruncateStoredProcedure() {
        return afterTruncateStoredProcedure;
    }

    public void setAfterTruncateStoredProcedure(String afterTruncateStoredProcedure) {
        this.afterTruncateStoredProcedure = afterTruncateStoredProcedure;
    }

    /**
     * Returns the name of the stored procedure to call before replication begins.
     * Null may be returned if no name was supplied.
     * @return Name of the stored procedure or null if not supplied.
     */
    public String getBeforeStartupStoredProcedure() {
        return beforeStartupStoredProcedure;
    }

    public void setBeforeStartupStoredProcedure(String beforeStartupStoredProcedure) {
        this.beforeStartupStoredProcedure = beforeStartupStoredProcedure;
    }

    /**
     * Returns the name of the stored procedure to call after replication is complete.
     * Null may be returned if no name was supplied.
     * @return Name of the stored procedure to call or null if not supplied.
     */
    public String getAfterStartupStoredProcedure() {
        return afterStartupStoredProcedure;
    }

    public void setAfterStartupStoredProcedure(String afterStartupStoredProcedure) {
        this.afterStartupStoredProcedure = afterStartupStoredProcedure;
    }

    /**
     * See interface description.
     * @param userExitReplicationEvent See interface description.
     * @return See interface description.
     */
    @Override
    public String getUserExitFunction(int userExitReplicationEvent) {
        String returnValue = null;
        // Each after-event code is the matching before-event code shifted left by 16 bits, for
        // example insert 16 << 16 = 1048576 and startup 128 << 16 = 8388608. setUserExitFunction
        // uses the same table, and the two switches must stay in step.
        switch (userExitReplicationEvent) {
            case 1:
                returnValue = beforeTruncateStoredProcedure;
                break;
            case 2:
                returnValue = beforeRefreshStoredProcedure;
                break;
            case 16:
                returnValue = beforeInsertStoredProcedure;
                break;
            case 32:
                returnValue = beforeDeleteStoredProcedure;
                break;
            case 64:
                returnValue = beforeUpdateStoredProcedure;
                break;
            case 128:
                returnValue = beforeStartupStoredProcedure;
                break;

            case 65536:
                returnValue = afterTruncateStoredProcedure;
                break;
            case 131072:
                returnValue = afterRefreshStoredProcedure;
                break;
            case 1048576:
                returnValue = afterInsertStoredProcedure;
                break;
            case 2097152:
                returnValue = afterDeleteStoredProcedure;
                break;
            case 4194304:
                returnValue = afterUpdateStoredProcedure;
                break;
            case 8388608:
                returnValue = afterStartupStoredProcedure;
                break;
            default:
                // An unknown event code throws AssertionError, which is an Error and passes
                // through handlers that catch only Exception; isEventEnabled passes it on too.
                throw new AssertionError(userExitReplicationEvent);
        }
        return returnValue;
    }

    /**
     * See interface description.
     * @param userExitReplicationEvent See interface description.
     * @param functionName See interface description.
     */
    @Override
    public void setUserExitFunction(int userExitReplicationEvent, String functionName) {
        // Same code-to-field table as getUserExitFunction; a null or empty name leaves the event
        // disabled in isEventEnabled.
        switch (userExitReplicationEvent) {
            case 1:
                beforeTruncateStoredProcedure = functionName;
                break;
            case 2:
                beforeRefreshStoredProcedure = functionName;
                break;
            case 16:
                beforeInsertStoredProcedure = functionName;
                break;
            case 32:
                beforeDeleteStoredProcedure = functionName;
                break;
            case 64:
                beforeUpdateStoredProcedure = functionName;
                break;
            case 128:
                beforeStartupStoredProcedure = functionName;
                break;  
            case 65536:
                afterTruncateStoredProcedure = functionName;
                break;
            case 131072:
                afterRefreshStoredProcedure = functionName;
                break;
            case 1048576:
                afterInsertStoredProcedure = functionName;
                break;
            case 2097152:
                afterDeleteStoredProcedure = functionName;
                break;
            case 4194304:
                afterUpdateStoredProcedure = functionName;
                break;
            case 8388608:
                afterStartupStoredProcedure = functionName;
                break;
            default:
                throw new AssertionError(userExitReplicationEvent);
        }
    }

    /**
     * See interface description.
     * @param userExitReplicationEvent See interface description.
     * @return See interface description.
     */
    @Override
    public boolean isEventEnabled(int userExitReplicationEvent) {
        String storedProcedureName = getUserExitFunction(userExitReplicationEvent);
        // An empty token from parse stays "", not null, so both checks are needed for such an
        // event to count as disabled.
        return storedProcedureName != null && storedProcedureName.length() > 0;
    }
}
