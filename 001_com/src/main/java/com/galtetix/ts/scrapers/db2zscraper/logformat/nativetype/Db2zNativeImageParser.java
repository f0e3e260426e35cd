/*
 * Converts DB2 z/OS log entries into DML source operations by decoding each scraped column of
 * their row images. parse dispatches on the entry's operation character. Insert and delete read
 * one image through the table's single-image region. Updates read a before and an after image
 * through the two-image region, and a split update pulls its after image from the data source.
 * Region sets are built lazily per table and cached, and parseData maps each decoded wrapper onto
 * the matching setter of the operation.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.DecfloatDataWrapper;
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
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.ByteArrayConverter;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.db2zscraper.NextLogEntryDataSource;
import com.galtetix.ts.scrapers.db2zscraper.logformat.Db2zUpdateLogEntryImage;
import com.galtetix.ts.scrapers.db2zscraper.logformat.Db2zUpdateOneLogEntryImage;
import com.galtetix.ts.scrapers.db2zscraper.logformat.Db2zUpdateTwoLogEntryImage;
import com.galtetix.ts.scrapers.db2zscraper.logformat.ImageType;
import com.galtetix.ts.scrapers.db2zscraper.logformat.OneImageRegion;
import com.galtetix.ts.scrapers.db2zscraper.logformat.TwoImageRegion;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.operations.SourceOperationFactory;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.trace.Trace;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.List;

/**
 * Instances keep mutable state, the region cache and the last parsed position, that survives
 * across calls to parse.
 */
public class Db2zNativeImageParser {

    // Cache of record overlays per table.
    private Db2zNativeDataTypeRegionSetCache parserRegionsCache;

    /**
     * Builds the per-table region sets from the table context, handing them the database and UTC
     * calendars given to the constructor.
     */
    private final Db2zNativeDataTypeRegionFactory nativeDataTypeRegionFactory;

    /**
     * Set only after parse completes without throwing; it is null until then and is read only by
     * the two trace helpers for diagnostics.
     */
    private CurrentPosition lastPosition;

    public Db2zNativeImageParser(Calendar databaseTimezoneCalendar, Calendar utcTimezoneCalendar) {
        nativeDataTypeRegionFactory = new Db2zNativeDataTypeRegionFactory(databaseTimezoneCalendar, utcTimezoneCalendar);
        this.parserRegionsCache = new Db2zNativeDataTypeRegionSetCache();
    }

