package com.galtetix.ts.target.apply;

import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.util.EnvironmentUserException;

import java.io.IOException;
import java.sql.SQLException;

/**
 * A generic direct apply exception.
 * Generic database apply exception when no more information
 * is available in order to determine what kind of problem occurs.
 */
public class GenericDirectApplyException extends DirectApplyException {
	/**
	 * JdbcBatch uses this to wrap SQL errors, including a BatchUpdateException.
	 */
	public GenericDirectApplyException(SQLException sqe) {
		super(createLocalizableErrorMessage(sqe), sqe);
	}

	public GenericDirectApplyException(LocalizableString messageIn, IOException ioe) {
		super(messageIn, ioe);
	}

	public GenericDirectApplyException(ConversionException e) {
		// Keeps the conversion error's own localized message and keeps the exception as the cause.
		super(e.getLocalizableMessage(), e);
	}

	public GenericDirectApplyException(EnvironmentUserException e) {
		super(e);
	}

	public GenericDirectApplyException(LocalizableString messageIn) {
		super(messageIn);
	}
}
