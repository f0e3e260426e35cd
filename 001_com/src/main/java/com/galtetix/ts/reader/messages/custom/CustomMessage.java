package com.galtetix.ts.reader.messages.custom;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.util.TSUtils;

import java.io.Serializable;

/**
 * Base class for custom messages
 *
 */
public abstract class CustomMessage {
	
	/**
	 * Basic response.
	 */
	public static class BasicResponse implements Serializable {
		
		/**
		 * Changing this value stops instances serialized under the old value from deserializing.
		 */
		static final long serialVersionUID = 1;
		
		private boolean isSuccess;
		private LocalizableString errorMessage;
		private Exception exception;
		
		/**
		 * Checks if operation is Successful.
		 * @return true if operation is successful and false otherwise.
		 */
		public boolean isSuccessful() {
			// Defaults to false, so a new response reads as failed until setSuccess(true) is
			// called.
			return isSuccess;
		}
		
		/**
		 * Used to set operation success status.
		 * @param isSuccess true on success and false otherwise.
		 */
		public void setSuccess(boolean isSuccess) {
			this.isSuccess = isSuccess;
		}
		
		/**
		 * Gets an error message in case success is false.
		 * @return error message.
		 */
		public LocalizableString getErrorMessage() {
			return errorMessage;
		}
		/**
		 * Sets the error message -if operation is not successful.
		 * @param errorMessage error message text.
		 */
		public void setErrorMessage(LocalizableString errorMessage) {
			this.errorMessage = errorMessage;
		}
		
		/**
		 * Gets an exception object that caused to this problem.
		 * @return exception object.
		 */
		public Exception getException() {
			return exception;
		}
		/**
		 * Sets the exception object that caused to this problem.
		 * @param exception exception to be stored.
		 */
		public void setException(Exception exception) {
			this.exception = exception;
		}
			
			
		/**
		 * Null fields print as "null". An exception contributes its message in English plus its
		 * canonical class name; the last line has no trailing newline.
		 */
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("isSuccess {").append(isSuccess).append("} \n");
			if (null == errorMessage) {
				builder.append("errorMessage {").append("null").append("} \n");
			} else {
				builder.append("errorMessage {").append(errorMessage.getEnglishString()).append("} \n");		
			}
			
			if (exception == null){
				builder.append("exception {").append("null").append("} \n");
			} else {
				builder.append("exception errorMessage {").append(TSUtils.getLocalizableExceptionMessage(exception).getEnglishString()).append("} \n");
				builder.append("exception type {").append(exception.getClass().getCanonicalName()).append("}");
			}
			return builder.toString();

		}
	}
}
