/*
 * Turns one row of a parsed redo DML unit into a DataManipulationOperation.
 * createSourceOperationForRow uses the operation type to pick which images to decode. It builds
 * the operation with its position, transaction context and table context. It then walks the
 * table's columns and calls parseColumnImage for the after image and then the before image of each
 * column carried in the data image. parseColumnImage first settles absent, encrypted and NULL
 * images, then dispatches on the column datatype to the LOB, date/time, number, rowid and interval
 * decoders. The calendars, container and rowid decoder held in fields are shared by every call on
 * one instance.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.parserunit;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.oracle.redo.OracleRedoColumnMetadata;
import com.galtetix.ts.datatype.TsOraDatatypes;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.bookmark.builders.OracleRedoBookmarkBuilder;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.operations.SourceOperationFactory;
import com.galtetix.ts.scrapers.oraclescraper.redo.OraRowidStruct;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoScrapedTableContext;
import com.galtetix.ts.scrapers.oraclescraper.redo.decoder.DateAndTimeContainer;
import com.galtetix.ts.scrapers.oraclescraper.redo.decoder.DateAndTimeDecoder;
import com.galtetix.ts.scrapers.oraclescraper.redo.decoder.NativeNumbersDecoder;
import com.galtetix.ts.scrapers.oraclescraper.redo.decoder.OracleDecimal;
import com.galtetix.ts.scrapers.oraclescraper.redo.decoder.OracleRedoLOBDecoder;
import com.galtetix.ts.scrapers.oraclescraper.redo.decoder.RowIdDecoder;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.ColumnPresent;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.TimeZone;

public class OracleRedoDmlUnitDecoder {

    /**
     * Receives a converted TIMESTAMP WITH LOCAL TIME ZONE value just before it is handed to
     * setDateTime, and is cleared right after each use.
     */
    Calendar targetTimeZoneCalendar = null;

    /**
     * Given the UTC zone in the constructor and passed to parseTimestampTz together with
     * regionConversionCalendar.
     */
    Calendar utcTimeZoneCalendar = null;

    Calendar regionConversionCalendar = null;

    // reused for parsing TIMESTAMP WITH TIME ZONE
    DateAndTimeContainer reusableContainer = new DateAndTimeContainer();

    /**
     * Created once in the constructor; both parseRowId overloads delegate to it.
     */
    RowIdDecoder rowIdDecoder = null;

    /**
     * When false, TIMESTAMP_LTZ columns are decoded exactly like plain TIMESTAMP columns; when
     * true they are routed through targetTimeZoneCalendar.
     */
    boolean convertToTargetTimezone = false;

    /**
     * Read once when the class loads, so enabling compatible tracing later does not affect this
     * class.
     */
    private static final boolean compatibleTraceisOn = CompatibleTrace.isOn();

    public OracleRedoDmlUnitDecoder() {
        super();

        rowIdDecoder = new RowIdDecoder();
        targetTimeZoneCalendar = TSDateTimeUtils.createCalendar();
        regionConversionCalendar = TSDateTimeUtils.createCalendar();
        utcTimeZoneCalendar = TSDateTimeUtils.createCalendar();
        // Only this calendar gets a fixed zone; the other two keep whatever zone
        // TSDateTimeUtils.createCalendar gives them.
        utcTimeZoneCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Create a parsed data operation object from the supplied DML unit and the
     * corresponding metadata.
     */
    public SourceOperation createSourceOperationForRow(String subName, int rowIdx, int arrayProcessingFactor, DmlUnit dataImage)
            throws CdcException, SQLException {

        DataManipulationOperation operation = null;

        /* Currently we parse the opType to decide which images to parse. */
        char opType = dataImage.getOperationType();

        boolean decodeAfter = false, decodeBefore = false;

        try {

            // A '\0' or 'E' unit yields no operation at all, and the caller gets null. 'U' decodes
            // both images, 'I' only the after image, and 'D' only the before image.
            switch (opType) {
            case '\0':
            case 'E':
                return null;
            case 'U':
                decodeAfter = decodeBefore = true;
                break;
            case 'I':
                decodeAfter = true;
                decodeBefore = false;
                break;
            case 'D':
                decodeAfter = false;
                decodeBefore = true;
                break;
            // Any other type still produces an operation, but no column images are decoded for it.
            default:
                decodeAfter = decodeBefore = false;
                break;

            }

            // A non-zero factor derives a separate position from the unit's position and the
            // factor, so each array entry has its own position. A zero factor uses the unit's
            // position as is.
            if (arrayProcessingFactor != 0) {
                // array entries get a position of their own
                operation = SourceOperationFactory.createSourceDmlOperation(opType, 0, OracleRedoBookmarkBuilder
                        .constructCurrentPositionForArrayOperations(dataImage.getCurrentPosition(), arrayProcessingFactor), dataImage.getTxnContext(),
                        dataImage.getTableContext());
            } else {
                operation = SourceOperationFactory.createSourceDmlOperation(opType, 0, dataImage.getCurrentPosition(), dataImage.getTxnContext(),
                        dataImage.getTableContext());
            }

            operation.setScrapeTimestamp(dataImage.getTimestamp());

        } catch (RuntimeException ex) {

            // Logs the whole unit before rethrowing so the failing input appears in the trace; the
            // exception itself propagates unchanged.
            Trace.traceAlways("Parsing exception for: " + dataImage.toString());
            throw ex;
        }

        OracleRedoScrapedTableContext scrapedTableContext = dataImage.getTableContext();

        // When neither image is present, the operation is returned with its header only and no
        // column values.
        if (dataImage.hasBefore() || dataImage.hasAfter()) {

            for (OracleRedoColumnMetadata scrapedColumnContext : scrapedTableContext.getAllColumns()) {
                /* For all data columns */

                if (!scrapedColumnContext.isHidden()) {

                    if (!TsOraDatatypes.isDataInJournalTable(scrapedColumnContext.getTsDatatype())) {
                        // Skip data types whose data is not in the journal table
                        continue;
                    }

                    // segColNum is 1-based, and parseColumnImage subtracts one from it. A 0 here
                    // would become index -1 and trip the assertion there, so such columns must be
                    // skipped first.
                    if (scrapedColumnContext.getSegColNum() == 0) {

                        /*
                         * This column has no segment column number, so it is
                         * not in the data image; skip it.
                         */
                        continue;
                    }

                    // Within each column the after image is decoded before the before image.
                    if (decodeAfter) {
                        parseColumnImage(subName, operation, dataImage, rowIdx, scrapedColumnContext, false);
                    }

                    if (decodeBefore) {
                        parseColumnImage(subName, operation, dataImage, rowIdx, scrapedColumnContext, true);
                    }
                }
            }
        }

        if (OracleRedoDmlUnitDecoder.compatibleTraceisOn) {
            CompatibleTrace.trace(operation.toString());
        }

        return operation;
    }

    /**
     * Returns true if a column image that is not present means NULL, false if
     * it means the value is the same as in the before image.
     */
    public static boolean isTrailingNull(char opType, DmlUnit dataImage, int columnIndexInDataImage, int rowIndex, boolean isBeforeImage)
            throws CdcException {

        // Only the after image of an update whose column is not flagged as updated means
        // "unchanged"; every other absence means NULL. For example, with opType 'U', isBeforeImage
        // false and the column not updated, the result is false and the caller calls
        // setSameAsBeforeImage. The same column in the before image gives true, so it is set to
        // NULL.
        if (opType == 'U' && !isBeforeImage && !dataImage.isColumnUpdated(columnIndexInDataImage, rowIndex)) {

            return false;

        } else {
            return true;
        }
    }

    /**
     * Only the three LOB types count here; LONG and XMLTYPE do not.
     */
    private static boolean isAnOracleLob(int columnType) {
        switch (columnType) {
        case TsOraDatatypes.BLOB:
        case TsOraDatatypes.CLOB:
        case TsOraDatatypes.NCLOB:
            return true;
        default:
            return false;
        }
    }

    private static void setColumnNull(DataManipulationOperation dmlOp, int columnIndex, boolean isBeforeImage, int columnType) {

        // A LOB NULL in an after image is recorded through the LOB decoder's inline marker. LOBs
        // in before images and all non-LOB columns use a plain setNull.
        if (isAnOracleLob(columnType)) {
            if (isBeforeImage) {
                // concept of inline LOB only exists in after images.
                dmlOp.setNull(columnIndex, isBeforeImage);
            } else {
                OracleRedoLOBDecoder.markInlineNull(dmlOp, columnIndex);
            }
        } else {
            dmlOp.setNull(columnIndex, isBeforeImage);
        }
    }

    /**
     * Parse a column image of a single row in DmlUnit.<br>
     * This method handles NULLs.
     */
    protected void parseColumnImage(String subName, DataManipulationOperation dmlOp, DmlUnit dataImage, int rowIndex,
            OracleRedoColumnMetadata scrapedColumnContext, boolean isBeforeImage) throws SQLException, CdcException {

        // Filled by getColumnImageIfPresent below with the location of this column's bytes; a
        // fresh region is created on every call.
        ByteArrayRegion bytesArray = new ByteArrayRegion();

        // Two indices are in play. columnIndex addresses the operation's columns, while
        // columnIndexInDataImage addresses the redo image; for example, a segColNum of 3 gives 2.
        int columnIndex = scrapedColumnContext.getScrapedColumnIndex();
        int columnIndexInDataImage = scrapedColumnContext.getSegColNum() - 1;

        assert columnIndex != -1;
        assert columnIndexInDataImage != -1;

        // Read from the operation, which was created with the unit's operation type.
        char opType = dmlOp.getOperationType();

        int columnType = scrapedColumnContext.getTsDatatype().getId();

        if (OracleRedoDmlUnitDecoder.compatibleTraceisOn) {
            CompatibleTrace.trace("Parsing " + ((isBeforeImage) ? "before" : "after") + " image for column: "
                    + scrapedColumnContext.toString());
        }

        // Checked before the image is read, so such columns get NULL whether or not the redo
        // carries bytes for them.
        if (scrapedColumnContext.isEncrypted() && !scrapedColumnContext.isSelectedFromDatabase()) {
            // Encrypted columns that were not selected from the database are
            // set to NULL.
            setColumnNull(dmlOp, columnIndex, isBeforeImage, columnType);
            return;
        }

        ColumnPresent columnPresent = dataImage.getColumnImageIfPresent(columnIndexInDataImage, rowIndex, isBeforeImage,
                bytesArray);

        if (columnPresent == ColumnPresent.NOT_PRESENT) {

            // An absent LOB after image is settled here and never reaches isTrailingNull. An
            // absent LOB before image falls through to it.
            if (isAnOracleLob(columnType) && !isBeforeImage) {

                // For an insert a missing LOB is null rather than not present
                if (dmlOp.getOperationType() == 'I') {
                    setColumnNull(dmlOp, columnIndex, isBeforeImage, columnType);
                } else {
                    OracleRedoLOBDecoder.markNotPresent(dmlOp, columnIndexInDataImage);
                }
                return;
            }

            if (isTrailingNull(opType, dataImage, columnIndexInDataImage, rowIndex, isBeforeImage)) {
                if (OracleRedoDmlUnitDecoder.compatibleTraceisOn) {
                    CompatibleTrace.trace("Data : not present=null");
                }
                dmlOp.setNull(columnIndex, isBeforeImage);
            } else {
                if (OracleRedoDmlUnitDecoder.compatibleTraceisOn) {
                    CompatibleTrace.trace("Data : not present=same as before");
                }
                dmlOp.setSameAsBeforeImage(columnIndex);
            }
            return;
        }

        // A present image can still be an explicit NULL. It goes through setColumnNull so that LOB
        // after images get the inline NULL marker.
        if (bytesArray.isNull()) {

            if (OracleRedoDmlUnitDecoder.compatibleTraceisOn) {
                CompatibleTrace.trace("Data : null");
            }
            setColumnNull(dmlOp, columnIndex, isBeforeImage, columnType);
            return;
        }

        // Each case decodes the region's bytes and stores the value in the after or before slot,
        // as chosen by isBeforeImage.
        switch (columnType) {

        case TsOraDatatypes.BLOB:

            // LOBs in before images are marked not present instead of decoded. In an after image,
            // an inline LOB is decoded from the redo bytes; otherwise the column is only marked
            // out of line.
            if (isBeforeImage) {
                // Do not send LOB columns in before image
                dmlOp.setNotPresent(columnIndexInDataImage, true);
            } else {
                if (OracleRedoLOBDecoder.isInline(scrapedColumnContext, bytesArray)) {
                    OracleRedoLOBDecoder.parseAndSetInlineBlob(bytesArray, dmlOp, columnIndex);
                } else {
                    OracleRedoLOBDecoder.markOutOfLine(dmlOp, columnIndexInDataImage);
                }
            }

            break;
        case TsOraDatatypes.CHAR:
        case TsOraDatatypes.VARCHAR2:
        case TsOraDatatypes.NCHAR:
        case TsOraDatatypes.NVARCHAR2:

            if (OracleRedoDmlUnitDecoder.compatibleTraceisOn) {

                CompatibleTrace.trace("Data CHARs: " + Utils.hex(bytesArray.getBytes(), bytesArray.getOffset(), bytesArray.getLength()));
            }

            // Character data is stored as the raw image bytes; no character set conversion happens
            // in this method.
            dmlOp.setBinary(columnIndex, isBeforeImage, bytesArray);
            break;

        case TsOraDatatypes.CLOB:

            if (isBeforeImage) {
                // Do not send LOB columns in before image
                dmlOp.setNotPresent(columnIndexInDataImage, true);
            } else {
                if (OracleRedoLOBDecoder.isInline(scrapedColumnContext, bytesArray)) {
                    OracleRedoLOBDecoder.parseAndSetInlineClob(bytesArray, dmlOp, columnIndex);
                } else {
                    OracleRedoLOBDecoder.markOutOfLine(dmlOp, columnIndexInDataImage);
                }
            }

            break;
        case TsOraDatatypes.NCLOB:

            if (isBeforeImage) {
                // Do not send LOB columns in before image
                dmlOp.setNotPresent(columnIndexInDataImage, true);
            } else {
                if (OracleRedoLOBDecoder.isInline(scrapedColumnContext, bytesArray)) {
                    OracleRedoLOBDecoder.parseAndSetInlineNClob(bytesArray, dmlOp, columnIndex);
                } else {
                    OracleRedoLOBDecoder.markOutOfLine(dmlOp, columnIndexInDataImage);
                }
            }

            break;

        case TsOraDatatypes.DATE:
            DateAndTimeDecoder.parseAndSetDate(bytesArray, dmlOp, columnIndex, isBeforeImage);

            break;

        case TsOraDatatypes.TIMESTAMP:
            DateAndTimeDecoder.parseAndSetTimestamp(bytesArray, dmlOp, columnIndex, isBeforeImage);
            break;
        case TsOraDatatypes.TIMESTAMP_TZ: // TIMESTAMP WITH TIME ZONE
            // Cleared first because the container is shared across calls and may still hold fields
            // from the previous column.
            reusableContainer.clear();
            DateAndTimeDecoder.parseTimestampTz(bytesArray.getBytes(), bytesArray.getOffset(), bytesArray.getLength(), utcTimeZoneCalendar,
                    regionConversionCalendar, reusableContainer);

            // When a named region was decoded, it is stored with its offset and DST flag;
            // otherwise only the numeric offset is kept.
            if (reusableContainer.hasValidTimeZoneRegion()) {
                dmlOp.setDateTimeTzRegion(columnIndex, isBeforeImage, reusableContainer.getYear(), reusableContainer.getMonth(),
                        reusableContainer.getDay(), reusableContainer.getHour(), reusableContainer.getMinute(), reusableContainer.getSecond(),
                        reusableContainer.getPicos(), reusableContainer.getOffset(), reusableContainer.getTimeZoneRegion().getFormalId(),
                        reusableContainer.isDst());
            } else {
                dmlOp.setDateTimeTz(columnIndex, isBeforeImage, reusableContainer.getYear(), reusableContainer.getMonth(), reusableContainer.getDay(),
                        reusableContainer.getHour(), reusableContainer.getMinute(), reusableContainer.getSecond(), reusableContainer.getPicos(),
                        reusableContainer.getOffset());

            }
            break;

        case TsOraDatatypes.TIMESTAMP_LTZ: { // TIMESTAMP WITH LOCAL TIME ZONE
            if (!convertToTargetTimezone) {

                DateAndTimeDecoder.parseAndSetTimestamp(bytesArray, dmlOp, columnIndex, isBeforeImage);
                break;

            } else {
                ExtendedTimestamp parsedTime = parseTimestampLTZ(bytesArray);
                // The parsed value is loaded into the shared calendar, which setDateTime reads
                // below.
                targetTimeZoneCalendar.setTime(parsedTime);

                if (OracleRedoDmlUnitDecoder.compatibleTraceisOn) {

                    CompatibleTrace.trace("Data TIMESTAMP LTZ: " + targetTimeZoneCalendar.toString() + "." + parsedTime.getNanos());
                }
                dmlOp.setDateTime(columnIndex, isBeforeImage, targetTimeZoneCalendar, parsedTime.getPicos());
                // Cleared so that the next LTZ value does not inherit fields from this one.
                targetTimeZoneCalendar.clear();
            }
            break;

        }
        case TsOraDatatypes.ROWID: {
            String parsedColumnImage = parseRowId(bytesArray);
            if (OracleRedoDmlUnitDecoder.compatibleTraceisOn) {
                CompatibleTrace.trace("Data ROWID: " + parsedColumnImage);
            }
            // getBytes() with no argument encodes the string in the platform default charset.
            dmlOp.setBinary(columnIndex, isBeforeImage, parsedColumnImage.getBytes());
            break;
        }

            // Numbers are handled here
        case TsOraDatatypes.FLOAT:
        case TsOraDatatypes.REAL:
        case TsOraDatatypes.NUMBER_FLOAT: {

            OracleDecimal parsedColumnImage = parseNumber(bytesArray);
            BigDecimal bd = parsedColumnImage.asBigDecimal();

            // Force at least one decimal place so the value is not taken for
            // an integer
            if (bd.scale() == 0) {
                // For example, a BigDecimal 5 with scale 0 becomes 5.0 and prints as "5.0". A
                // value 1E+2 with scale -2 is left alone and toPlainString prints "100".
                bd = bd.setScale(1);
            }

            byte[] textBytes = null;
            try {
                // UTF-8 is a charset every JVM must support, so the catch maps an impossible case
                // to NecessityException.
                textBytes = bd.toPlainString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {

                throw new NecessityException();
            }

            if (OracleRedoDmlUnitDecoder.compatibleTraceisOn) {
                CompatibleTrace.trace("Data FLOAT: " + bd.toPlainString());
            }

            dmlOp.setTextNumber(columnIndex, isBeforeImage, textBytes);
            break;
        }

        case TsOraDatatypes.NUMBER: {
            OracleDecimal parsedColumnImage = parseNumber(bytesArray);
            if (OracleRedoDmlUnitDecoder.compatibleTraceisOn) {
                CompatibleTrace.trace("Data NUMBER: " + parsedColumnImage);
            }

            // Convert the correct raw data array, based on the scale value
            dmlOp.setDecimal(columnIndex, isBeforeImage, parsedColumnImage.toByteArray(scrapedColumnContext.getScale()));
            break;
        }

        case TsOraDatatypes.LONG:
        case TsOraDatatypes.XMLTYPE:

            // LONG and XMLTYPE images are not expected at this point. With assertions disabled,
            // the column is left without a value.
            assert false;
            break;

        case TsOraDatatypes.INTERVAL_YM: { // INTERVAL YEAR TO MONTH

            byte[] parsedColumnImage = parseIntervalYM(bytesArray);
            if (OracleRedoDmlUnitDecoder.compatibleTraceisOn) {
                CompatibleTrace.trace("Data IY2M: " + Utils.dump(parsedColumnImage));
            }

            // Need to write raw binary to the database.
            dmlOp.setBinary(columnIndex, isBeforeImage, parsedColumnImage);
            break;

        }

        case TsOraDatatypes.INTERVAL_DS: { // INTERVAL DAY TO SECOND

            byte[] parsedColumnImage = parseIntervalDS(bytesArray);
            if (OracleRedoDmlUnitDecoder.compatibleTraceisOn) {
                CompatibleTrace.trace("Data ID2S: " + Utils.dump(parsedColumnImage));
            }

            // Need to write raw binary to the database.
            dmlOp.setBinary(columnIndex, isBeforeImage, parsedColumnImage);
            break;

        }

        case TsOraDatatypes.RAW:

            if (OracleRedoDmlUnitDecoder.compatibleTraceisOn) {
                CompatibleTrace.trace("Data RAW: " + Utils.hex(bytesArray.getBytes(), bytesArray.getOffset(), bytesArray.getLength()));
            }

            dmlOp.setBinary(columnIndex, isBeforeImage, bytesArray);
            break;

        case TsOraDatatypes.BINARY_FLOAT:
        case TsOraDatatypes.BINARY_DOUBLE:

            // NULL images returned earlier, so this guard only skips an empty image, and such a
            // column is left without a value.
            if (!bytesArray.isNull() && bytesArray.getLength() > 0) {

                // Re-reads the same datatype id as columnType to choose between float and double
                // decoding; both results are stored through setFloat.
                if (scrapedColumnContext.getTsDatatype().getId() == TsOraDatatypes.BINARY_FLOAT) {
                    float parsedFloat = parseFloat(bytesArray);
                    if (OracleRedoDmlUnitDecoder.compatibleTraceisOn) {
                        CompatibleTrace.trace("Data BFLOAT: " + parsedFloat);
                    }

                    dmlOp.setFloat(columnIndex, isBeforeImage, parsedFloat);
                } else {
                    double parsedDouble = parseDouble(bytesArray);
                    if (OracleRedoDmlUnitDecoder.compatibleTraceisOn) {
                        CompatibleTrace.trace("Data BDOUBLE: " + parsedDouble);
                    }

                    dmlOp.setFloat(columnIndex, isBeforeImage, parsedDouble);
                }

            }
            break;

        default:

            // An unknown type is logged as a source event and traced, then stored as NULL so that
            // the rest of the row still decodes.
            EventLogger.logSourceEvent(EventType.E_CDC_LOG_PARSER_UNKNOWN_DATA_TYPE, new Object[] {
                    new Integer(scrapedColumnContext.getTsDatatype().getId()), TransformationServerProduct.getProductName() }, null, subName,
                    DmlUnitDecoder.class);
            Trace.traceAlways("UNKNOWN DATA TYPE = " + scrapedColumnContext.getTsDatatype().getId() + " for COLUMN = "
                    + scrapedColumnContext.getColumnName());

            dmlOp.setNull(columnIndex, isBeforeImage);
            break;
        }
    }

    /**
     * These protected helpers are one-line delegations to the static decoders, so a subclass can
     * override how a single datatype is decoded.
     */
    protected OracleDecimal parseNumber(ByteArrayRegion dataValue) throws DataParseException {
        return NativeNumbersDecoder.parseNumber(dataValue);
    }

    protected double parseDouble(ByteArrayRegion dataValue) throws DataParseException {
        return NativeNumbersDecoder.parseDouble(dataValue);
    }

    protected float parseFloat(ByteArrayRegion dataValue) throws DataParseException {
        return NativeNumbersDecoder.parseFloat(dataValue);
    }

    /**
     * Uses the plain timestamp decoder; any conversion to the target zone happens in
     * parseColumnImage.
     */
    protected ExtendedTimestamp parseTimestampLTZ(ByteArrayRegion dataValue) throws DataParseException {
        return DateAndTimeDecoder.parseTimestamp(dataValue);
    }

    protected byte[] parseIntervalDS(ByteArrayRegion dataValue) throws DataParseException {
        return DateAndTimeDecoder.parseIntervalDS(dataValue);
    }

    protected byte[] parseIntervalYM(ByteArrayRegion dataValue) throws DataParseException {
        return DateAndTimeDecoder.parseIntervalYM(dataValue);
    }

    /** Decodes a rowid datatype. */
    public String parseRowId(ByteArrayRegion dataValue) throws DataParseException {

        return rowIdDecoder.parseRowIdDataType(dataValue);
    }

    /**
     * Overload for a rowid already held as an OraRowidStruct rather than as raw image bytes.
     */
    public String parseRowId(OraRowidStruct rowId) throws DataParseException {

        return rowIdDecoder.parseRowId(rowId);
    }

}