    /***
     *
     * @param logRec            The next DB2z log entry. It could be DELETE, INSERT, TRUNCATE,
     *                          UPDATE-BEFORE-AFTER-IMAGE or UPDATE-SPLIT-IMAGES
     * @param txnContext        TransactionContext of the REDO stream.
     * @param tableContext      Context of the table the log entry belongs to
     * @param dataSource        To support UPDATE-SPLIT-IMAGES.
     * @return                  The parsed operation from DB2z log entry
     * @throws CdcException     if the log entry cannot be parsed
     */
    public SourceOperation parse(LogEntry logRec, TransactionContextOperation txnContext,
                                 ScrapedTableContext<? extends ColumnMetadata> tableContext,
                                 NextLogEntryDataSource dataSource) throws CdcException {
        // Single-image entries are decoded directly, while a split update consumes one extra entry
        // from dataSource, so it advances the stream by two.
        char opCode = logRec.getOperation();
        DataManipulationOperation dmlOp = null;

        switch (opCode) {
            case 'I' :
                // False routes every column value into the after-image slot of the operation.
                boolean beforeImage = false;

                dmlOp = SourceOperationFactory.createSourceDmlOperation(logRec, txnContext, tableContext);

                // Uses the insert region of the cached overlay; the raw image is read from byte 0
                // to the end of its backing array.
                parseImage(dmlOp, beforeImage, logRec.getObjectId(), logRec.getRawDataImage(), tableContext,
                        findRecordOverlay(tableContext).getInsertRegion());
                break;

            case 'U' : {
                // Before and after images are in the same log entry
                dmlOp = SourceOperationFactory.createSourceDmlOperation(logRec.getOperation(),
                        logRec.getJournalId(),
                        logRec.getCurrentLogPosition(),
                        txnContext, tableContext);

                // The before and after images share the one entry, so a single wrapper over its
                // whole array is handed to the two-image region.
                final Db2zUpdateOneLogEntryImage updateImages = toOneImage(logRec.getRawDataImage());

                try {
                    parseImage(dmlOp, logRec.getObjectId(), updateImages, tableContext,
                            findRecordOverlay(tableContext).getUpdateRegion());
                } catch (LogParserException | RuntimeException e) {
                    // Both column-level failures and runtime errors, such as a wrapper cast
                    // mismatch in parseData, are rewrapped with the table name and the hex of the
                    // whole entry.
                    final ByteArrayConverter c = new ByteArrayConverter();
                    final byte[] beforeAfterArray = logRec.getRawDataImage().array();

                    throw new LogParserException(
                            new LocalizableString(ResourceKey.Db2zLogParser_SingleLogEntryUpdateImages,
                                    new String[]{tableContext.getDbTableName().toString(),
                                            c.hex(beforeAfterArray, 0, beforeAfterArray.length)}),
                            e);
                }
                break;
            }

            // The pairing is checked before anything is decoded: the next entry must be 'a' and
            // carry the same object id.
            case 'b': {
                // Before image; the after image is expected in the next log entry
                LogEntry updateAfterLogRec = dataSource.getNextEntry();
                // The helper traces both entries and reports through Necessity with a false
                // condition.
                if (updateAfterLogRec.getOperation() != 'a') {
                    throwAfterImageNecessityException(logRec, updateAfterLogRec);
                }
                if (logRec.getObjectId() != updateAfterLogRec.getObjectId()) {
                    throw new NecessityException("Before and After Image is for different tables. before image " + logRec +
                            ": after image:" + updateAfterLogRec);
                }

                // The op code passed on is 'b', the before entry's code, but the position taken is
                // the after entry's.
                dmlOp = SourceOperationFactory.createSourceDmlOperation(logRec.getOperation(),
                        logRec.getJournalId(),
                        updateAfterLogRec.getCurrentLogPosition(), // This after image position is used for scrapping
                        txnContext, tableContext);

                // Each entry is wrapped separately, so the region reads the before columns from
                // the first array and the after columns from the second.
                final Db2zUpdateTwoLogEntryImage updateImages = new Db2zUpdateTwoLogEntryImage()
                        .withTwoImages(toOneImage(logRec.getRawDataImage()),
                                toOneImage(updateAfterLogRec.getRawDataImage()));

                try {
                    parseImage(dmlOp, logRec.getObjectId(), updateImages, tableContext,
                            findRecordOverlay(tableContext).getUpdateRegion());
                    // Reassigned only after parsing succeeds, so the catch below still reads the
                    // before entry through logRec, and lastPosition at the end of parse records
                    // the after entry's position.
                    logRec = updateAfterLogRec;
                } catch (LogParserException | RuntimeException e) {
                    final ByteArrayConverter c = new ByteArrayConverter();
                    // Both arrays are hexed so the message shows the whole split update that
                    // failed.
                    final byte[] beforeArray = logRec.getRawDataImage().array();
                    final byte[] afterArray = updateAfterLogRec.getRawDataImage().array();

                    throw new LogParserException(
                            new LocalizableString(ResourceKey.Db2zLogParser_SeparateUpdateImages,
                                    new String[]{tableContext.getDbTableName().toString(),
                                            c.hex(beforeArray, 0, beforeArray.length),
                                            c.hex(afterArray, 0, afterArray.length)}),
                            e);
                }
                break;
            }

            case 'a':
                throwBeforeImageNecessityException(logRec);
                break;

            case 'L':
                throw new NecessityException("Add support for suspicious DDL.");

            // beforeImage was declared under case 'I' but is in scope across the switch block, so
            // it is assigned here. True makes every delete column land in the before-image slot.
            case 'D' : // DELETE
                beforeImage = true;

                dmlOp = SourceOperationFactory.createSourceDmlOperation(logRec, txnContext, tableContext);

                parseImage(dmlOp, beforeImage, logRec.getObjectId(), logRec.getRawDataImage(), tableContext,
                        findRecordOverlay(tableContext).getDeleteRegion());
                break;


            // A truncate carries no row image, so the operation is returned with no column values
            // set.
            case 'T' :
                dmlOp = SourceOperationFactory.createSourceDmlOperation(logRec, txnContext, tableContext);
                break;

            default:
                throw new NecessityException("Unexpected opCode " + opCode);
        }

        // Not reached when any branch throws, so lastPosition keeps pointing at the last fully
        // parsed entry.
        lastPosition = logRec.getCurrentLogPosition();
        return dmlOp;
    }

