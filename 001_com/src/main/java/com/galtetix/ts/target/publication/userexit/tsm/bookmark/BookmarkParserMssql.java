package com.galtetix.ts.target.publication.userexit.tsm.bookmark;

import java.math.BigInteger;
import java.nio.charset.Charset;

/**
 * User exit to insert transaction data into target-only tables
 * Parser for bookmarks generated for log-based capture from SQL Server
 */
public class BookmarkParserMssql implements BookmarkParser
{
   /**
    * Default constructor
    */
   public BookmarkParserMssql()
   {
   }

   /**
    * Remove any state information stored on the parser
    */
   public void reset()
   {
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

       //split String into bookmark pieces based on the semicolon ; or colon :
       String[] bookmarkPieces = bookmarkString.split("[:;]");

       //get fileid field from the fifth bookmark piece and convert to Long from String object
       long fileId = Long.parseLong(bookmarkPieces[4]);

       //get offset field from the sixth bookmark piece and convert to Long from String object
       long fileOffset = Long.parseLong(bookmarkPieces[5]);

       //Create the Sequence number using the following rules:
       // 1) fileid at bits 64 and above
       // 2) offset at bits 0-63

       BigInteger bigIntSN = BigInteger.valueOf(fileId);
       // Puts fileid above bit 64 and ORs the offset into the low 64 bits: fileid 3 and offset 10
       // give 3*2^64 + 10.
       bigIntSN = bigIntSN.shiftLeft(64);

       // The bookmark needs at least six pieces split on ':' or ';'. Too few pieces throw
       // ArrayIndexOutOfBoundsException, and non-numeric ones throw NumberFormatException.
       BigInteger bigIntFileOffset = BigInteger.valueOf(fileOffset);
       bigIntSN = bigIntSN.or(bigIntFileOffset);

       return bigIntSN;
    }
}
