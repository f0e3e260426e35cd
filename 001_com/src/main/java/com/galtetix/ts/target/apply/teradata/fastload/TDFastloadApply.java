/*
 * Loads rows into a Teradata table through FastLoad. The first apply call builds the column layout
 * (types, byte lengths, null-indicator masks) and the FastLoad column definitions. Every apply
 * call then encodes one after-image row into a reused byte buffer and passes it to TeraFastLoad.
 * Each record holds a two-byte length, null-indicator bytes with one bit per column not mapped to
 * a default or read-only value, the column values, and a newline. endApply starts the load only if
 * a row was written, queues a stop marker, waits for the FastLoad component to shut down and, when
 * configured, deletes the reported data files.
 */
package com.galtetix.ts.target.apply.teradata.fastload;

import com.galtetix.ts.FileAction;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ByteDataWrapper;
import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.DecimalDataWrapper;
import com.galtetix.ts.data.datawrapper.DoubleDataWrapper;
import com.galtetix.ts.data.datawrapper.IntDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.ShortDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsTdDatatype;
import com.galtetix.ts.engine.component.AbstractPipelineController;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.event.ModuleEventType;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.apply.NativeApply;
import com.galtetix.ts.target.apply.NativeApplyException;
import com.galtetix.ts.target.apply.teradata.TDFastLoadNode;
import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.target.publication.FastLoadOperationType;
import com.galtetix.ts.target.publication.TDDataBuilderHelper;
import com.galtetix.ts.target.publication.TDSubscriberConstsIF;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.Charsets;
import com.galtetix.ts.util.EnvironmentUserException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * The row buffer, its write offset, the padding arrays, the character encoding name and the out*
 * writers used below are not declared here; they are inherited helper state and methods. Building
 * a row therefore always goes through this one shared buffer.
 */
public class TDFastloadApply extends TDDataBuilderHelper implements TDSubscriberConstsIF {
    /**
     * The single byte of a newline in UTF-8, written after the last column value to end each
     * record.
     */
    private final byte END_OF_RECORD = "\n".getBytes(Charsets.UTF8)[0];
    /**
     * Stays true until the first apply has built the script and column layout. endApply reads it
     * to tell whether any row was written at all.
     */
    private boolean isFirstApply;

    private String filePath;

    /**
     * Holds one bit mask per non-default column, indexed by how many such columns came before it,
     * not by column index. Entries past that count stay zero.
     */
    private byte indicatorMasks[];
    /**
     * The number of null-indicator bytes in each record: one bit per non-default column, rounded
     * up to whole bytes.
     */
    private int numIndicators;

    // Columns
    private TsTdDatatype columnNativeTypes[];
    /**
     * Only its length is used when encoding: it sets how many mapped columns each row has.
     */
    private int columnSequence[];
    private String columnEncoding[];
    /**
     * For variable-length types this count includes the two-byte length prefix, which the script
     * builder subtracts again.
     */
    private int dataLengths[]; // in bytes
    /**
     * Set to 1 for a column mapped to a default or read-only value and 0 otherwise. TeraFastLoad
     * receives the array as is.
     */
    private int columnMapDefault[];
    /**
     * Stays null until the first apply builds it, so endApply checks for null before reading the
     * applied count.
     */
    private TeraFastLoad teraFastLoad;

    /**
     * Read once when the object is built and handed to TeraFastLoad when the script is prepared.
     */
    private final CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();

    /**
     * The offset where the indicator bytes begin, just after the two-byte record length.
     */
    private static final int INDICATORS_OFF = 2;
    /**
     * Builds an instance of this class to load rows for this node through FastLoad.
     *
     * @param node       The Node this is for
     * @param aTargetEngine The Engine that this node belongs to
     */
    public TDFastloadApply(TargetMappingContext mappingContext, TargetPublisherProxy aTargetEngine, TargetApplyNode node) {
        super(node, mappingContext);
        // The FastLoad path is read once here. Setting isFirstApply defers all column parsing
        // until the first row arrives with its mapping context.
        filePath = TsProperties.getFastLoadPath();
        isFirstApply = true;
    }

