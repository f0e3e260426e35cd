/*
 * Chooses, for one column, the helpers that move its values through replication: a DataExtractor,
 * a DataNetworkConverter and a new ReusableDataWrapper. Each is picked by a switch on the network
 * datatype, refined by product checks, TsDatatype properties and replication settings. There are
 * two parallel paths. The plain getters resolve character encodings through
 * analyzeMbcsTranslations and switch on the current network datatype. The MBCS auto-mapping
 * getters first rewrite that datatype with fixNetworkDataType and take their encodings from the
 * subscribed column's auto-mapping translation. Extractors and converters are cached in fields
 * that both paths share, so the first getter to run usually decides the instance later calls
 * return.
 */
package com.galtetix.ts.primitive;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.BinaryDataExtractor;
import com.galtetix.ts.data.BinaryDataNetworkConverter;
import com.galtetix.ts.data.BinaryDecimalDataNetworkConverter;
import com.galtetix.ts.data.BlobDataNetworkConverter;
import com.galtetix.ts.data.BooleanDataExtractor;
import com.galtetix.ts.data.BooleanDataNetworkConverter;
import com.galtetix.ts.data.ByteDataExtractor;
import com.galtetix.ts.data.CharDataNetworkConverter;
import com.galtetix.ts.data.ClobDataNetworkConverter;
import com.galtetix.ts.data.DataExtractor;
import com.galtetix.ts.data.DataNetworkConverter;
import com.galtetix.ts.data.DateDataExtractor;
import com.galtetix.ts.data.DateDataNetworkConverter;
import com.galtetix.ts.data.DatetimeDataNetworkConverter;
import com.galtetix.ts.data.DatetimeTZDataNetworkConverter;
import com.galtetix.ts.data.Db2Timestamp12DataExtractor;
import com.galtetix.ts.data.Db2zTimestampDataExtractor;
import com.galtetix.ts.data.Db2zTimestampTZDataExtractor;
import com.galtetix.ts.data.DecfloatDataExtractor;
import com.galtetix.ts.data.DecfloatDataNetworkConverter;
import com.galtetix.ts.data.DecimalDataExtractor;
import com.galtetix.ts.data.DoubleDataExtractor;
import com.galtetix.ts.data.FloatDataExtractor;
import com.galtetix.ts.data.FloatDataNetworkConverter;
import com.galtetix.ts.data.IntDataExtractor;
import com.galtetix.ts.data.IntDataNetworkConverter;
import com.galtetix.ts.data.LargeBinaryAsStringBytesDataExtractor;
import com.galtetix.ts.data.LargeBinaryDataExtractor;
import com.galtetix.ts.data.LargeStringDataBytesAsBinaryExtractor;
import com.galtetix.ts.data.LargeStringDataBytesExtractor;
import com.galtetix.ts.data.LargeStringDataCharsExtractor;
import com.galtetix.ts.data.LargeStringDataExtractor;
import com.galtetix.ts.data.LongDataExtractor;
import com.galtetix.ts.data.MbcsAutomappingCharDataNetworkConverter;
import com.galtetix.ts.data.MbcsAutomappingClobDataNetworkConverter;
import com.galtetix.ts.data.PackedDataNetworkConverter;
import com.galtetix.ts.data.ShortDataExtractor;
import com.galtetix.ts.data.SqlVariantDataExtractor;
import com.galtetix.ts.data.SqlVariantNetworkConverter;
import com.galtetix.ts.data.StringDataBytesExtractor;
import com.galtetix.ts.data.StringDataBytesExtractorForOracle;
import com.galtetix.ts.data.StringDataBytesJdbcExtractor;
import com.galtetix.ts.data.StringDataCharsExtractor;
import com.galtetix.ts.data.StringDataExtractor;
import com.galtetix.ts.data.TextNumberDataNetworkConverter;
import com.galtetix.ts.data.TextNumericDataExtractor;
import com.galtetix.ts.data.TextNumericDataOraExtractor;
import com.galtetix.ts.data.TimeDataExtractor;
import com.galtetix.ts.data.TimeDataNetworkConverter;
import com.galtetix.ts.data.TimestampDataExtractor;
import com.galtetix.ts.data.TimestampEpochDataExtractor;
import com.galtetix.ts.data.TimestampTZDataExtractor;
import com.galtetix.ts.data.TimestampTZEpochDataExtractor;
import com.galtetix.ts.data.ZonedDataNetworkConverter;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.BlobDataWrapper;
import com.galtetix.ts.data.datawrapper.BooleanDataWrapper;
import com.galtetix.ts.data.datawrapper.ByteDataWrapper;
import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.DataOrigin;
import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.DecfloatDataWrapper;
import com.galtetix.ts.data.datawrapper.DecimalDataWrapper;
import com.galtetix.ts.data.datawrapper.DoubleDataWrapper;
import com.galtetix.ts.data.datawrapper.FloatDataWrapper;
import com.galtetix.ts.data.datawrapper.IntDataWrapper;
import com.galtetix.ts.data.datawrapper.LongDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.ShortDataWrapper;
import com.galtetix.ts.data.datawrapper.SqlVariantDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.datawrapper.TextNumericDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.datawrapper.XmlDataWrapper;
import com.galtetix.ts.data.defaultvalue.SpacialGeographyGeometryDefaultValue;
import com.galtetix.ts.data.networkformat.Timestamp12Format;
import com.galtetix.ts.data.networkformat.Timestamp9Format;
import com.galtetix.ts.data.networkformat.Timestamp9TzOffsetFormat;
import com.galtetix.ts.datatype.DatatypeCategory;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsMssqlDatatypes;
import com.galtetix.ts.datatype.TsOraDatatypes;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.EngineCapability;
import com.galtetix.ts.engine.ReplicationProperties;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.FormalColumnDatatype;
import com.galtetix.ts.source.subscription.MbcsAutoMappingCharacterTranslation;
import com.galtetix.ts.source.subscription.SubscribedColumnTranslation;
import com.galtetix.ts.source.subscription.SubscribedDbColumn;
import com.galtetix.ts.source.subscription.SubscriberProxy;
import com.galtetix.ts.target.apply.transformation.ImplicitTransformation;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.util.EnumSet;
import java.util.List;

/**
 * Network datatype, size, length, scale and TsDatatype all come from AbstractColumn. The
 * auto-mapping getters overwrite the stored network datatype through setNetworkDataType, so any
 * plain getter called on the same Column afterwards switches on the remapped type, not the type
 * given at construction.
 */
public class Column extends AbstractColumn implements NativeColumnIF {
    /**
     * Only stored and returned by its accessors. The extractor, converter and wrapper selection
     * here never reads it and uses getNetworkDataType instead.
     */
    private int originalNetworkDataType;

    /**
     * Flag kept for callers through setComputed and isComputed. None of the selection logic in
     * this class consults it.
     */
    private boolean isComputed;

    /**
     * Cached extractor shared by getDataExtractor and getMbcsAutomappingDataExtractor. Each getter
     * has its own rule for when it reuses the cached instance instead of building a new one, so
     * read both before changing how either caches.
     */
    private DataExtractor dataExtractor;
    /**
     * Cached converter filled by whichever of getDataNetworkConverter or
     * getMbcsAutoMappingDataNetworkConverter runs first. Both return it unchanged on later calls,
     * so the arguments of that first call fix the converter for the life of this Column.
     */
    private DataNetworkConverter dataNetworkConverter;

    /**
     * Reference is stored exactly as passed to setValueTranslations and handed back as is by
     * getValueTranslations. No copy is made here.
     */
    private List<Translation> translations;

    /**
     * Separate cache for inline LOB conversion, shared by getInlineLobDataNetworkConverter and
     * getMbcsAutoMappingInlineLobDataNetworkConverter. Whichever runs first decides the converter
     * both of them return from then on.
     */
    private DataNetworkConverter inlineLobNetworkConverter;

    /**
     * Plain index handled only by its accessors. It stays 0 until setDataColumnIndex runs.
     */
    private int dataColumnIndex;

    /**
     * Held for callers through the accessors. The wrappers built here take their charset
     * characteristics from the extractor instead of from this field.
     */
    private CharsetCharacteristics charsetCharacteristics;

    /**
     * The negotiated character set characteristics.
     */
    private CharsetCharacteristics negotiatedCharsetCharacteristics;

    /**
     * Stored and returned by its accessors only. No method in this class applies it.
     */
    private ImplicitTransformation implicitTransformation;

    private ColumnAssigned columnAssigned;

