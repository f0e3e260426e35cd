/*
 * Turns one row of a decoded Oracle redo DML record into a DataManipulationOperation that holds
 * column values for the before image, the after image or both. createSourceOperationForRow picks
 * which images to decode from the operation type and builds the operation with its bookmark
 * position. It then sets up a per-table TDE decryptor if needed and calls parseColumnImage once
 * per eligible column and image. parseColumnImage chooses between null, database default,
 * same-as-before, not-present and typed decoding, and the last goes through the static date,
 * number, LOB and rowid decoders. The calendars, the reusable container and the decryptor cache
 * are instance state shared across calls, so one instance must not decode rows concurrently.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.parserunit;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.PrereleaseInfo;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.oracle.redo.OracleRedoColumnMetadata;
import com.galtetix.ts.datatype.TsOraDatatypes;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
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
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.VEncDao;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VEncInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.tde.OracleTableKeyDecryption;
import com.galtetix.ts.scrapers.oraclescraper.redo.tde.OracleTdeColumnDataDecryption;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TsOracleRedoEnvironment;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class OracleRedoDmlUnitDecoder {
    /**
     * Used only by the TIMESTAMP_LTZ path when convertToTargetTimezone is set; it is cleared after
     * each use so no field carries into the next value.
     */
    Calendar targetTimeZoneCalendar = null;
    Calendar utcTimeZoneCalendar = null;
    /**
     * Passed with utcTimeZoneCalendar to the TIMESTAMP WITH TIME ZONE parser, which can use it as
     * scratch space for region conversion.
     */
    Calendar regionConversionCalendar = null;
    /**
     * A single container is reused for every TIMESTAMP_TZ value to avoid an allocation per column,
     * so it must be cleared before each parse.
     */
    DateAndTimeContainer reusableContainer = new DateAndTimeContainer();

    RowIdDecoder rowIdDecoder = null;
    /**
     * When false, TIMESTAMP WITH LOCAL TIME ZONE values go through the plain TIMESTAMP decoder and
     * are not shifted to the target time zone.
     */
    boolean convertToTargetTimezone = false;

    /**
     * Caches one decryptor per table object id, so the customer database is queried for encryption
     * info only on the first encrypted row of each table.
     */
    HashMap<ObjectId, OracleTdeColumnDataDecryption> tableKeyMap = null;
    /**
     * Read once when the class loads, so turning compatible tracing on or off later has no effect
     * on this class.
     */
    private final static boolean compatibleTraceisOn = CompatibleTrace.isOn();

    public OracleRedoDmlUnitDecoder() {
        this.rowIdDecoder = new RowIdDecoder();
        this.tableKeyMap = new HashMap<>();
        this.targetTimeZoneCalendar = TSDateTimeUtils.createCalendar();
        this.regionConversionCalendar = TSDateTimeUtils.createCalendar();
        this.utcTimeZoneCalendar = TSDateTimeUtils.createCalendar();
        // Only this calendar gets a fixed zone; the TIMESTAMP_TZ decoding reads its UTC-based
        // fields through it.
        this.utcTimeZoneCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Returns null for operation type 0 or 'E'; otherwise it returns an operation whose columns
     * are filled from this row. rowIdx selects the row inside the unit, and a non-zero
     * arrayEntryIdentifier marks one entry of an array operation.
     */
    public SourceOperation createSourceOperationForRow(String subName, int rowIdx, int arrayEntryIdentifier, DmlUnit dmlUnit)  throws CdcException, SQLException {
        DataManipulationOperation operation = null;
        char opType = dmlUnit.getOperationType();

        boolean decodeAfter = false;
        boolean decodeBefore = false;

        OracleTdeColumnDataDecryption oracleTdeColumnDataDecryption = null;
        Connection dbConn = null;

        try {
            // An update needs both images, an insert only the after image and a delete only the
            // before image. Any other type still yields an operation, but no column values are
            // decoded into it.
            if (opType == 0 || opType == 'E') {
                return null;
            } else if (opType == 'U') {
                decodeAfter = true;
                decodeBefore = true;
            } else if  (opType == 'I') {
                decodeAfter = true;
                decodeBefore = false;
            } else if  (opType == 'D') {
                decodeAfter = false;
                decodeBefore = true;
            } else {
                decodeAfter = false;
                decodeBefore = false;
            }

            // Array operations share one redo position, so the entry identifier is folded into the
            // bookmark to give each row its own position.
            if (arrayEntryIdentifier != 0) {
                operation = SourceOperationFactory.createSourceDmlOperation(opType,
                        0, OracleRedoBookmarkBuilder.constructCurrentPositionForArrayOperations(dmlUnit.getCurrentPosition(), arrayEntryIdentifier),
                        dmlUnit.getTxnContext(), dmlUnit.getTableContext());
            } else {
                operation = SourceOperationFactory.createSourceDmlOperation(opType, 0, dmlUnit.getCurrentPosition(), dmlUnit.getTxnContext(), dmlUnit.getTableContext());
            }

            operation.setScrapeTimestamp(dmlUnit.getTimestamp());

            OracleRedoScrapedTableContext scrapedTableContext = dmlUnit.getTableContext();

            // The decryptor is built before the column loop because parseColumnImage asserts it is
            // non-null for every encrypted column.
            if (PrereleaseInfo.isOracleTdeSupportEnabled() && scrapedTableContext.hasEncryptedColumns()) {
                if (this.tableKeyMap.containsKey(scrapedTableContext.getObjectId())) {
                    oracleTdeColumnDataDecryption = this.tableKeyMap.get(scrapedTableContext.getObjectId());
                } else {
                    // The connection is opened only on a cache miss and is closed in the finally
                    // block, including when the lookup or key decryption throws.
                    dbConn = TsOracleRedoEnvironment.getEnvironment().openCustomerDatabaseConnection(
                            MetadataManager.getMetadataManager().getCustomerDatabaseParams(), subName);

                    // master key placeholder (32 bytes)
                    byte[] mkey = new byte[32];

                    ByteBuffer decryptedMasterKey = ByteBuffer.wrap(mkey);

                    VEncDao vEncDao = new VEncDao();
                    VEncInfo vEncInfo = vEncDao.extractColumnEncryptionInfo(dbConn, scrapedTableContext.getObjectId().getObjectId());

                    OracleTableKeyDecryption oracleTableKeyDecryption = new OracleTableKeyDecryption(decryptedMasterKey, vEncInfo.getTableKey());

                    ByteBuffer decryptedTableKey = oracleTableKeyDecryption.getDecryptedTableKey();
                    oracleTdeColumnDataDecryption = new OracleTdeColumnDataDecryption(vEncInfo.getEncryptionAlgorithm(), decryptedTableKey.array(),
                            vEncInfo.getIntegrityAlgorithm() == 1);

                    // Cached under the table object id, so later rows of the same table reuse it.
                    this.tableKeyMap.put(scrapedTableContext.getObjectId(), oracleTdeColumnDataDecryption);
                }
            }

            if (dmlUnit.hasBefore() || dmlUnit.hasAfter()) {
                for (OracleRedoColumnMetadata scrapedColumnContext : scrapedTableContext.getAllColumns()) {
                    // Hidden columns, types not carried in the journal, and columns with segment
                    // column number 0 are skipped. The last check matters because parseColumnImage
                    // subtracts one from that number to index the data image, so 0 would give -1.
                    if (!scrapedColumnContext.isHidden() &&
                            TsOraDatatypes.isDataInJournalTable(scrapedColumnContext.getTsDatatype()) && scrapedColumnContext.getSegColNum() != 0) {
                        // For an update the after image is decoded before the before image, so
                        // each column's after value is already set when its before value is
                        // parsed.
                        if (decodeAfter) {
                            // after image
                            parseColumnImage(subName, operation, dmlUnit, rowIdx, scrapedColumnContext, false, oracleTdeColumnDataDecryption);
                        }

                        if (decodeBefore) {
                            // before image
                            parseColumnImage(subName, operation, dmlUnit, rowIdx, scrapedColumnContext, true, oracleTdeColumnDataDecryption);
                        }
                    }
                }
            }

            if (compatibleTraceisOn) {
                CompatibleTrace.trace(operation.toString());
            }
        } catch (RuntimeException e) {
            Trace.traceAlways("Parsing exception for: " + dmlUnit.toString());
            throw e;
        } finally {
           DbUtils.closeConnection(dbConn);
        }

        return operation;
    }

    /*
     * Returns true if this unit has set null value for a nullable column.
    */
    public static boolean isTrailingNull(char opType, DmlUnit dataImage, int columnIndexInDataImage, int rowIndex,
                                         boolean isBeforeImage, boolean isColumnNullable, boolean isDefaultValueDefined) throws CdcException
    {
        boolean isNull = false;
        if (isColumnNullable)
        {
            //  - for a nullable column, we consider the column image trail as NULL unless
            //    the operation is an update, it's the after image, and the column was not explicitly set to NULL by the user
            // to detect if a column was set to null by the user, we use the redo bitmap, which indicates which columns were
            // touched in the log record
            if ((opType == 'U') && !isBeforeImage)
            {
                // only if the column was explicitly set to NULL will we detect it here.
                isNull = dataImage.isColumnUpdated(columnIndexInDataImage, rowIndex, isColumnNullable, isDefaultValueDefined);
            }
            else
            {
                isNull = true;
            }
        }
        return isNull;
    }

    /**
     * Returns true only for an update's after image whose column meets four conditions: bit
     * 0x40000000 (1073741824) of its property is set, it was not marked updated, it is not
     * nullable, and its before image is absent or null. Every other case returns false.
     */
    public static boolean isCandidateForDatabaseDefault(char opType, DmlUnit dataImage, int columnIndexInDataImage, int rowIndex,
            boolean isBeforeImage, OracleRedoColumnMetadata scrapedColumnContext, DataManipulationOperation dmlOp) throws CdcException {

        if (opType == 'U' && !isBeforeImage)
        {
            // 1073741824 equals 0x40000000, so this condition is true exactly when that single bit
            // is clear in the property.
            if ((scrapedColumnContext.getProperty() & 0x40000000) != 1073741824)
            {
                return false; // no default defined
            }

            boolean isColumnUpdated = dataImage.isColumnUpdated(columnIndexInDataImage, rowIndex, scrapedColumnContext.isNullable(), scrapedColumnContext.isDefaultValueDefined());
            if (isColumnUpdated)
            {
                return false; // explicitly set to a value in the source
            }

            if (scrapedColumnContext.isNullable())
            {
                return false; // can be set to null explicitly
            }

            // If there is a before image, check if it was non-null.
            if (dataImage.isColumnPresent(columnIndexInDataImage, rowIndex, true) &&
                    !dataImage.isColumnNull(columnIndexInDataImage, rowIndex, true))
            {
                return false; // had a non null previous value
            }

            return true; // preconditions for database default met
        }
        return false;
    }

    /**
     * Only BLOB, CLOB and NCLOB count as LOBs here; LONG and XMLTYPE do not.
     */
    private static boolean isAnOracleLob(int columnType) {

        boolean isLob = false;

        switch(columnType) {
            case TsOraDatatypes.BLOB:
            case TsOraDatatypes.CLOB:
            case TsOraDatatypes.NCLOB:
                isLob = true;
                break;
            default:
                break;
        }

        return isLob;
    }

    /**
     * An after-image LOB null goes through the LOB decoder so the LOB handling records it as an
     * inline null. Every other null, including a before-image LOB, is set directly on the
     * operation.
     */
    private static void setColumnNull(DataManipulationOperation dmlOp, int columnIndex, boolean isBeforeImage, int columnType) {
        if (isAnOracleLob(columnType) && !isBeforeImage) {
            OracleRedoLOBDecoder.markInlineNull(dmlOp, columnIndex);
        } else {
            dmlOp.setNull(columnIndex,  isBeforeImage);
        }
    }

    /**
     * Fills the column from the column's current default value in its metadata. Character types
     * get the encoded bytes, NUMBER gets a BigDecimal parsed from the default text, and any other
     * type is logged and set to null.
     */
    private static void setColumnDefault(String subName, DataManipulationOperation dmlOp, int columnIndex,
                                         boolean isBeforeImage, OracleRedoColumnMetadata scrapedColumnContext)
    {
        String columnDefaultValue = scrapedColumnContext.getCurrentDefaultValue();
        // If there is no default text, the region stays unset and character types receive that
        // empty region.
        ByteArrayRegion defaultValue = new ByteArrayRegion();
        if (columnDefaultValue != null)
        {
            //TODO: This is a workaround for default value, where constant values are wrapped using '.
            // need to understand what is the expect source metadata information about the default values.

            if (columnDefaultValue.contains("'") && columnDefaultValue.length() > scrapedColumnContext.getLength()){
                columnDefaultValue = columnDefaultValue.replaceAll("^'|'$", "");
            }

            CharsetCharacteristics columnCharset = CharsetRegistry.findCharsetCharacteristicsByName(scrapedColumnContext.getEncodingName());

            // The default is encoded with the column's own charset, so the bytes match what a
            // captured value of that column would hold.
            byte[] defaultBytes = columnCharset.getEncodingConverter().convertToBytes(columnDefaultValue);
            defaultValue.setRegion(defaultBytes, 0, defaultBytes.length);
        }

        if (compatibleTraceisOn){
            CompatibleTrace.trace("Data Database Default value: " + columnDefaultValue + " scrapedColumnContext: " + scrapedColumnContext.toString());
        }

        switch(scrapedColumnContext.getTsDatatype().getId())
        {
            case TsOraDatatypes.CHAR: // character types
            case TsOraDatatypes.VARCHAR2:
            case TsOraDatatypes.NCHAR:
            case TsOraDatatypes.NVARCHAR2:
                dmlOp.setBinary(columnIndex, isBeforeImage, defaultValue);
                break;
            case TsOraDatatypes.NUMBER:
//                TODO: Default Value of Interge is stored as Number, then how do we convert them back to numeric type such as intege
                BigDecimal defaultNumberValue = new BigDecimal(columnDefaultValue);
                dmlOp.setDecimal(columnIndex, isBeforeImage, defaultNumberValue);
                break;
            default:
                EventLogger.logSourceEvent(EventType.E_CDC_LOG_PARSER_UNKNOWN_DATA_TYPE,
                        new Object[] {scrapedColumnContext.getTsDatatype().getId(), TransformationServerProduct.getProductName()}, null,
                        subName, DmlUnitDecoder.class);

                Trace.traceAlways("FOR DATABASE DEFAULT, UNKNOWN DATA TYPE = " + scrapedColumnContext.getTsDatatype().getId() +
                        " for COLUMN = " + scrapedColumnContext.getColumnName());
                dmlOp.setNull(columnIndex, isBeforeImage);
                break;
        }
    }

    protected void parseColumnImage(String subName, DataManipulationOperation dmlOp, DmlUnit dataImage, int rowIndex,
                                    OracleRedoColumnMetadata scrapedColumnContext, boolean isBeforeImage, OracleTdeColumnDataDecryption oracleTdeColumnDataDecryption) throws SQLException, CdcException {
        ByteArrayRegion bytesArray = new ByteArrayRegion();
        ColumnPresent columnPresent;
        final int columnIndex = scrapedColumnContext.getScrapedColumnIndex();
        // Segment column numbers count from 1, while the data image is indexed from 0.
        final int columnIndexInDataImage = scrapedColumnContext.getSegColNum() - 1;
        assert columnIndex != -1;
        assert columnIndexInDataImage != -1;

        char opType = dmlOp.getOperationType();

        int columnType = scrapedColumnContext.getTsDatatype().getId();

        if (scrapedColumnContext.isEncrypted()) {
            assert oracleTdeColumnDataDecryption != null;
        }

        if (compatibleTraceisOn){
            CompatibleTrace.trace("Parsing " + (isBeforeImage ? "before" : "after") +
                    " image for column: " + scrapedColumnContext.toString());
        }

        // With TDE support off, an encrypted column is set to null unless it is marked as selected
        // from the database, because its captured bytes cannot be read.
        if ((!PrereleaseInfo.isOracleTdeSupportEnabled() && scrapedColumnContext.isEncrypted()) && !scrapedColumnContext.isSelectedFromDatabase())
        {
            setColumnNull(dmlOp, columnIndex, isBeforeImage, columnType);
            return;
        }
        // Returns whether the column appears in the image and fills bytesArray with its bytes; an
        // absent or null image leaves the region null.
        columnPresent = dataImage.getColumnImageIfPresent(columnIndexInDataImage, rowIndex, isBeforeImage, bytesArray);

        // Decryption runs before the null and default checks, and only on non-null bytes, so an
        // encrypted null still counts as null.
        if (PrereleaseInfo.isOracleTdeSupportEnabled() && scrapedColumnContext.isEncrypted() && !bytesArray.isNull()) {
            // The cached decryptor is shared by all columns of the table, so the salt flag must be
            // reset for each column before decrypting.
            oracleTdeColumnDataDecryption.setIsEncryptedWithSalt(scrapedColumnContext.isEncryptedWithSalt());
            byte[] decryptedData = oracleTdeColumnDataDecryption.decrypt(bytesArray);
            bytesArray.setRegion(decryptedData, 0, decryptedData.length);
        }

        // This check comes before the not-present branch, so an untouched non-nullable column with
        // a default gets the default instead of same-as-before-image.
        if (bytesArray.isNull() && isCandidateForDatabaseDefault(opType, dataImage, columnIndexInDataImage, rowIndex, isBeforeImage, scrapedColumnContext, dmlOp)) {
            if (compatibleTraceisOn) {
                CompatibleTrace.trace("Data : Database Default");
            }

            setColumnDefault(subName, dmlOp, columnIndex, isBeforeImage, scrapedColumnContext);
            return;
        }

        // A column missing from the image becomes null, same-as-before or LOB not-present, and is
        // never decoded by type.
        if (columnPresent == ColumnPresent.NOT_PRESENT) {
            if (isAnOracleLob(columnType) && !isBeforeImage) {
                // For an insert there is no earlier LOB value to keep, so a missing after-image
                // LOB becomes null; for other operations it is only marked not present.
                if (dmlOp.getOperationType() == 'I') {
                    setColumnNull(dmlOp, columnIndex, isBeforeImage, columnType);
                } else {
                    OracleRedoLOBDecoder.markNotPresent(dmlOp, columnIndexInDataImage);
                }
            } else {
                // Example: on an update after image, a nullable column that isColumnUpdated
                // reports as set becomes null, while an untouched column keeps its before value.
                if (isTrailingNull(opType, dataImage, columnIndexInDataImage, rowIndex, isBeforeImage,
                        scrapedColumnContext.isNullable(), scrapedColumnContext.isDefaultValueDefined())) {
                    if (compatibleTraceisOn) {
                        CompatibleTrace.trace("Data : not present=null");
                    }
                    dmlOp.setNull(columnIndex, isBeforeImage);
                } else {
                    if (compatibleTraceisOn) {
                        CompatibleTrace.trace("Data : not present=same as before");
                    }
                    dmlOp.setSameAsBeforeImage(columnIndex);
                }
            }
            return;
        }

        // A null column image sets the column to null

        if (bytesArray.isNull())
        {
            if (compatibleTraceisOn)
            {
                CompatibleTrace.trace("Data : null");
            }
            setColumnNull(dmlOp, columnIndex, isBeforeImage, columnType);
            return; // get out
        }

        // At this point the column is present and its bytes are non-null, so each case decodes
        // real data.
        switch (columnType)
        {
            case TsOraDatatypes.CHAR: // character types
            case TsOraDatatypes.NCHAR:
            case TsOraDatatypes.VARCHAR2:
            case TsOraDatatypes.NVARCHAR2:
            {
                if (compatibleTraceisOn)
                {
                    CompatibleTrace.trace("Data CHARs: " + Utils.hex(bytesArray.getBytes(), bytesArray.getOffset(), bytesArray.getLength()));
                }
                // todo: conversion, trimming (although we could do nothing)
                dmlOp.setBinary(columnIndex, isBeforeImage, bytesArray);
                break;
            }

            case TsOraDatatypes.BLOB:
            {
                // Only the after image of a LOB can carry inline data; a before-image LOB is only
                // marked not present, without any value.
                if (!isBeforeImage) {
                    if (OracleRedoLOBDecoder.isInline(scrapedColumnContext, bytesArray)) {
                        // meaning the blob data follows the base data in the journal block
                        // but if before image, it is effectively never inline
                        OracleRedoLOBDecoder.parseAndSetInlineBlob(bytesArray, dmlOp, columnIndex);
                    } else {
                        // meaning the blob data follows in another block
                        OracleRedoLOBDecoder.markOutOfLine(dmlOp, columnIndexInDataImage);
                    }
                    break;
                } else {
                    dmlOp.setNotPresent(columnIndexInDataImage, true);
                }

            }
            break;

            case TsOraDatatypes.CLOB:
            {
                if (!isBeforeImage) {
                    if (OracleRedoLOBDecoder.isInline(scrapedColumnContext, bytesArray)) {
                        // meaning the blob data follows the base data in the journal block
                        // but if before image, it is effectively never inline
                        OracleRedoLOBDecoder.parseAndSetInlineClob(bytesArray, dmlOp, columnIndex);
                    } else {
                        // meaning the blob data follows in another block
                        OracleRedoLOBDecoder.markOutOfLine(dmlOp, columnIndexInDataImage);
                    }
                    break;
                } else {
                    dmlOp.setNotPresent(columnIndexInDataImage, true);
                }

            }
            break;

            case TsOraDatatypes.DATE: // oracle date
            {
                DateAndTimeDecoder.parseAndSetDate(bytesArray, dmlOp, columnIndex, isBeforeImage);
                break;
            }

            case TsOraDatatypes.NUMBER: // oracle number
            {
                // The decimal is serialized at the column's declared scale, so the stored bytes
                // match the column definition.
                OracleDecimal ndate = parseNumber(bytesArray);

                if (compatibleTraceisOn)
                {
                    CompatibleTrace.trace("Data NUMBER: " + ndate);
                }
                dmlOp.setDecimal(columnIndex, isBeforeImage, ndate.toByteArray(scrapedColumnContext.getScale()));
                break;
            }
            case TsOraDatatypes.FLOAT: // float types
            case TsOraDatatypes.REAL:
            case TsOraDatatypes.NUMBER_FLOAT:
            {
                // must convert to ASCII encoded decimal digit string
                BigDecimal decimal = this.parseNumber(bytesArray).asBigDecimal();

                // A number without fraction (such as 5) is emitted as a decimal string ("5.0").
                if (decimal.scale() == 0) {
                    decimal = decimal.setScale(1);
                }

                byte[] floatNumberDecimalString;
                try {
                    // toPlainString never uses exponent notation. Example: 1E+3 has scale -3, so
                    // it is not rescaled and is written as "1000".
                    floatNumberDecimalString = decimal.toPlainString().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform must support UTF-8, so this branch is not expected to
                    // run.
                    throw new NecessityException();
                }

                if (compatibleTraceisOn)
                {
                    CompatibleTrace.trace("Data FLOAT: " + decimal.toPlainString());
                }
                dmlOp.setTextNumber(columnIndex, isBeforeImage, floatNumberDecimalString);
                break;
            }
            case TsOraDatatypes.TIMESTAMP:
            {
                DateAndTimeDecoder.parseAndSetTimestamp(bytesArray, dmlOp, columnIndex, isBeforeImage);
                break;
            }
            case TsOraDatatypes.TIMESTAMP_TZ: // timestamp with time zone
            {
                // Clearing first keeps a region or DST flag from an earlier value out of this
                // result.
                this.reusableContainer.clear();
                DateAndTimeDecoder.parseTimestampTz(bytesArray.getBytes(), bytesArray.getOffset(), bytesArray.getLength(), this.utcTimeZoneCalendar, this.regionConversionCalendar, this.reusableContainer);
                // A value that carries a named time zone region passes the region id and DST flag;
                // otherwise only the numeric offset is passed on.
                if (reusableContainer.hasValidTimeZoneRegion())
                {
                    dmlOp.setDateTimeTzRegion(columnIndex, isBeforeImage, reusableContainer.getYear(), reusableContainer.getMonth(), reusableContainer.getDay(), reusableContainer.getHour(), reusableContainer.getMinute(), reusableContainer.getSecond(), reusableContainer.getPicos(), reusableContainer.getOffset(),
                            reusableContainer.getTimeZoneRegion().getFormalId(), reusableContainer.isDst());
                }
                else
                {
                    dmlOp.setDateTimeTz(columnIndex, isBeforeImage, reusableContainer.getYear(), reusableContainer.getMonth(), reusableContainer.getDay(), reusableContainer.getHour(), reusableContainer.getMinute(), reusableContainer.getSecond(), reusableContainer.getPicos(), reusableContainer.getOffset());
                }
                break;
            }
            case TsOraDatatypes.TIMESTAMP_LTZ: // timestamp with local time zone
            {
                if (!convertToTargetTimezone) {
                    DateAndTimeDecoder.parseAndSetTimestamp(bytesArray, dmlOp, columnIndex, isBeforeImage);
                    break;
                }
                ExtendedTimestamp parsedTime = parseTimestampLTZ(bytesArray);
                // The parsed instant is loaded into the target-zone calendar so setDateTime reads
                // its fields in that zone; sub-second precision travels separately as picoseconds.
                this.targetTimeZoneCalendar.setTime(parsedTime);
                if (compatibleTraceisOn)
                {
                    CompatibleTrace.trace("Data TIMESTAMP LTZ: " + this.targetTimeZoneCalendar.toString() + "." + parsedTime.getNanos());
                }
                dmlOp.setDateTime(columnIndex, isBeforeImage, this.targetTimeZoneCalendar, parsedTime.getPicos());
                this.targetTimeZoneCalendar.clear();
                break;
            }
            case TsOraDatatypes.INTERVAL_YM: // interval year to month
            {
                byte[] intervalForm = parseIntervalYM(bytesArray);
                if (compatibleTraceisOn)
                {
                    CompatibleTrace.trace("Data IY2M: " + Utils.dump(intervalForm));
                }
                dmlOp.setBinary(columnIndex, isBeforeImage, intervalForm);
                break;
            }
            case TsOraDatatypes.INTERVAL_DS: // interval day to second
            {
                byte[] intervalForm = parseIntervalDS(bytesArray);
                if (compatibleTraceisOn)
                {
                    CompatibleTrace.trace("Data ID2S: " + Utils.dump(intervalForm));
                }
                dmlOp.setBinary(columnIndex, isBeforeImage, intervalForm);
                break;
            }
            case TsOraDatatypes.RAW:
            {
                if (compatibleTraceisOn)
                {
                    CompatibleTrace.trace("Data RAW: " + Utils.hex(bytesArray.getBytes(), bytesArray.getOffset(), bytesArray.getLength()));
                }
                dmlOp.setBinary(columnIndex, isBeforeImage, bytesArray);
                break;
            }
            case TsOraDatatypes.NCLOB:
            {
                if (!isBeforeImage) {
                    if (OracleRedoLOBDecoder.isInline(scrapedColumnContext, bytesArray)) {
                        // meaning the blob data follows the base data in the journal block
                        // but if before image, it is effectively never inline
                        OracleRedoLOBDecoder.parseAndSetInlineNClob(bytesArray, dmlOp, columnIndex);
                    } else {
                        // meaning the blob data follows in another block
                        OracleRedoLOBDecoder.markOutOfLine(dmlOp, columnIndexInDataImage);
                    }
                    break;
                } else {
                    dmlOp.setNotPresent(columnIndexInDataImage, true);
                }
            }
            break;
            case TsOraDatatypes.ROWID:
            {
                String rowId = parseRowId(bytesArray);
                if (compatibleTraceisOn)
                {
                    CompatibleTrace.trace("Data ROWID: " + rowId);
                }
                // The decoded rowid text is stored as ASCII bytes.
                byte[] rowIdBytes = CharsetRegistry.getAsciiCharsetCharacteristics().getEncodingConverter().convertToBytes(rowId);
                dmlOp.setBinary(columnIndex, isBeforeImage, rowIdBytes);
                break;
            }
            // these types are not expected here
            case TsOraDatatypes.LONG:
            case TsOraDatatypes.XMLTYPE:
            {
                // With assertions disabled this case sets nothing, so the column keeps whatever
                // the operation already holds.
                assert false;
                break;
            }
            case TsOraDatatypes.BINARY_FLOAT:
            case TsOraDatatypes.BINARY_DOUBLE:
            {
                // The region is known to be non-null here, so in practice this only skips empty
                // values, which leave the column unset.
                if ((!bytesArray.isNull()) && (bytesArray.getLength() > 0)) {
                    if (scrapedColumnContext.getTsDatatype().getId() ==  TsOraDatatypes.BINARY_FLOAT) {
                        float floatBinary = parseFloat(bytesArray);
                        if (compatibleTraceisOn) {
                            CompatibleTrace.trace("Data BFLOAT: " + floatBinary);
                        }
                        dmlOp.setFloat(columnIndex, isBeforeImage, floatBinary);
                    } else {
                        double doubleBinary = parseDouble(bytesArray);
                        if (compatibleTraceisOn) {
                            CompatibleTrace.trace("Data BDOUBLE: " + doubleBinary);
                        }
                        // A BINARY_DOUBLE is stored with the double overload of setFloat, so it
                        // keeps double precision.
                        dmlOp.setFloat(columnIndex, isBeforeImage, doubleBinary);
                    }
                }
            }
            break;
            default:
            {
                // Unrecognized types are logged once per value and set to null, so the row is
                // still emitted.
                EventLogger.logSourceEvent(EventType.E_CDC_LOG_PARSER_UNKNOWN_DATA_TYPE,
                        new Object[] {scrapedColumnContext.getTsDatatype().getId(), TransformationServerProduct.getProductName()}, null,
                        subName, DmlUnitDecoder.class);
                Trace.traceAlways("UNKNOWN DATA TYPE = " + scrapedColumnContext.getTsDatatype().getId() +
                        " for COLUMN = " + scrapedColumnContext.getColumnName());
                dmlOp.setNull(columnIndex, isBeforeImage);
                break;
            }
        }

    }

    /**
     * The parse methods are thin protected wrappers over the static decoders, so a subclass can
     * override how single types are decoded.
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
     * LTZ values use the plain timestamp layout; any time zone shift happens in parseColumnImage,
     * not here.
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

    /**
     * Both parseRowId overloads use this instance's RowIdDecoder, one for a rowid column value and
     * one for a parsed rowid structure.
     */
    public String parseRowId(ByteArrayRegion dataValue) throws DataParseException {
        return rowIdDecoder.parseRowIdDataType(dataValue);
    }

    public String parseRowId(OraRowidStruct rowId) throws DataParseException {
        return rowIdDecoder.parseRowId(rowId);
    }
}
