package com.galtetix.ts.scrapers.bookmark.handlers;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LogConfigFactory;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.builders.Db2udbBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.db2udbscraper.Db2udbLogConfig;
import com.galtetix.ts.scrapers.db2udbscraper.Db2udbLogReadApiException;

import java.nio.ByteBuffer;
import java.sql.SQLException;

/**
 * A bookmark handler implementation for CDC DB2 servers.
 */
public class Db2udbDpfBookmarkHandler extends Db2udbBookmarkHandler {

	/** Constructor */
	public Db2udbDpfBookmarkHandler() {
		super();
	}
	
	/** 
	 * Gets the specified CurrentPosition as a ByteBuffer.
	 * 
	 * The first 2 bytes of the position are skipped; the remaining bytes
	 * are written into the given buffer, which is rewound before and after.
	 */
	@Override
	public void getCurrentAsByteBuffer(CurrentPosition position, ByteBuffer retBuffer) {
		retBuffer.rewind();
		// Skips the first 2 bytes of the position. The buffer needs at least length - 2 bytes
		// remaining from position 0, or put throws BufferOverflowException.
		retBuffer.put(position.getBytes(), 2, position.getBytes().length - 2);
		// Rewinding afterwards lets the caller read from position 0; the limit is left unchanged.
		retBuffer.rewind();
	}
	
	/** 
	 * Gets the specified RestartPosition as a ByteBuffer.
	 * All bytes of the position are written into the given buffer,
	 * which is rewound before and after.
	 */
	@Override
	public void getRestartAsByteBuffer(RestartPosition position, ByteBuffer retBuffer) {
		retBuffer.rewind();
		// The whole position is copied, so the buffer needs room for every byte.
		retBuffer.put(position.getBytes());
		retBuffer.rewind();
	}
	
	/**
	 * parseScheduledEndCommitPosition is not implemented for CDC DB2 
	 * and should not be called
	 * @param text The commit position.
	 * @return CommitPosition The commit position.
	 * @throws CdcBookmarkFormatException 
	 */
	@Override
	protected CommitPosition parseScheduledEndCommitPosition(String text) throws CdcBookmarkFormatException {
		throw new NecessityException("parseScheduledEndCommitPosition is not implemented for CDC DB2 " +
		" and should not be called");
	}
	
	/**
	 * Parses a CdcScheduledEnd string into a Bookmark.
	 * 
	 * The string is the restart position in hex; the commit position is
	 * looked up in the log of the single node.
	 * @param text The bookmark string.
	 * @return The bookmark.
	 * @throws CdcBookmarkFormatException If the format of the bookmark is incorrect.
	 */
	@Override
	public JournalBookmark parseScheduledEndBookmark(String text) throws CdcBookmarkFormatException {

		Db2udbBookmarkBuilder builder = (Db2udbBookmarkBuilder)BookmarkBuilderProvider.getBuilder();
		int length = builder.getRestartPositionValueLength();
		// Each byte takes two hex characters, so a 10-byte restart position needs exactly 20
		// characters.
		int expectedHexLength = 2 * length;
		// A DPF bookmark is rejected when more than one node is scraped, because the commit
		// position is looked up using only journal 0's node number. This check runs before the
		// text is examined.
		if (ScrapedJournals.getScrapedJournals().getNumJournals() > 1) {
			throw new CdcBookmarkFormatException(
					new LocalizableString(
							ResourceKey.Db2udbDpfBookmarkHandler_invalidNumNodes,
							Integer.toString(ScrapedJournals.getScrapedJournals().getNumJournals()) ) );
		}
		if (text.length() != expectedHexLength) {
			throw new CdcBookmarkFormatException(
					 new LocalizableString(
							ResourceKey.Db2udbBookmarkHandler_invalidLsn, 
							text, Integer.toString(expectedHexLength) ) );
		}

		RestartPosition restartPosition;
		try {
			byte[] bytes = BookmarkByteHandler.stringToBytes(text);
			restartPosition = new RestartPosition(bytes);
		} catch (NumberFormatException e) {
			throw new CdcBookmarkFormatException(
					 new LocalizableString(
							ResourceKey.Db2udbBookmarkHandler_invalidLsn, 
							text, Integer.toString(expectedHexLength) ) );
		}
		
		CommitPosition commitPosition;
		try {
			// we need to scan the journal for the VTS here
			// use first (and only) node number. 
			Db2udbLogConfig logConfig = (Db2udbLogConfig)LogConfigFactory.getLogConfig(
					MetadataManager.getMetadataManager().getCustomerDatabaseParams(),
					null, true);
			int nodeNumber = (int)ScrapedJournals.getScrapedJournals().getJournal(0).getObjectId();
			try {
				// Each checked failure is wrapped in AgentException so the single outer catch can
				// turn it into a format error carrying the cause's message.
				commitPosition = logConfig.getCommitPositionByLsn(nodeNumber, restartPosition);
			} catch (SQLException e) {
				throw new AgentException(e);
			} catch (Db2udbLogReadApiException e) {
				throw new AgentException(e);
			} catch (StopOnErrorException e) {
				throw new AgentException(e);
			}
		} catch (AgentException e) {
			throw new CdcBookmarkFormatException(
					 new LocalizableString(
							ResourceKey.Db2udbBookmarkHandler_failedToConvertLsnToVts, 
							new Object[]{TransformationServerProduct.getProductName(), text}, 
							e.getLocalizableMessage()) );
		}

		// Only restart and commit come from the text; the current position is always the minimum.
		CurrentPosition currentPosition = CurrentPosition.getMinimumPosition();
		return new JournalBookmark(restartPosition, commitPosition, currentPosition);
	}
	
	/**
	 * Converts a bookmark object to a CdcScheduledEnd string.
	 * 
	 * The ScheduledEnd string is the string form of the restart position.
	 * @param b The bookmark.
	 * @return The ScheduledEnd string.
	 */
	@Override
	public String bookmarkToScheduledEndString(JournalBookmark b) {
		return b.getRestartPosition().toString();
	}
	
	/**
	 * @param   position  a CommitPosition from a native DB2 server
	 * 
	 * @return  the VTS as a long from the first 8 bytes of the specified CommitPosition
	 */
	public static long getVtsFromCommitPosition(CommitPosition position){
		// The mask is a long, so each masked byte is widened to long before shifting; with an int
		// mask, shifts of 32 or more would wrap around modulo 32.
		long UINT1_MASK = 0x0ff;
		
		// The first 8 bytes are read big-endian as unsigned bytes. For example, bytes 00 00 00 00
		// 00 00 01 02 give 258. A first byte of 0x80 or more yields a negative long.
		long vts =  (position.getAt(0) & UINT1_MASK) << 56;
    	vts |= (position.getAt(1) & UINT1_MASK) << 48;
    	vts |= (position.getAt(2) & UINT1_MASK) << 40;
    	vts |= (position.getAt(3) & UINT1_MASK) << 32;
    	vts |= (position.getAt(4) & UINT1_MASK) << 24;
    	vts |= (position.getAt(5) & UINT1_MASK) << 16;
    	vts |= (position.getAt(6) & UINT1_MASK) << 8; 
    	vts |=  (position.getAt(7) & UINT1_MASK) << 0; 
    	
    	return vts;
	}
}