    /**
     * Constructor.
     *
     * @param tableId                - table id
     * @param columnId               - column ID
     * @param columnPosition         - physical position
     * @param realEncodingName       - real encoding name of the column
     * @param tsDatatype             - tsDatatype
     * @param columnName             - column name
     * @param columnDescription      - column description
     * @param columnShortName        - Short column name
     * @param scale                  - scale
     * @param lengthInBytes          - length in bytes
     * @param sizeInBytes            - size in bytes
     * @param networkDataType        - network data type
     * @param isVariableLength       - is a variable length column
     * @param isNullable             - is nullable
     * @param isReadOnly             - is readonly
     * @param dateTimeFormat         - date time format
     * @param fractionSeparator      - fraction separator
     * @param keyPosition            - position in the key
     * @param columnEncodingScheme   - encoding scheme
     * @param flags                  - flags
     */
    public Column(int tableId, int columnId, int columnPosition,
                  String realEncodingName, TsDatatype tsDatatype,
                  String columnName, String columnDescription,
                  String columnShortName, int scale, int lengthInBytes,
                  int sizeInBytes, int networkDataType, boolean isVariableLength, boolean isNullable,
                  boolean isReadOnly, String dateTimeFormat, char fractionSeparator,
                  int keyPosition, EncodingScheme columnEncodingScheme, EnumSet<?> flags) {
        // Every argument is passed unchanged to AbstractColumn. The fields declared here start at
        // Java defaults: null references, a zero index and a false computed flag. The helper
        // caches stay empty until a getter fills them.
        super(tableId, columnId, columnPosition, realEncodingName, tsDatatype,
            columnName, columnDescription, columnShortName, scale,
            lengthInBytes, sizeInBytes, networkDataType, isVariableLength,
            isNullable, isReadOnly, dateTimeFormat, fractionSeparator,
            keyPosition, columnEncodingScheme, flags);
    }

    /**
     * The constructor. This is deprecated, use the one with all the arguments
     * instead.
     *
     * @deprecated Use the constructor with all the arguments instead.
     */
    @Deprecated
    public Column() {
        // Delegates to AbstractColumn's no-argument constructor. The extractor, converter and
        // wrapper getters all switch on getNetworkDataType and read getTsDatatype, so those values
        // need to be set before any of them is called.
        super();
    }

    /**
     * The result of analyzing the MBCS translations of a column.
     */
    private static class MbcsTranslations {
        /** The source encoding name. */
        private String sourceEncodingName;

        /** The target encoding name. */
        private String targetEncodingName;

        /**
         * Indicator if the MBCS translations should be processed as string data
         * or binary data.
         */
        private boolean useStringData;
    }

    /**
     * This method analyzes the combinations of source and target character
     * encoding methods of the column and decides which encodings to use and
     * whether the data is processed as string data or binary data.
     *
     * @param characterTranslation is a container for holding the character
     * translation information.
     * @param dataEncodingScheme The data encoding scheme.
     * @return an instance analyzed character translation at metadata-level.
     */
    private MbcsTranslations analyzeMbcsTranslations(
            SubscribedColumnTranslation characterTranslation,
            EncodingScheme dataEncodingScheme) {
        // The result starts with null names and useStringData false. Every accepted branch below
        // sets both encoding names. Any combination that cannot be resolved throws, so a partly
        // filled result is never returned.
        MbcsTranslations result = new MbcsTranslations();
        int networkDatatype = getNetworkDataType();
        // Only ALTCHAR, BINARY, CHAR and VARCHAR are accepted. Any other network datatype reaches
        // the default branch and raises an AssertionError carrying that value, so callers must
        // call this only for those four types, as the plain getters do.
        switch (networkDatatype) {
        case NetworkDatatype.ALTCHAR:
        case NetworkDatatype.BINARY:
        case NetworkDatatype.CHAR:
        case NetworkDatatype.VARCHAR:
            final int sourceEncodingMethod = characterTranslation
                    .getSourceEncodingMethod();
            final int targetEncodingMethod = characterTranslation
                    .getTargetEncodingMethod();
            // String handling is the starting assumption. Only two cases turn it off, both for
            // BINARY: the SQL variant branch, and source and target methods both equal to 2.
            result.useStringData = true;
            // SQL variant override: a BINARY column whose product is TSMSSQL and whose TsDatatype
            // id is SQL_VARIANT skips the encoding-method matrix. It keeps the column encoding as
            // source, the data encoding scheme as target, and is processed as binary. The break
            // leaves the switch directly.
            if(NetworkDatatype.BINARY == networkDatatype
                    && TransformationServerProduct.TSMSSQL == TransformationServerProduct.getProduct()){
                final TsDatatype tsDatatype = getTsDatatype();
                if(tsDatatype.getId() == TsMssqlDatatypes.SQL_VARIANT){
                    // SQL variant is processed as binary data.
                    result.useStringData = false;
                    result.sourceEncodingName = getEncodingName();
                    result.targetEncodingName = dataEncodingScheme.getEncodingName();
                    break;
                }
            }
            // The matrix keys on the pair of encoding methods. A source method of 2 takes the
            // column's encoding name, and a target method of 2 takes dataEncodingScheme's name. A
            // method of 3 on either side takes the name from the translation object instead.
            // Example: source 3 with target 2 yields the translation's source name and the data
            // encoding scheme's name.
            if (sourceEncodingMethod == 2
                    && targetEncodingMethod == 2) {
                // Column encoding, to be used by char wrapper
                result.sourceEncodingName = getEncodingName();
                // Target encoding, to be used by the char wrapper
                result.targetEncodingName = dataEncodingScheme.getEncodingName();
                // In the 2/2 case only BINARY switches to raw bytes. CHAR, VARCHAR and ALTCHAR
                // keep string handling with the same two encoding names.
                if (networkDatatype == NetworkDatatype.BINARY) {
                    result.useStringData = false;
                }
            } else if (sourceEncodingMethod == 3
                    && targetEncodingMethod == 2) {
                result.sourceEncodingName = characterTranslation
                        .getSourceEncodingName();
                result.targetEncodingName = dataEncodingScheme
                        .getEncodingName();
            } else if (sourceEncodingMethod == 2
                    && targetEncodingMethod == 3) {
                result.sourceEncodingName = getEncodingName();
                result.targetEncodingName = characterTranslation
                        .getTargetEncodingName();
            } else if (sourceEncodingMethod == 3
                    && targetEncodingMethod == 3) {
                result.sourceEncodingName = characterTranslation
                        .getSourceEncodingName();
                result.targetEncodingName = characterTranslation
                        .getTargetEncodingName();
            } else if (sourceEncodingMethod == 4) {
                // A source method of 4 ignores the target method and decides by unicode handling.
                // The translation's own value is used, except that an ALTCHAR column whose value
                // is 2 takes the global setting from TsProperties instead.
                int unicodeHandling = characterTranslation
                        .getUnicodeHandling();
                if (networkDatatype == NetworkDatatype.ALTCHAR
                        && unicodeHandling == 2) {
                    unicodeHandling = TsProperties.getUnicodeHandling();
                }
                // A unicode handling of 3 goes from the column encoding to the data encoding
                // scheme. Any other value puts the column encoding on both sides, so the converter
                // and wrapper built later receive identical source and target names.
                if (unicodeHandling == 3) {
                    result.sourceEncodingName = getEncodingName();
                    result.targetEncodingName = dataEncodingScheme.getEncodingName();
                } else {
                    result.sourceEncodingName = getEncodingName();
                    result.targetEncodingName = result.sourceEncodingName;
                }
            } else {
                // Every other method pair lands here, for example source 2 with target 4, or
                // source 1 with any target. The message is traced unconditionally and then thrown
                // as an AssertionError, an unchecked error that passes through callers' throws
                // clauses.
                String message = "The character translation combination is invalid while analyzing MBCS translations."; //$NON-NLS-1$
                Trace.traceAlways(message);
                throw new AssertionError(message);
            }
            break;
        default:
            throw new AssertionError(networkDatatype);
        }
        return result;
    }

    /**
     * Returns the inline LOB network converter used with MBCS auto mapping.
     *
     * @param subscribedColumn - SubscribedDbcolumn
     * @return - DataNetworkConverter
     */
    public DataNetworkConverter getMbcsAutoMappingInlineLobDataNetworkConverter(
        final SubscribedDbColumn subscribedColumn) {
        // A converter cached by either inline LOB getter is returned first, so the subscribed
        // column passed on later calls is not consulted. This getter does not call
        // fixNetworkDataType and switches on whatever network datatype is currently stored.
        if (inlineLobNetworkConverter != null) {
            return inlineLobNetworkConverter;
        }

        int networkDatatype = getNetworkDataType();
        // BLOB gets a plain binary converter. ALTCLOB and CLOB both use the auto-mapping character
        // converter built from the subscribed column's auto-mapping translation. Any other type
        // raises an AssertionError naming the datatype.
        switch (networkDatatype) {
        case NetworkDatatype.BLOB:
            inlineLobNetworkConverter = new BinaryDataNetworkConverter();
            break;
        case NetworkDatatype.ALTCLOB:
        case NetworkDatatype.CLOB:
            final MbcsAutoMappingCharacterTranslation characterTranslation = subscribedColumn
                    .getMbcsAutoMappingCharacterTranslation();
            inlineLobNetworkConverter = new MbcsAutomappingCharDataNetworkConverter(
                    characterTranslation);
            break;
        default:
            throw new AssertionError(
                    "Unknown inlnine lob type:" + networkDatatype); //$NON-NLS-1$
        }
        return inlineLobNetworkConverter;
    }

