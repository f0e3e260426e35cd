/*
 * Turns one log record into a data manipulation operation. The op code picks delete, insert or
 * update handling, and the raw image is decoded to text. For each image, every scraped column is
 * read through a table-specific overlay and set on the operation as a before or after value.
 * Overlays are built lazily per table name and kept in a region cache that is replaced, never
 * changed, on each addition. State carried between calls is that cache, a reused update-image
 * helper, and the position of the last record parsed, which is reported when an update lacks a
 * replica identity.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.BooleanDataWrapper;
import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.DecimalDataWrapper;
import com.galtetix.ts.data.datawrapper.DoubleDataWrapper;
import com.galtetix.ts.data.datawrapper.FloatDataWrapper;
import com.galtetix.ts.data.datawrapper.IntDataWrapper;
import com.galtetix.ts.data.datawrapper.LongDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.ShortDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.datatype.TsPostgreSQLDatatypes;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.operations.SourceOperationFactory;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.scrapers.postgresqlscraper.NextLogEntryDataSource;
import com.galtetix.ts.scrapers.postgresqlscraper.PostgreSQLReplicaIdentityNotSetException;
import com.galtetix.ts.scrapers.postgresqlscraper.PostgreSQLUpdateRawImageData;
import com.galtetix.ts.scrapers.postgresqlscraper.logformat.PostgreSQLDMLNativeDataRegion;
import com.galtetix.ts.util.DbTableName;

import java.util.Calendar;
import java.util.List;

/**
 * Implementing parsing native format log to DB Operation using logical log
 * parser
 */
public class PostgreSQLNativeImageParser {

	private final PostgreSQLNativeDataTypeRegionFactory nativeDataTypeRegionFactory;
	/**
	 * One instance serves every update: parseUpdateImage fills it and the two getters read that
	 * call's result, so the three calls must stay together.
	 */
	private final PostgreSQLUpdateRawImageData postgreSQLUpdateRawImageData = new PostgreSQLUpdateRawImageData();
	
	/**
	 * Reassigned whenever a table is added, because the cache's add returns a new cache.
	 */
	private PostgreSQLNativeDataTypeRegionSetCache parserRegionsCache;
	/**
	 * Updated only at the end of parse, so inside the update failure handler it still holds the
	 * previous record's position, or null before any record.
	 */
	private CurrentPosition lastPosition;

	public PostgreSQLNativeImageParser(Calendar calendar) {
		nativeDataTypeRegionFactory = new PostgreSQLNativeDataTypeRegionFactory(
				calendar);
		parserRegionsCache = new PostgreSQLNativeDataTypeRegionSetCache();
	}

	public SourceOperation parse(LogEntry logRec,
			TransactionContextOperation txnContext,
			ScrapedTableContext<? extends ColumnMetadata> tableContext,
			NextLogEntryDataSource dataSource) throws CdcException {
		// Only 'D', 'I' and 'U' are handled; any other code throws before the operation or the
		// last position changes.
		char opCode = logRec.getOperation();

		DataManipulationOperation dmlOp = null;
		boolean writingBeforeValues = false;
		switch (opCode) {
		case 'D':
			// Decodes the whole backing array of the raw image buffer with the platform default
			// charset.
			String data = new String(logRec.getRawDataImage().array());
			// A delete's values are written as before values; inserts leave this false, so their
			// values go to the after image.
			writingBeforeValues = true;
			dmlOp = SourceOperationFactory.createSourceDmlOperation(logRec,
					txnContext, tableContext);
			parseImage(dmlOp, writingBeforeValues, data, tableContext);
			break;
		case 'I':
			data = new String(logRec.getRawDataImage().array());
			dmlOp = SourceOperationFactory.createSourceDmlOperation(logRec,
					txnContext, tableContext);
			parseImage(dmlOp, writingBeforeValues, data, tableContext);
			break;

		case 'U': {
			try {
				data = new String(logRec.getRawDataImage().array());
				postgreSQLUpdateRawImageData.parseUpdateImage(data);
				String beforeImage = postgreSQLUpdateRawImageData
						.getBeforeImage();
				String afterImage = postgreSQLUpdateRawImageData
						.getAfterImage();
				dmlOp = SourceOperationFactory.createSourceDmlOperation(
						logRec.getOperation(), logRec.getJournalId(),
						logRec.getCurrentLogPosition(), txnContext,
						tableContext);
				// The before image is parsed first, then the after image, into one operation; both
				// reuse the table's single overlay, which setRegion repoints each time.
				parseImage(dmlOp, true, beforeImage, tableContext);
				parseImage(dmlOp, false, afterImage, tableContext);
			} catch (PostgreSQLReplicaIdentityNotSetException e) {
				// The missing replica identity is logged rather than rethrown, and parse goes on
				// to record the position and return dmlOp, which is still null if the exception
				// came before the operation was created.
				handleUnexpectedReplicaIdentityNotSetException(e,
				        tableContext,
						txnContext,
						lastPosition);
			}
			break;
		}

		default:
			throw new NecessityException("Unexpected opCode " + opCode);
		}
		lastPosition = logRec.getCurrentLogPosition();
		return dmlOp;
	}

