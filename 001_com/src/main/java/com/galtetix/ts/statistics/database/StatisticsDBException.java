/*
 * Wraps SQL, missing-class and localized-message failures of the statistics database in one
 * unchecked exception, whose message always starts with the same English prefix.
 */
package com.galtetix.ts.statistics.database;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.util.TSUtils;

import java.sql.SQLException;

public class StatisticsDBException extends RuntimeException
{
	public StatisticsDBException(SQLException sqe)
	{
		super("Statistics database error: "+TSUtils.getLocalizableExceptionMessage(sqe).getEnglishString(),
				sqe);
	}

	/**
	 * Unlike the other constructors, this one attaches no cause and uses only the English text of
	 * the message.
	 */
	public StatisticsDBException(LocalizableString msg)
	{
		super("Statistics database error: "+msg.getEnglishString());
	}

	public StatisticsDBException(ClassNotFoundException cnfe)
	{
		super("Statistics database error: "+TSUtils.getLocalizableExceptionMessage(cnfe).getEnglishString(),
				cnfe);
	}

}