    /**
     * Returns the inline LOB network converter.
     *
     * @param subscribedColumn    - The column to capture
     * @param dataEncodingScheme  - The encoding scheme
     * @return  the DataNetworkConverter
     */
    public DataNetworkConverter getInlineLobDataNetworkConverter(
            final SubscribedDbColumn subscribedColumn,
            final EncodingScheme dataEncodingScheme) {
        // Same cache rule as the auto-mapping inline LOB getter. If that getter ran first, its
        // converter is returned here and dataEncodingScheme is ignored.
        if (inlineLobNetworkConverter != null) {
            return inlineLobNetworkConverter;
        }

        int networkDatatype = getNetworkDataType();
        switch (networkDatatype) {
        case NetworkDatatype.BLOB:
            inlineLobNetworkConverter = new BinaryDataNetworkConverter();
            break;
        // ALTCLOB converts into the column's own encoding, while CLOB uses the encoding named by
        // dataEncodingScheme. Both pass null as the first constructor argument, so no source
        // encoding scheme is supplied.
        case NetworkDatatype.ALTCLOB:
            inlineLobNetworkConverter = new CharDataNetworkConverter(null,
                    new EncodingScheme(getEncodingName()));
            break;
        case NetworkDatatype.CLOB:
            inlineLobNetworkConverter = new CharDataNetworkConverter(null,
                    new EncodingScheme(dataEncodingScheme.getEncodingName()));
            break;
        default:
            // Unsupported types raise NecessityException here, not the AssertionError thrown by
            // the auto-mapping inline LOB getter.
            throw new NecessityException("No support for network data type "
                    + networkDatatype + " as LOB.");
        }
        return inlineLobNetworkConverter;
    }   
    

    /**
     * Function to return Data Network coverter
     * 
     * @param subscribedColumn    - The column to capture
     * @param dataEncodingScheme  - The encoding scheme
     * @return                    - the DataNetworkConvertor
     * @throws ForcefulTerminationException
     */
    public DataNetworkConverter getMbcsAutoMappingDataNetworkConverter(
            final SubscribedDbColumn subscribedColumn,
            final EncodingScheme dataEncodingScheme)
            throws ForcefulTerminationException {
        
        // A converter cached by either converter getter is returned before fixNetworkDataType
        // runs, so on that path the network datatype is not rewritten.
        if (dataNetworkConverter != null) {
            return dataNetworkConverter;
        }
        // Remaps the stored network datatype for auto-mapping before the switch. The switch below,
        // and every later getter on this Column, plain or auto-mapping, then sees the remapped
        // type.
        fixNetworkDataType(subscribedColumn);
        // The DATETIME and DATETIMETZ branches read their replication properties from the
        // subscriber proxy of the subscribed table context.
        final SubscriberProxy subscriberProxy = subscribedColumn
                .getSubscribedTableContext().getSubscriberProxy();
        
        int networkDatatype = getNetworkDataType();
        switch (networkDatatype) {
        
        case NetworkDatatype.BINARY:
            // SQL variant columns, recognised by a product id of 4 and the subscribed column's
            // SQL_VARIANT TsDatatype id, get the SQL variant converter using dataEncodingScheme.
            if (NetworkDatatype.BINARY == networkDatatype
                    && 4 == TransformationServerProduct
                            .getProduct()) {
                final TsDatatype tsDatatype = subscribedColumn.getTsDatatype();
                if (tsDatatype.getId() == TsMssqlDatatypes.SQL_VARIANT) {
                    dataNetworkConverter = new SqlVariantNetworkConverter(
                            dataEncodingScheme);
                }
            }
            // dataNetworkConverter is null on entry to the switch because of the early return
            // above. This check only tests whether the SQL variant branch assigned it, and
            // otherwise falls back to the binary converter.
            if (dataNetworkConverter == null) {
                dataNetworkConverter = new BinaryDataNetworkConverter();
            }
            break;

        case NetworkDatatype.BLOB:
            dataNetworkConverter = new BlobDataNetworkConverter();
            break;
            
        case NetworkDatatype.BOOLEAN:
            dataNetworkConverter = new BooleanDataNetworkConverter();
            break;
            
        // CHAR and VARCHAR take every encoding from the auto-mapping translation object. This
        // switch has no ALTCHAR or ALTCLOB case, so a remapped type still equal to either one ends
        // in the unsupported-type error below.
        case NetworkDatatype.CHAR:
        case NetworkDatatype.VARCHAR:
            final MbcsAutoMappingCharacterTranslation characterTranslation = subscribedColumn
                    .getMbcsAutoMappingCharacterTranslation();
            dataNetworkConverter = new MbcsAutomappingCharDataNetworkConverter(
                    characterTranslation);
            break;

        // CLOB uses the auto-mapping CLOB converter with the same translation object.
        // dataEncodingScheme plays no part for this type.
        case NetworkDatatype.CLOB:
            dataNetworkConverter = new MbcsAutomappingClobDataNetworkConverter(
                    subscribedColumn.getMbcsAutoMappingCharacterTranslation());
            break;

        case NetworkDatatype.DATE:
        case NetworkDatatype.ISODATE:
            dataNetworkConverter = new DateDataNetworkConverter(dataEncodingScheme,
                                                                subscribedColumn.getDataInterchangeFormat());
            break;

        // Three formats are tried in order of precedence. With data format negotiation, the
        // interchange format and scale come from the subscribed column. Otherwise, fixed-length
        // picosecond precision selects Timestamp12Format. Otherwise Timestamp9Format is used.
        // Example: negotiation off with picoseconds on yields Timestamp12Format.
        case NetworkDatatype.DATETIME:
            if (subscriberProxy.getReplicationProperties().isDataFormatNegotiationEnabled()) {
                dataNetworkConverter = new DatetimeDataNetworkConverter(dataEncodingScheme,
                                                                        subscribedColumn.getDataInterchangeFormat(),
                                                                        subscribedColumn.getScale());
            } else if (subscriberProxy.getReplicationProperties().isTimestampFixedLengthPrecisionPicos()) {
                dataNetworkConverter = new DatetimeDataNetworkConverter(new Timestamp12Format(dataEncodingScheme));
            } else {
                dataNetworkConverter = new DatetimeDataNetworkConverter(new Timestamp9Format(dataEncodingScheme));
            }
            break;
            
        case NetworkDatatype.FLOAT:
            // FLOAT and INT converters are sized by getSizeInBytes. fixNetworkDataType changes
            // only the network datatype, so the size is the one stored on the column.
            dataNetworkConverter = new FloatDataNetworkConverter(getSizeInBytes());
            break;

        case NetworkDatatype.INT:
            dataNetworkConverter = new IntDataNetworkConverter(getSizeInBytes());
            break;

        case NetworkDatatype.PACKED:
            // When the subscribed column's interchange format id equals BINARY_DECIMAL, a binary
            // decimal converter is used; any other format uses packed decimal. Both are built from
            // the column's length and scale, e.g. length 7 and scale 2.
            if (subscribedColumn.getDataInterchangeFormat().getFormatId() ==
                NetworkDatatype.DecimalDataInterchangeFormats.BINARY_DECIMAL.getFormatId()) {
                dataNetworkConverter = new BinaryDecimalDataNetworkConverter(getLength(), getScale());
            } else {
                dataNetworkConverter = new PackedDataNetworkConverter(getLength(), getScale());
            }
            break;

        case NetworkDatatype.DECFLOAT:
            // A TEXTNUMBER interchange format converts the number as text in the data encoding
            // scheme. Any other format hands the interchange format itself to the decfloat
            // converter.
            if (subscribedColumn.getDataInterchangeFormat().getFormatId() ==
                NetworkDatatype.DecfloatDataInterchangeFormats.TEXTNUMBER.getFormatId()) {
                dataNetworkConverter = new TextNumberDataNetworkConverter(dataEncodingScheme);
            } else {
                dataNetworkConverter = new DecfloatDataNetworkConverter(subscribedColumn.getDataInterchangeFormat());
            }
            break;

        case NetworkDatatype.TIME:
            dataNetworkConverter = new TimeDataNetworkConverter(dataEncodingScheme,
                                                                subscribedColumn.getDataInterchangeFormat());
            break;

        case NetworkDatatype.ZONED:
            // ZONED is built from length and scale like PACKED, but has no interchange format
            // choice.
            dataNetworkConverter = new ZonedDataNetworkConverter(getLength(), getScale());
            break;

        case NetworkDatatype.DATETIMETZ:
            // Without the OPTION_DATETIMETZ capability, the value is converted like a plain
            // DATETIME with Timestamp9Format. With the capability, negotiation selects the
            // negotiated format and scale; otherwise Timestamp9TzOffsetFormat is used.
            if (!subscriberProxy.getReplicationProperties().
                    getBooleanCapability(EngineCapability.OPTION_DATETIMETZ)) {
                dataNetworkConverter = new DatetimeDataNetworkConverter(new Timestamp9Format(dataEncodingScheme));
            } else if(subscriberProxy.getReplicationProperties().isDataFormatNegotiationEnabled()){
                dataNetworkConverter = new DatetimeTZDataNetworkConverter(dataEncodingScheme,
                                                                          subscribedColumn.getDataInterchangeFormat(),
                                                                          subscribedColumn.getScale());
            } else {
                dataNetworkConverter = new DatetimeTZDataNetworkConverter(new Timestamp9TzOffsetFormat(dataEncodingScheme));
            }
            break;

        default:
            // Any type without a case above, here including ALTCHAR, ALTCLOB and ISODATE's
            // neighbours not listed, is traced unconditionally and raises
            // ForcefulTerminationException. The message carries the column name, short name,
            // TsDatatype name and numeric network datatype.
            LocalizableString msg = new LocalizableString(
                    ResourceKey.Column_ColumnTypeNotSupported, new Object[] {
                            getColumnName(), getShortName(),
                            getTsDatatype().getName(),
                            Integer.valueOf(networkDatatype) });
            Trace.traceAlways(msg);
            throw new ForcefulTerminationException(msg);
        }
        return dataNetworkConverter;
    }

