/*
 * Base exception for position upgrade failures: a CdcException that wraps another CdcException, a
 * SQLException or a localizable message, and the commit-position variant extends it.
 */
package com.galtetix.ts.scrapers.bookmark.builders;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

import java.sql.SQLException;

public class UpgradePositionException extends CdcException 
{
	private static final long serialVersionUID = -5896653435353402280L;
	
	public UpgradePositionException(CdcException cause)
	{
		super(cause);
	}

	public UpgradePositionException(SQLException e)
	{
		super(e);
	}
	
	public UpgradePositionException(LocalizableString msg)
	{
		super(msg);
	}
}
