/*
 * Groups the types shared by the custom tool messages. Only BasicResponse is here: a serializable
 * pair of a success flag and an optional error text.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import java.io.Serializable;

/**
 * Base of the custom tool messages. Their requests and responses travel Java-serialized inside
 * MsgTsjavaTools.
 */
public abstract class CustomMessage
{
    /**
     * A response that tells whether the request succeeded and, if not, why.
     */
    public static class BasicResponse implements Serializable
    {
        /**
         * Kept constant so that both ends accept the serialized class. An incompatible change to
         * the fields needs a new value.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Both fields start at their Java defaults, false and null, until the setters are called,
         * so an untouched response reads as unsuccessful with no message.
         */
        private boolean success;
        private String errorMessage;

        public boolean isSuccessful()
        {
            return success;
        }

        public void setSuccess(boolean success)
        {
            this.success = success;
        }

        public String getErrorMessage()
        {
            return errorMessage;
        }

        public void setErrorMessages(String errorMessage)
        {
            this.errorMessage = errorMessage;
        }
    }
}
