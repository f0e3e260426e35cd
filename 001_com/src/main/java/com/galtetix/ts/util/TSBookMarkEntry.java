/*
 * Holds a raw bookmark byte array together with its publication id, entry key, two timestamps and
 * source system and database type codes, and turns the raw bytes into three decoded strings plus a
 * display string. Callers set inbookmark, srcDbType and, for the tsOracle decoders, srcSysType
 * through the setters, and then call decode. decode picks one private decoder by srcDbType. Each
 * decoder writes outbookmark1 to outbookmark3 and dspbookmark, or throws
 * CdcBookmarkFormatException when the bytes do not fit its layout. cmpDspBookmarks compares two
 * entries by their display strings alone.
 */
package com.galtetix.ts.util;

import com.galtetix.common.util.UtilConstants;
import com.galtetix.common.util.Utils;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.bookmark.BookmarkHeader;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.StringTokenizer;

/**
 * Holds a bookmark entry and decodes it according to the source database type.
 * 
 */
public class TSBookMarkEntry implements Serializable, UtilConstants {
	/**
	 * These codes are the values that decode's switch compares against srcDbType; no constant here
	 * has the value 11.
	 */
	private static final int DB_TYPE_DB2400 = 0;

	private static final int DB_TYPE_MSSQL = 1;

	private static final int DB_TYPE_ORACLE = 2;

	private static final int DB_TYPE_SYBASE = 3;

	private static final int DB_TYPE_ODBC = 4;

	private static final int DB_TYPE_INGRESS = 5;

	private static final int DB_TYPE_DB2UDB = 6;

	private static final int DB_TYPE_INFORMIX = 7;

	private static final int DB_TYPE_DB2MVS = 8;

	private static final int DB_TYPE_POINTBASE = 9;

	private static final int DB_TYPE_ORACLERL = 10;

	private static final int DB_TYPE_FLATFILES = 12;

	private static final int DB_TYPE_CLASSIC = 13;

	private static final int LONG_SIZE = 8;

	/**
	 * Width, padded with spaces, for the journal receiver and library names when
	 * tsAS400DecodeBookmark gets only one bookmark group.
	 */
	private static final int AS400_RCV_LIB_LEN = 10;

	/**
	 * Precision passed to Utils.packedDecToString for journal sequence numbers.
	 */
	private static final int AS400_BM_PREC = 10;

	/**
	 * These srcSysType values are matched ignoring case, and they choose the byte order in the two
	 * tsOracle decoders.
	 */
	private static final String UNIX_SRCTYP = "UNIX";

	private static final String SUNOS_SRCTYP = "SunOS";

	private static final String HPUX_SRCTYP = "HP-UX";

	private static final String AIX_SRCTYP = "AIX";

	private static final String DEC_SRCTYP = "OSF1";

	private static final String LINUX_SRCTYP = "Linux";

	private static final String NT_SRCTYP = "NT";

	/**
	 * Splits the three text bookmarks of a non-binary tsUDBDecodeBookmark input.
	 */
	private static final String UDB_BOOKMARK_DELIMITER = ";";

	/**
	 * Separates the high and low halves of a text bookmark, the AS400 tokens and the parts of a
	 * joined display string.
	 */
	private static final String COLUMN_DELIMITER = ":";

	/**
	 * A token made only of this character makes processDups reuse the value already stored in slot
	 * 1.
	 */
	private static final char EXCLAMATION = '!';

	/**
	 * tsUDBDecodeBookmark needs exactly this many tokens; tsAS400DecodeBookmark needs at least
	 * this many, and processDups needs at least this many array slots.
	 */
	private static final int UDB_NUM_OF_TOKENS = 3;

	private static final String UNKNOWN_STR = "UNKNOWN";

	private static final String UNABLE_TO_DECODE_STR = "UNABLE TO DECODE";

	private static final byte ORA_RL_BM_SIZE = 16;

	/**
	 * 53 = 1 skipped leading byte + three 16-byte bookmarks + a 4-byte entry number.
	 */
	private static final byte ORA_RL_BM_WHOLE_SIZE = 53;

	/**
	 * Width of each field read by tsZOSDecodeBookmark; ZOS_BACKRBA_SIZE * 2 steps over one field
	 * and the 8 bytes after it.
	 */
	private static final int ZOS_BM_SIZE = 8;

	private static final int ZOS_BACKRBA_SIZE = 8;

	private String pubID = UNKNOWN_STR;

