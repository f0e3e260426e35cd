/*
 * Holds the settings of a COM user exit: a path string, an update-all-columns flag and twelve
 * per-event enable flags. parse fills them from one comma-separated string of fifteen tokens, and
 * toString writes them back in the same token order. Integer event codes select the flags:
 * isEventEnabled reads them and setUserExitFunction writes them through identical switch mappings,
 * and getUserExitFunction turns a flag into "Y" or "N". A code outside the twelve throws
 * AssertionError in each of these methods.
 */
package com.galtetix.ts.target.publication.userexit.wrappers;

public class COMUserExitParameters implements UserExitParametersIF {

        /**
         * Derived from the ComUserExit class itself, so renaming or moving that class keeps this
         * value correct.
         */
        public static final String WRAPPER_CLASS_NAME =
                        ComUserExit.class.getName();

        /**
         * Shared by parse and toString, so the string written by one splits into the same token
         * positions for the other.
         */
        private static final String SEPARATOR_STRING = ",";

        //Number of expected tokens
        private static final int TOKENS_COUNT = 15;

        /**
         * User exit path from token 1; it is null when that token was the literal string "null".
         */
        private String comId = null;
        /**
         * Stored and serialized only; no event code in the switches below reads or writes this
         * flag.
         */
        private boolean updateAllColumns = false;
        /**
         * The twelve event flags below default to false and change only through parse, their
         * setters or setUserExitFunction.
         */
        private boolean beforeInsert = false;
        private boolean afterInsert = false;
        private boolean beforeUpdate = false;
        private boolean afterUpdate = false;
        private boolean beforeDelete = false;
        private boolean afterDelete = false;
        private boolean beforeRefresh = false;
        private boolean afterRefresh = false;
        private boolean beforeTruncate = false;
        private boolean afterTruncate = false;
        private boolean beforeStartup = false;
        private boolean afterStartup = false;

        @Override
        public String getWrapperClassName() {
                return WRAPPER_CLASS_NAME;
        }

        @Override
        public void parse(String parameterToParse)
                        throws UserExitWrapperParseException {
                // The limit of -1 keeps trailing empty tokens, so "2,p" followed by thirteen
                // commas still yields 15 tokens. Without it, trailing empty tokens would be
                // dropped and the count check would fail.
                String[] parameterTokens = parameterToParse.split(
                                SEPARATOR_STRING, -1);
                // Every throw in parse happens before the first setter runs, and Boolean.valueOf
                // never throws, so a rejected string leaves all fields unchanged.
                if(parameterTokens.length != TOKENS_COUNT)
                {
                        throw new UserExitWrapperParseException(UserExitWrapperParseException.WRONG_NUMBER_OF_TOKENS_ERROR);
                }
                 
                // Token 0 is the exit type and must denote a COM wrapper
                int userExitType = Integer.parseInt(parameterTokens[0]);
                // Integer.parseInt throws NumberFormatException for a non-numeric first token,
                // such as "x", instead of the parse exception. The value 2 matches what
                // ComUserExit.getUserExitWrapperType returns.
                if(userExitType != 2)
                {
                        throw new UserExitWrapperParseException(UserExitWrapperParseException.NOT_COM_WRAPPER_TYPE_ERROR);
                }
                // The token is never null after split, so replaceNullString can call equals on it
                // safely. An empty token is kept as an empty string.
                setUserExitPath(replaceNullString(parameterTokens[1]));
                // Boolean.valueOf yields true only for "true" in any letter case, so "TRUE" gives
                // true while "yes", "1" or "" give false.
                setUpdateAllColumns(Boolean.valueOf(parameterTokens[2]));
                // Token order from here on is startup, truncate, insert, update, delete, refresh,
                // each as a before/after pair. toString must write the flags in this same order.
                setBeforeStartup(Boolean.valueOf(parameterTokens[3]));
                setAfterStartup(Boolean.valueOf(parameterTokens[4]));
                setBeforeTruncate(Boolean.valueOf(parameterTokens[5]));
                setAfterTruncate(Boolean.valueOf(parameterTokens[6]));
                setBeforeInsertFunction(Boolean.valueOf(parameterTokens[7]));
                setAfterInsert(Boolean.valueOf(parameterTokens[8]));
                setBeforeUpdate(Boolean.valueOf(parameterTokens[9]));
                setAfterUpdate(Boolean.valueOf(parameterTokens[10]));
                setBeforeDelete(Boolean.valueOf(parameterTokens[11]));
                setAfterDelete(Boolean.valueOf(parameterTokens[12]));                          
                setBeforeRefresh(Boolean.valueOf(parameterTokens[13]));
                setAfterRefresh(Boolean.valueOf(parameterTokens[14]));
                
                
        }

