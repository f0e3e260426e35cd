/*
 * Splits a text bookmark on colons and semicolons and uses fields 2 and 3 as file id and offset.
 * It appends a row counter that restarts at 0 whenever that pair changes, so a repeated bookmark
 * yields increasing numbers.
 */
package com.galtetix.ts.target.publication.userexit.tsm.bookmark;

import java.math.BigInteger;

/**
 * Bookmark processor for PointBase
 * 
 */
public class BookmarkParserPointbase implements BookmarkParser{

    private long previousFileId;
    private long previousFileOffset;
    private int commitGroupRowCounter = 0;

    public BookmarkParserPointbase(){
	        this.commitGroupRowCounter = 0;
	        this.previousFileId = 0;
	        this.previousFileOffset = 0;
	}

	/**
	 * Leaves the stored id, offset and counter unchanged.
	 */
	public void reset(){
	}


	public final BigInteger parseBookmark(byte[] bookmark){
		String bookmarkString= new String(bookmark);
		String[] bookmarkPieces = bookmarkString.split("[:;]");

		long fileId             = Long.parseLong(bookmarkPieces[2]);
		long fileOffset         = Long.parseLong(bookmarkPieces[3]);


		if( fileId != this.previousFileId || fileOffset != this.previousFileOffset ){
            this.previousFileId = fileId;
            this.previousFileOffset = fileOffset;
            this.commitGroupRowCounter = 0;
		}
            
            
		// file id | file offset | row counter within the commit group
		BigInteger bigIntSN = BigInteger.valueOf(fileId);
		// With file id 1 and offset 8, the second row with that pair gives 1·2^96 + 8·2^32 + 1.
		bigIntSN = bigIntSN.shiftLeft(64);

		BigInteger bigIntFileOffset = BigInteger.valueOf(fileOffset);
		bigIntSN = bigIntSN.or(bigIntFileOffset);

		bigIntSN = bigIntSN.shiftLeft(32);

		BigInteger bigIntCounter = BigInteger.valueOf(this.commitGroupRowCounter++);
		bigIntSN = bigIntSN.or(bigIntCounter);
		
		return bigIntSN;

	}

};