    /**
     * Returns the data network converter of the column.
     *
     * @param subscribedColumn - The column to capture
     * @param dataEncodingScheme - The encoding scheme
     * @param replProps - The replication properties.
     * @return
     *         - the Abstract Data Network Converter
     * @throws ForcefulTerminationException
     */
    public DataNetworkConverter getDataNetworkConverter(
            final SubscribedDbColumn subscribedColumn,
            final EncodingScheme dataEncodingScheme,
            final ReplicationProperties replProps)
            throws ForcefulTerminationException {
        // Returns any converter already built, including one built by the auto-mapping getter.
        // dataEncodingScheme and replProps therefore only matter on the first call for this
        // Column.
        if (dataNetworkConverter != null) {
            return dataNetworkConverter;
        }

        final SubscriberProxy subscriberProxy = subscribedColumn
                .getSubscribedTableContext().getSubscriberProxy();
        
        int networkDatatype = getNetworkDataType();
        switch (networkDatatype) {
        case NetworkDatatype.ALTCHAR:
        case NetworkDatatype.BINARY:
        case NetworkDatatype.CHAR:
        case NetworkDatatype.VARCHAR:
            // SQL variant is checked first for BINARY when the product id is 4 and the subscribed
            // column's TsDatatype id is SQL_VARIANT. Every other character-like column goes
            // through the encoding analysis.
            if(NetworkDatatype.BINARY == networkDatatype
                    && 4 == TransformationServerProduct
                            .getProduct()){
                final TsDatatype tsDatatype = subscribedColumn.getTsDatatype();
                if(tsDatatype.getId() == TsMssqlDatatypes.SQL_VARIANT){
                    dataNetworkConverter = new SqlVariantNetworkConverter(dataEncodingScheme);
                }
            }
            // Once the SQL variant converter is chosen, the encoding analysis is skipped entirely.
            if(dataNetworkConverter != null){
                break;
            }
            final SubscribedColumnTranslation characterTranslation = subscribedColumn
                    .getCharacterTranslation();
            // analyzeMbcsTranslations supplies the source and target encoding names and decides
            // between string and binary handling. Its AssertionError for an unsupported method
            // pair propagates out of this method.
            final MbcsTranslations mbcsTranslations = analyzeMbcsTranslations(
                    characterTranslation, dataEncodingScheme);
            if (mbcsTranslations.useStringData) {
                final TsDatatype datatype = getTsDatatype();
                // If the TsDatatype supports setBytes and getBytes, the converter receives both
                // the source and the target encoding scheme. Otherwise the source is left null and
                // only the target is given.
                if(datatype.supportsSetGetBytes()){
                    dataNetworkConverter = new CharDataNetworkConverter(
                            new EncodingScheme(mbcsTranslations.sourceEncodingName),
                            new EncodingScheme(mbcsTranslations.targetEncodingName));
                } else {
                    // If jdbc does not support setBytes API, then do not use it.
                    dataNetworkConverter = new CharDataNetworkConverter(
                            null,
                            new EncodingScheme(mbcsTranslations.targetEncodingName));
                }
            } else {
                // Only BINARY can arrive here without string data, because analyzeMbcsTranslations
                // clears useStringData for BINARY columns alone. The assert records that and is
                // checked only when assertions are enabled.
                assert networkDatatype == NetworkDatatype.BINARY;
                dataNetworkConverter = new BinaryDataNetworkConverter();
            }
            break;
            
        case NetworkDatatype.BOOLEAN:
            dataNetworkConverter = new BooleanDataNetworkConverter();
            break;

        case NetworkDatatype.ALTCLOB:
            // ALTCLOB uses the column's own encoding, while CLOB below uses the data encoding
            // scheme. This matches the choice made by getInlineLobDataNetworkConverter.
            dataNetworkConverter = new ClobDataNetworkConverter(
                                                                getEncodingName());
            break;

        case NetworkDatatype.CLOB:
            dataNetworkConverter = new ClobDataNetworkConverter(dataEncodingScheme.getEncodingName());
            break;
            
        case NetworkDatatype.DATE:
        case NetworkDatatype.ISODATE:
            dataNetworkConverter = new DateDataNetworkConverter(dataEncodingScheme,
                                                                subscribedColumn.getDataInterchangeFormat());
            break;

        case NetworkDatatype.BLOB:
            dataNetworkConverter = new BlobDataNetworkConverter();
            break;

        // Same three-way precedence as in the auto-mapping converter: negotiation first, then
        // picosecond precision, then Timestamp9Format.
        case NetworkDatatype.DATETIME:
            if (subscriberProxy.getReplicationProperties().isDataFormatNegotiationEnabled()) {
                dataNetworkConverter = new DatetimeDataNetworkConverter(dataEncodingScheme,
                                                                        subscribedColumn.getDataInterchangeFormat(),
                                                                        subscribedColumn.getScale());
            } else if (subscriberProxy.getReplicationProperties().isTimestampFixedLengthPrecisionPicos()) {
                dataNetworkConverter = new DatetimeDataNetworkConverter(new Timestamp12Format(dataEncodingScheme));
            } else {
                dataNetworkConverter = new DatetimeDataNetworkConverter(new Timestamp9Format(dataEncodingScheme));
            }
            break;

        case NetworkDatatype.FLOAT:
            dataNetworkConverter = new FloatDataNetworkConverter(getSizeInBytes());
            break;

        case NetworkDatatype.INT:
            dataNetworkConverter = new IntDataNetworkConverter(getSizeInBytes());
            break;

        case NetworkDatatype.PACKED:
            // Same BINARY_DECIMAL versus packed decision as in the auto-mapping converter, again
            // from the column's length and scale.
            if (subscribedColumn.getDataInterchangeFormat().getFormatId() ==
                NetworkDatatype.DecimalDataInterchangeFormats.BINARY_DECIMAL.getFormatId()) {
                dataNetworkConverter = new BinaryDecimalDataNetworkConverter(getLength(), getScale());
            } else {
                dataNetworkConverter = new PackedDataNetworkConverter(getLength(), getScale());
            }
            break;

        case NetworkDatatype.DECFLOAT:
            // TEXTNUMBER selects a text converter in the data encoding scheme; any other
            // interchange format goes to the decfloat converter.
            if (subscribedColumn.getDataInterchangeFormat().getFormatId() ==
                NetworkDatatype.DecfloatDataInterchangeFormats.TEXTNUMBER.getFormatId()) {
                dataNetworkConverter = new TextNumberDataNetworkConverter(dataEncodingScheme);
            } else {
                dataNetworkConverter = new DecfloatDataNetworkConverter(subscribedColumn.getDataInterchangeFormat());
            }
            break;

        case NetworkDatatype.TIME:
            dataNetworkConverter = new TimeDataNetworkConverter(dataEncodingScheme,
                                                                subscribedColumn.getDataInterchangeFormat());
            break;

        case NetworkDatatype.ZONED:
            dataNetworkConverter = new ZonedDataNetworkConverter(getLength(), getScale());
            break;

        case NetworkDatatype.DATETIMETZ:
            // The capability is read from the replProps argument, while the negotiation check
            // below reads the subscriber proxy's replication properties. The two decisions can
            // therefore come from different property objects.
            if (!replProps.getBooleanCapability(EngineCapability.OPTION_DATETIMETZ)) {
                dataNetworkConverter = new DatetimeDataNetworkConverter(new Timestamp9Format(dataEncodingScheme));
            } else if(subscriberProxy.getReplicationProperties().isDataFormatNegotiationEnabled()){
                dataNetworkConverter = new DatetimeTZDataNetworkConverter(dataEncodingScheme,
                                                                       subscribedColumn.getDataInterchangeFormat(),
                                                                          subscribedColumn.getScale());
            } else {
                dataNetworkConverter = new DatetimeTZDataNetworkConverter(new Timestamp9Format(dataEncodingScheme));
            }
            break;

        default:
            // Types without a case, such as ZONED's neighbours missing here or any unknown value,
            // are traced and raise ForcefulTerminationException with the same four message
            // arguments as the other getters.
            LocalizableString msg = new LocalizableString(
                        ResourceKey.Column_ColumnTypeNotSupported,
                        new Object[] {   getColumnName(),
                                         getShortName(),
                                         getTsDatatype().getName(),
                                         Integer.valueOf(networkDatatype) });
            Trace.traceAlways(msg);
            throw new ForcefulTerminationException (msg);
        }
        return dataNetworkConverter;
    }

    /**
     * Asks the TsDatatype for its network datatype with auto-mapping ON and the user's override of
     * auto-mapping data handling, then stores the result with setNetworkDataType. Every later call
     * to getNetworkDataType on this Column returns the remapped value.
     */
    public void fixNetworkDataType(final SubscribedDbColumn subscribedColumn) {
        int networkDatatype = getTsDatatype().getNetworkDatatype(MbcsAutoMapping.ON, 
                subscribedColumn.getMbcsAutoMappingCharacterTranslation().getUserOverriddenMbcsAutomappingDataHandling());
        setNetworkDataType(networkDatatype);
    }
    
