/*
 * Holds the settings of a DLL user exit and converts them to and from a comma separated string of
 * fifteen tokens. parse fills every field from such a string, and toString writes the fields back
 * in the same token order. A null field is written as the text null, so a later parse restores it
 * as null. The twelve function names can be reached either through the named getters and setters
 * or by an integer event code through getUserExitFunction and setUserExitFunction. Both routes
 * touch the same fields, and isEventEnabled is built on the code-based getter.
 */
package com.galtetix.ts.target.publication.userexit.wrappers;

public class DllUserExitParameters implements UserExitParametersIF
{
    /**
     * Returned by getWrapperClassName; it is the name of DllUserExit, not of this parameters
     * class.
     */
    public static final String WRAPPER_CLASS_NAME = DllUserExit.class.getName();
    // The parameters are stored as comma separated tokens, in order:
    // - type: DLL user exit (1)
    // - path of the DLL
    // - update all columns flag
    // - before/after function names for startup, truncate, insert, update, delete and refresh
    // A function name of "null" means that the event is disabled.
    private static final String SEPARATOR_STRING = ",";
    /**
     * One type token, one path token, one flag token and twelve function names (before and after
     * for six events) give fifteen.
     */
    private static final int TOKENS_COUNT = 15;
    /**
     * Until parse or a setter runs, every function name is null and the flag is false, so
     * isEventEnabled reports each event as disabled.
     */
    private String dllName = null;
    private boolean updateAllColumns = false;
    private String beforeInsertFunction = null;
    private String afterInsertFunction = null;
    private String beforeUpdateFunction = null;
    private String afterUpdateFunction = null;
    private String beforeDeleteFunction = null;
    private String afterDeleteFunction = null;
    private String beforeRefreshFunction = null;
    private String afterRefreshFunction = null;
    private String beforeTruncateFunction = null;
    private String afterTruncateFunction = null;
    private String beforeStartupFunction = null;
    private String afterStartupFunction = null;

    @Override
    public String getWrapperClassName()
    {
        return WRAPPER_CLASS_NAME;
    }

    @Override
    public void parse(String parameterToParse) throws UserExitWrapperParseException
    {
        // The limit of -1 keeps trailing empty tokens. A string such as "1,lib,true" followed by
        // twelve empty names has fifteen tokens only with this limit; without it the trailing
        // empties would be dropped and the count check would fail.
        String[] parameterTokens = parameterToParse.split(SEPARATOR_STRING, -1);
        // A function name or path that contains a comma adds a token, so such a string is rejected
        // here.
        if (parameterTokens.length != TOKENS_COUNT)
        {
            // If the number of tokens does not match then the string is not valid.
            throw new UserExitWrapperParseException(
                    UserExitWrapperParseException.WRONG_NUMBER_OF_TOKENS_ERROR);
        }
        // A first token that is not a number makes parseInt throw NumberFormatException rather
        // than UserExitWrapperParseException. No field has been changed at that point.
        int userExitType = Integer.parseInt(parameterTokens[0]);
        if (userExitType != 1)
        {
            // The string is not related to a DLL user exit.
            throw new UserExitWrapperParseException(
                    UserExitWrapperParseException.NOT_DLL_WRAPPER_TYPE_ERROR);
        }
        // Fields are assigned only after both checks pass, so a rejected string leaves the
        // previous values in place.
        this.dllName = replaceNullString(parameterTokens[1]);
        // Boolean.valueOf gives true only for "true", ignoring case. Tokens such as "yes", "1" or
        // "" give false without any error.
        this.updateAllColumns = Boolean.valueOf(parameterTokens[2]);
        // Token order here is startup, truncate, insert, update, delete, refresh, which differs
        // from the field declaration order. toString must write the tokens in exactly this order.
        this.beforeStartupFunction   = replaceNullString(parameterTokens[3]);
        this.afterStartupFunction    = replaceNullString(parameterTokens[4]);
        this.beforeTruncateFunction  = replaceNullString(parameterTokens[5]);
        this.afterTruncateFunction   = replaceNullString(parameterTokens[6]);
        this.beforeInsertFunction    = replaceNullString(parameterTokens[7]);
        this.afterInsertFunction     = replaceNullString(parameterTokens[8]);
        this.beforeUpdateFunction    = replaceNullString(parameterTokens[9]);
        this.afterUpdateFunction     = replaceNullString(parameterTokens[10]);
        this.beforeDeleteFunction    = replaceNullString(parameterTokens[11]);
        this.afterDeleteFunction     = replaceNullString(parameterTokens[12]);
        this.beforeRefreshFunction   = replaceNullString(parameterTokens[13]);
        this.afterRefreshFunction    = replaceNullString(parameterTokens[14]);
    }

