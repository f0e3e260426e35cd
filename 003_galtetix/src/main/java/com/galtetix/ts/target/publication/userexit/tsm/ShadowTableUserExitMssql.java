/*
 * Shadow-table user exit whose init first runs the base connection reset, then installs a
 * BookmarkParserMssql. processReplicationEvent uses that parser to turn journal bookmarks into
 * sequence numbers, and finish resets it.
 */
package com.galtetix.ts.target.publication.userexit.tsm;

import com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.tsm.bookmark.BookmarkParserMssql;

public class ShadowTableUserExitMssql extends ShadowTableUserExit
{
	/*
	 * UserExitIF
	 */
	public void init(ReplicationEventPublisherIF p_Publisher) throws UserExitException
	{
		super.init(p_Publisher);
		bookmarkParser = new BookmarkParserMssql();
	}
}
