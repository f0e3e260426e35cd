/*
 * Serves as a common home for message types that share the serializable BasicResponse reply shape.
 * BasicResponse carries a success flag, an optional localizable error message and an optional
 * exception. Handlers set these fields and send the reply over the conversation. Its toString
 * renders every field in English for tracing.
 */
package com.galtetix.ts.reader.messages.custom;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.util.TSUtils;

import java.io.Serializable;

public abstract class CustomMessage
{
    /**
     * Subclasses add payload fields and are sent as the reply object; a failed reply has isSuccess
     * false and usually either an error message or an exception, not both.
     */
    public static class BasicResponse implements Serializable
    {
        static final long serialVersionUID = 1;

        /**
         * Defaults to false, so a reply whose success flag was never set reads as a failure.
         */
        private boolean                     isSuccess;
        private LocalizableString           errorMessage;
        private Exception                   exception;

        public boolean isSuccessful()
        {
            return isSuccess;
        }

        public void setSuccess(boolean success)
        {
            this.isSuccess = success;
        }

        public LocalizableString getErrorMessage()
        {
            return errorMessage;
        }

        public void setErrorMessage(LocalizableString errorMessage)
        {
            this.errorMessage = errorMessage;
        }

        public Exception getException()
        {
            return exception;
        }

        public void setException(Exception exception)
        {
            this.exception = exception;
        }

        /**
         * Produces one labelled line per field, and for an exception both its English message and
         * its class name, such as "exception type {java.io.IOException}".
         */
        public String toString()
        {
            StringBuilder toStringBuilder = new StringBuilder();
            toStringBuilder.append("isSuccess {").append(isSuccess).append("} \n");
            if (null == errorMessage)
            {
                toStringBuilder.append("errorMessage {").append("null").append("} \n");
            }
            else
            {
                // Always rendered with the English bundle, whatever locale the reply was meant
                // for.
                toStringBuilder.append("errorMessage {").append(errorMessage.getLocalizedString(TSUtils.getEnglishResourceBundle())).append("} \n");
            }
            if (exception == null)
            {
                toStringBuilder.append("exception {").append("null").append("} \n");
            }
            else
            {
                // The exception's message is turned into a localizable string by TSUtils, so
                // exceptions without their own localizable text are still rendered.
                final LocalizableString exceptionLocalizableString = TSUtils.getLocalizableExceptionMessage(exception);
                toStringBuilder.append("exception errorMessage {").append(exceptionLocalizableString.getLocalizedString(TSUtils.getEnglishResourceBundle())).append("} \n");
                toStringBuilder.append("exception type {").append(exception.getClass().getCanonicalName()).append("}");
            }
            return toStringBuilder.toString();
        }
    }//class BasicResponse
}//class CustomMessage