        @Override
        public String toString() {
                // Writes the constant type 2, the path, then thirteen flags, giving fifteen
                // tokens. A null comId is written as "null", for example "2,null,false,...", which
                // parse turns back into null.
                return Integer.toString(2) +
                SEPARATOR_STRING + comId + SEPARATOR_STRING +
                Boolean.toString(updateAllColumns) + SEPARATOR_STRING +
                Boolean.toString(beforeStartup) + SEPARATOR_STRING +
                Boolean.toString(afterStartup) + SEPARATOR_STRING +
   
                Boolean.toString(beforeTruncate) + SEPARATOR_STRING +
                Boolean.toString(afterTruncate) + SEPARATOR_STRING +
                Boolean.toString(beforeInsert) + SEPARATOR_STRING +
                Boolean.toString(afterInsert) + SEPARATOR_STRING + 
                Boolean.toString(beforeUpdate) + SEPARATOR_STRING + 
                Boolean.toString(afterUpdate) + SEPARATOR_STRING + 
                Boolean.toString(beforeDelete) + SEPARATOR_STRING + 
                Boolean.toString(afterDelete) + SEPARATOR_STRING +                 
                Boolean.toString(beforeRefresh) + SEPARATOR_STRING +
                Boolean.toString(afterRefresh);
        }
        

        /**
         * This method replaces the string "null" with null object or do nothing
         * if the parameter is a string other than "null"
         *
         * @param parameter
         * @return
         */
        private String replaceNullString(String parameter) {
                // The match is exact and case-sensitive, so "NULL" or " null" stay as ordinary
                // strings.
                String returnValue = parameter;
                if (parameter.equals("null"))
                        returnValue = null;
                return returnValue;
        }

    @Override
    public String getUserExitPath()
    {
        // Returns comId, which can be null if the path token was "null".
        return comId;
    }

        @Override
        public void setUserExitPath(String comId)
        {
                this.comId = comId;
        }

        @Override
        public boolean getUpdateAllColumns()
        {
                return updateAllColumns;
        }

        @Override
        public void setUpdateAllColumns(boolean updateAllColumns)
        {
            this.updateAllColumns = updateAllColumns;
        }
        public boolean getBeforeInsert()
        {
                return beforeInsert;
        }

        /**
         * This is the beforeInsert setter. parse calls it for token 7, even though its name
         * differs from the other setters.
         */
        public void setBeforeInsertFunction(boolean beforeInsert)
        {
                this.beforeInsert = beforeInsert;
        }

        public boolean getAfterInsert()
        {
                return afterInsert;
        }

        public void setAfterInsert(boolean afterInsert)
        {
                this.afterInsert = afterInsert;
        }

        public boolean getBeforeUpdate()
        {
                return beforeUpdate;
        }

        public void setBeforeUpdate(boolean beforeUpdate)
        {
                this.beforeUpdate = beforeUpdate;
        }

        public boolean getAfterUpdate()
        {
                return afterUpdate;
        }

        public void setAfterUpdate(boolean afterUpdate)
        {
                this.afterUpdate = afterUpdate;
        }

        public boolean getBeforeDelete()
        {
            return beforeDelete;
        }

        public void setBeforeDelete(boolean beforeDelete)
        {
            this.beforeDelete = beforeDelete;
        }

        public boolean getAfterDelete()
        {
             return afterDelete;
        }

        public void setAfterDelete(boolean afterDelete)
        {
            this.afterDelete = afterDelete;
        }

        public boolean getBeforeRefresh()
        {
            return beforeRefresh;
        }

