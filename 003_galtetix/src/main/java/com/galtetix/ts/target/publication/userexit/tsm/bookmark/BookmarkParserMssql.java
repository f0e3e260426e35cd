/*
 * Stateless parser that splits a text bookmark on colons and semicolons and packs fields 4 and 5,
 * as file id and offset, into one number.
 */
package com.galtetix.ts.target.publication.userexit.tsm.bookmark;

import java.math.BigInteger;

/** 
 * Bookmark processor for Microsoft SQL Server
 * 
 */
public class BookmarkParserMssql implements BookmarkParser{
	
	public BookmarkParserMssql(){
	}

	public void reset(){
	}
	
	
	public final BigInteger parseBookmark(byte[] bookmark){
		String bookmarkString= new String(bookmark);
		String[] bookmarkPieces = bookmarkString.split("[:;]");
		long fileId = Long.parseLong(bookmarkPieces[4]);
		long fileOffset = Long.parseLong(bookmarkPieces[5]);
		
		BigInteger bigIntSN = BigInteger.valueOf(fileId);
		// File id sits above bit 64: id 3 and offset 100 give 3·2^64 + 100.
		bigIntSN = bigIntSN.shiftLeft(64);
		BigInteger bigIntFileOffset = BigInteger.valueOf(fileOffset);
		bigIntSN = bigIntSN.or(bigIntFileOffset);
		
		return bigIntSN;
	}
	

}
