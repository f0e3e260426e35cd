/*
 * Wraps I/O, environment, SQL and other failures of native applies in a DeferredApplyException.
 * The localizable message names the kind of failure and carries the source exception's text, and
 * the original exception is kept as the cause.
 */
package com.galtetix.ts.target.apply;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Exception class used by apply implementations
 *    
 */

public class NativeApplyException extends DeferredApplyException {

	/**
	 * @param msg
	 */
	public NativeApplyException(LocalizableString msg) {
		super(msg);
	}
	
	/**
	 * @param ioe
	 */
	public NativeApplyException(IOException ioe) {
		super(new LocalizableString(ResourceKey.NativeApplyException_IOException, ioe.getMessage()), ioe);
	}
	
	/**
	 * @param e
	 */
	public NativeApplyException(EnvironmentUserException e) {
		super(new LocalizableString(ResourceKey.NativeApplyException_EnvironmentException, e.getLocalizableMessage()), e);
	}
	
	/**
	 * @param sqe
	 */
	public NativeApplyException(SQLException sqe) {
		// Java picks the most specific overload, so an SQLException comes here rather than to the
		// Throwable constructor.
		super(new LocalizableString(ResourceKey.NativeApplyException_SQLException, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
	}
	
	/**
	 * @param message
	 * @param cause
	 */
	public NativeApplyException(LocalizableString message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * @param cause
	 */
	public NativeApplyException(Throwable cause) {
		// Catch-all for any other Throwable, worded with the
		// OracleNativeApplyException_NativeMessage resource key.
		super(new LocalizableString(ResourceKey.OracleNativeApplyException_NativeMessage, TSUtils.getLocalizableExceptionMessage(cause)), cause);
	}
}
