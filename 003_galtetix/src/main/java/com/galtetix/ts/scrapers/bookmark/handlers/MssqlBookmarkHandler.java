package com.galtetix.ts.scrapers.bookmark.handlers;

import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.PositionBytes;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;

import java.math.BigDecimal;
import java.util.Arrays;

/** 
 * A bookmark handler implementation for mssql server's transaction log.
 *
 */
public class MssqlBookmarkHandler extends BookmarkByteHandler {
	
	public static final String ATTRIBUTE_SEPARATOR = ":";
	
	// MSSQL positions are 
	//    0-3   sequenceNumber
	//    4-7   sectorGroupNumber
	//    8-9   recordNumber
	private static final int SEQNUM_LEN      = 4;
	/**
	 * Field offsets follow from these lengths: the sector group starts at SEQNUM_LEN and the
	 * record number at SEQNUM_LEN + SECGROUPNUM_LEN.
	 */
	private static final int SECGROUPNUM_LEN = 4;
	private static final int RECNUM_LEN      = 2;
	 
	/**
	 * @param   position
	 * @return  the sequence number of the specified position.
	 */
	public static long getSeqNumFromRestart(RestartPosition position) {
		return getSeqNumFromBytes(position);
	}
	
	/**
	 * @param   position
	 * @return  the sequence number of the specified position.
	 */
	public static long getSeqNumFromCommit(CommitPosition position) {
		return getSeqNumFromBytes(position);
	}
	
	/**
	 * @param   position
	 * @return  the sequence number of the specified position.
	 */
	public static long getSeqNumFromCurrent(CurrentPosition position) {
		return getSeqNumFromBytes(position);
	}
	
	/**
	 * @param   position
	 * @return  the sector group number of the specified position.
	 */
	public static long getSectorGroupNumFromRestart(RestartPosition position) {
		return getSectorGroupNumFromBytes(position);
	}
	
	/**
	 * @param   position
	 * @return  the sector group number of the specified position.
	 */
	public static long getSectorGroupNumFromCommit(CommitPosition position) {
		return getSectorGroupNumFromBytes(position);
	}
	
	/**
	 * @param   position
	 * @return  the sector group number of the specified position.
	 */
	public static long getSectorGroupNumFromCurrent(CurrentPosition position) {
		return getSectorGroupNumFromBytes(position);
	}
	
	/**
	 * @param   position
	 * @return  the record number of the specified position.
	 */
	public static long getRecordNumFromRestart(RestartPosition position) {
		return getRecordNumFromBytes(position);
	}

	/**
	 * @param   position
	 * @return  the record number of the specified position.
	 */
	public static long getRecordNumFromCommit(CommitPosition position) {
		return getRecordNumFromBytes(position);
	}
	
	/**
	 * @param   position
	 * @return  the record number of the specified position.
	 */
	public static long getRecordNumFromCurrent(CurrentPosition position) {
		return getRecordNumFromBytes(position);
	}
	
	/**
	 * Bytes 0-3 are sequence number
	 */
	private static long getSeqNumFromBytes(PositionBytes bytes) {
		// Masking with 0xffL keeps each field unsigned, so bytes ff ff ff ff give 4294967295
		// rather than -1.
		long seqNum =  (bytes.getAt(0) & 0xffL) << 24;
	    seqNum	    |= (bytes.getAt(1) & 0xffL) << 16;
	    seqNum		|= (bytes.getAt(2) & 0xffL) << 8; 
	    seqNum		|= (bytes.getAt(3) & 0xffL) ; 
    	return seqNum;
	}
	
	/**
	 * Bytes 4-7 are sector group number
	 */
	private static long getSectorGroupNumFromBytes(PositionBytes bytes) {
		long sectorGroupNum =  (bytes.getAt(4) & 0xffL) << 24;
		sectorGroupNum	    |= (bytes.getAt(5) & 0xffL) << 16;
		sectorGroupNum	    |= (bytes.getAt(6) & 0xffL) << 8; 
		sectorGroupNum      |= (bytes.getAt(7) & 0xffL) ; 
        return sectorGroupNum;
	}
	
	/**
	 * Bytes 8-9 are record number
	 */
	private static long getRecordNumFromBytes(PositionBytes bytes) {
		// The record number is 16 bits at offsets 8-9, ranging from 0 to 65535.
		long recordNum =  (bytes.getAt(8) & 0xffL) << 8;
		recordNum	      |= (bytes.getAt(9) & 0xffL) ; 
		return recordNum;
	}
	
	public static BigDecimal getBigDecimalFromCurrent(CurrentPosition position) {
		// The decimal lsn is built as
		// seqNum * 10^15 + sectorGroupNum * 10^5 + recordNum
		
		BigDecimal temp;
		temp = new BigDecimal(getSeqNumFromBytes(position));
		// Example: seq 0x10, sector group 0x200, record 3 gives 16 * 10^15 + 512 * 10^5 + 3 =
		// 16000000051200003. The sector group has at most 10 digits and the record at most 5, so
		// the fields never overlap. BigDecimal is used because a 32-bit sequence times 10^15
		// exceeds the long range.
		temp = temp.movePointRight(15);
		
		BigDecimal temp2 = new BigDecimal(getSectorGroupNumFromBytes(position));
		temp2 = temp2.movePointRight(5);

		temp = temp.add(temp2);
		
		temp = temp.add(new BigDecimal(getRecordNumFromBytes(position)));
		
		return temp;
	}
	