    /**
     * Points the region at the whole array in big-endian order, then visits the scraped columns in
     * list order, reading each by its scraped column index. A null wrapper sets null and any other
     * value goes to parseData. The first failure is wrapped with the table, the column and the hex
     * of the image, and stops the loop.
     */
    private void parseImage(DataManipulationOperation dmlOp, boolean beforeImage, long objectId,
                            ByteArrayDbOrderDecoder rawDataImage,
                            ScrapedTableContext<? extends ColumnMetadata> tableContext,
                            OneImageRegion dataRegion) throws LogParserDdlSuspectedException, LogParserException {

        final byte[] array = rawDataImage.array();
        final ByteBuffer buffer = ByteBuffer.wrap(array);
        // Set explicitly so multi-byte reads through this buffer are big-endian whatever order the
        // caller's decoder uses.
        buffer.order(ByteOrder.BIG_ENDIAN);

        // Must run before any readColumnData call, because the region reads from the buffer and
        // offset set here.
        dataRegion.setRegion(buffer, 0, array.length);

        final List<? extends ColumnMetadata> scrapedColumns = tableContext.getScrapedColumns();
        for (ColumnMetadata column : scrapedColumns) {

            try {
                final int scrapedColumnIndex = column.getScrapedColumnIndex();
                // The wrapper comes from the region, and its concrete class must match the
                // column's type id for the cast in parseData.
                final ReusableDataWrapper wrapper = dataRegion.readColumnData(scrapedColumnIndex);
                if (wrapper.isNull()) {
                    dmlOp.setNull(scrapedColumnIndex, beforeImage);
                } else {
                    parseData(dmlOp, column, beforeImage, wrapper);
                }

            } catch (LogParserException | RuntimeException e) {
                final ByteArrayConverter c = new ByteArrayConverter();
                throw new LogParserException(
                        new LocalizableString(ResourceKey.Db2zLogParser_ColumnParsingErrorTable,
                                new String[]{tableContext.getDbTableName().toString(),
                                        column.toString(),
                                        c.hex(array, 0, array.length)}),
                        e);
            }
        }
    }

    /**
     * Parse the before and after images of an update
     *
     * @param dmlOp         operation the columns are parsed for
     * @param objectId      object id of the log entry
     * @param updateImages  the before and after images
     * @param tableContext  context of the table
     * @param dataRegion    the region used for reading both images
     * @throws LogParserDdlSuspectedException
     * @throws LogParserException
     */

    private void parseImage(DataManipulationOperation dmlOp, long objectId,
                            Db2zUpdateLogEntryImage updateImages,
                            ScrapedTableContext<? extends ColumnMetadata> tableContext,
                            TwoImageRegion dataRegion) throws LogParserDdlSuspectedException, LogParserException {

        // Images must be attached before reading, and the before pass runs first. Both passes
        // reuse the same scraped column list, so every column gets a before and an after value.
        dataRegion.setDataImages(updateImages);

        final List<? extends ColumnMetadata> scrapedColumns = tableContext.getScrapedColumns();

        parseOneUpdateImage(dmlOp, dataRegion, scrapedColumns, true, ImageType.BEFORE);
        parseOneUpdateImage(dmlOp, dataRegion, scrapedColumns, false, ImageType.AFTER);
    }

    /**
     * Wraps the entry's backing array big-endian and exposes it from offset 0 for its full length.
     */
    private Db2zUpdateOneLogEntryImage toOneImage(ByteArrayDbOrderDecoder rawDataImage) {
        final byte[] array = rawDataImage.array();
        final ByteBuffer buffer = ByteBuffer.wrap(array);
        buffer.order(ByteOrder.BIG_ENDIAN);
        return new Db2zUpdateOneLogEntryImage().withLogEntry(buffer, 0, array.length);
    }