        public void setBeforeRefresh(boolean beforeRefresh)
        {
            this.beforeRefresh = beforeRefresh;
        }

        public boolean getAfterRefresh()
        {
            return afterRefresh;
        }

        public void setAfterRefresh(boolean afterRefresh)
        {
            this.afterRefresh = afterRefresh;
        }

        public boolean getBeforeTruncate()
        {
            return beforeTruncate;
        }

        public void setBeforeTruncate(boolean beforeTruncate)
        {
            this.beforeTruncate = beforeTruncate;
        }

        public boolean getAfterTruncate()
        {
            return afterTruncate;
        }

        public void setAfterTruncate(boolean afterTruncate)
        {
            this.afterTruncate = afterTruncate;
        }     

        public boolean getBeforeStartup()
        {
            return beforeStartup;
        }

        public void setBeforeStartup(boolean beforeStartup)
        {
            this.beforeStartup = beforeStartup;
        }

        public boolean getAfterStartup()
        {
            return afterStartup;
        }

        public void setAfterStartup(boolean afterStartup)
        {
            this.afterStartup = afterStartup;
        }

        @Override
        public boolean isEventEnabled(int userExitReplicationEvent)
        {
                boolean returnValue;
                // Each of the twelve codes maps to exactly one flag. This mapping must stay
                // identical to the one in setUserExitFunction, or a flag set for a code would be
                // read back under a different code.
                switch(userExitReplicationEvent)
                {
                case 16:
                        returnValue = beforeInsert;
                        break;
                case 1048576:
                        returnValue = afterInsert;
                        break;
                case 64:
                        returnValue = beforeUpdate;
                        break;
                case 4194304:
                        returnValue = afterUpdate;
                        break;
                case 32:
                        returnValue = beforeDelete;
                        break;
                case 2097152:
                        returnValue = afterDelete;
                        break;
                case 2:
                        returnValue = beforeRefresh;
                        break;
                case 131072:
                        returnValue = afterRefresh;
                        break;
                case 1:
                        returnValue = beforeTruncate;
                        break;
                case 65536:
                        returnValue = afterTruncate;
                        break;
                case 128:
                        returnValue = beforeStartup;
                        break;
                case 8388608:
                        returnValue = afterStartup;
                        break;
                        default:
                                // The unknown code becomes the error message. getUserExitFunction
                                // also reaches this path, because it calls this method directly.
                                throw new AssertionError(userExitReplicationEvent);
                }
                return returnValue;
        }
        
        @Override
        public String getUserExitFunction(int userExitReplicationEvent)
        {    
                // A disabled or enabled flag becomes "N" or "Y". For example, with beforeInsert
                // true, code 16 gives "Y".
                String returnValue = "N"; 
                if(isEventEnabled(userExitReplicationEvent)) returnValue = "Y";
                return returnValue;
        }
        
        @Override
        public void setUserExitFunction(int userExitReplicationEvent, String functionName)
        {
            // Only "Y" or "y" enables the event, while "N", "", "yes" or any other text disables
            // it. A null functionName throws NullPointerException before any flag changes.
            boolean enableEvent = functionName.equalsIgnoreCase("Y");
            switch(userExitReplicationEvent)
            {
                case 16:
                    beforeInsert = enableEvent;
                    break;
                case 1048576:
                    afterInsert = enableEvent;
                    break;
                case 64:
                    beforeUpdate = enableEvent;
                    break;
                case 4194304:
                    afterUpdate = enableEvent;
                    break;
                case 32:
                    beforeDelete = enableEvent;
                    break;
                case 2097152:
                    afterDelete = enableEvent;
                    break;
                case 2:
                    beforeRefresh = enableEvent;
                    break;
                case 131072:
                    afterRefresh = enableEvent;
                    break;
                case 1:
                    beforeTruncate = enableEvent;
                    break;
                case 65536:
                    afterTruncate = enableEvent;
                    break;
                case 128:
                    beforeStartup = enableEvent;
                    break;
                case 8388608:
                    afterStartup = enableEvent;
                    break;
                    default:
                            // An unknown code throws here with no field modified, since the
                            // assignment happens only inside a matching case.
                            throw new AssertionError(userExitReplicationEvent);
            }
        }

}
