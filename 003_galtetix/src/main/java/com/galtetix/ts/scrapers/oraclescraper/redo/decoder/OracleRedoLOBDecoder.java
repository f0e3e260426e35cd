/*
 * Classifies and unpacks LOB column images from redo. isInline uses the column length and a
 * 36-byte locator header to decide whether the data sits in the record. The parseAndSetInline
 * methods or the mark methods then store a LobLocator marker byte, followed by any payload, into
 * the operation's column through setBinary. CLOB payloads are converted from UTF-16BE when the
 * database encoding is multibyte, while NCLOB and BLOB payloads are copied unchanged. The encoding
 * fields are filled when the class loads, so MetadataManager must already know the current
 * database by then.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.decoder;

import com.galtetix.ts.customertable.oracle.redo.OracleRedoColumnMetadata;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.primitive.mbcs.EncodingConversionService;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.source.replication.LobLocator;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.trace.Trace;

public class OracleRedoLOBDecoder {

	/**
	 * Columns declared shorter than LOB_COLUMN_SIZE are never treated as inline LOBs. Every inline
	 * image starts with a header of LOB_LOCATOR_SIZE bytes before its data.
	 */
	public static final int		LOB_COLUMN_SIZE			= 4000;
	public static final int		LOB_LOCATOR_SIZE		= 36;

	/**
	 * Header offsets: a 4-byte big-endian full-block count starts at 24, and a 2-byte big-endian
	 * last-piece size starts at 28.
	 */
	private static final int	NUM_BLOCKS_POS			= 24;
	private static final int	LAST_PIECE_SIZE_POS		= NUM_BLOCKS_POS + 4;

	private static final EncodingScheme	databaseCharEncodingScheme	= MetadataManager
																.getMetadataManager().getDatabaseDefaultEncodingScheme(MetadataManager
																		.getMetadataManager().getCurrentCustomerDatabaseName());
	private static final EncodingScheme	UTF16BEEncodingScheme		= new EncodingScheme("UTF-16BE");

	public static boolean isInline(
			OracleRedoColumnMetadata scrapedColumnContext,
			ByteArrayRegion byteArray) {

		// column in table schema length must be >= 4000

		if (scrapedColumnContext.getOraLength() < LOB_COLUMN_SIZE) {
			return false;
		}

		// number of blocks in lob data must be zero for it to be inline data

		long pieceSize = byteArray.getLength();

		// An image too short to hold the header cannot be read for the block count.
		if (LOB_LOCATOR_SIZE > pieceSize) {
			return false;
		}

		byte bytes[] = byteArray.getBytes();
		int offset = byteArray.getOffset();

		long numFullBlocks =
				((bytes[offset + NUM_BLOCKS_POS] & 0xFF) << 24) + ((bytes[offset + NUM_BLOCKS_POS + 1] & 0xFF) << 16) + ((bytes[offset + NUM_BLOCKS_POS + 2]
						& 0xFF) << 8) + ((bytes[offset + NUM_BLOCKS_POS + 3] & 0xFF));

		long lastPieceSize =
				((bytes[offset + LAST_PIECE_SIZE_POS] & 0xFF) << 8) + ((bytes[offset + LAST_PIECE_SIZE_POS + 1] & 0xFF));

		// Any full block means the data is stored out of line. With no blocks, a last-piece size
		// of 0, or one equal to the bytes after the header, counts as inline. For example, a
		// 50-byte image with size 14 is inline, but with size 20 it is not.
		if (numFullBlocks > 0) {
			return false;
		}

		if (lastPieceSize == 0) {
			return true;
		}

		if (pieceSize - LOB_LOCATOR_SIZE == lastPieceSize) {
			return true;
		}

		return false;
	}

	/**
	 * The mark methods store a lone marker byte with no payload, so consumers can tell
	 * out-of-line, inline-null and unchanged LOBs apart from inline data.
	 */
	public static void markOutOfLine(DataManipulationOperation dmlOp,
			int columnIndex) {

		LobLocator ls = LobLocator.NOT_INLINE;
		byte lobData[] = new byte[1];
		lobData[0] = ls.byteValue();

		dmlOp.setBinary(columnIndex, false, lobData);
	}

	public static void markInlineNull(DataManipulationOperation dmlOp,
			int columnIndex) {
		LobLocator ls = LobLocator.INLINE_NULL;
		byte lobData[] = new byte[1];
		lobData[0] = ls.byteValue();

		dmlOp.setBinary(columnIndex, false, lobData);
	}

	public static void markNotPresent(DataManipulationOperation dmlOp,
			int columnIndex) {
		LobLocator ls = LobLocator.NOT_CHANGED;
		byte lobData[] = new byte[1];
		lobData[0] = ls.byteValue();

		dmlOp.setBinary(columnIndex, false, lobData);
	}

	public static void parseAndSetInlineClob(ByteArrayRegion byteArray,
			DataManipulationOperation dmlOp, int columnIndex) {

		LobLocator ls = LobLocator.INLINE;

		// There are three cases by length. Data after the header gives INLINE plus the payload,
		// exactly the header gives INLINE_EMPTY, and anything shorter is traced and marked
		// NOT_INLINE.
		if (byteArray.getLength() > LOB_LOCATOR_SIZE) {

			byte[] conversionBytes =
					new byte[byteArray.getLength() - LOB_LOCATOR_SIZE];

			System.arraycopy(byteArray.getBytes(),
					byteArray.getOffset() + LOB_LOCATOR_SIZE, conversionBytes, 0,
					byteArray.getLength() - LOB_LOCATOR_SIZE);

			byte[] decodedBytes = conversionBytes;

			// if DB char encoding is MBCS, CLOB data will be UTF16BE

			if (databaseCharEncodingScheme
					.getCharsetCharacteristics()
					.getMaximumBytesPerCharacter() > 1) {

				// When the database encoding can use more than one byte per character, the CLOB
				// bytes are read as UTF-16BE and converted to that encoding. Single-byte encodings
				// keep the raw bytes.
				decodedBytes =
						EncodingConversionService.convert(conversionBytes,
								UTF16BEEncodingScheme.getCharsetCharacteristics(),
								databaseCharEncodingScheme.getCharsetCharacteristics());
			}

			// The marker byte comes first, then the payload, so 40 converted bytes give a 41-byte
			// array.
			byte lobData[] = new byte[decodedBytes.length + 1];
			lobData[0] = ls.byteValue();
			System.arraycopy(decodedBytes, 0, lobData, 1, lobData.length - 1);

			dmlOp.setBinary(columnIndex, false, lobData);

		} else if (byteArray.getLength() == LOB_LOCATOR_SIZE) {
			// empty clob
			ls = LobLocator.INLINE_EMPTY;
			byte lobData[] = new byte[1];
			lobData[0] = ls.byteValue();

			dmlOp.setBinary(columnIndex, false, lobData);
		} else {
			Trace.traceAlways("Invalid length for lob column: " + byteArray.getLength());
			ls = LobLocator.NOT_INLINE;
			byte lobData[] = new byte[1];
			lobData[0] = ls.byteValue();

			dmlOp.setBinary(columnIndex, false, lobData);
		}
	}

	public static void parseAndSetInlineNClob(ByteArrayRegion byteArray,
			DataManipulationOperation dmlOp, int columnIndex) {

		LobLocator ls = LobLocator.INLINE;

		if (byteArray.getLength() > LOB_LOCATOR_SIZE) {
			// NCLOB bytes are copied as they are, without the character conversion done for CLOB.
			// The array is one byte longer than the payload to hold the marker.
			byte lobData[] = new byte[byteArray.getLength() - LOB_LOCATOR_SIZE + 1];
			lobData[0] = ls.byteValue();

			System.arraycopy(byteArray.getBytes(),
					byteArray.getOffset() + LOB_LOCATOR_SIZE, lobData, 1,
					lobData.length - 1);

			dmlOp.setBinary(columnIndex, false, lobData);

		} else if (byteArray.getLength() == LOB_LOCATOR_SIZE) {
			// empty nclob
			ls = LobLocator.INLINE_EMPTY;
			byte lobData[] = new byte[1];
			lobData[0] = ls.byteValue();

			dmlOp.setBinary(columnIndex, false, lobData);
		} else {
			Trace.traceAlways("Invalid length for lob column: " + byteArray.getLength());
			ls = LobLocator.NOT_INLINE;
			byte lobData[] = new byte[1];
			lobData[0] = ls.byteValue();

			dmlOp.setBinary(columnIndex, false, lobData);
		}
	}

	public static void parseAndSetInlineBlob(ByteArrayRegion byteArray,
			DataManipulationOperation dmlOp, int columnIndex) {
		LobLocator ls = LobLocator.INLINE;

		if (byteArray.getLength() > LOB_LOCATOR_SIZE) {

			// BLOB bytes are raw binary and are copied unchanged after the marker byte.
			byte lobData[] = new byte[byteArray.getLength() - LOB_LOCATOR_SIZE + 1];
			lobData[0] = ls.byteValue();

			System.arraycopy(byteArray.getBytes(),
					byteArray.getOffset() + LOB_LOCATOR_SIZE, lobData, 1,
					lobData.length - 1);

			dmlOp.setBinary(columnIndex, false, lobData);

		} else if (byteArray.getLength() == LOB_LOCATOR_SIZE) {
			// empty blob
			ls = LobLocator.INLINE_EMPTY;
			byte lobData[] = new byte[1];
			lobData[0] = ls.byteValue();

			dmlOp.setBinary(columnIndex, false, lobData);
		} else {
			Trace.traceAlways("Invalid length for lob column: " + byteArray.getLength());
			ls = LobLocator.NOT_INLINE;
			byte lobData[] = new byte[1];
			lobData[0] = ls.byteValue();

			dmlOp.setBinary(columnIndex, false, lobData);
		}
	}
}