    /**
     * This method  checks if the Network type is character or not
     * @param nonFixedNetworkType of the data extractor.
     * @return boolean indicating if its a char type or not
     * */
    private boolean isCharacter(final int nonFixedNetworkType) {
        // Only CHAR and VARCHAR count. The caller tests ALTCHAR separately against the Unicode
        // JDBC communication charset.
        return nonFixedNetworkType == NetworkDatatype.CHAR
                || nonFixedNetworkType == NetworkDatatype.VARCHAR;
    }
    
    /** This method creates the necessary data extractor and returns it.
     * @param subscribedColumn of the table
     * @return the DataExtractor
     * @throws ForcefulTerminationException 
     */
    public DataExtractor getMbcsAutomappingDataExtractor(
            final SubscribedDbColumn subscribedColumn) throws ForcefulTerminationException {
        // Unlike the other cached getters, a cached extractor is reused here only when the
        // TsDatatype reports isSearchable. Otherwise the remapping and the switch run again.
        if (dataExtractor != null && getTsDatatype().isSearchable()) {
            return dataExtractor;
        }
        fixNetworkDataType(subscribedColumn);
        // The network datatype is remapped first. nonFixedNetworkType keeps the type the
        // TsDatatype gives with auto-mapping OFF, so the CHAR and VARCHAR branch can still tell an
        // unmapped CHAR or VARCHAR from an unmapped ALTCHAR.
        int nonFixedNetworkType = getTsDatatype().getNetworkDatatype(MbcsAutoMapping.OFF, 
                subscribedColumn.getMbcsAutoMappingCharacterTranslation().getUserOverriddenMbcsAutomappingDataHandling());
        TsDatatype tsDatatype = null;
        tsDatatype = getTsDatatype();
        int networkDatatype = getNetworkDataType();
        int sizeInBytes = getSizeInBytes();

        switch (networkDatatype) {
        case NetworkDatatype.BINARY:
            if(NetworkDatatype.BINARY == networkDatatype
                    && 4 == TransformationServerProduct
                            .getProduct()
                    && tsDatatype.getId() == TsMssqlDatatypes.SQL_VARIANT){
                // With a product id of 4 and an SQL_VARIANT TsDatatype, BINARY uses the SQL
                // variant extractor. Otherwise it uses the binary extractor.
                dataExtractor = new SqlVariantDataExtractor();
            }
            if(null == dataExtractor){
                dataExtractor = new BinaryDataExtractor();
            }
            break;
        case NetworkDatatype.BOOLEAN:
            dataExtractor = new BooleanDataExtractor();
            break;
        case NetworkDatatype.BLOB:
            // A remapped BLOB whose TsDatatype is in the STRING category is read as string bytes
            // delivered as binary. Every other BLOB uses the large binary extractor.
            if (tsDatatype.getCategory() == DatatypeCategory.STRING) {
                dataExtractor = new LargeStringDataBytesAsBinaryExtractor();
            } else
                dataExtractor = new LargeBinaryDataExtractor();
            break;
        case NetworkDatatype.CHAR:
        case NetworkDatatype.VARCHAR:
            // With setBytes and getBytes support, two cases use the JDBC extractor with the
            // charset that differs. An unmapped CHAR or VARCHAR uses it when the regular JDBC
            // communication charset differs. An unmapped ALTCHAR uses it when the Unicode one
            // differs. Otherwise isOracle() selects the ForOracle byte extractor and the rest the
            // plain byte extractor. Every branch takes the data encoding from the auto-mapping
            // translation.
            if (tsDatatype.supportsSetGetBytes()) {                
                if(isCharacter(nonFixedNetworkType) &&
                        TsEnvironment.getEnvironment().isJdbcCommCharsetDifferent()) {
                    dataExtractor = new StringDataBytesJdbcExtractor(
                            subscribedColumn.getMbcsAutoMappingCharacterTranslation().getDataEncoding(),
                            TsEnvironment.getEnvironment().getJdbcCommunicationCharset());
                } else if(nonFixedNetworkType == NetworkDatatype.ALTCHAR &&
                        TsEnvironment.getEnvironment().isJdbcUnicodeCommCharsetDifferent()) {
                    dataExtractor = new StringDataBytesJdbcExtractor(
                            subscribedColumn.getMbcsAutoMappingCharacterTranslation().getDataEncoding(),
                            TsEnvironment.getEnvironment().getJdbcUnicodeCommunicationCharset());
                } else if(TransformationServerProduct.isOracle()){
                    dataExtractor = new StringDataBytesExtractorForOracle(
                            subscribedColumn.getMbcsAutoMappingCharacterTranslation().getDataEncoding());
                } else {
                    dataExtractor = new StringDataBytesExtractor(
                            subscribedColumn.getMbcsAutoMappingCharacterTranslation().getDataEncoding());
                }   
            } else {
                // Without setBytes and getBytes support, characters are read directly, still told
                // the auto-mapping data encoding.
                dataExtractor = new StringDataCharsExtractor(
                        subscribedColumn.getMbcsAutoMappingCharacterTranslation().getDataEncoding());
            }
            break;
        case NetworkDatatype.CLOB:
            if (tsDatatype.supportsSetGetBytes()) {
                // A CLOB with a BINARY-category TsDatatype is read as binary and exposed as string
                // bytes in the data encoding. Other CLOBs read string bytes. Without setBytes and
                // getBytes support, characters are read with no encoding argument.
                if (tsDatatype.getCategory() == DatatypeCategory.BINARY) {
                    dataExtractor = new LargeBinaryAsStringBytesDataExtractor(subscribedColumn
                            .getMbcsAutoMappingCharacterTranslation().getDataEncoding());
                } else
                    dataExtractor = new LargeStringDataBytesExtractor(subscribedColumn
                            .getMbcsAutoMappingCharacterTranslation().getDataEncoding());
            } else {
                dataExtractor = new LargeStringDataCharsExtractor();
            }
            break;
        case NetworkDatatype.DATE:
        case NetworkDatatype.ISODATE:
            dataExtractor = new DateDataExtractor();
            break;
        case NetworkDatatype.DATETIME:
            // Product checks run in order and the first match wins. First isUDB with
            // isTimestamp12Supported, then isDb2Z with the column scale, then isOracle, where
            // TIMESTAMP_LTZ columns use the epoch extractor. Everything else uses the plain
            // timestamp extractor.
            if (TransformationServerProduct.isUDB()
                    && TsUdbEnvironment.isTimestamp12Supported()) {
                dataExtractor = new Db2Timestamp12DataExtractor();
            } else if (TransformationServerProduct.isDb2Z()) {
                dataExtractor = new Db2zTimestampDataExtractor(getScale());
            } else if (TransformationServerProduct.isOracle()) {
                if (tsDatatype.getId() == TsOraDatatypes.TIMESTAMP_LTZ) {
                    dataExtractor = new TimestampEpochDataExtractor();
                } else
                    dataExtractor = new TimestampDataExtractor();
            } else
                dataExtractor = new TimestampDataExtractor();
            break;
        case NetworkDatatype.FLOAT:
            // Exactly 4 bytes selects the float extractor. Any other size, 8 or otherwise, selects
            // the double extractor.
            if (sizeInBytes == 4) {
                dataExtractor = new FloatDataExtractor();
            } else {
                dataExtractor = new DoubleDataExtractor();
            }
            break;
        case NetworkDatatype.INT:
            // Only sizes 1, 2, 4 and 8 are accepted, mapping to the byte, short, int and long
            // extractors. Any other size, e.g. 3, throws an AssertionError explicitly, whether or
            // not assertions are enabled.
            if (sizeInBytes == 1) {
                dataExtractor = new ByteDataExtractor();
            } else if (sizeInBytes == 2) {
                dataExtractor = new ShortDataExtractor();
            } else if (sizeInBytes == 4) {
                dataExtractor = new IntDataExtractor();
            } else if (sizeInBytes == 8) {
                dataExtractor = new LongDataExtractor();
            } else {
                throw new AssertionError();
            }
            break;
        case NetworkDatatype.PACKED:
            dataExtractor = new DecimalDataExtractor(getScale());
            break;
        case NetworkDatatype.DECFLOAT:
            // The isOracle test runs first: FLOAT, REAL or NUMBER_FLOAT ids use the Ora text
            // numeric extractor. Then isDb2 with a DECFLOAT_IEEE formal datatype uses the decfloat
            // extractor. Every other DECFLOAT is read as text numeric.
            if (TransformationServerProduct.isOracle()
                    && (tsDatatype.getId() == TsOraDatatypes.FLOAT
                    || tsDatatype.getId() == TsOraDatatypes.REAL 
                    || tsDatatype.getId() == TsOraDatatypes.NUMBER_FLOAT)) {
                dataExtractor = new TextNumericDataOraExtractor();
            } else if (TransformationServerProduct.isDb2()
                    && tsDatatype.getFormalColumnDatatype() == FormalColumnDatatype.DECFLOAT_IEEE) {
                dataExtractor = new DecfloatDataExtractor();
            } else
                dataExtractor = new TextNumericDataExtractor();
            break;
        case NetworkDatatype.TIME:
            dataExtractor = new TimeDataExtractor();
            break;
        case NetworkDatatype.DATETIMETZ:
            // isOracle uses the epoch extractor without scale, while isDb2Z and all remaining
            // products pass the column scale to their timestamp-with-zone extractor.
            if (TransformationServerProduct.isOracle()) {
                dataExtractor = new TimestampTZEpochDataExtractor();
            } else if (TransformationServerProduct.isDb2Z()) {
                dataExtractor = new Db2zTimestampTZDataExtractor(getScale());
            } else {
                dataExtractor = new TimestampTZDataExtractor(getScale());
            }
            break;
        default:
            // This switch has no case for ALTCHAR, ALTCLOB or ZONED, so a remapped type equal to
            // one of them is traced and raises ForcefulTerminationException.
            LocalizableString msg = new LocalizableString(
                    ResourceKey.Column_ColumnTypeNotSupported, new Object[] {
                            getColumnName(), getShortName(),
                            getTsDatatype().getName(), Integer.valueOf(networkDatatype) });
            Trace.traceAlways(msg);
            throw new ForcefulTerminationException(msg);
        }
        return dataExtractor;
    }