	private void handleUnexpectedReplicaIdentityNotSetException(
			PostgreSQLReplicaIdentityNotSetException e,
			ScrapedTableContext<? extends ColumnMetadata> tableContext,
			TransactionContextOperation txnContext,
			CurrentPosition lastPosition) {

		// Arguments are the full table name, the transaction id and the last position in two
		// slots; String.valueOf renders a null position as "null".
		LocalizableString localizedMessage = new LocalizableString(
				ResourceKey.PostgreSQLLogParser_UnexpectedParsingError,
				new String[] { tableContext.getDbTableName()
						.getFullTableName(), txnContext.getTransactionId()
						.toString(), String.valueOf(lastPosition),
						String.valueOf(lastPosition) });

		EventLogger.logSourceEvent(EventType.E_CDC_LOG_PARSER_EXCEPTION, null,
				localizedMessage, txnContext.getTargetSubName(), e,
				this.getClass());
	}

	private void parseImage(DataManipulationOperation dmlOp,
			boolean beforeImage,
			String rawDataImage,
			ScrapedTableContext<? extends ColumnMetadata> tableConext)
			throws LogParserDdlSuspectedException, LogParserException {
		DbTableName dbTableName = tableConext.getDbTableName();
		PostgreSQLDMLNativeDataRegion recordOverlay = findRecordOverlay(
				tableConext, dbTableName);
		// The overlay is shared by every record of this table, so it must be repointed at the
		// whole string before any column is read.
		recordOverlay.setRegion(rawDataImage, 0, rawDataImage.length());

		List<? extends ColumnMetadata> scrapedColumns = tableConext
				.getScrapedColumns();
		for (ColumnMetadata column : scrapedColumns) {

			int scrapedColumnIndex = column.getScrapedColumnIndex();

			ReusableDataWrapper wrapper = recordOverlay
					.readColumnData(scrapedColumnIndex);

			// Null values are handled before parseData, so they never reach its casts.
			if (wrapper.isNull()) {
				dmlOp.setNull(scrapedColumnIndex, beforeImage);
				continue;
			}

			parseData(dmlOp, column, beforeImage, wrapper);
		}

	}

