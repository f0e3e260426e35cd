/*
 * Decides whether a LOB column value captured in a redo record holds its data inline. It writes
 * that value into a DML operation as one marker byte, optionally followed by the payload. isInline
 * inspects the 36-byte locator prefix, and the parseAndSet methods strip that prefix and store the
 * remaining bytes. CLOB and NCLOB data go through character conversion when the matching database
 * character set uses more than one byte per character. The mark methods store a bare marker for
 * values that are out of line, null or not present.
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

public class OracleRedoLOBDecoder  {
	/**
	 * Minimum declared column length (getOraLength) for isInline to consider a value an inline
	 * LOB.
	 */
	public static final int LOB_COLUMN_SIZE = 4000;
	/**
	 * Length of the locator prefix in front of inline data; every parse method skips exactly this
	 * many bytes.
	 */
	public static final int LOB_LOCATOR_SIZE = 36;

	/**
	 * Byte positions inside the locator, relative to the region offset, of the 4-byte full-block
	 * count and the 2-byte last-piece size.
	 */
	private static final int NUM_BLOCKS_POS = 24;
	private static final int LAST_PIECE_SIZE_POS = 28;

	/**
	 * Both database character sets are looked up once, when the class is initialized, and are not
	 * refreshed afterwards.
	 */
	private static final EncodingScheme databaseCharEncodingScheme = MetadataManager.getMetadataManager()
			.getDatabaseDefaultEncodingScheme(MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName());
	private static final EncodingScheme databaseNationalCharEncodingScheme = MetadataManager.getMetadataManager()
			.getDatabaseDataNationalEncodingScheme(
					MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName());

	private static final EncodingScheme UTF16BEEncodingScheme = new EncodingScheme("UTF-16BE");

	public static boolean isInline(OracleRedoColumnMetadata scrapedColumnContext, ByteArrayRegion byteArray) {
		// Columns shorter than the lob column size are not treated as inline lobs
		if (scrapedColumnContext.getOraLength() < LOB_COLUMN_SIZE) {
			return false;
		}

		// A region shorter than the locator cannot hold the header fields read below, so it is
		// reported as not inline.
		long pieceSize = byteArray.getLength();
		if (LOB_LOCATOR_SIZE > pieceSize) {
			return false;
		}

		byte[] bytes = byteArray.getBytes();
		int offset = byteArray.getOffset();

		// Big-endian block count and last piece size stored inside the lob locator
		long numFullBlocks = ((bytes[offset + NUM_BLOCKS_POS] & 0xFF) << 24)
				+ ((bytes[offset + NUM_BLOCKS_POS + 1] & 0xFF) << 16)
				+ ((bytes[offset + NUM_BLOCKS_POS + 2] & 0xFF) << 8) + (bytes[offset + NUM_BLOCKS_POS + 3] & 0xFF);
		long lastPieceSize = ((bytes[offset + LAST_PIECE_SIZE_POS] & 0xFF) << 8)
				+ (bytes[offset + LAST_PIECE_SIZE_POS + 1] & 0xFF);

		// A nonzero full-block count rules out inline storage regardless of the piece size.
		if (numFullBlocks > 0) {
			return false;
		}

		// With no full blocks, a zero last-piece size counts as inline, which covers the
		// locator-only empty value.
		if (lastPieceSize == 0) {
			return true;
		}

		// Otherwise the bytes after the locator must match the recorded size exactly: a 136-byte
		// region recording 100 is inline, one recording 120 is not.
		if ((pieceSize - LOB_LOCATOR_SIZE) == lastPieceSize) {
			return true;
		}

		return false;
	}

	/**
	 * Each mark method stores a single LobLocator marker byte with no payload, passing false to
	 * setBinary as every call in this class does.
	 */
	public static void markOutOfLine(DataManipulationOperation dmlOp, int columnIndex) {
		LobLocator lobLocator = LobLocator.NOT_INLINE;
		byte[] lobBytes = new byte[1];
		lobBytes[0] = lobLocator.byteValue();
		dmlOp.setBinary(columnIndex, false, lobBytes);
	}

	public static void markInlineNull(DataManipulationOperation dmlOp, int columnIndex) {
		LobLocator lobLocator = LobLocator.INLINE_NULL;
		byte[] lobBytes = new byte[1];
		lobBytes[0] = lobLocator.byteValue();
		dmlOp.setBinary(columnIndex, false, lobBytes);
	}

	public static void markNotPresent(DataManipulationOperation dmlOp, int columnIndex) {
		LobLocator lobLocator = LobLocator.NOT_CHANGED;
		byte[] lobBytes = new byte[1];
		lobBytes[0] = lobLocator.byteValue();
		dmlOp.setBinary(columnIndex, false, lobBytes);

	}

	/**
	 * Output is the INLINE marker followed by the bytes after the locator: a 46-byte region yields
	 * a 10-byte payload and an 11-byte value before any conversion.
	 */
	public static void parseAndSetInlineClob(ByteArrayRegion byteArray, DataManipulationOperation dmlOp,
			int columnIndex) {
		// A value holding only the lob locator is identified as a lob with zero length
		LobLocator lobLocator = LobLocator.INLINE;
		byte[] lobBytes;
		if (byteArray.getLength() > LOB_LOCATOR_SIZE) {
			byte[] conversionBytes = new byte[byteArray.getLength() - LOB_LOCATOR_SIZE];
			System
					.arraycopy(byteArray.getBytes(), byteArray.getOffset() + LOB_LOCATOR_SIZE, conversionBytes, 0,
							byteArray.getLength() - LOB_LOCATOR_SIZE);

			byte[] decodedBytes = conversionBytes;
			// Only a multi-byte database character set triggers conversion with the UTF-16BE and
			// database set characteristics; with a single-byte set the bytes are stored unchanged.
			if (databaseCharEncodingScheme.getCharsetCharacteristics().getMaximumBytesPerCharacter() > 1) {
				decodedBytes = EncodingConversionService.convert(conversionBytes, UTF16BEEncodingScheme
						.getCharsetCharacteristics(), databaseCharEncodingScheme.getCharsetCharacteristics());
			}
			// Sized from the converted length, which can differ from the raw payload length.
			lobBytes = new byte[decodedBytes.length + 1];
			lobBytes[0] = lobLocator.byteValue();
			System.arraycopy(decodedBytes, 0, lobBytes, 1, lobBytes.length - 1);
			dmlOp.setBinary(columnIndex, false, lobBytes);
		} else if (byteArray.getLength() == LOB_LOCATOR_SIZE) {
			lobLocator = LobLocator.INLINE_EMPTY;
			lobBytes = new byte[1];
			lobBytes[0] = lobLocator.byteValue();
			dmlOp.setBinary(columnIndex, false, lobBytes);
		} else {
			// Inline lobs should always contain the lob locator
			Trace.traceAlways("Invalid length for lob column: " + byteArray.getLength());
			// Treat a lob with no lob locator as an out of line lob
			lobLocator = LobLocator.NOT_INLINE;
			lobBytes = new byte[1];
			lobBytes[0] = lobLocator.byteValue();
			dmlOp.setBinary(columnIndex, false, lobBytes);
		}
	}

	/**
	 * Same layout and length cases as parseAndSetInlineClob, but the conversion check and the
	 * character set used come from the national character set.
	 */
	public static void parseAndSetInlineNClob(ByteArrayRegion byteArray, DataManipulationOperation dmlOp,
			int columnIndex) {
		LobLocator lobLocator = LobLocator.INLINE;
		byte[] lobBytes;
		if (byteArray.getLength() > LOB_LOCATOR_SIZE) {
			byte[] conversionBytes = new byte[byteArray.getLength() - LOB_LOCATOR_SIZE];
			System
					.arraycopy(byteArray.getBytes(), byteArray.getOffset() + LOB_LOCATOR_SIZE, conversionBytes, 0,
							byteArray.getLength() - LOB_LOCATOR_SIZE);

			byte[] decodedBytes = conversionBytes;
			if (databaseNationalCharEncodingScheme.getCharsetCharacteristics().getMaximumBytesPerCharacter() > 1) {
				decodedBytes = EncodingConversionService.convert(conversionBytes, UTF16BEEncodingScheme
						.getCharsetCharacteristics(), databaseNationalCharEncodingScheme
						.getCharsetCharacteristics());
			}
			lobBytes = new byte[decodedBytes.length + 1];
			lobBytes[0] = lobLocator.byteValue();
			System.arraycopy(decodedBytes, 0, lobBytes, 1, lobBytes.length - 1);
			dmlOp.setBinary(columnIndex, false, lobBytes);
		} else if (byteArray.getLength() == LOB_LOCATOR_SIZE) {
			lobLocator = LobLocator.INLINE_EMPTY;
			lobBytes = new byte[1];
			lobBytes[0] = lobLocator.byteValue();
			dmlOp.setBinary(columnIndex, false, lobBytes);
		} else {
			// Inline lobs should always contain the lob locator
			Trace.traceAlways("Invalid length for lob column: " + byteArray.getLength());
			// Treat a lob with no lob locator as an out of line lob
			lobLocator = LobLocator.NOT_INLINE;
			lobBytes = new byte[1];
			lobBytes[0] = lobLocator.byteValue();
			dmlOp.setBinary(columnIndex, false, lobBytes);
		}
	}

	/**
	 * Binary data is copied raw after the INLINE marker with no character conversion; the length
	 * cases match the CLOB and NCLOB methods.
	 */
	public static void parseAndSetInlineBlob(ByteArrayRegion byteArray, DataManipulationOperation dmlOp,
			int columnIndex) {
		LobLocator lobLocator = LobLocator.INLINE;
		byte[] lobBytes;
		if (byteArray.getLength() > LOB_LOCATOR_SIZE) {
			lobBytes = new byte[byteArray.getLength() - LOB_LOCATOR_SIZE + 1];
			lobBytes[0] = lobLocator.byteValue();
			System.arraycopy(byteArray.getBytes(), byteArray.getOffset() + LOB_LOCATOR_SIZE, lobBytes, 1, lobBytes.length - 1);

			dmlOp.setBinary(columnIndex, false, lobBytes);
		} else if (byteArray.getLength() == LOB_LOCATOR_SIZE) {
			lobLocator = LobLocator.INLINE_EMPTY;
			lobBytes = new byte[1];
			lobBytes[0] = lobLocator.byteValue();
			dmlOp.setBinary(columnIndex, false, lobBytes);
		} else {
			// Inline lobs should always contain the lob locator
			Trace.traceAlways("Invalid length for lob column: " + byteArray.getLength());
			// Treat a lob with no lob locator as an out of line lob
			lobLocator = LobLocator.NOT_INLINE;
			lobBytes = new byte[1];
			lobBytes[0] = lobLocator.byteValue();
			dmlOp.setBinary(columnIndex, false, lobBytes);
		}
	}
}
