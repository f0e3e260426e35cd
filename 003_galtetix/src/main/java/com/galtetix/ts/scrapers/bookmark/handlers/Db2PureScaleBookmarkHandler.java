/*
 * Db2 pureScale bookmark handler: turns restart and current positions into 16 bytes holding two
 * 8-byte values in the order Utils.isBigEndian selects. It also parses and formats the
 * scheduled-end commit position as a hex string of the builder's commit length, optionally
 * prefixed with "01".
 */
package com.galtetix.ts.scrapers.bookmark.handlers;

import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.builders.Db2udbBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;

import java.nio.ByteBuffer;

public class Db2PureScaleBookmarkHandler extends Db2udbBookmarkHandler
{
	public Db2PureScaleBookmarkHandler()
	{
		
	}

	public void getCurrentAsByteBuffer(CurrentPosition position, ByteBuffer retBuffer)
	{
		// Writing starts at index 0, and the final rewind lets the caller read the 16 written
		// bytes from the start; the position array needs at least 18 bytes, and the two skipped
		// leading bytes are the ones getNodeId reads as the node id.
		retBuffer.rewind();
		
		//skip the first two bytes on the current position!
		putWithCorrectEndian(retBuffer, position.getBytes(), 2, 8);
		putWithCorrectEndian(retBuffer, position.getBytes(), 10, 8);
		retBuffer.rewind();
	}
	
	public void getRestartAsByteBuffer(RestartPosition position, ByteBuffer retBuffer)
	{
		retBuffer.rewind();
		// Bytes 0-7 and 8-15 are each written as one 8-byte value, so when the host is not
		// big-endian each half is reversed on its own.
		putWithCorrectEndian(retBuffer, position.getBytes(), 0, 8);
		putWithCorrectEndian(retBuffer, position.getBytes(), 8, 8);
		retBuffer.rewind();
	}
	
	
	protected CommitPosition parseScheduledEndCommitPosition(String string) throws CdcBookmarkFormatException
	{
		Db2udbBookmarkBuilder bookmarkBuilder = (Db2udbBookmarkBuilder)BookmarkBuilderProvider.getBuilder();
		
		
		int lengthInBytes = bookmarkBuilder.getCommitPositionValueLength();
		// For a builder length of 10 bytes, 20 hex characters are expected, or 22 with the prefix.
		int lengthInHex = lengthInBytes * 2;
		/*
		 * Accept an optional leading "01" prefix on the LRI.
		 */
		if(string.length() == lengthInHex + 2) {
			if(!string.substring(0,2).equals("01")) {
	    		throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.Db2udbBookmarkHandler_invalidLri, 
	    				string, Integer.toString(lengthInHex)));
			}
			string = string.substring(2); // strip leading 01
		}
		if(string.length() == lengthInHex) {
			
			try {
				// A non-hex character makes stringToBytes throw NumberFormatException, which is
				// reported as the same invalid-LRI error as a wrong length.
				byte[] bytes = BookmarkByteHandler.stringToBytes(string); 
				return new CommitPosition(bytes);
			} catch (NumberFormatException e) {
				throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.Db2udbBookmarkHandler_invalidLri, 
						string, Integer.toString(lengthInHex)));
			}
		}
		throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.Db2udbBookmarkHandler_invalidLri, 
				string, Integer.toString(lengthInHex)));
	}
	
	/**
	 * Returns the commitPosition as a string with a 01 prefix.
	 */
	protected String commitPositionToScheduledEndString(CommitPosition position) {
		String friendlyInput = commitPositionToString(position);
		return "01" + friendlyInput;
	}

}