	/**
	 * Casts the wrapper to the class matching the column's type id and copies its value into the
	 * operation; a mismatched wrapper class throws ClassCastException.
	 */
	private void parseData(DataManipulationOperation dmlOp,
			ColumnMetadata column,
			boolean beforeImage,
			ReusableDataWrapper wrapper) {
		int scrapedColumnIndex = column.getScrapedColumnIndex();
		int tsDataTypeId = column.getTsDatatype().getId();
	
		switch(tsDataTypeId) {
		// ShortDataWrapper
		case TsPostgreSQLDatatypes.SMALLINT:
			ShortDataWrapper sw = (ShortDataWrapper) wrapper;
			dmlOp.setInt(scrapedColumnIndex, beforeImage, sw.getShort());
			break;

		// IntDataWrapper
		case TsPostgreSQLDatatypes.INTEGER:
			IntDataWrapper iw = (IntDataWrapper) wrapper;
			dmlOp.setInt(scrapedColumnIndex, beforeImage, iw.getInt());
			break;

		// LongDataWrapper
		case TsPostgreSQLDatatypes.BIGINT:
			LongDataWrapper lw = (LongDataWrapper) wrapper;
			dmlOp.setInt(scrapedColumnIndex, beforeImage, lw.getLong());
			break;

		// numeric / decimal

		case TsPostgreSQLDatatypes.NUMERIC:
			DecimalDataWrapper dw = (DecimalDataWrapper) wrapper;
			dmlOp.setDecimal(scrapedColumnIndex, beforeImage, dw.getDecimal());
			break;

		// float
		case TsPostgreSQLDatatypes.REAL:
			FloatDataWrapper fw = (FloatDataWrapper) wrapper;
			dmlOp.setFloat(scrapedColumnIndex, beforeImage, fw.getFloat());
			break;
		// double
		case TsPostgreSQLDatatypes.DOUBLE:
			DoubleDataWrapper dblw = (DoubleDataWrapper) wrapper;
			dmlOp.setFloat(scrapedColumnIndex, beforeImage, dblw.getDouble());
			break;

		// StringDataWrapper
		case TsPostgreSQLDatatypes.CHAR:
		case TsPostgreSQLDatatypes.VARCHAR:
			StringDataWrapper strw = (StringDataWrapper) wrapper;
			// Character columns are passed on as their raw string region through setBinary, not as
			// decoded text.
			dmlOp.setBinary(scrapedColumnIndex, beforeImage,
					strw.getStringRegion());
			break;
		// BooleanDataWrapper
		case TsPostgreSQLDatatypes.BOOLEAN:
			BooleanDataWrapper bw = (BooleanDataWrapper) wrapper;
			dmlOp.setBoolean(scrapedColumnIndex, beforeImage, bw.getBoolean());
			break;
		// BinaryDataWrapper
		case TsPostgreSQLDatatypes.BYTEA:
			BinaryDataWrapper bdw = (BinaryDataWrapper) wrapper;
			dmlOp.setBinary(scrapedColumnIndex, beforeImage,
					bdw.getBinaryDataRegion());
			break;

		case TsPostgreSQLDatatypes.TIME:
			TimeDataWrapper tw = (TimeDataWrapper) wrapper;
			// The final argument is fixed at 0L, where the timestamp cases pass getPicos.
			dmlOp.setTime(scrapedColumnIndex, beforeImage,
					tw.getHour(), tw.getMinute(), tw.getSecond(), 0L);
			break;
		case TsPostgreSQLDatatypes.DATE:
			DateDataWrapper dateDw = (DateDataWrapper) wrapper;
			dmlOp.setDate(scrapedColumnIndex, beforeImage, dateDw.getYear(),
					dateDw.getMonth(), dateDw.getDay());
			break;
		case TsPostgreSQLDatatypes.TIMESTAMP:
			TimestampDataWrapper tsw = (TimestampDataWrapper) wrapper;
			dmlOp.setDateTime(scrapedColumnIndex, beforeImage,
					tsw.getYear(), tsw.getMonth(), tsw.getDay(),
					tsw.getHour(), tsw.getMinute(), tsw.getSecond(),
					tsw.getPicos());
			break;
		case TsPostgreSQLDatatypes.TIMESTAMP_WITH_TIME_ZONE:
			TimestampDataWrapper tstzw = (TimestampDataWrapper) wrapper;
			// Same wrapper class as plain timestamp, but getOffset is also passed to
			// setDateTimeTz.
			dmlOp.setDateTimeTz(scrapedColumnIndex, beforeImage,
					tstzw.getYear(), tstzw.getMonth(), tstzw.getDay(),
					tstzw.getHour(), tstzw.getMinute(), tstzw.getSecond(),
					tstzw.getPicos(), tstzw.getOffset());
			break;
		default:
			// Reached only after the overlay has already read the value, for a type id with no
			// case here.
			throw new NecessityException("Add support for native type "
					+ tsDataTypeId);
		}
	}

	private PostgreSQLDMLNativeDataRegion findRecordOverlay(
			ScrapedTableContext<?> tableConext,
			DbTableName dbTableName) {

		PostgreSQLDMLNativeDataRegion recordOverlay = parserRegionsCache
				.findNativeImageOverlay(dbTableName);
		// On a miss the region set is built from the current context; later records with the same
		// table name reuse it whatever context they pass.
		if (recordOverlay == null) {

			PostgreSQLNativeDataTypeRegionSet nativeRegionsSet = nativeDataTypeRegionFactory
					.from(tableConext);
			// add copies every entry and builds a new overlay for each cached table, so each miss
			// costs more as more tables are cached.
			parserRegionsCache = parserRegionsCache.add(dbTableName,
					nativeRegionsSet);
			// Looked up again because the overlay is created inside the new cache, not returned by
			// add.
			recordOverlay = parserRegionsCache.findNativeImageOverlay(dbTableName);

		}
		return recordOverlay;
	}

}