    @Override
    public String toString()
    {
        String returnValue;
        // The type token is always 1, so the output passes the type check in parse.
        returnValue  = Integer.toString(1) + SEPARATOR_STRING;
        // String concatenation writes a null field as "null", which replaceNullString turns back
        // into null on the next parse.
        returnValue += this.dllName + SEPARATOR_STRING;
        returnValue += Boolean.toString(this.updateAllColumns) + SEPARATOR_STRING;
        returnValue += this.beforeStartupFunction + SEPARATOR_STRING;
        returnValue += this.afterStartupFunction + SEPARATOR_STRING;
        returnValue += this.beforeTruncateFunction + SEPARATOR_STRING;
        returnValue += this.afterTruncateFunction + SEPARATOR_STRING;
        returnValue += this.beforeInsertFunction + SEPARATOR_STRING;
        returnValue += this.afterInsertFunction + SEPARATOR_STRING;
        returnValue += this.beforeUpdateFunction + SEPARATOR_STRING;
        returnValue += this.afterUpdateFunction + SEPARATOR_STRING;
        returnValue += this.beforeDeleteFunction + SEPARATOR_STRING;
        returnValue += this.afterDeleteFunction + SEPARATOR_STRING;
        returnValue += this.beforeRefreshFunction + SEPARATOR_STRING;
        // No separator follows the last token: fourteen separators give the fifteen tokens that
        // parse expects.
        returnValue += this.afterRefreshFunction;
        return returnValue;
    }
    
    /**
     * Only the exact, case-sensitive text "null" becomes null. "NULL" and the empty string are
     * kept as they are. Tokens from split are never null, so the equals call is always made on a
     * real string.
     */
    private String replaceNullString (String parameter)
    {
        String returnValue = parameter;
        
        if (parameter.equals("null"))
        {
            returnValue = null;
        }
        
        return returnValue;
    }

    @Override
    public String getUserExitPath()
    {
        return this.dllName;
    }

    @Override
    public void setUserExitPath(String dllName)
    {
        // The value is stored as given. A path containing a comma would make the toString output
        // fail the token count in parse.
        this.dllName = dllName;
    }

    @Override
    public boolean getUpdateAllColumns()
    {
        return this.updateAllColumns;
    }

    @Override
    public void setUpdateAllColumns(boolean updateAllColumns)
    {
        this.updateAllColumns = updateAllColumns;
    }

    /**
     * The named accessors below read and write the same fields that the event-code switches use.
     */
    public String getBeforeInsertFunction()
    {
        return this.beforeInsertFunction;
    }

    public void setBeforeInsertFunction(String beforeInsertFunction)
    {
        this.beforeInsertFunction = beforeInsertFunction;
    }

    public String getAfterInsertFunction()
    {
        return this.afterInsertFunction;
    }

    public void setAfterInsertFunction(String afterInsertFunction)
    {
        this.afterInsertFunction = afterInsertFunction;
    }

    public String getBeforeUpdateFunction()
    {
        return this.beforeUpdateFunction;
    }

    public void setBeforeUpdateFunction(String beforeUpdateFunction)
    {
        this.beforeUpdateFunction = beforeUpdateFunction;
    }

    public String getAfterUpdateFunction()
    {
        return this.afterUpdateFunction;
    }

    public void setAfterUpdateFunction(String afterUpdateFunction)
    {
        this.afterUpdateFunction = afterUpdateFunction;
    }

    public String getBeforeDeleteFunction()
    {
        return this.beforeDeleteFunction;
    }

    public void setBeforeDeleteFunction(String beforeDeleteFunction)
    {
        this.beforeDeleteFunction = beforeDeleteFunction;
    }

    public String getAfterDeleteFunction()
    {
        return this.afterDeleteFunction;
    }

    public void setAfterDeleteFunction(String afterDeleteFunction)
    {
        this.afterDeleteFunction = afterDeleteFunction;
    }

    public String getBeforeRefreshFunction()
    {
        return this.beforeRefreshFunction;
    }