    /**
     * Returns the data extractor of the column.
     *
     * @param subscribedColumn   - The column to capture
     * @param dataEncodingScheme - The encoding scheme
     * @return
     *          - the DataExtractor
     * @throws ForcefulTerminationException
     */
    public DataExtractor getDataExtractor(
            final SubscribedDbColumn subscribedColumn,
            final EncodingScheme dataEncodingScheme)
            throws ForcefulTerminationException {
        // The cache is bypassed for ALTCLOB, BLOB and CLOB, so each call builds a new LOB
        // extractor and overwrites the field. Every other type returns the cached instance,
        // whichever getter created it.
        if (dataExtractor != null) {
            final int networkDatatype = getNetworkDataType();
            switch (networkDatatype) {
            case NetworkDatatype.ALTCLOB:
            case NetworkDatatype.BLOB:
            case NetworkDatatype.CLOB:
                // LOB extractors are created anew on each call.
                break;
            default:
                return dataExtractor;
            }
        }

        final TsDatatype tsDatatype = getTsDatatype();
        final int networkDatatype = getNetworkDataType();
        final int sizeInBytes = getSizeInBytes();

        // Set only for ALTCHAR, which falls through into the shared character branch. The flag
        // later selects the Unicode JDBC communication charset instead of the regular one.
        boolean nCharType = false;
        switch (networkDatatype) {
        case NetworkDatatype.ALTCHAR:
            nCharType = true;
            /* Deliberately no break statement here */
        case NetworkDatatype.BINARY:
        case NetworkDatatype.CHAR:
        case NetworkDatatype.VARCHAR: {
            // SQL variant needs BINARY, a product id of 4 and an SQL_VARIANT TsDatatype id. These
            // are the same conditions the plain converter getter uses.
            if(NetworkDatatype.BINARY == networkDatatype
                    && 4 == TransformationServerProduct
                            .getProduct()
                    && tsDatatype.getId() == TsMssqlDatatypes.SQL_VARIANT){
                dataExtractor = new SqlVariantDataExtractor();
            }
            // dataExtractor can be non-null here only through the SQL variant branch. A cached
            // non-LOB extractor already returned above, and the character types are not LOB types.
            if(null != dataExtractor){
                break;
            }
            // The encoding analysis supplies the source encoding name used by every string
            // extractor below. It also decides whether BINARY columns are read as text.
            final SubscribedColumnTranslation characterTranslation = subscribedColumn
                    .getCharacterTranslation();
            final MbcsTranslations mbcsTranslations = analyzeMbcsTranslations(
                    characterTranslation, dataEncodingScheme);
            if (mbcsTranslations.useStringData) {
                if (tsDatatype.supportsSetGetBytes()) {
                    // With setBytes support, ALTCHAR with a different Unicode communication
                    // charset, or any other character type with a different regular charset, gets
                    // the JDBC extractor with that charset. Otherwise isOracle() picks the
                    // ForOracle extractor and the rest the plain byte extractor.
                    if (nCharType
                            && TsEnvironment.getEnvironment().isJdbcUnicodeCommCharsetDifferent()) {
                        dataExtractor = new StringDataBytesJdbcExtractor(
                                mbcsTranslations.sourceEncodingName,
                                TsEnvironment.getEnvironment()
                                        .getJdbcUnicodeCommunicationCharset());
                    } else if (!nCharType
                            && TsEnvironment.getEnvironment().isJdbcCommCharsetDifferent()) {
                        dataExtractor = new StringDataBytesJdbcExtractor(
                                mbcsTranslations.sourceEncodingName,
                                TsEnvironment.getEnvironment()
                                        .getJdbcCommunicationCharset());
                    } else if (TransformationServerProduct.isOracle()) {
                        dataExtractor = new StringDataBytesExtractorForOracle(
                                mbcsTranslations.sourceEncodingName);
                    } else {
                        dataExtractor = new StringDataBytesExtractor(
                                mbcsTranslations.sourceEncodingName);
                    }
                } else {
                    // Without setBytes support, characters are read directly, given only the
                    // analyzed source encoding name.
                    dataExtractor = new StringDataCharsExtractor(
                            mbcsTranslations.sourceEncodingName);
                }
            } else {
                // As in the converter getter, only BINARY can reach the non-string branch. The
                // assert records that.
                assert networkDatatype == NetworkDatatype.BINARY;
                dataExtractor = new BinaryDataExtractor();
            }
            break;
        }
        case NetworkDatatype.ALTCLOB:
            // ALTCLOB reads bytes in the column's own encoding when setBytes is supported, and
            // falls back to reading characters otherwise.
            if (tsDatatype.supportsSetGetBytes()) {
                dataExtractor = new LargeStringDataBytesExtractor(getEncodingName());
            } else {
                dataExtractor = new LargeStringDataCharsExtractor();
            }
            break;
        case NetworkDatatype.BLOB:
            dataExtractor = new LargeBinaryDataExtractor();
            break;
        case NetworkDatatype.BOOLEAN:
            dataExtractor = new BooleanDataExtractor();
            break;
        case NetworkDatatype.CLOB:
            // CLOB bytes are read with the default encoding of the current customer database,
            // taken from MetadataManager, not with dataEncodingScheme.
            if (tsDatatype.supportsSetGetBytes()) {
                String dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
                dataExtractor = new LargeStringDataBytesExtractor(
                        MetadataManager.getMetadataManager()
                        .getDatabaseDefaultEncodingName(dbName));
            } else {
                dataExtractor = new LargeStringDataCharsExtractor();
            }
            break;
        case NetworkDatatype.DATE:
        case NetworkDatatype.ISODATE:
            dataExtractor = new DateDataExtractor();
            break;
        case NetworkDatatype.DATETIME:
            if (TransformationServerProduct.isUDB()
                    && TsUdbEnvironment.isTimestamp12Supported()) {
                dataExtractor = new Db2Timestamp12DataExtractor();
            } else if (TransformationServerProduct.isDb2Z()) {
                dataExtractor = new Db2zTimestampDataExtractor(getScale());
            } else if (TransformationServerProduct.isOracle()) {
                if (tsDatatype.getId() == TsOraDatatypes.TIMESTAMP_LTZ) {
                    dataExtractor = new TimestampEpochDataExtractor();
                } else
                    dataExtractor = new TimestampDataExtractor();
            } else
                dataExtractor = new TimestampDataExtractor();
            break;
        case NetworkDatatype.FLOAT:
            // Same size rule as the auto-mapping extractor: 4 bytes means float, any other size
            // means double.
            if (sizeInBytes == 4) {
                dataExtractor = new FloatDataExtractor();
            } else {
                dataExtractor = new DoubleDataExtractor();
            }
            break;
        case NetworkDatatype.INT:
            // Same accepted sizes 1, 2, 4 and 8. Anything else throws AssertionError.
            if (sizeInBytes == 1) {
                dataExtractor = new ByteDataExtractor();
            } else if (sizeInBytes == 2) {
                dataExtractor = new ShortDataExtractor();
            } else if (sizeInBytes == 4) {
                dataExtractor = new IntDataExtractor();
            } else if (sizeInBytes == 8) {
                dataExtractor = new LongDataExtractor();
            } else {
                throw new AssertionError();
            }
            break;
        case NetworkDatatype.PACKED:
            dataExtractor = new DecimalDataExtractor(getScale());
            break;
        case NetworkDatatype.DECFLOAT:
            if (TransformationServerProduct.isOracle()
                    && (tsDatatype.getId() == TsOraDatatypes.FLOAT
                    || tsDatatype.getId() == TsOraDatatypes.REAL 
                    || tsDatatype.getId() == TsOraDatatypes.NUMBER_FLOAT)) {
                dataExtractor = new TextNumericDataOraExtractor();
            } else if (TransformationServerProduct.isDb2()
                    && tsDatatype.getFormalColumnDatatype() == FormalColumnDatatype.DECFLOAT_IEEE) {
                dataExtractor = new DecfloatDataExtractor();
            } else
                dataExtractor = new TextNumericDataExtractor();
            break;
        case NetworkDatatype.TIME:
            dataExtractor = new TimeDataExtractor();
            break;
        case NetworkDatatype.DATETIMETZ:
            if (TransformationServerProduct.isOracle()) {
                dataExtractor = new TimestampTZEpochDataExtractor();
            } else if (TransformationServerProduct.isDb2Z()) {
                dataExtractor = new Db2zTimestampTZDataExtractor(getScale());
            } else {
                dataExtractor = new TimestampTZDataExtractor(getScale());
            }
            break;
        default:
            LocalizableString msg = new LocalizableString(
                    ResourceKey.Column_ColumnTypeNotSupported, new Object[] {
                            getColumnName(),
                            getShortName(),
                            getTsDatatype().getName(),
                            Integer.valueOf(networkDatatype) });
            Trace.traceAlways(msg);
            throw new ForcefulTerminationException(msg);
        }
        return dataExtractor;
    }