	private String entryKey = UNKNOWN_STR;

	/**
	 * The one-byte default keeps this non-null, which decode asserts.
	 */
	private byte[] inbookmark = new byte[1];

	/**
	 * Each decoded part stays "UNKNOWN" until a decoder sets it; the SYBASE and CLASSIC types have
	 * no decoder and leave all three parts as they are.
	 */
	private String outbookmark1 = UNKNOWN_STR;

	private String outbookmark2 = UNKNOWN_STR;

	private String outbookmark3 = UNKNOWN_STR;

	private String dspbookmark;

	/**
	 * Both timestamps default to the time from Clock.currentTimeMillis() when the entry is
	 * created.
	 */
	private Timestamp applyTime = new Timestamp(Clock.currentTimeMillis());

	private Timestamp logTime = new Timestamp(Clock.currentTimeMillis());

	private String srcSysType = UNKNOWN_STR;

	/**
	 * -1 matches no case in decode, so calling decode on a fresh entry reaches the default branch.
	 */
	private int srcDbType = -1;

	public TSBookMarkEntry() {
		this.dspbookmark = UNKNOWN_STR;
	}

	public Timestamp getApplyTime() {
		return this.applyTime;
	}

	public void setApplyTime(Timestamp applyTime) {
		this.applyTime = applyTime;
	}

	public String getEntryKey() {
		return this.entryKey;
	}

	public void setEntryKey(String entryKey) {
		this.entryKey = entryKey;
	}

	public byte[] getInbookmark() {
		return this.inbookmark;
	}

	public void setInbookmark(byte[] inbookmark) {
		this.inbookmark = inbookmark;
	}

	public Timestamp getLogTime() {
		return this.logTime;
	}

	public void setLogTime(Timestamp logTime) {
		this.logTime = logTime;
	}

	public String getOutbookmark1() {
		return this.outbookmark1;
	}

	public String getOutbookmark2() {
		return this.outbookmark2;
	}

	public String getOutbookmark3() {
		return this.outbookmark3;
	}

	public String getPubID() {
		return this.pubID;
	}

	public void setPubID(String pubID) {
		this.pubID = pubID;
	}

	public int getSrcDbType() {
		return this.srcDbType;
	}

	public void setSrcDbType(int srcDbType) {
		this.srcDbType = srcDbType;
	}

	public String getSrcSysType() {
		return this.srcSysType;
	}

	public void setsrcSysType(String srcSysType) {
		this.srcSysType = srcSysType;
	}

	/**
	 * This function decode bookmark values based on database type and software
	 * type fields.
	 */
	public void decode() throws CdcBookmarkFormatException {
		assert null != this.inbookmark;
		// Reset first, so that types with no decoder (SYBASE, CLASSIC, or unknown codes when
		// assertions are off) show this marker and not an older display string.
		this.dspbookmark = UNABLE_TO_DECODE_STR;
		
		switch (this.srcDbType) {
		case DB_TYPE_DB2400:
			tsAS400DecodeBookmark();
			break;
		case DB_TYPE_DB2UDB:
		case DB_TYPE_POINTBASE:
			tsUDBDecodeBookmark();
			break;
		case DB_TYPE_MSSQL:
			tsSQLDecodeBookmark();
			break;
		case DB_TYPE_ORACLE:
			tsOracleDecodeBookmark();
			break;
		case DB_TYPE_DB2MVS:
			tsZOSDecodeBookmark();
			break;
		case DB_TYPE_ORACLERL:
			tsOracleRLDecodeBookmark();
			break;
		case DB_TYPE_SYBASE:
		case DB_TYPE_CLASSIC:
			break;
		default:
			assert false;
		}
	}

