/*
 * Formats a rowid from redo as text. parseRowIdDataType reads an OraRowidStruct from a big-endian
 * region, and parseRowId renders it in restricted hex form when the data object id is 0 and in
 * extended base64 form otherwise. The struct and the builder are reused across calls, so each call
 * overwrites the previous state and an instance must not be shared between threads.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.decoder;

import com.galtetix.ts.scrapers.oraclescraper.OracleLogParserUtilities;
import com.galtetix.ts.scrapers.oraclescraper.redo.OraRowidStruct;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.ByteArrayRegion;

public class RowIdDecoder {

	private OraRowidStruct rowIdStruct = new OraRowidStruct();
	private StringBuilder sRowId = new StringBuilder();

	/**
	 * These are the digit counts for each field: restricted hex uses 8.4.4, and extended base64
	 * uses 6+3+6+3 = 18 characters.
	 */
	private static final int ORA_RROWID_BLOCK_LEN = 8;
	private static final int ORA_RROWID_ROW_LEN = 4;
	private static final int ORA_RROWID_FILE_LEN = 4;

	private static final int ORA_EROWID_OBJ_LEN = 6;
	private static final int ORA_EROWID_FILE_LEN = 3;
	private static final int ORA_EROWID_BLOCK_LEN = 6;
	private static final int ORA_EROWID_ROW_LEN = 3;

	public RowIdDecoder() {
	}

	public String parseRowIdDataType(ByteArrayRegion byteArray) {

		ByteArrayDecoderBE array = ByteArrayDecoderBE.wrapBE(byteArray.getBytes());
		array.skip(byteArray.getOffset());

		rowIdStruct.clear();
		rowIdStruct.readFromBufferAsBE(array);

		return parseRowId(rowIdStruct);
	}

	public String parseRowId(OraRowidStruct rowId) {

		if (rowId == null) {
			return null;
		}

		sRowId.setLength(0);

		int rowidFileNumber = getFileNumber(rowId);
		int rowidBlockNumber = getBlock(rowId);

		if (rowId.dataId == 0) {
			// Restricted rowid: output as hex BBBBBBBB.RRRR.FFFF
			// Block, Row, File
			OracleLogParserUtilities.decToHex(sRowId, rowidBlockNumber, ORA_RROWID_BLOCK_LEN);
			sRowId.append('.');
			OracleLogParserUtilities.decToHex(sRowId, rowId.rowNumber, ORA_RROWID_ROW_LEN);
			sRowId.append('.');
			OracleLogParserUtilities.decToHex(sRowId, rowidFileNumber, ORA_RROWID_FILE_LEN);
		} else {
			// Extended rowid: output as base64
			// object id, file, block, row
			OracleLogParserUtilities.decToBase64(sRowId, rowId.dataId, ORA_EROWID_OBJ_LEN);
			OracleLogParserUtilities.decToBase64(sRowId, rowidFileNumber, ORA_EROWID_FILE_LEN);
			OracleLogParserUtilities.decToBase64(sRowId, rowidBlockNumber, ORA_EROWID_BLOCK_LEN);
			OracleLogParserUtilities.decToBase64(sRowId, rowId.rowNumber, ORA_EROWID_ROW_LEN);
		}

		return sRowId.toString();
	}

	/**
	 * fileblockNumber packs a 10-bit file number above a 22-bit block number. For example,
	 * 0x01400005 gives file 5 and block 5.
	 */
	public static int getBlock(OraRowidStruct rowId) {
		return (int) (rowId.fileblockNumber & 0x003fffffL);
	}

	public static int getFileNumber(OraRowidStruct rowId) {
		return (int) ((rowId.fileblockNumber & 0xFFC00000L) >> 22);
	}

}