    /**
     * Creates the data wrapper of the column used with MBCS auto mapping.
     *
     * @param subscribedColumn - The column to capture
     * @param dataExtractor    - The data Extractor
     * @return ReusableDataWrapper
     * @throws ForcefulTerminationException
     */
    public ReusableDataWrapper getMbcsAutoMappingDataWrapper(
            final SubscribedDbColumn subscribedColumn,
            final DataExtractor dataExtractor) throws ForcefulTerminationException {
        // A new wrapper is built on every call and nothing is cached, so each call returns a
        // distinct instance.
        ReusableDataWrapper aData = null;
        // Remaps the network datatype again so the wrapper matches the type used by the
        // auto-mapping extractor. The casts below need a StringDataExtractor for CHAR and VARCHAR
        // and a LargeStringDataExtractor for CLOB; any other extractor raises ClassCastException.
        fixNetworkDataType(subscribedColumn);
        int networkDatatype = getNetworkDataType();
        int sizeInBytes = getSizeInBytes();
        TsDatatype tsDatatype = null;
        
        switch (networkDatatype) {
        case NetworkDatatype.BINARY:
            // Here the product is tested against the TSMSSQL constant together with the subscribed
            // column's SQL_VARIANT id. Any other BINARY column gets a binary wrapper.
            if (TransformationServerProduct.TSMSSQL == TransformationServerProduct.getProduct()) {
                tsDatatype = subscribedColumn.getTsDatatype();
                if (tsDatatype.getId() == TsMssqlDatatypes.SQL_VARIANT) {
                    aData = new SqlVariantDataWrapper(DataOrigin.OTHER);
                }
            }
            if (aData == null) {
                aData = new BinaryDataWrapper();
            }
            break;
        case NetworkDatatype.BLOB:
            tsDatatype = subscribedColumn.getTsDatatype();
            // Spatial TsDatatypes get a BlobDataWrapper carrying the spatial geography/geometry
            // default value. Other BLOBs use the default constructor.
            if (tsDatatype.isSpatial()) {
                aData = new BlobDataWrapper(new SpacialGeographyGeometryDefaultValue());
            }
            else {
                aData = new BlobDataWrapper();
            }
            break;
        case NetworkDatatype.BOOLEAN:
            aData = new BooleanDataWrapper();
            break;
        case NetworkDatatype.CHAR:
        case NetworkDatatype.VARCHAR: {
            final MbcsAutoMappingCharacterTranslation characterTranslation = subscribedColumn
                    .getMbcsAutoMappingCharacterTranslation();

            // The single-byte mapping table lives on the subscribed column and is generated once,
            // from the auto-mapping data encoding and network data encoding. Later wrappers for
            // the same column find it generated and skip this step.
            if (!subscribedColumn.isSingleByteMappingTableGenerated()) {
                subscribedColumn.generateSingleByteMappingTable(
                        characterTranslation.getDataEncoding(),
                        characterTranslation.getNetworkDataEncoding());
            }

            // The wrapper takes the charset characteristics the extractor assumes, so the
            // extractor and the wrapper work with the same character set.
            aData = new StringDataWrapper(((StringDataExtractor) dataExtractor).getAssumedCharsetCharacteristics());
            break;
        }
        case NetworkDatatype.CLOB:
            tsDatatype = subscribedColumn.getTsDatatype();
            // XML TsDatatypes get an XmlDataWrapper and other CLOBs a ClobDataWrapper. Both use
            // the extractor's assumed charset characteristics and DataOrigin.OTHER.
            if (tsDatatype.isXMLDatatype())
                aData = new XmlDataWrapper(((LargeStringDataExtractor) dataExtractor).getAssumedCharsetCharacteristics(), DataOrigin.OTHER);
            else
                aData = new ClobDataWrapper(((LargeStringDataExtractor) dataExtractor).getAssumedCharsetCharacteristics(), DataOrigin.OTHER);
            break;

        case NetworkDatatype.DATE:
        case NetworkDatatype.ISODATE:
            // Date, time and timestamp wrappers are each built with a calendar from
            // TSDateTimeUtils.createCalendar.
            aData = new DateDataWrapper(TSDateTimeUtils.createCalendar());
            break;
            
        case NetworkDatatype.DATETIME:
        case NetworkDatatype.DATETIMETZ:
            // DATETIMETZ shares the timestamp wrapper with DATETIME, although the extractors for
            // the two types differ.
            aData = new TimestampDataWrapper(TSDateTimeUtils.createCalendar());
            break;

        case NetworkDatatype.FLOAT:
            // Uses the same 4-byte test as the extractor, so a float extractor pairs with a float
            // wrapper and a double extractor with a double wrapper.
            if (sizeInBytes == 4) {
                aData = new FloatDataWrapper();
            } else {
                aData = new DoubleDataWrapper();
            }
            break;

        case NetworkDatatype.INT:
            // Sizes 1, 2, 4 and 8 match the extractor's choice. Any other size throws
            // AssertionError before a wrapper is built.
            if (sizeInBytes == 1) {
                aData = new ByteDataWrapper();
            } else if (sizeInBytes == 2) {
                aData = new ShortDataWrapper();
            } else if (sizeInBytes == 4) {
                aData = new IntDataWrapper();
            } else if (sizeInBytes == 8) {
                aData = new LongDataWrapper();
            } else {
                throw new AssertionError();
            }
            break;

        case NetworkDatatype.PACKED:
            aData = new DecimalDataWrapper();
            break;
           
        case NetworkDatatype.DECFLOAT: {
            // Only isDb2 with a DECFLOAT_IEEE formal datatype gets the decfloat wrapper. Every
            // other DECFLOAT is held as text numeric with UTF-8 charset characteristics, including
            // the isOracle types the extractor reads with the Ora text extractor.
            if (TransformationServerProduct.isDb2()
                    && getTsDatatype().getFormalColumnDatatype() == FormalColumnDatatype.DECFLOAT_IEEE) {
                aData = new DecfloatDataWrapper();
            } else {
                aData = new TextNumericDataWrapper(CharsetRegistry.getUtf8CharsetCharacteristics());
            }
            break;
        }
        
        case NetworkDatatype.TIME:
            aData = new TimeDataWrapper(TSDateTimeUtils.createCalendar());
            break;
        case NetworkDatatype.ZONED:
            // ZONED has a converter case but fails fast here with NecessityException before any
            // wrapper is built.
            throw new NecessityException("Java source engine should not have ZONED."); //$NON-NLS-1$
        default:
            // Remaining types are traced and raise ForcefulTerminationException with the column
            // name, short name, TsDatatype name and network datatype.
            LocalizableString msg = new LocalizableString(
                    ResourceKey.Column_ColumnTypeNotSupported, new Object[] { getColumnName(), getShortName(),
                            getTsDatatype().getName(), Integer.valueOf(networkDatatype) });
            Trace.traceAlways(msg);
            throw new ForcefulTerminationException(msg);
        }
        return aData;
    }