	/**
	 * @throws CdcBookmarkFormatException
	 *             In case of wrongly formatted bookmark
	 */
	private void tsZOSDecodeBookmark() throws CdcBookmarkFormatException {
		int offset = 0;
		final boolean bigEndian = true;
		// The first 2 bytes, read big-endian, must equal the number of bytes after them; for
		// example, a 28-byte array must start with 26.
		short bmLength = Utils
				.getShortFromByteArr(this.inbookmark, bigEndian, offset);
		if (bmLength != this.inbookmark.length - 2)
			throw new CdcBookmarkFormatException(new LocalizableString(
					ResourceKey.TSBookMarkEntry_IllegalLength,
					new String[] { Utils.hexData(this.inbookmark, 0,
							this.inbookmark.length) }));
		offset += 2;

		short bmVersion = Utils
				.getShortFromByteArr(this.inbookmark, bigEndian, offset);

		// Only versions 0 and 1 have a layout; any other version is reported along with the full
		// hex dump.
		if (0 != bmVersion && 1 != bmVersion) {
			throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.TSBookMarkEntry_UnsupportedVersion, new String[] {
							Utils.hexData(this.inbookmark, 0, this.inbookmark.length)
							}));
		}
		
		offset += 2;
		// Version 0 holds three back-to-back 8-byte fields at offsets 4, 12 and 20.
		if (0 == bmVersion) {
			this.outbookmark1 = Utils.hexData(this.inbookmark, offset,ZOS_BM_SIZE);
			offset += ZOS_BM_SIZE;
			this.outbookmark2 = Utils.hexData(this.inbookmark, offset,ZOS_BM_SIZE);
			offset += ZOS_BM_SIZE;
			this.outbookmark3 = Utils.hexData(this.inbookmark, offset,ZOS_BM_SIZE);
			this.dspbookmark = this.outbookmark1;
		}
		// Version 1 reads fields at offsets 12, 28 and 44 and skips 8 bytes before each one.
		if (1 == bmVersion) {
			/*
			 * The first 8 bytes are skipped.
			 */
			offset += ZOS_BM_SIZE;

			/*
			 * Next 8 bytes is BM
			 */
			this.outbookmark1 = Utils.hexData(this.inbookmark, offset,ZOS_BM_SIZE);
			// Moves 16 bytes: the 8 just read plus the 8 that are skipped.
			offset += ZOS_BACKRBA_SIZE * 2;

			/*
			 * Next 8 bytes is the Back Out BM, followed by 8 skipped bytes.
			 */
			this.outbookmark2 = Utils.hexData(this.inbookmark, offset,ZOS_BM_SIZE);
			offset += ZOS_BACKRBA_SIZE * 2;

			/*
			 * Last 8 bytes
			 */
			this.outbookmark3 = Utils.hexData(this.inbookmark, offset,ZOS_BM_SIZE);
			this.dspbookmark = this.outbookmark1;
		}
	}

	/**
	 * @throws CdcBookmarkFormatException
	 *             In case of wrongly formatted bookmark
	 */
	private void tsSQLDecodeBookmark() throws CdcBookmarkFormatException {
		try {
			// The whole array is read as ASCII text, and the other two parts are set to empty
			// strings.
			this.outbookmark1 = new String(this.inbookmark, "ASCII");
			this.dspbookmark = this.outbookmark1;
		} catch (UnsupportedEncodingException e) {
			throw new CdcBookmarkFormatException(e);
		}
		this.outbookmark2 = "";
		this.outbookmark3 = "";
	}

	/**
	 * @throws CdcBookmarkFormatException
	 *             In case of wrongly formatted bookmark
	 */
	private void tsUDBDecodeBookmark() throws CdcBookmarkFormatException {
		String bookmark;
		try {
			// The text form is kept as the display string unless the binary branch replaces it.
			bookmark = new String(this.inbookmark, "ASCII");
			this.dspbookmark = bookmark;
		} catch (UnsupportedEncodingException e) {
			throw new CdcBookmarkFormatException(e);
		}

		/*
		 *  A binary bookmark is recognized by its first byte.
		 */
		byte firstByte = this.inbookmark[0];
		// In binary form, JournalBookmark supplies the restart, commit and current positions, and
		// its hex string with the ':' characters removed becomes the display string.
		if (BookmarkHeader.isBinaryBookmark(firstByte)) 
		{
			JournalBookmark binaryBookMark = JournalBookmark.parseBookmark(this.inbookmark);
			this.outbookmark1 =  binaryBookMark.getRestartPosition().toString();
			this.outbookmark2 = binaryBookMark.getCommitPosition().toString();
			this.outbookmark3 = binaryBookMark.getCurrentPosition().toString();
			this.dspbookmark = binaryBookMark.getHexString().replaceAll(COLUMN_DELIMITER,""); //To get the data without colons
		} else
		{
			// StringTokenizer drops empty tokens, so "a;;b" counts as two tokens and is rejected.
			StringTokenizer strToken = new StringTokenizer(bookmark,UDB_BOOKMARK_DELIMITER);
			if (UDB_NUM_OF_TOKENS != strToken.countTokens()) 
			{
				throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.TSBookMarkEntry_WrongFormat, new Object[] { bookmark }));
			}
	
			// The order is deliberate: the first token fills outbookmark2, the second fills
			// outbookmark1 and the third fills outbookmark3.
			this.outbookmark2 = tsUDBDecodeSingleBookmark(strToken.nextToken());
			this.outbookmark1 = tsUDBDecodeSingleBookmark(strToken.nextToken());
			this.outbookmark3 = tsUDBDecodeSingleBookmark(strToken.nextToken());
		}
	}

	/**
	 * Converts a "high:low" decimal pair into a 16 digit hex string.
	 */
	private String tsUDBDecodeSingleBookmark(String singleBm) throws CdcBookmarkFormatException {
		// A ':' is required. For example, "12:34" gives the hex strings "C" and "22", each padded
		// to 8 characters with '0' by Utils.padStringUpToLen and then joined.
		int index = singleBm.indexOf(COLUMN_DELIMITER);
		if (-1 == index) {
			throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.TSBookMarkEntry_WrongFormat, new String[] { singleBm }));
		}
		String BM;
		try {
			String hiBM = singleBm.substring(0, index);
			String loBM = singleBm.substring(index + 1);
			BM = Utils.padStringUpToLen(Long.toHexString(Long.parseLong(hiBM))
					.toUpperCase(), 8, '0', (byte) 0);
			BM = BM
					+ Utils.padStringUpToLen(Long.toHexString(Long
							.parseLong(loBM)).toUpperCase(),
							8, '0', (byte) 0);
		} catch (Exception e) {
			// A non-numeric half makes Long.parseLong throw; any such exception is wrapped along
			// with the token that caused it.
			throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.TSBookMarkEntry_WrongFormat, new String[] { singleBm }), e);
		}
		return BM;
	}

	/**
	 * @throws CdcBookmarkFormatException
	 *             In case of wrongly formatted bookmark
	 */
	private void tsAS400DecodeBookmark() throws CdcBookmarkFormatException {
		String bookmark;
		try {
			// Cp037 maps each byte to one char, so packedDecToString can get the same bytes back
			// later.
			bookmark = new String(this.inbookmark, "Cp037");
			System.out.println(Utils.hex(this.inbookmark));
		} catch (UnsupportedEncodingException e) {
			throw new CdcBookmarkFormatException(e);
		}

		// Tokens come in groups of three: receiver, library and packed sequence number. At least
		// one full group is required.
		StringTokenizer strTknz = new StringTokenizer(bookmark, COLUMN_DELIMITER);
		String[] jrnRcv = { "", "", "" };
		String[] jrnLib = { "", "", "" };
		String[] jrnSeqNo = { "", "", "" };
		if (UDB_NUM_OF_TOKENS > strTknz.countTokens()) {
			throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.TSBookMarkEntry_WrongFormat, new Object[] { bookmark }));
		}

		try {
			jrnRcv[0] = strTknz.nextToken();
			jrnLib[0] = strTknz.nextToken();
			/*
			 * journal seq numbers are packed decimals.
			 */
			jrnSeqNo[0] = packedDecToString(strTknz.nextToken());

			// With a single group, the names are space-padded to 10 characters and all three parts
			// get the same value.
			if (!strTknz.hasMoreTokens()) { /* single bookmark is provided */
				this.outbookmark1 = new StringBuilder(Utils.padStringUpToLen(jrnRcv[0], AS400_RCV_LIB_LEN, ' ', (byte) 1))
						.append(Utils.padStringUpToLen(jrnLib[0], AS400_RCV_LIB_LEN, ' ', (byte) 1))
						.append(jrnSeqNo[0]).toString();
				this.outbookmark2 = this.outbookmark3 = this.outbookmark1;
			} else {
				// Later groups fill slots 1 and 2, and processDups may copy an earlier slot
				// instead of the token it reads.
				int i = 1;
				/*
				 * process duplicates and convert packed decimals.
				 */
				while (strTknz.hasMoreTokens()) {
					jrnRcv[i] = processDups(jrnRcv, strTknz.nextToken(), false);
					jrnLib[i] = processDups(jrnLib, strTknz.nextToken(), false);
					jrnSeqNo[i] = processDups(jrnSeqNo, strTknz.nextToken(),true);
					i++;
				}
				// With several groups, the parts are joined without padding.
				this.outbookmark1 = new StringBuilder(jrnRcv[0])
						.append(jrnLib[0]).append(jrnSeqNo[0]).toString();
				this.outbookmark2 = new StringBuilder(jrnRcv[1])
						.append(jrnLib[1]).append(jrnSeqNo[1]).toString();
				this.outbookmark3 = new StringBuilder(jrnRcv[2])
						.append(jrnLib[2]).append(jrnSeqNo[2]).toString();
			}

			// The display string joins the three parts with ':'.
			this.dspbookmark = this.outbookmark1 + COLUMN_DELIMITER + this.outbookmark2
					+ COLUMN_DELIMITER + this.outbookmark3;
		} catch (Exception exc) {
			// This also wraps the NoSuchElementException from nextToken when the last group has
			// fewer than three tokens.
			throw new CdcBookmarkFormatException(new LocalizableString(
					ResourceKey.TSBookMarkEntry_WrongFormat,
					new String[] { bookmark }), exc);
		}
	}

	/**
	 * Process single bookmark item, which can be duplicate. In case of
	 * duplicate the value shall be retrieved from previous bookmark item. Also
	 * if isPackedDec is true, then the bookmark retrieved from binary value to
	 * string format.
	 * 
	 * @param bookMarks
	 *            bookmark items to be analyzed
	 * @param bookMark
	 *            bookmark item to be analyzed
	 * @param isPackedDec
	 *            true if bookMark item represents packed decimal value
	 * @return valid bookmark value string.
	 * @throws UnsupportedEncodingException
	 *             , CdcBookmarkFormatException
	 */
	private String processDups(String[] bookMarks, String bookMark, boolean isPackedDec) throws CdcBookmarkFormatException,
			UnsupportedEncodingException {
		assert null != bookMarks;
		assert null != bookMark;
		assert UDB_NUM_OF_TOKENS - 1 < bookMarks.length;

		String retString;
		// An empty token copies slot 0 and a lone '!' copies slot 1; any other token is used as it
		// is, or converted from packed decimal when isPackedDec is set. Slots start as "", so a
		// '!' in the second group gives "".
		int length = bookMark.length();
		if (0 == length) {
			retString = bookMarks[0];
		} else if (EXCLAMATION == bookMark.charAt(0) && 1 == length) {
			retString = bookMarks[1];
		} else if (!isPackedDec) {
			retString = bookMark;
		} else {
			retString = packedDecToString(bookMark);
		}

		return retString;
	}

	/**
	 * Converts packed decimal string to the numeric format. It is intended for
	 * AS400 bookmarks conversion.
	 * 
	 * @param bookMark
	 *            bookmark to be converted
	 * @return converted bookmark
	 * @throws UnsupportedEncodingException
	 *             , CdcBookmarkFormatException
	 */
	private String packedDecToString(String bookMark)
			throws UnsupportedEncodingException, CdcBookmarkFormatException {
		// Cp037 is a single-byte charset, so encoding the token back recovers the byte values that
		// tsAS400DecodeBookmark decoded.
		byte[] bytes = bookMark.getBytes("Cp037");
		String retString;
		try {
			retString = Utils.packedDecToString(bytes, AS400_BM_PREC);
		} catch (Exception e) {
			throw new CdcBookmarkFormatException(e);
		}

		return retString;
	}

	private void tsOracleRLDecodeBookmark() throws CdcBookmarkFormatException {
		boolean isBigEndian;

		// A LINUX_SRCTYP source is read little-endian; every other srcSysType is read big-endian.
		if (this.srcSysType.equalsIgnoreCase(LINUX_SRCTYP)) {
			isBigEndian = false;
		} else {
			isBigEndian = true;
		}

		// Shorter input cannot hold the three bookmarks plus the entry number; longer input is
		// accepted, and its extra bytes are ignored.
		if (ORA_RL_BM_WHOLE_SIZE > this.inbookmark.length) {
			throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.TSBookMarkEntry_WrongFormat, new String[] { Utils.hex(this.inbookmark)		}));
		}

		// The leading byte is skipped, so the bookmarks start at offsets 1, 17 and 33, and the
		// entry number starts at 49.
		int offset = 1;

		this.outbookmark1 = tsOracleRLDecodeBookmark(this.inbookmark, offset,
				isBigEndian);
		offset += ORA_RL_BM_SIZE;
		this.outbookmark2 = tsOracleRLDecodeBookmark(this.inbookmark, offset,
				isBigEndian);
		offset += ORA_RL_BM_SIZE;
		this.outbookmark3 = tsOracleRLDecodeBookmark(this.inbookmark, offset,
				isBigEndian);
		offset += ORA_RL_BM_SIZE;

		long entryNumber;
		// This trailing unsigned 4-byte entry number is appended after a '.' only when it is
		// nonzero, for example "a:b:c.7".
		entryNumber = Utils.getUnsignedIntFromByteArr(this.inbookmark,isBigEndian, offset);

		// Recalculate the return string
		StringBuilder sb = new StringBuilder(this.outbookmark1).append(COLUMN_DELIMITER)
								.append(this.outbookmark2).append(COLUMN_DELIMITER)
								.append(this.outbookmark3);
		
		// An entry number of 0 is not displayed
		if (0 != entryNumber){
			sb.append('.').append(entryNumber);
		}

		this.dspbookmark = sb.toString();
	}

	/**
	 * Decodes one 16 byte Oracle bookmark starting at the given offset.
	 * 
	 * @return decoded bookmark
	 */
	private String tsOracleRLDecodeBookmark(byte[] bookMarks, int offset,
			boolean isBigEndian) {

		long scnVal;

		// 2 bytes SCN wrap,
		// 4 bytes SCN base,
		// 4 bytes block number,
		// 2 bytes block offset
		// 4 byte entry number

		int scnWrap = Utils.getUnsignedShortFromByteArr(bookMarks, isBigEndian,offset);

		offset += 2;
		long scnBase = Utils.getUnsignedIntFromByteArr(bookMarks, isBigEndian,offset);

		offset += 4;
		long blockNumber = Utils.getUnsignedIntFromByteArr(bookMarks, isBigEndian,offset);

		offset += 4;
		int blockOffset = Utils.getUnsignedShortFromByteArr(bookMarks, isBigEndian,offset);

		offset += 2;
		long entry = Utils.getUnsignedIntFromByteArr(bookMarks, isBigEndian, offset);

		// Now make scn value
		scnVal = scnWrap;
		// SCN = wrap × 2^32 + base; for example, wrap 1 and base 5 give 4294967301.
		scnVal <<= 32;
		scnVal += scnBase;

		// Return bookmark string
		StringBuilder bookMark = new StringBuilder().append(scnVal).append('.')
				.append(blockNumber).append('.').append(blockOffset).append('.')
				.append(entry);

		// The form is scn.block.offset.entry, for example "4294967301.12.3.0".
		return bookMark.toString();
	}

	private void tsOracleDecodeBookmark() {
		int bookMark = 0;

		// These types read the value big-endian, as does AIX_SRCTYP, but only when
		// Utils.isBigEndian() is false.
		if (this.srcSysType.equalsIgnoreCase(UNIX_SRCTYP)
				|| this.srcSysType.equalsIgnoreCase(SUNOS_SRCTYP)
				|| this.srcSysType.equalsIgnoreCase(HPUX_SRCTYP)
				|| (this.srcSysType.equalsIgnoreCase(AIX_SRCTYP) && !Utils.isBigEndian()) ) {

			// A signed 4-byte int is read from offset 0, so values with the top bit set print as
			// negative numbers.
			bookMark = Utils.getIntFromByteArr(this.inbookmark, true,0);

		} else if (this.srcSysType.equalsIgnoreCase(DEC_SRCTYP)
				|| this.srcSysType.equalsIgnoreCase(LINUX_SRCTYP)
				|| ( this.srcSysType.equalsIgnoreCase(NT_SRCTYP) && Utils.isBigEndian())  ) {

			// These types read the value little-endian, as does NT_SRCTYP, but only when
			// Utils.isBigEndian() is true.
			bookMark = Utils.getIntFromByteArr(this.inbookmark, false, 0);

		} else {
			// With assertions off, an unmatched type leaves bookMark at 0, so outbookmark1 becomes
			// "0".
			assert false;
		}
		
		this.outbookmark1 = Integer.toString(bookMark);
		this.outbookmark2 = "";
		this.outbookmark3 = "";
		this.dspbookmark = this.outbookmark1;

	}

	public final String getDspBookmark() {
		return this.dspbookmark;
	}

	public final void setDspBookmark(String dspbookmark) {
		this.dspbookmark = dspbookmark;
	}

	public final boolean cmpDspBookmarks(TSBookMarkEntry bookmark) {
		// Only the display strings are compared, so entries with different raw bytes or types
		// still match when their display strings are equal; the argument must not be null.
		return this.getDspBookmark().equals(bookmark.getDspBookmark());
	}

}
