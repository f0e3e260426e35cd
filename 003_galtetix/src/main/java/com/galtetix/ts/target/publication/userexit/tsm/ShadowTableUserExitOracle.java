/*
 * Shadow-table user exit whose init runs the base connection reset, then builds a
 * BookmarkParserOracle from the publisher. processReplicationEvent uses that parser to derive
 * sequence numbers from journal bookmarks, and finish resets it.
 */
package com.galtetix.ts.target.publication.userexit.tsm;

import com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.tsm.bookmark.BookmarkParserOracle;

public class ShadowTableUserExitOracle extends ShadowTableUserExit
{
	/*
	 * UserExitIF
	 */
	public void init(ReplicationEventPublisherIF p_Publisher) throws UserExitException
	{
		super.init(p_Publisher);
		bookmarkParser = new BookmarkParserOracle(p_Publisher);
	}
}
