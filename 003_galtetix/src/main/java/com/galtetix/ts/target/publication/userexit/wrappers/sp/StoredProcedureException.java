/*
 * Exception for stored procedure failures, built from a localizable message, a cause, or both,
 * each passed straight to CdcException.
 */
package com.galtetix.ts.target.publication.userexit.wrappers.sp;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

public class StoredProcedureException extends CdcException
{
	private static final long serialVersionUID = 1L;
	public StoredProcedureException(LocalizableString message)
	{
		super(message);
	}

	public StoredProcedureException(LocalizableString message, Throwable cause)
	{
		super(message, cause);
	}

	public StoredProcedureException(Throwable cause)
	{
		super(cause);
	}
}