    /**
     * Failures here are not wrapped per column. They propagate to parse, whose catch adds the
     * table and the raw entry hex.
     */
    private void parseOneUpdateImage(DataManipulationOperation dmlOp,
                                     TwoImageRegion dataRegion,
                                     List<? extends ColumnMetadata> scrapedColumns,
                                     boolean beforeImage, ImageType imageType)
            throws LogParserDdlSuspectedException, LogParserException {

        for (ColumnMetadata column : scrapedColumns) {
            final int scrapedColumnIndex = column.getScrapedColumnIndex();
            final ReusableDataWrapper wrapper = dataRegion.readColumnData(scrapedColumnIndex, imageType);
            if (wrapper.isNull()) {
                dmlOp.setNull(scrapedColumnIndex, beforeImage);
            } else {
                parseData(dmlOp, column, beforeImage, wrapper);
            }
        }
    }

    /**
     * Selects the setter by the column's type id and casts the wrapper to the class the region
     * produced for that id. A mismatch raises ClassCastException, which both callers catch as a
     * RuntimeException and wrap. Several ids share one path; for example every id routed to the
     * string or binary wrapper ends in setBinary with that wrapper's byte region.
     */
    private void parseData(DataManipulationOperation dmlOp, ColumnMetadata column, boolean beforeImage, ReusableDataWrapper wrapper) {
        final int scrapedColumnIndex = column.getScrapedColumnIndex();
        final int tsDataTypeId = column.getTsDatatype().getId();
        switch (tsDataTypeId) {
            case 1 :
            case 5 : {
                StringDataWrapper bw = (StringDataWrapper)wrapper;
                dmlOp.setBinary(scrapedColumnIndex, beforeImage, bw.getStringRegion());
                break;
            }
            case 2 :
            case 17 :
            case 23 :
            case 25 :
            case 26 : {
                BinaryDataWrapper bw = (BinaryDataWrapper)wrapper;
                dmlOp.setBinary(scrapedColumnIndex, beforeImage, bw.getBinaryDataRegion());
                break;
            }
            case 3 : {
                BinaryDataWrapper bw = (BinaryDataWrapper)wrapper;
                dmlOp.setBinary(scrapedColumnIndex, beforeImage, bw.getBinaryDataRegion());
                break;
            }
            case 4 :
            case 12 :
            case 18 :
            case 19 : {
                StringDataWrapper sw = (StringDataWrapper)wrapper;
                dmlOp.setBinary(scrapedColumnIndex, beforeImage, sw.getStringRegion());
                break;
            }
            case 6 : {
                DateDataWrapper dw = (DateDataWrapper)wrapper;
                dmlOp.setDate(scrapedColumnIndex, beforeImage, dw.getYear(), dw.getMonth(), dw.getDay());
                break;
            }
            case 7 : {
                TimestampDataWrapper tsw = (TimestampDataWrapper)wrapper;
                dmlOp.setDateTime(scrapedColumnIndex, beforeImage,
                        tsw.getYear(), tsw.getMonth(), tsw.getDay(), tsw.getHour(),
                        tsw.getMinute(), tsw.getSecond(), tsw.getPicos());
                break;
            }
            case 9 : {
                IntDataWrapper iw = (IntDataWrapper)wrapper;
                dmlOp.setInt(scrapedColumnIndex, beforeImage, iw.getInt());
                break;
            }
            case 10 : {
                DecimalDataWrapper dw = (DecimalDataWrapper)wrapper;
                dmlOp.setDecimal(scrapedColumnIndex, beforeImage, dw.getDecimal());
                break;
            }
            case 11 : {
                TimeDataWrapper tw = (TimeDataWrapper)wrapper;
                // The wrapper provides no fractional seconds here, so zero is passed.
                dmlOp.setTime(scrapedColumnIndex, beforeImage, tw.getHour(), tw.getMinute(), tw.getSecond(), 0L);
                break;
            }
            case 13 : {
                ShortDataWrapper sw = (ShortDataWrapper)wrapper;
                // The short is widened and stored through the same integer setter used for the int
                // and long cases.
                dmlOp.setInt(scrapedColumnIndex, beforeImage, sw.getShort());
                break;
            }
            case 14 : {
                LongDataWrapper lw = (LongDataWrapper)wrapper;
                dmlOp.setInt(scrapedColumnIndex, beforeImage, lw.getLong());
                break;
            }
            case 15 : {
                FloatDataWrapper fw = (FloatDataWrapper)wrapper;
                dmlOp.setFloat(scrapedColumnIndex, beforeImage, fw.getFloat());
                break;
            }
            case 16 : {
                DoubleDataWrapper dw = (DoubleDataWrapper)wrapper;
                dmlOp.setFloat(scrapedColumnIndex, beforeImage, dw.getDouble());
                break;
            }
            case 22 : {
                DecfloatDataWrapper dw = (DecfloatDataWrapper)wrapper;
                dmlOp.setDecfloat(scrapedColumnIndex, beforeImage, dw.getDecfloat());
                break;
            }
            case 27 : {
                TimestampDataWrapper tstzw = (TimestampDataWrapper)wrapper;
                dmlOp.setDateTimeTz(scrapedColumnIndex, beforeImage,
                        tstzw.getYear(), tstzw.getMonth(), tstzw.getDay(),
                        tstzw.getHour(),
                        tstzw.getMinute(), tstzw.getSecond(), tstzw.getPicos(), tstzw.getOffset());
                break;
            }

            default:
                // An id with no case here stops parsing of the row instead of guessing a setter.
                throw new NecessityException("Add support for native type " + tsDataTypeId);
        }
    }

