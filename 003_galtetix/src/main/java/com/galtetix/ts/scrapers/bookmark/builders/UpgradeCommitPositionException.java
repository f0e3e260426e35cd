/*
 * Exception for a failed commit-position upgrade; it adds no state and passes a CDC cause, SQL
 * error or localizable message straight to UpgradePositionException.
 */
package com.galtetix.ts.scrapers.bookmark.builders;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

import java.sql.SQLException;

public class UpgradeCommitPositionException extends UpgradePositionException
{
	private static final long serialVersionUID = -7462407503884228728L;

	public UpgradeCommitPositionException(CdcException cause)
	{
		super(cause);
	}

	public UpgradeCommitPositionException(SQLException e)
	{
		super(e);
	}
	
	public UpgradeCommitPositionException(LocalizableString msg)
	{
		super(msg);
	}
}