    /**
     * Fills every per-column array from the mapping context and sizes the row buffer and padding
     * arrays. A column whose native type is unknown, or whose length fits no load-utility length
     * (-1), stops the whole setup with an EnvironmentUserException.
     */
    private void parseColumnInfo(TargetMappingContext mappingContext) throws EnvironmentUserException {
        columnSequence = createColumnsPositionArray(mappingContext);

        columnNativeTypes = new TsTdDatatype[columnSequence.length];
        columnEncoding = new String[columnSequence.length];
        dataLengths = new int[columnSequence.length];

        columnMapDefault = new int[columnSequence.length];
        indicatorMasks = new byte[columnSequence.length];
        int totalLength = 0;
        int nullMask = 0;
        int maxLen = 0;
        int numColsMapDefaultRO = 0;
        int iMaskCount = 0;
        for (int i = 0; i < columnSequence.length; i++) {
            ColumnAssigned columnAssigned = mappingContext.getColumnsAssigned().get(i);
            ColumnIF column = mappingContext.getTargetColumns().get(i);
            // The registry lookup is by native type name. A name the registry does not know gives
            // null, and the load cannot go on.
            columnNativeTypes[i] = (TsTdDatatype) TsDatatypeRegistry.getDatatypeByName(column.getNativeType());
            if (columnNativeTypes[i] == null) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TDFastloadApply_UnknownDataType, new Object[]{column.getNativeType()}));
            }
            columnEncoding[i] = column.getEncodingName();
            // The byte length of character types depends on the column encoding, so the encoding
            // name is passed along with the declared length.
            if (columnNativeTypes[i].isTdApplyChar()) {
                dataLengths[i] = columnNativeTypes[i].getLoadUtilityLength(column.getLength(), column.getEncodingName());
            } else {
                dataLengths[i] = columnNativeTypes[i].getLoadUtilityLength(column.getLength());
            }
            if (dataLengths[i] == -1) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TDFastloadApply_CharsetLengthMismatch,
                        new Object[]{Integer.toString(column.getLength()), column.getEncodingName(), column.getColumnName()}));
            }

            // Default and read-only columns get no indicator bit and no value in the record. Their
            // length is still added to totalLength below, so the buffer has room to spare.
            if (columnAssigned.isMappedToDefault() || columnAssigned.isMappedToReadOnly()) {
                columnMapDefault[i] = 1;
                numColsMapDefaultRO++;
            } else {
                columnMapDefault[i] = 0;
                // The mask walks 0x80, 0x40 and so on down to 0x01. Shifting 0x01 gives 0, which
                // restarts at 0x80. For ten non-default columns the masks are 0x80 through 0x01,
                // then 0x80 and 0x40.
                nullMask >>>= 1;
                if (nullMask == 0) {
                    nullMask = 0x80;
                }
                indicatorMasks[iMaskCount] = (byte) (nullMask & 0xff);
                iMaskCount++;
            }
            if (maxLen < dataLengths[i]) {
                maxLen = dataLengths[i];
            }
            totalLength += dataLengths[i];
        }
        // Rounds up to whole bytes. For example, 10 non-default columns give (10 + 7) >>> 3 = 2
        // indicator bytes, and 8 columns give exactly 1.
        numIndicators = ((columnSequence.length - numColsMapDefaultRO) + 7) >>> 3;
        // Room for the two length bytes, the indicator bytes and the closing newline on top of the
        // summed column lengths. This is the largest record a row can produce.
        totalLength += INDICATORS_OFF + numIndicators + 1;
        dataBuf = new byte[totalLength];
        dataOff = 0;
        // Both padding arrays are as long as the widest column, so padding any single column never
        // needs more bytes than they hold.
        PAD_ZEROES = new byte[maxLen];

        try {
            // A string of maxLen spaces is encoded with the inherited character encoding, so blank
            // padding matches the bytes used for character data.
            PAD_BLANKS = new String(new char[maxLen]).replace('\0', ' ').getBytes(charEncodingName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace(); // should not happen
        }
    }

    private void prepareTDFastloadScript(TargetMappingContext mappingContext) throws EnvironmentUserException,
            NativeApplyException {
        // Must run first, because the loop below reads the type and length arrays it fills.
        parseColumnInfo(mappingContext);
        String[] colNames = null;
        String[] colDefinitions = null;
        colNames = new String[columnNativeTypes.length];
        colDefinitions = new String[columnNativeTypes.length];

        StringBuilder sb = new StringBuilder();

        // Builds one FastLoad field definition per column, in column order, using the byte lengths
        // just computed.
        for (int i = 0; i < columnNativeTypes.length; i++) {
            sb.setLength(0);
            if (columnNativeTypes[i].isTdApplyChar()) {
                int actualLength;
                // For a variable-length character column with a data length of 22, the definition
                // becomes VARCHAR(20), because two bytes hold the length.
                if (columnNativeTypes[i].isVariableLength()) {
                    // Remove the two bytes that hold the length.
                    actualLength = dataLengths[i] - 2;
                    sb.append("VAR");
                } else {
                    actualLength = dataLengths[i];
                }
                // Graphic columns ignore the length worked out above and use the column's own size
                // in bytes.
                if (columnNativeTypes[i].isGraphic()) {
                    ColumnIF col = mappingContext.getTargetColumns().get(i);
                    actualLength = col.getSizeInBytes();
                    sb.append("GRAPHIC(").append(actualLength).append(')');
                } else {
                    sb.append("CHAR(").append(actualLength).append(')');
                }
            } else // Not a character type
                if (columnNativeTypes[i].isVariableLength()) {
                // Remove the two bytes that hold the length.
                int actualLength = dataLengths[i] - 2;
                // A variable-length non-character column with a data length of 10 is declared as
                // VARBYTE(8).
                sb.append("VARBYTE(").append(actualLength).append(')');
            } else { // Not a [Var]Char, [Var]Graphic or [Var]Byte
                ColumnIF col = mappingContext.getTargetColumns().get(i);

                // Type id 36 is written as NUMBER. Every other id here uses the column's native
                // type name as it stands.
                if (columnNativeTypes[i].getId() == 36) {
                    sb.append("NUMBER");
                }
                else {
                    sb.append(col.getNativeType());
                }

                // Ids 8 and 35 get both precision and scale, so length 10 and scale 2 append
                // (10,2). Ids 1 and 14 get only the length. Other types get no parentheses.
                if ((columnNativeTypes[i].getId() == 8) || (columnNativeTypes[i].getId() == 35)) {
                    sb.append('(').append(col.getLength()).append(',').append(col.getScale()).append(')');
                }
                else if ((columnNativeTypes[i].getId() == 1) || (columnNativeTypes[i].getId() == 14)) {
                    sb.append('(').append(col.getLength()).append(')');
                }
            }
            // The field names are positional, col0, col1 and so on, so they line up with the
            // definitions by index.
            colNames[i] = "col" + i;
            colDefinitions[i] = sb.toString();
        }
        try {
            // A FileNotFoundException while creating the loader is turned into an
            // EnvironmentUserException for the caller.
            teraFastLoad = new TeraFastLoad(node, customerDatabaseParams,mappingContext,
                    mappingContext.getTargetTableFullName(), filePath, colNames, colDefinitions, columnMapDefault);

            // get min/max session parameters from ts-properties
            int minSessions = TsProperties.getRefreshTdFastloadMinSessions();
            // The session limits come straight from the properties, with no check here that min is
            // at most max.
            int maxSessions = TsProperties.getRefreshTdFastloadMaxSessions();

            teraFastLoad.setMinSessions(minSessions);
            teraFastLoad.setMaxSessions(maxSessions);

            long fsize = TsProperties.getMaxFastLoadFileSize();
            boolean delDat = TsProperties.getDelDatFile();
            boolean makeLog = TsProperties.getMakeLogFile();
            boolean inWhole = TsProperties.getFastLoadInWhole();
            // File size, data-file deletion, log file and whole-load settings are all read from
            // the properties each time the script is prepared.
            teraFastLoad.setMaxFileSize(fsize);
            teraFastLoad.setDeleteDatFile(delDat);
            teraFastLoad.setProduceLogFile(makeLog);
            teraFastLoad.setLoadInWhole(inWhole);

            // If we are loading data in whole then we will truncate the target table
            teraFastLoad.setTruncateTarget(inWhole);

        } catch (FileNotFoundException e) {
            throw new EnvironmentUserException(e);
        }
    }

    @Override
    public void onAfterTableRefresh() throws EnvironmentUserException {

    }

    /**
     * Returns an array of the source tables' column position in the internal row object. In
     * other words, the row image's ColumnIF lengths or representations can be accessed
     * using the value from this array as an index into the rows.
     *
     * @param mappingContext The source/destination mappings that this application will
     *                              use.
     * @return Returns with an array of column positions that this application uses
     * to access the internal row image positions. Unmapped columns keep their source column id.
     * @throws com.galtetix.ts.util.EnvironmentUserException if the table has no column mapping
     */
    private int[] createColumnsPositionArray(TargetMappingContext mappingContext)
            throws EnvironmentUserException {
        // Without column assignments no positions can be built, so the load fails before any row
        // is encoded.
        if (mappingContext.getColumnsAssigned() == null) {
            throw new EnvironmentUserException(TABLE_NOT_ASSIGNED);
        }
        int numOfAssignedColumns = mappingContext.getColumnsAssigned().size();
        int[] srcColumnPosition = new int[numOfAssignedColumns];
        // Positions are relative to the first source column and start at one.
        int srcColumnIDBegin = mappingContext.getSourceColumns().get(0).getColumnID();

        // Each mapped source column id is turned into a position counted from 1, relative to the
        // first source column. If the first source column id is 5, a source id of 7 gives position
        // 3.
        for (int i = 0; i < numOfAssignedColumns; i++) {
            int srcCol = mappingContext.getColumnsAssigned().get(i).getSrcColumnId();
            // A source id of 0 is kept as 0 and not shifted.
            if (srcCol != 0) {
                srcColumnPosition[i] = (srcCol - srcColumnIDBegin) + 1;
            }
            else  {
                srcColumnPosition[i] = srcCol;
            }            
        }
        return srcColumnPosition;
    }

    @Override
    public void apply(MetaDataSession databaseSession, MetadataModel metadataModel, TargetDmlOpIf dmlOp, ImageType imageTypeBefore,
                      ImageType imageTypeAfter) throws ApplyException, EnvironmentUserException {
        assert null != dmlOp;
        try {

            // The layout and script come from the first operation's mapping context only. Later
            // operations are encoded against that same layout.
            if (isFirstApply) {
                prepareTDFastloadScript(dmlOp.getTargetMappingContext());
                isFirstApply = false;
            }
            addRowToFastloadDataFile(dmlOp, imageTypeAfter);

        } catch (UnsupportedEncodingException e) {
            // Encoding, environment and I/O failures are all passed to the caller as
            // NativeApplyException.
            throw new NativeApplyException(e);
        } catch (EnvironmentUserException e) {
            throw new NativeApplyException(e);
        } catch (IOException e) {
            throw new NativeApplyException(e);
        }

    }

    @Override
    public boolean updBookmarkAllowed() {
        // Bookmark updates are refused while this apply is active.
        return false;
    }

    @Override
    public void discardOperation(FastLoadOperation discardOperation, boolean flushQueue) {

    }

    private void addRowToFastloadDataFile(TargetDmlOpIf dmlOp, ImageType afterImage) throws IOException,
            UnsupportedEncodingException {
        byte nullMask;
        TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
        TargetMappingContext.TargetPipelineSpecificContext pipelineContext = mappingContext.getPipelineThreadSpecificContext();
        // Starts one below INDICATORS_OFF, so the first 0x80 mask moves it to offset 2, the first
        // indicator byte.
        int nullOff = 1;
        nullMask = 0;

        // Column values start right after the length and indicator bytes, so those bytes can be
        // filled in around the values.
        dataOff = INDICATORS_OFF + numIndicators;

        // A fresh null string is made for each row and used as the value for character columns
        // whose data is null.
        StringDataWrapper nullStringData = new StringDataWrapper(CharsetRegistry.getUtf16CurrentPlatformCharsetCharacteristics());
        nullStringData.setNull();
        int iMaskCount = 0;
        int colDefCount = 0;
        for (int i = 0; i < columnSequence.length; i++) {

            // The wrapper comes from the pipeline thread's context and is refilled in place for
            // column i of the after image.
            ReusableDataWrapper rdw = (ReusableDataWrapper) pipelineContext.getDataWrappers(afterImage).get(i);
            dmlOp.readReusableDataWrapper(i, afterImage, rdw);
            ColumnAssigned colAssigned = dmlOp.getTargetMappingContext().getColumnsAssigned().get(i);
            // Only columns not mapped to a default or read-only value get an indicator bit and a
            // field in the record.
            if (!colAssigned.isMappedToDefault() && !colAssigned.isMappedToReadOnly()) {
                // set the appropriate bit in the mask byte.
                nullMask = indicatorMasks[iMaskCount];
                // A 0x80 mask marks the start of a new indicator byte, which is zeroed before bits
                // are set in it. This matters because the buffer is reused from the previous row.
                if (nullMask == (byte) 0x80) {
                    nullOff++;
                    dataBuf[nullOff] = 0;
                }
                iMaskCount++;

                // A null sets this column's indicator bit, and a filler value is still written so
                // each non-default column adds a field to the record.
                if (rdw.isNull()) {

                    // We have a null value, so set the null indicator bit for this
                    // column.
                    dataBuf[nullOff] |= nullMask;

                    // Specify a value for the null field. A fixed char is padded
                    // with spaces. Other fields are padded with zeroes.
                    if (!columnNativeTypes[i].isTdApplyChar()) {
                        if (!columnNativeTypes[i].isVariableLength()) {
                            outBytesFixed(NULL_BINARY, dataLengths[i]);
                        }
                        else {
                            outBytesVar(NULL_BINARY, dataLengths[i]);
                        }

                    }
                    else {
                        if (!columnNativeTypes[i].isVariableLength()) {
                            // Columns encoded as JIS_X0201 or EUC-JP use the separate SplEnc
                            // writers; all other encodings use the plain string writers.
                            if ((columnEncoding[i].equals("JIS_X0201") ||
                                    columnEncoding[i].equals("EUC-JP"))) {
                                outStringFixedSplEnc(nullStringData, dataLengths[i]);
                            }
                            else {
                                outStringFixed(nullStringData, dataLengths[i]);
                            }
                        }
                        else {
                            if ((columnEncoding[i].equals("JIS_X0201") ||
                                    (columnEncoding[i].equals("EUC-JP")))) {
                                outStringVarSplEnc(nullStringData, dataLengths[i]);
                            }
                            else {
                                outStringVar(nullStringData, dataLengths[i]);
                            }
                        }
                    }
                }
                else {

                    // The type id picks both the writer and the wrapper class the value is cast
                    // to. A wrapper of another class throws ClassCastException.
                    switch (columnNativeTypes[i].getId()) {
                        case 14:
                            // With MBCS automapping character handling, the value arrives as a
                            // string wrapper and its bytes are written. Otherwise a binary wrapper
                            // is expected.
                            if (isMbcsAutomappingCharacterHandling(colAssigned)) {
                                byte[] aValueAsBytes = ((StringDataWrapper) rdw).getBytes();
                                outBytesVar(aValueAsBytes, dataLengths[i]);
                            }
                            else {
                                outBytesVar(((BinaryDataWrapper) rdw).getBytes(), dataLengths[i]);
                            }
                            break;
                        case 1:
                            if (isMbcsAutomappingCharacterHandling(colAssigned)) {
                                byte[] aValueAsBytes = ((StringDataWrapper) rdw).getBytes();
                                outBytesFixed(aValueAsBytes, dataLengths[i]);
                            }
                            else {
                                outBytesFixed(((BinaryDataWrapper) rdw).getBytes(), dataLengths[i]);
                            }
                            break;
                        // Ids 10, 16 and 17 are written as length-prefixed strings. Ids 3 and 15
                        // are written at their fixed length.
                        case 10:
                        case 16:
                        case 17:
                            if ((columnEncoding[i].equals("JIS_X0201") ||
                                    (columnEncoding[i].equals("EUC-JP")))) {
                                outStringVarSplEnc((StringDataWrapper) rdw, dataLengths[i]);
                            }
                            else {
                                outStringVar((StringDataWrapper) rdw, dataLengths[i]);
                            }
                            break;
                        case 3:
                        case 15:
                            if ((columnEncoding[i].equals("JIS_X0201") ||
                                    (columnEncoding[i].equals("EUC-JP")))) {
                                outStringFixedSplEnc((StringDataWrapper) rdw, dataLengths[i]);
                            }
                            else {
                                outStringFixed((StringDataWrapper) rdw, dataLengths[i]);
                            }
                            break;
                        case 11:
                            // A single byte is stored directly at the write offset, which then
                            // moves on by one.
                            dataBuf[dataOff++] = ((ByteDataWrapper) rdw).getByte();
                            break;
                        case 12:
                            outShort(((ShortDataWrapper) rdw).getShort());
                            break;
                        case 7:
                            outInt(((IntDataWrapper) rdw).getInt());
                            break;
                        case 8:
                            // The decimal point is moved right by the scale and the result written
                            // as an integer of the column's byte length. For example, 12.34 with
                            // scale 2 becomes 1234.
                            BigDecimal decimalValue = ((DecimalDataWrapper) rdw).getDecimal();
                            decimalValue = decimalValue.movePointRight(decimalValue.scale());
                            BigInteger bigIntegerValue = decimalValue.toBigInteger();
                            outBigInteger(bigIntegerValue, dataLengths[i]);
                            break;

                        case 35:
                        case 36:
                            // The unscaled value and the scale are passed separately. For example,
                            // 12.34 gives 1234 and scale 2.
                            decimalValue = ((DecimalDataWrapper) rdw).getDecimal();
                            int aScale = decimalValue.scale();
                            bigIntegerValue = decimalValue.unscaledValue();
                            outNumber(bigIntegerValue, aScale, dataLengths[i]);
                            break;
                        case 13:
                            double doubleValue = ((DoubleDataWrapper) rdw).getDouble();
                            // The double is written as its raw 64-bit pattern.
                            long value = Double.doubleToLongBits(doubleValue);
                            outLong(value);
                            break;
                        case 5:
                            DateDataWrapper ddw = (DateDataWrapper) rdw;
                            // A date is packed into one int as (year - 1900) * 10000 + month * 100
                            // + day. For example, month 12 and day 5 add 1205 to the year part.
                            outInt((ddw.getYear() - 1900) * 10000 + ddw.getMonth() * 100 + ddw.getDay());
                            break;
                        case 9:
                            // The time and timestamp writers receive the column's byte length,
                            // which can differ by column.
                            outTime((TimeDataWrapper) rdw, dataLengths[i]);
                            break;
                        case 19:
                            outTimeTZ((TimestampDataWrapper) rdw, dataLengths[i]);
                            break;
                        case 6:
                            outTimestamp((TimestampDataWrapper) rdw, dataLengths[i]);
                            break;
                        case 20:
                            outTimestampTZ((TimestampDataWrapper) rdw, dataLengths[i]);
                            break;
                        // Any other type id is written as a fixed-length string, so its wrapper
                        // must be a StringDataWrapper.
                        default:
                            outStringFixed((StringDataWrapper) rdw, dataLengths[i]);
                    }
                }
            } else {
                // Counts the skipped default and read-only columns for the check after the loop.
                colDefCount++;
            }
        }

        // Each non-default column must have used exactly one mask. Any other count means the
        // layout and this row disagree.
        if (iMaskCount != (columnSequence.length - colDefCount)) {
            throw new AssertionError("Column mask count is not equal to column length without default columns. MaskCount:"
                    + iMaskCount + ", ColumnDefaultCount:" + colDefCount + ", ColumnLength:" + columnSequence.length);
        }

        // The first two bytes of the record hold the message length.
        int dataLen = dataOff - INDICATORS_OFF;
        // Add the end-of-message
        dataBuf[dataOff] = END_OF_RECORD;
        // The newline is stored at the end offset before the reset. The reset then lets outShort
        // put the length into bytes 0 and 1.
        dataOff = 0;
        outShort((short) dataLen);
        // With one indicator byte and 10 bytes of values, the end offset is 13 and dataLen is 11.
        // The newline sits at 13, and 2 + 11 + 1 = 14 bytes are written.
        teraFastLoad.writeNextRow(node, dataBuf, (INDICATORS_OFF + dataLen+1)); // 2:length & 1:NewLine
    }

    /**
     * Cleans up any items kept during the apply.
     *
     * @param databaseSession handle for connecting to the database
     * @throws com.galtetix.ts.target.apply.NativeApplyException
     *          if a problem occurs during the clean up
     * @throws com.galtetix.ts.util.EnvironmentUserException
     *
     */
    private void cleanUp(MetaDataSession databaseSession) throws NativeApplyException,
            EnvironmentUserException {

        // The FastLoad component to wait for is reached through the node's pipeline controller.
        TargetPipelineController controller = (TargetPipelineController)node.getController();

        /*
        Trigger shutdown event and wait for the queues to go dry: First
        wait for the fastload component.
        */
        AbstractPipelineController.synchronizeComponentShutdown(controller.getFastLoad(), -1);

        /*
         * Removing file from disk, since it is not required.
         */
        if (TsProperties.getDelDatFile() && node.getOutputQueue() != null) {
            // When data-file deletion is set, the output queue is drained. Files named by
            // FILE_INFO entries are deleted, and all other entries are simply removed.
            FastLoadOperation fastLoadOperation;
            while (null != (fastLoadOperation = (FastLoadOperation) node.getOutputQueue().pollEntry())) {
                if (fastLoadOperation.getFastLoadOperationType() == FastLoadOperationType.FILE_INFO) {
                    TDFastLoadNode.SubmittedFileInfo tmpFileInfo = (TDFastLoadNode.SubmittedFileInfo) fastLoadOperation;
                    File delFile = new File(tmpFileInfo.getFileName());
                    FileAction action = new FileAction(delFile);
                    action.delete();
                }
            }
        }
    }

    @Override
    public long endApply(MetaDataSession databaseSession, MetadataModel metadataModel) throws NativeApplyException {
        long insertsApplied = 0;
        try {
            // Invoke Fastload script only if any dml operation is applied.
            if (!isFirstApply) {
                // Rows were written only if the first apply ran, so the load starts only then.
                teraFastLoad.startFastLoad(node);
            }

            if (node.getOutputQueue() != null) {
                // The stop marker is queued and flushed before cleanUp waits for the FastLoad
                // component to shut down.
                node.getOutputQueue().putEntry(new TDFastLoadNode.StopFastLoad());
                node.getOutputQueue().flushWritingArray(true);
            }

            cleanUp(databaseSession);

        } catch (IOException e) {
            throw new NativeApplyException(e);
        } catch (EnvironmentUserException e) {
            throw new NativeApplyException(e);
        }
        // When no row was applied the loader was never built, so 0 is returned.
        if (teraFastLoad != null) {
            insertsApplied = (int) teraFastLoad.getNumApplied();
        }

        return insertsApplied;
    }

    @Override
    public int getApplyType() {
        // A fixed apply-type code for this apply.
        return 5;
    }

    @Override
    public boolean doesCommitToDatabase() {
        // No commit is made to the database by this apply.
        return false;
    }

    @Override
    public String getApplyName() {
        return "TD Fastload apply";
    }

    @Override
    public ModuleEventType getRefresherTypeInfoEvent() {
        return EventType.I_REFRESHER_MODE_TD_FASTLOAD;
    }


    public static LocalizableString verifyFastloadPath(String aFastloadPath) {
        // Returns the message from the shared FastLoad path check, or null when that check finds
        // no problem.
        LocalizableString res = NativeApply.verifyFastlodPath(aFastloadPath);
        if (res != null) {
            // Error encountered
            return res;
        }
        return null;
    }

    /**
     * Returns the count of the number of COMMITs attempted.
     *
     * @return Returns with the number of COMMITs attempted.
     */
    @Override
    public long getCommitsAttempted() {
        // -1 is returned every time; this class does not count commits.
        return -1;
    }
}