    /**
     * Looks up the table's overlay by DbTableName and builds it only on a miss. Two separate
     * region sets are built from the same context, one for the before image and one for the after,
     * so reading one image does not move the buffer state of the other.
     */
    private Db2zDmlNativeDataRegion findRecordOverlay(final ScrapedTableContext<?> tableContext) {

        final DbTableName dbTableName = tableContext.getDbTableName();
        Db2zDmlNativeDataRegion recordOverlay = parserRegionsCache.findNativeImageOverlay(dbTableName);
        if (recordOverlay == null) {

            final Db2zNativeDataTypeRegionSet beforeNativeRegionsSet = nativeDataTypeRegionFactory.from(tableContext);
            final Db2zNativeDataTypeRegionSet afterNativeRegionsSet = nativeDataTypeRegionFactory.from(tableContext);
            final Db2zDmlNativeDatatypeRegionSet dmlNativeDatatypeRegionSet =
                    new Db2zDmlNativeDatatypeRegionSet(beforeNativeRegionsSet, afterNativeRegionsSet);

            // add returns the cache to use from now on, so the field is reassigned rather than the
            // result being ignored.
            parserRegionsCache = parserRegionsCache.add(dbTableName, dmlNativeDatatypeRegionSet);

            // Looked up again so the overlay returned is the one the cache now holds for this
            // table.
            recordOverlay = parserRegionsCache.findNativeImageOverlay(dbTableName);
        }
        return recordOverlay;
    }


    private void throwAfterImageNecessityException(LogEntry logRec1, LogEntry logRec2) {
        // The trace records both entries and the last good position, to locate where the pairing
        // broke.
        Trace.traceAlways("Found an UPDATE before image without an after image at LSN " +
                logRec1.getCurrentLogPosition().toString() + " last successfully parsed entry at position " + lastPosition +
                " Log Record before (1): " + logRec1.toString() + " is followed by log record (2) : " +
                logRec2.toString() + " log record (2) was expected to be the after image of the log record (1)");

        Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage,
                new Object[]{"Found an UPDATE before image without an after image."}));
    }

    private void throwBeforeImageNecessityException(LogEntry logRec) {
        // Called for an 'a' entry reached without a preceding 'b'.
        Trace.traceAlways("Found an UPDATE after image without a before image at LSN " +
                logRec.getCurrentLogPosition().toString() + " last position " +
                lastPosition +
                " Log record information: " + logRec.toString());

        Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage,
                new Object[]{"Found an UPDATE after image without a before image."}));
    }
}
