package com.galtetix.ts.target.publication.userexit.tsm.bookmark;

import java.math.BigInteger;
import java.nio.charset.Charset;

/**
 * User exit to insert transaction data into target-only tables
 * Parser for bookmarks generated for log-based capture from Pointbase
 */
public class BookmarkParserPointbase implements BookmarkParser
{
   /**
    * The counter state lives in this instance and reset() leaves it alone, so it carries over
    * between sessions.
    */
   private int commitGroupRowCounter  = 0; 
   private long previousFileId        = 0; 
   private long previousFileOffset    = 0;

   /**
    * Default constructor
    */
   public BookmarkParserPointbase()
   {
      this.commitGroupRowCounter  = 0; 
      this.previousFileId         = 0; 
      this.previousFileOffset     = 0;
   }

   /**
    * Remove any state information stored on the parser
    */
   public void reset()
   {
      // not implemented for Pointbase
   }

   /**
    * Parse bookmark into a sequence number
    *
    * @param bookmark
    * @return sequence number
    */
   public final BigInteger parseBookmark(byte[] bookmark)
   {
      //convert bookmark bytes into a String object
      String bookmarkString = new String(bookmark,Charset.forName("UTF-8"));

      //split String into bookmark pieces based on the colon : or semicolon ;
      String[] bookmarkPieces = bookmarkString.split("[:;]");

      //get rba (logfile and offset) fields, convert to Long from String object
      long fileId = Long.parseLong(bookmarkPieces[2]);
      // Pieces 2 and 3 must parse as longs; otherwise parsing throws, and the caller wraps the
      // error in UserExitException.
      long fileOffset = Long.parseLong(bookmarkPieces[3]);

      //detect if a change in the value, if so reset counter
      if(fileId != previousFileId || fileOffset != previousFileOffset)
      {
         // Rows sharing one file/offset position get counters 0, 1, 2, ..., and a new position
         // restarts at 0. Because the fields start at 0, a first bookmark at 0:0 simply continues
         // from 0.
         previousFileId = fileId;
         previousFileOffset = fileOffset;
         commitGroupRowCounter = 0;
      }

      //Create the Sequence number using the following rules:
      // 1) fileid at bits 96 and above
      // 2) offset at bits 32-95
      // 3) Operation number (32 bits) within commit group at bits 0-31

      BigInteger bigIntSN = BigInteger.valueOf(fileId);
      bigIntSN = bigIntSN.shiftLeft(64);

      BigInteger bigIntFileOffset = BigInteger.valueOf(fileOffset);
      bigIntSN = bigIntSN.or(bigIntFileOffset);

      // The result is ((fileid << 64) | offset) << 32 | counter. Fileid 1, offset 5 and counter 2
      // give 2^96 + 5*2^32 + 2.
      bigIntSN= bigIntSN.shiftLeft(32);
      BigInteger bigIntCounter = BigInteger.valueOf(commitGroupRowCounter++);
      bigIntSN = bigIntSN.or(bigIntCounter);

      return bigIntSN;
   }
}