    public void setBeforeRefreshFunction(String beforeRefreshFunction)
    {
        this.beforeRefreshFunction = beforeRefreshFunction;
    }

    public String getAfterRefreshFunction()
    {
        return this.afterRefreshFunction;
    }

    public void setAfterRefreshFunction(String afterRefreshFunction)
    {
        this.afterRefreshFunction = afterRefreshFunction;
    }

    public String getBeforeTruncateFunction()
    {
        return this.beforeTruncateFunction;
    }

    public void setBeforeTruncateFunction(String beforeTruncateFunction)
    {
        this.beforeTruncateFunction = beforeTruncateFunction;
    }

    public String getAfterTruncateFunction()
    {
        return this.afterTruncateFunction;
    }

    public void setAfterTruncateFunction(String afterTruncateFunction)
    {
        this.afterTruncateFunction = afterTruncateFunction;
    }

    public String getBeforeStartupFunction()
    {
        return this.beforeStartupFunction;
    }

    public void setBeforeStartupFunction(String beforeStartupFunction)
    {
        this.beforeStartupFunction = beforeStartupFunction;
    }

    public String getAfterStartupFunction()
    {
        return this.afterStartupFunction;
    }

    public void setAfterStartupFunction(String afterStartupFunction)
    {
        this.afterStartupFunction = afterStartupFunction;
    }

    @Override
    public String getUserExitFunction(int userExitReplicationEvent)
    {
        String returnValue;
        // Each listed code selects exactly one field, and the value must match a case exactly. For
        // example, 16 returns beforeInsertFunction, while 17, or a sum of two listed codes such as
        // 48, reaches the default and throws AssertionError.
        switch(userExitReplicationEvent)
        {
            case 16:
                returnValue = this.beforeInsertFunction;
                break;
            case 1048576:
                returnValue = this.afterInsertFunction;
                break;
            case 64:
                returnValue = this.beforeUpdateFunction;
                break;
            case 4194304:
                returnValue = this.afterUpdateFunction;
                break;
            case 32:
                returnValue = this.beforeDeleteFunction;
                break;
            case 2097152:
                returnValue = this.afterDeleteFunction;
                break;
            case 2:
                returnValue = this.beforeRefreshFunction;
                break;
            case 131072:
                returnValue = this.afterRefreshFunction;
                break;
            case 1:
                returnValue = this.beforeTruncateFunction;
                break;
            case 65536:
                returnValue = this.afterTruncateFunction;
                break;
            case 128:
                returnValue = this.beforeStartupFunction;
                break;
            case 8388608:
                returnValue = this.afterStartupFunction;
                break;
            default:
                // AssertionError is unchecked, so callers must pass only the listed codes. The
                // same applies to isEventEnabled, which calls this method.
                throw new AssertionError(userExitReplicationEvent);
        }
        return returnValue;
    }

    @Override
    public void setUserExitFunction(int userExitReplicationEvent, String functionName)
    {
        // The code-to-field mapping here must stay identical to the one in getUserExitFunction, or
        // a name set for one event would be read back for another.
        switch(userExitReplicationEvent)
        {
            case 16:
                this.beforeInsertFunction = functionName;
                break;
            case 1048576:
                this.afterInsertFunction = functionName;
                break;
            case 64:
                this.beforeUpdateFunction = functionName;
                break;
            case 4194304:
                this.afterUpdateFunction = functionName;
                break;
            case 32:
                this.beforeDeleteFunction = functionName;
                break;
            case 2097152:
                this.afterDeleteFunction = functionName;
                break;
            case 2:
                this.beforeRefreshFunction = functionName;
                break;
            case 131072:
                this.afterRefreshFunction = functionName;
                break;
            case 1:
                this.beforeTruncateFunction = functionName;
                break;
            case 65536:
                this.afterTruncateFunction = functionName;
                break;
            case 128:
                this.beforeStartupFunction = functionName;
                break;
            case 8388608:
                this.afterStartupFunction = functionName;
                break;
            default:
                throw new AssertionError(userExitReplicationEvent);
        }
    }

    @Override
    public boolean isEventEnabled(int userExitReplicationEvent)
    {
        String functionName = getUserExitFunction(userExitReplicationEvent);
        // Both null and the empty string count as disabled. An empty token in the parsed string
        // stays "" because replaceNullString maps only "null". So the token "null" gives false, ""
        // gives false and "f" gives true.
        return (functionName != null) && (functionName.length() > 0);
    }
}