	/**
	 * Returns as a String the lsn value of a commit.
	 * @return
	 */
	@Override
	protected String bytesToString(PositionBytes pb) {
		int length = pb.getValueLength();
		// An empty position gives null rather than an empty string.
		if (length == 0) {
			return null;
		}
		// Two hex digits per byte plus two separators; a 10-byte position gives 22 characters,
		// such as 00000010:00000200:0003.
		StringBuilder sBuffer = new StringBuilder(2 * length + 2);

		// Append sequence and sector group with leading zeroes and ':' in between.
		for (int i = 0; i < length; ++i) {
			int byteVal = pb.getAt(i) & 0xFF;
			// Zero-padding keeps every byte at two digits, so the field widths stay fixed.
			if (byteVal < 0x10) {
				sBuffer.append("0");
			}
			sBuffer.append(Integer.toHexString(byteVal & 0xff));
			// Separators go after bytes 3 and 7 only, giving three groups with no trailing
			// separator.
			if ((i == SEQNUM_LEN - 1) || (i == SEQNUM_LEN + SECGROUPNUM_LEN - 1))
				sBuffer.append(ATTRIBUTE_SEPARATOR);
		}
		return sBuffer.toString();
	}
	
	/**
	 * Converts a position string in the hex form seqNum:secGroupNum:recNum to
	 * a MSDB lsn.
	 * 
	 * Format is primary-log || log block id ( 10 digits with leading zeros ) || slot number ( 5 digits with leading zeros ).
	 * 
	 * The conversion is as follows:
	 * 1. primary log - hex to decimal.
	 * 2. log block id - hex to decimal.
	 * 3. slot number - hex to decimal
	 * 
	 */
  public static String convertToMsdbLsn(String positionAsHex) {
		// Fewer than three fields throws ArrayIndexOutOfBoundsException, and non-hex text throws
		// NumberFormatException; neither is caught here.
		String[] positions = positionAsHex.split(ATTRIBUTE_SEPARATOR);
		long l = Long.parseLong(positions[0], 16);
		
		StringBuilder msdbValue = new StringBuilder();
		msdbValue.append(l);		
		// Example: 00000010:00000200:0003 gives "16" + "0000000512" + "00003" = 16000000051200003.
		msdbValue.append(getMsdbEntry(positions[1],10));		
		msdbValue.append(getMsdbEntry(positions[2],5) );
		return msdbValue.toString();
	}
	
	private static String getMsdbEntry(String hexValue, int msDbEntryLength) {
		StringBuilder msdbValue = new StringBuilder(msDbEntryLength);		
		// Create array of the entry length and fill it with zeroes. 
	    char cs[] = new char[msDbEntryLength];
	    Arrays.fill(cs, '0');
	    char sourceElem[] = String.valueOf(Long.parseLong(hexValue,16)).toCharArray();
	    // A decimal value wider than msDbEntryLength makes the destination offset negative, and
	    // arraycopy then throws IndexOutOfBoundsException.
	    System.arraycopy(sourceElem, 0, cs, cs.length - sourceElem.length, sourceElem.length);
	    msdbValue.append(cs);		
		return msdbValue.toString();		
	}

	/**
	 * Parses a CDC scheduled end string into a mssql commit position.
	 * @param text The scheduled end string.
	 * @return Transaction lsn of the transaction.
	 * @throws CdcBookmarkFormatException If the format of the bookmark is incorrect.
	 */
	@Override
	protected CommitPosition parseScheduledEndCommitPosition(String text)
			throws CdcBookmarkFormatException {

		String[] parts = text.split(ATTRIBUTE_SEPARATOR);
		// The ScheduledEndString can be :
		//    1. a single decimal number: seqNum || 10 digit secGroupNum || 5 digit recNum
		//    2. in the form : hexSeq:hexSecgroup:hexRecnum 
		if (parts.length != 1 && parts.length != 3) {
			throw new CdcBookmarkFormatException(
					new LocalizableString(ResourceKey.MssqlBookmarkHandler_invalidLsn, text));
		} 

		try {
			long seqNum;
			long recordGroup;
			long recNum;
			if (parts.length == 3) {
				seqNum = Long.parseLong(parts[0], 16);		
				recordGroup = Long.parseLong(parts[1], 16);
				recNum = Long.parseLong(parts[2], 16);
			} else {
				// reject decimal strings shorter than 16 or longer than 25 characters.
				int len = text.length();
				// Fifteen digits are fixed-width, so at least one sequence digit is needed. Up to
				// 10 are allowed, enough for a 32-bit value. For example, 16000000051200003 splits
				// into 16, 0000000512 and 00003.
				if (len < 16 || len > 25) {
					throw new CdcBookmarkFormatException(
							new LocalizableString(ResourceKey.MssqlBookmarkHandler_invalidLsn, text));						
				}
				// The last 5 digits are the record number, the 10 before them the sector group,
				// and the rest is the sequence number.
				seqNum = Long.parseLong(text.substring(0, len - 15));
				recordGroup = Long.parseLong(text.substring(len - 15, len - 5));
				recNum = Long.parseLong(text.substring(len - 5, len));		
			}
			return MssqlBookmarkBuilder.constructCommitPosition(seqNum, recordGroup, recNum);
		} catch (NumberFormatException e) {
			throw new CdcBookmarkFormatException(
					new LocalizableString(ResourceKey.MssqlBookmarkHandler_invalidLsn, text));
		}
	}
	
	/**
	 * Converts a CommitPosition to a String similar to one used in CDC_SCHEDULED_END.
	 *  
	 * For mssql the scheduled format is the lsn seqNum:secGroupNum:recNum in Hex format.
	 * 
	 * This can be used for comparison with the CDC_SCHEDULED_END for the purpose
	 * of determining whether a journal has been fully processed.
	 * 
	 */
	@Override
    protected String commitPositionToScheduledEndString(CommitPosition position) {
    	// Produces the colon-separated hex form, which parseScheduledEndCommitPosition also
    	// accepts as three parts.
    	return bytesToString(position);
	}
}