    /**
     * Returns a ReusableDataWrapper for the column, which holds the data of
     * the column being replicated in an engine.
     * 
     * @param subscribedColumn The column to capture.
     * @param dataEncodingScheme The data encoding scheme for the column.
     * @param dataExtractor The corresponding data extractor for this column.
     * @return the reusable data wrapper for this column in an engine.
     * @throws ForcefulTerminationException to return the error.
     */
    public ReusableDataWrapper getDataWrapper(
            final SubscribedDbColumn subscribedColumn,
            final EncodingScheme dataEncodingScheme,
            final DataExtractor dataExtractor)
            throws ForcefulTerminationException {
        // Like the auto-mapping variant, builds a new wrapper per call with no caching. Unlike it,
        // this method uses the stored network datatype as is, without remapping.
        ReusableDataWrapper aData = null;

        final int networkDatatype = getNetworkDataType();
        final int sizeInBytes = getSizeInBytes();
        
        switch (networkDatatype) {
        case NetworkDatatype.ALTCHAR:
        case NetworkDatatype.BINARY:
        case NetworkDatatype.CHAR:
        case NetworkDatatype.VARCHAR:
            final SubscribedColumnTranslation characterTranslation = subscribedColumn
            .getCharacterTranslation();
            // The encoding analysis runs before the SQL variant check, so its AssertionError for
            // an unsupported method pair can still be thrown for a column that would have received
            // the SQL variant wrapper.
            final MbcsTranslations mbcsTranslations = analyzeMbcsTranslations(
                    characterTranslation, dataEncodingScheme);
            if(NetworkDatatype.BINARY == networkDatatype
                    && 4 == TransformationServerProduct
                            .getProduct()){
                final TsDatatype tsDatatype = subscribedColumn.getTsDatatype();
                if(tsDatatype.getId() == TsMssqlDatatypes.SQL_VARIANT){
                    aData = new SqlVariantDataWrapper(DataOrigin.OTHER);
                }
            }
            if (aData == null) {
                // Text columns generate the subscribed column's single-byte mapping table once,
                // from the analyzed source and target encoding names, before the string wrapper is
                // built.
                if (mbcsTranslations.useStringData) {
                    if (!subscribedColumn.isSingleByteMappingTableGenerated()) {
                        subscribedColumn
                                .generateSingleByteMappingTable(
                                        mbcsTranslations.sourceEncodingName,
                                        mbcsTranslations.targetEncodingName);
                    }
                    // The cast requires the extractor passed in to be a StringDataExtractor, as
                    // built by getDataExtractor for text columns. A binary extractor here raises
                    // ClassCastException.
                    aData = new StringDataWrapper(((StringDataExtractor) dataExtractor)
                            .getAssumedCharsetCharacteristics());
                } else {
                    // Non-string handling is limited to BINARY by analyzeMbcsTranslations. The
                    // assert is checked only when assertions are enabled.
                    assert (networkDatatype == NetworkDatatype.BINARY);
                    aData = new BinaryDataWrapper();
                }
            }
            break;
        case NetworkDatatype.ALTCLOB:
        case NetworkDatatype.CLOB:
            {
                // ALTCLOB and CLOB choose between the XML and CLOB wrapper by the subscribed
                // column's TsDatatype. Both cast the extractor to LargeStringDataExtractor to
                // reuse its charset characteristics.
                final TsDatatype tsDatatype = subscribedColumn.getTsDatatype();
                if (tsDatatype.isXMLDatatype())
                	aData = new XmlDataWrapper(((LargeStringDataExtractor) dataExtractor).getAssumedCharsetCharacteristics(), DataOrigin.OTHER);
                else
                	aData = new ClobDataWrapper(((LargeStringDataExtractor) dataExtractor).getAssumedCharsetCharacteristics(), DataOrigin.OTHER);
            }
            break;
        case NetworkDatatype.BLOB:
            // The spatial test reads this column's TsDatatype, while the auto-mapping variant
            // reads the subscribed column's.
            if(getTsDatatype().isSpatial()){
                aData = new BlobDataWrapper(new SpacialGeographyGeometryDefaultValue());
            } else {
                aData = new BlobDataWrapper();
            }
            break;
        case NetworkDatatype.BOOLEAN:
            aData = new BooleanDataWrapper();
            break;

        case NetworkDatatype.DATE:
        case NetworkDatatype.ISODATE:
            aData = new DateDataWrapper(TSDateTimeUtils.createCalendar());
            break;

        case NetworkDatatype.DATETIME:
        case NetworkDatatype.DATETIMETZ:
            // DATETIMETZ again shares the timestamp wrapper with DATETIME.
            aData = new TimestampDataWrapper(TSDateTimeUtils.createCalendar());
            break;

        case NetworkDatatype.FLOAT:
            // A size of 4 yields the float wrapper, and any other size the double wrapper,
            // matching getDataExtractor.
            if (sizeInBytes == 4) {
                aData = new FloatDataWrapper();
            } else {
                aData = new DoubleDataWrapper();
            }
            break;

        case NetworkDatatype.INT:
            // Only sizes 1, 2, 4 and 8 map to wrappers. Any other size throws AssertionError.
            if (sizeInBytes == 1) {
                aData = new ByteDataWrapper();
            } else if (sizeInBytes == 2) {
                aData = new ShortDataWrapper();
            } else if (sizeInBytes == 4) {
                aData = new IntDataWrapper();
            } else if (sizeInBytes == 8) {
                aData = new LongDataWrapper();
            } else {
                throw new AssertionError();
            }
            break;

        case NetworkDatatype.PACKED:
            aData = new DecimalDataWrapper();
            break;

        case NetworkDatatype.DECFLOAT:
            // Same DECFLOAT rule as the auto-mapping wrapper: decfloat only for isDb2 with
            // DECFLOAT_IEEE, otherwise text numeric in UTF-8.
            if (TransformationServerProduct.isDb2()
                    && getTsDatatype().getFormalColumnDatatype() == FormalColumnDatatype.DECFLOAT_IEEE) {
                aData = new DecfloatDataWrapper();
            } else {
                aData = new TextNumericDataWrapper(CharsetRegistry
                        .getUtf8CharsetCharacteristics());
            }
            break;

        case NetworkDatatype.TIME:
            aData = new TimeDataWrapper(TSDateTimeUtils.createCalendar());
            break;

        case NetworkDatatype.ZONED:
            // ZONED is rejected here just as in the auto-mapping wrapper.
            throw new NecessityException("Java source engine should not have ZONED."); //$NON-NLS-1$

        default:
            // Unsupported types are traced and raise ForcefulTerminationException, like the other
            // getters.
            LocalizableString msg = new LocalizableString(
                    ResourceKey.Column_ColumnTypeNotSupported, new Object[] {
                            getColumnName(), getShortName(),
                            getTsDatatype().getName(),
                            Integer.valueOf(networkDatatype) });
            Trace.traceAlways(msg);
            throw new ForcefulTerminationException(msg);
        }
        return aData;
    }

    /**
     * Get the Original Network Data type
     *
     * @return - the Network Datatype
     */
    public int getOriginalNetworkDataType() {
        return originalNetworkDataType;
    }

    /**
     * Is the column a computed column
     *
     * @return - boolean
     */
    public boolean isComputed() {
        return isComputed;
    }

    /**
     * Get the value Translations
     *
     * @return - list of Translations
     */
    public List<Translation> getValueTranslations() {
        return translations;
    }

    /**
     * Does the Column have Value Translation
     *
     * @return true if value translations are set
     */
    public boolean containsValueTranslation() {
        // Tests only whether a list was set. An empty list also returns true.
        return (translations != null);
    }

    /**
     * Set the Original Network Data type
     *
     * @param networkDatatype - the Network Datatype
     */
    public void setOriginalNetowrkDataType(int networkDatatype){
        this.originalNetworkDataType = networkDatatype;
    }
    /**
     * Set the column to a computed column
     *
     * @param isComputed - true or false
     */
    public void setComputed(boolean isComputed){
        this.isComputed = isComputed;
    }

    /**
     * Set the value Translations
     *
     * @param translations - listof Translations
     */
    public void setValueTranslations(List<Translation> translations){
        this.translations = translations;
    }

    /**
     * Get the data column index
     * 
     */
    public int getDataColumnIndex() {
        return dataColumnIndex;
    }

    /**
     * Set the data column index
     */
    public void setDataColumnIndex(int columnIndex) {
        dataColumnIndex = columnIndex;
    }

    /**
     * Checks if the engine is j-sql and if the column is sql-variant
     * @return true if this column is a j-sql sql-variant column
     * else false
     */
    public boolean isJsqlSqlVariant(){
        // Tests the product against the TSMSSQL constant and this column's own TsDatatype id. This
        // is the same pair of tests analyzeMbcsTranslations and getMbcsAutoMappingDataWrapper
        // apply. The plain extractor and converter getters compare the product id with 4 instead.
        return TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL && getTsDatatype().getId() == TsMssqlDatatypes.SQL_VARIANT;
    }

    /**
     * Returns the character set characteristics of this column.
     *
     * @return the character set characteristics of this column.
     */
    public CharsetCharacteristics getCharsetCharacteristics() {
        return charsetCharacteristics;
    }

    /**
     * Sets the character set characteristics of this column. 
     *
     * @param charsetCharacteristics the character set characteristics of this column. 
     */
    public void setCharsetCharacteristics(final CharsetCharacteristics charsetCharacteristics) {
        this.charsetCharacteristics = charsetCharacteristics;
    }

    /**
     * Returns the character set characteristics negotiated for target by the source
     *
     * @return the character set characteristics negotiated for target by the source
     */
    public CharsetCharacteristics getNegotiatedCharsetCharacteristics() {
        return negotiatedCharsetCharacteristics;
    }

    /**
     * Sets the negotiated character set characteristics of this column.
     *
     * @param charsetCharacteristics the negotiated character set characteristics of this column.
     */
    public void setNegotiatedCharsetCharacteristics(final CharsetCharacteristics charsetCharacteristics) {
        // Stored separately from charsetCharacteristics, so setting one leaves the other
        // unchanged.
        negotiatedCharsetCharacteristics = charsetCharacteristics;
    }

    /**
     * @return the implicitTransformation
     */
    public ImplicitTransformation getImplicitTransformation() {
        return implicitTransformation;
    }

    /**
     * @param implicitTransformation the implicitTransformation to set
     */
    public void setImplicitTransformation(ImplicitTransformation implicitTransformation) {
        this.implicitTransformation = implicitTransformation;
    }

    /**
     * @return the columnAssigned
     */
    public final ColumnAssigned getColumnAssigned() {
        return columnAssigned;
    }

    /**
     * @param assignmentColumn the columnAssigned to set
     */
    public void setColumnAssigned(ColumnAssigned assignmentColumn) {
        // Stores the reference as given. The getter above is final, so subclasses cannot change
        // what it returns.
        columnAssigned = assignmentColumn;
    }
}
