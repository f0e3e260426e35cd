/*
 * Decodes a fixed-length binary bookmark into a number ordered by SCN, then file offset, then a
 * row counter. The constructor picks the byte order from the publisher's source system type and
 * calls reset. Each parseBookmark call compares the decoded pair with the last pair seen and
 * restarts the counter at 0 when either value changes. Rows sharing one bookmark therefore get
 * consecutive values, so results depend on the order of calls.
 */
package com.galtetix.ts.target.publication.userexit.tsm.bookmark;

import com.galtetix.ts.i18n.Messages;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF;

import java.math.BigInteger;

/**
 * Bookmark processor for Oracle
 *
 */
public class BookmarkParserOracle implements BookmarkParser {

    private static final int BOOKMARK_STRUCT_OFFSET = 17;
    private static final int BOOKMARK_LENGTH = 53;
    /**
     * True for Linux, NT or OSF1 sources, compared without case. It selects the pairwise byte swap
     * in getSCN and getOffset.
     */
    private final boolean littleIndian;

    private long previousSCN;
    private int previousFileOffset;
    private int commitGroupRowCounter = 0;

	public BookmarkParserOracle( ReplicationEventPublisherIF p_Publisher) {
        String srcOS = p_Publisher.getSourceSysType();
		boolean littleIndian = srcOS.equalsIgnoreCase("Linux") ||
                               srcOS.equalsIgnoreCase("NT") || 
                               srcOS.equalsIgnoreCase("OSF1");
		this.littleIndian=littleIndian;
        reset();
	}
	
	public void reset(){
        commitGroupRowCounter = 0;
        previousSCN = 0;
        previousFileOffset = 0;
	}


    /**
     * Builds a 48-bit value from the six bytes starting at BOOKMARK_STRUCT_OFFSET. When
     * littleIndian is set, the bytes are swapped within each two-byte pair, giving the order
     * 1,0,5,4,3,2 from most significant down. Masking with 0xff keeps each byte unsigned.
     */
    private long getSCN(byte[] bookmark){
        long scn = 0;
        int offset = BOOKMARK_STRUCT_OFFSET + 0;

        if( false == this.littleIndian ){
            scn =   ((long)(bookmark[offset + 0] & 0xff) << 40) +
                    ((long)(bookmark[offset + 1] & 0xff) << 32) +
                    ((long)(bookmark[offset + 2] & 0xff) << 24) +
                    ((long)(bookmark[offset + 3] & 0xff) << 16) +
                    ((long)(bookmark[offset + 4] & 0xff) << 8 ) +
                    ((long)(bookmark[offset + 5] & 0xff) << 0 );
        }else{
            scn =   ((long)(bookmark[offset + 1] & 0xff) << 40) +
                    ((long)(bookmark[offset + 0] & 0xff) << 32) +
                    ((long)(bookmark[offset + 5] & 0xff) << 24) +
                    ((long)(bookmark[offset + 4] & 0xff) << 16) +
                    ((long)(bookmark[offset + 3] & 0xff) << 8 ) +
                    ((long)(bookmark[offset + 2] & 0xff) << 0 );
        }
        return scn;
    }


    /**
     * Reads the two bytes 10 and 11 past BOOKMARK_STRUCT_OFFSET as an unsigned value from 0 to
     * 65535, swapping them when littleIndian is set.
     */
    private int getOffset(byte[] bookmark){
        int block = 0;
        int offset = BOOKMARK_STRUCT_OFFSET + 10;

        if( false == this.littleIndian ){
            block = (int)( ((long)bookmark[offset + 0] & 0xff) << 8 |
                           ((long)bookmark[offset + 1] & 0xff) << 0 );
        }else{
            block = (int)( ((long)bookmark[offset + 1] & 0xff) << 8 |
                           ((long)bookmark[offset + 0] & 0xff) << 0 );
        }
    
        return block;
    }

    public final BigInteger parseBookmark(byte[] bookmark){
        if( BOOKMARK_LENGTH != bookmark.length ){
        	throw new IllegalArgumentException(Messages.encode(ResourceKey.BookmarkParserOracle_UnsupportedBookmarkFormat));
        }

		long scn = getSCN(bookmark);
        int fileOffset = getOffset(bookmark);
		// The counter restarts only on a new SCN or offset; a repeated pair keeps counting.
		if( scn != this.previousSCN || fileOffset != this.previousFileOffset ) {
            this.previousSCN = scn;
            this.previousFileOffset = fileOffset;
            this.commitGroupRowCounter = 0;
		}	
		
		// The layout is SCN above bit 64, offset in bits 32 to 63, and counter in the low 32 bits.
		// With SCN 5 and offset 2, the first row gives 5·2^64 + 2·2^32 and the next row with that
		// bookmark adds 1.
		BigInteger bigIntSN = BigInteger.valueOf(scn);
		bigIntSN = bigIntSN.shiftLeft(32);
		BigInteger bigIntFileOffset = BigInteger.valueOf(fileOffset);
		bigIntSN = bigIntSN.or(bigIntFileOffset);
		bigIntSN = bigIntSN.shiftLeft(32);
	
		BigInteger bigIntCounter = BigInteger.valueOf(this.commitGroupRowCounter++);
		bigIntSN = bigIntSN.or(bigIntCounter);
		
		return bigIntSN;
	}

};
