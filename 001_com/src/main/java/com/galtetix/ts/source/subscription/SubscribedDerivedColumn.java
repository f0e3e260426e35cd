/*
 * Models one derived column of a subscribed table, meaning a column whose value comes from an
 * expression string and an optional compiled expression rather than from a stored source column.
 * Its metadata (network datatype, byte size, length, scale, native type, interchange format,
 * encodings) is filled in through setters, usually by a loader. That metadata then drives two
 * jobs: building and caching the network converter used to send values, and wrapping Java values
 * in typed data wrappers. A single cached converter is shared by the MBCS-automapping and manual
 * builders, so the metadata must be complete before the first converter request.
 */
package com.galtetix.ts.source.subscription;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.BinaryDataNetworkConverter;
import com.galtetix.ts.data.BinaryDecimalDataNetworkConverter;
import com.galtetix.ts.data.BooleanDataNetworkConverter;
import com.galtetix.ts.data.CharDataNetworkConverter;
import com.galtetix.ts.data.DataNetworkConverter;
import com.galtetix.ts.data.DateDataNetworkConverter;
import com.galtetix.ts.data.DatetimeDataNetworkConverter;
import com.galtetix.ts.data.DatetimeTZDataNetworkConverter;
import com.galtetix.ts.data.DecfloatDataNetworkConverter;
import com.galtetix.ts.data.FloatDataNetworkConverter;
import com.galtetix.ts.data.IntDataNetworkConverter;
import com.galtetix.ts.data.MbcsAutomappingCharDataNetworkConverter;
import com.galtetix.ts.data.PackedDataNetworkConverter;
import com.galtetix.ts.data.TextNumberDataNetworkConverter;
import com.galtetix.ts.data.TimeDataNetworkConverter;
import com.galtetix.ts.data.ZonedDataNetworkConverter;
import com.galtetix.ts.data.dataconverter.BinaryDataConverter;
import com.galtetix.ts.data.dataconverter.BooleanDataConverter;
import com.galtetix.ts.data.dataconverter.ByteDataConverter;
import com.galtetix.ts.data.dataconverter.DateDataConverter;
import com.galtetix.ts.data.dataconverter.DecfloatDataConverter;
import com.galtetix.ts.data.dataconverter.DecimalDataConverter;
import com.galtetix.ts.data.dataconverter.DoubleDataConverter;
import com.galtetix.ts.data.dataconverter.FloatDataConverter;
import com.galtetix.ts.data.dataconverter.ImplicitDataConverter;
import com.galtetix.ts.data.dataconverter.IntDataConverter;
import com.galtetix.ts.data.dataconverter.LongDataConverter;
import com.galtetix.ts.data.dataconverter.ShortDataConverter;
import com.galtetix.ts.data.dataconverter.StringDataConverter;
import com.galtetix.ts.data.dataconverter.TextNumericDataConverter;
import com.galtetix.ts.data.dataconverter.TimeDataConverter;
import com.galtetix.ts.data.dataconverter.TimestampDataConverter;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.BooleanDataWrapper;
import com.galtetix.ts.data.datawrapper.ByteDataWrapper;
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
import com.galtetix.ts.data.datawrapper.TextNumericDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.networkformat.Timestamp12Format;
import com.galtetix.ts.data.networkformat.Timestamp9Format;
import com.galtetix.ts.data.networkformat.Timestamp9TzOffsetFormat;
import com.galtetix.ts.datamanagement.SubscribedTableDerivedColumnDM;
import com.galtetix.ts.datatype.DataInterchangeFormat;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.derivedexpressionmanager.DEParseException;
import com.galtetix.ts.derivedexpressionmanager.DerivedExpression;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.EngineCapability;
import com.galtetix.ts.engine.ReplicationSession;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.scrapers.FormalColumnDatatype;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;

/**
 * A column whose value is computed rather than read, carrying column metadata, character
 * translation settings and per-operation "required" flags. It also offers the two conversion
 * paths, to network converter and to data wrapper, that both switch on the network datatype.
 */
public class SubscribedDerivedColumn implements SubscribedColumnIF, DerivedIF {
    /**
     * Takes the table ID and the MBCS automapping switch from the table context, so the converter
     * path is fixed at construction. Both translations start with encoding method 2 and a detected
     * encoding of UTF-8. requiredFlags becomes 0x07, which isRequiredFor reads as insert (0x01),
     * delete (0x02) and update (0x04).
     */
    public SubscribedDerivedColumn(SubscribedTableContext subscribedTableContext, int p_ColumnID) {
        this.subscribedTableContext = subscribedTableContext;
        this.isMbcsAutomappingEnabled = subscribedTableContext.isMbcAutoMappingOn();
        m_TableID = this.subscribedTableContext.getTableID();
        m_ColumnID = p_ColumnID;

        characterTranslation = new SubscribedColumnTranslation();
        characterTranslation.setSourceEncodingMethod(2);
        characterTranslation.setTargetEncodingMethod(2);

        encodingName = "";

        mbcsAutoMappingCharacterTranslation = new MbcsAutoMappingCharacterTranslation();
        mbcsAutoMappingCharacterTranslation.setDetectedEncoding("UTF-8");
        //default value: required for insert, delete and update
        requiredFlags = 0x01 | 0x02 | 0x04;
    }

    /**
     * This constructor leaves subscribedTableContext null, isMbcsAutomappingEnabled false and
     * requiredFlags 0. Such a column therefore uses the manual converter path, and isRequired
     * reports false until setRequiredFlags is called.
     */
    public SubscribedDerivedColumn(int p_TargetID, int p_TableID, int p_ColumnID) {
        m_TableID = p_TableID;
        m_ColumnID = p_ColumnID;

        characterTranslation = new SubscribedColumnTranslation();
        characterTranslation.setSourceEncodingMethod(2);
        characterTranslation.setTargetEncodingMethod(2);

        encodingName = "";
        mbcsAutoMappingCharacterTranslation = new MbcsAutoMappingCharacterTranslation();
        mbcsAutoMappingCharacterTranslation.setDetectedEncoding("UTF-8");
    }

    private int m_ColumnID;
    private int m_TableID;
    private String m_Name;
    private String m_Description;
    private String m_Alias;
    private String m_NativeDataType;
    private TsDatatype m_TsDatatype;
    /**
     * NetworkDatatype constant that selects the branch in getMbcsAutomappingDataNetworkConverter,
     * getManualMbcsDataNetworkConverter, getDataWrapper and setVariableLength.
     */
    private int m_NetworkDataType;
    private String m_DatetimeFormat;
    private int m_Scale;
    /**
     * Declared length. It feeds the packed, binary-decimal and zoned converters, the CHAR blank
     * padding, and the "(length)" part of getDatatypeAsUserString.
     */
    private int m_Length;
    /**
     * Byte width. For FLOAT it is passed to the converter and must be 4 or 8 in getDataWrapper.
     * For INT it must be 1, 2, 4 or 8; any other width raises AssertionError there.
     */
    private int m_SizeInBytes;
    /**
     * Written by both setKeyPosition and setUniqueKeySeq, but read only through getKeyPosition.
     */
    private int m_KeyPosition;
    private char m_DatetimeSeparator;
    private boolean m_IsVaryLength;
    private boolean m_IsNullable;
    private boolean m_IsReadOnly;
    private String m_Expression;
    private boolean m_Selected;
    private boolean m_Critical;
    //auto increment integer used for metadata handling
    private int m_SubscribedColumnID;
    private SubscribedColumnTranslation characterTranslation;
    private MbcsAutoMappingCharacterTranslation mbcsAutoMappingCharacterTranslation;
    private String encodingName;
    private EncodingScheme encodingScheme;
    /**
     * Lazily built converter shared by both builder methods. Once set, it is returned unchanged,
     * even if the datatype, scale or interchange format changes later.
     */
    private DataNetworkConverter dataNetworkConverter;
    private DerivedExpression compiledExpression;
    private boolean evalFrequencyBoth;
    private int columnIndex;
    private int describedColumnIndex;
    private SubscribedTableContext subscribedTableContext;
    /**
     * Copied from the table context in the first constructor and never changed afterwards. It
     * decides which builder getDataNetworkConverter calls.
     */
    private boolean isMbcsAutomappingEnabled;

    /**
     * Stays null until setDataInterchangeFormat is called. The PACKED and DECFLOAT branches of
     * both builders call getFormatId on it, so it must be set before a converter is requested for
     * those types.
     */
    private DataInterchangeFormat dataInterchangeFormat = null;

    private EnumSet<?> flags;
    /**
     * Bit set read by isRequired and isRequiredFor: 0x01 insert, 0x02 delete, 0x04 update.
     */
    private byte requiredFlags;

    /**
     * Delegates loading to a fresh data-management object, which gets the metadata model and table
     * context. A DEParseException raised while loading is passed straight to the caller.
     */
    public static ArrayList<SubscribedDerivedColumn> loadAllColumnsForTable(
            MetadataModel metadataModel,
            SubscribedTableContext subscribedTableContext)
            throws DEParseException {
        SubscribedTableDerivedColumnDM subscribedTableDerivedColumnDM = new SubscribedTableDerivedColumnDM();
        return subscribedTableDerivedColumnDM.loadAllColumnsForTable(metadataModel, subscribedTableContext);
    }

    /**
     * Set the auto increment integer used for metadata handling
     *
     * @param ID int
     */
    @Override
    public void setSubscribedColumnID(int ID) {
        m_SubscribedColumnID = ID;
    }

    /**
     * get the auto increment integer used for metadata handling
     *
     * @return int
     */
    @Override
    public int getSubscribedColumnID() {
        return m_SubscribedColumnID;
    }

    @Override
    public int getColumnID() {
        return m_ColumnID;
    }

    @Override
    public String getColumnName() {
        return getLongName();
    }

    /**
     * Converter builder for MBCS automapping. Character types go through
     * MbcsAutomappingCharDataNetworkConverter, which shares this column's automapping translation.
     * Other types use the session's data encoding scheme and the interchange format. No ALTCHAR or
     * ALTCLOB case exists here, so those types reach the default and raise AssertionError.
     */
    public DataNetworkConverter getMbcsAutomappingDataNetworkConverter(ReplicationSession replicationSession) {
        // lazily create the appropriate network data object
        if (dataNetworkConverter != null) return dataNetworkConverter;
        // The session's encoding scheme is read only on the first call, because later calls return
        // the cached converter before reaching this point.
        EncodingScheme dataEncodingScheme = replicationSession.getDataEncodingScheme();
        switch (m_NetworkDataType) {
            case NetworkDatatype.BINARY:
                dataNetworkConverter = new BinaryDataNetworkConverter();
                break;
            case NetworkDatatype.BLOB:
                dataNetworkConverter = new BinaryDataNetworkConverter();
                break;
            case NetworkDatatype.BOOLEAN:
                dataNetworkConverter = new BooleanDataNetworkConverter();
                break;
            case NetworkDatatype.DATE:
                dataNetworkConverter = new DateDataNetworkConverter(dataEncodingScheme, dataInterchangeFormat);
                break;
            case NetworkDatatype.DATETIME:
                // With data format negotiation enabled, timestamps are variable length and use the
                // interchange format plus the column scale. Otherwise a fixed layout is used: the
                // 12 format when picosecond precision is configured, the 9 format when it is not.
                boolean variableLengthTimestamps = replicationSession.getReplicationProperties().isDataFormatNegotiationEnabled();
                if (variableLengthTimestamps) {
                    dataNetworkConverter = new DatetimeDataNetworkConverter(
                            dataEncodingScheme, dataInterchangeFormat, getScale());
                } else {
                    boolean picosPrecision = replicationSession.getReplicationProperties().isTimestampFixedLengthPrecisionPicos();
                    if (picosPrecision) {
                        dataNetworkConverter = new DatetimeDataNetworkConverter(new Timestamp12Format(dataEncodingScheme));
                    } else {
                        dataNetworkConverter = new DatetimeDataNetworkConverter(new Timestamp9Format(dataEncodingScheme));
                    }
                }
                break;
            case NetworkDatatype.FLOAT:
                dataNetworkConverter = new FloatDataNetworkConverter(m_SizeInBytes);
                break;
            case NetworkDatatype.INT:
                dataNetworkConverter = new IntDataNetworkConverter(m_SizeInBytes);
                break;
            case NetworkDatatype.PACKED:
                // For decimals, the binary-decimal interchange format selects a binary converter
                // and any other format id selects packed. Both take length and scale, for example
                // length 7 and scale 2.
                if (dataInterchangeFormat.getFormatId() ==
                        NetworkDatatype.DecimalDataInterchangeFormats.BINARY_DECIMAL.getFormatId()) {
                    dataNetworkConverter = new BinaryDecimalDataNetworkConverter(m_Length, m_Scale);
                } else {
                    dataNetworkConverter = new PackedDataNetworkConverter(m_Length, m_Scale);
                }
                break;
            case NetworkDatatype.DECFLOAT:
                // The TEXTNUMBER format sends decfloat values as text in the session encoding. Any
                // other format id is passed to the decfloat converter as is.
                if (dataInterchangeFormat.getFormatId() ==
                        NetworkDatatype.DecfloatDataInterchangeFormats.TEXTNUMBER.getFormatId()) {
                    dataNetworkConverter = new TextNumberDataNetworkConverter(dataEncodingScheme);
                } else {
                    dataNetworkConverter = new DecfloatDataNetworkConverter(dataInterchangeFormat);
                }
                break;
            case NetworkDatatype.TIME:
                dataNetworkConverter = new TimeDataNetworkConverter(dataEncodingScheme, dataInterchangeFormat);
                break;
            case NetworkDatatype.CHAR:
            case NetworkDatatype.VARCHAR:
                // CHAR and VARCHAR share one converter kind, built on the same automapping
                // translation object that getDataWrapper reads for its charset.
                dataNetworkConverter = new MbcsAutomappingCharDataNetworkConverter(mbcsAutoMappingCharacterTranslation);
                break;
            case NetworkDatatype.CLOB:
                dataNetworkConverter = new MbcsAutomappingCharDataNetworkConverter(mbcsAutoMappingCharacterTranslation);
                break;
            case NetworkDatatype.ZONED:
                dataNetworkConverter = new ZonedDataNetworkConverter(m_Length, m_Scale);
                break;
            case NetworkDatatype.DATETIMETZ:
                // Without the DATETIMETZ capability, the value goes out as a plain fixed 9-format
                // DATETIME and the timezone is dropped. With the capability, negotiation picks
                // between the variable-length form and the fixed 9 form with a timezone offset.
                boolean isDatetimeTZSupported = replicationSession.getReplicationProperties().getBooleanCapability(EngineCapability.OPTION_DATETIMETZ);
                if (!isDatetimeTZSupported) {
                    // timestamp with timezone not supported: send as DATETIME, ignoring timezone information
                    dataNetworkConverter = new DatetimeDataNetworkConverter(new Timestamp9Format(dataEncodingScheme));
                } else {
                    //check if variable length is supported
                    boolean isVariableLengthTimestampSupported = replicationSession.getReplicationProperties().isDataFormatNegotiationEnabled();
                    if (isVariableLengthTimestampSupported) {
                        dataNetworkConverter = new DatetimeTZDataNetworkConverter(dataEncodingScheme, dataInterchangeFormat, getScale());
                    } else {
                        dataNetworkConverter = new DatetimeTZDataNetworkConverter(new Timestamp9TzOffsetFormat(dataEncodingScheme));
                    }
                }
                break;
            default:
                // Reached by any network type not listed above, including ALTCHAR and ALTCLOB on
                // this path.
                throw new AssertionError(m_NetworkDataType);
        }
        return dataNetworkConverter;
    }

    /**
     * Picks the builder from the flag captured at construction. Both builders fill and return the
     * same cached field, so whichever runs first determines the converter for the life of the
     * object.
     */
    public DataNetworkConverter getDataNetworkConverter(ReplicationSession replicationSession) {
        if (isMbcsAutomappingEnabled) {
            return getMbcsAutomappingDataNetworkConverter(replicationSession);
        }
        return getManualMbcsDataNetworkConverter(replicationSession);
    }

    /**
     * Converter builder used when MBCS automapping is off. Its branches match the automapping
     * builder except for the character types: ALTCHAR and ALTCLOB use this column's own
     * encodingScheme, while CHAR, VARCHAR and CLOB use the session's data encoding scheme.
     */
    public DataNetworkConverter getManualMbcsDataNetworkConverter(ReplicationSession replicationSession) {
        // lazily create the appropriate network data object
        if (dataNetworkConverter != null) return dataNetworkConverter;
        EncodingScheme dataEncodingScheme = replicationSession.getDataEncodingScheme();
        switch (m_NetworkDataType) {
            case NetworkDatatype.ALTCHAR:
                // encodingScheme is whatever setEncodingScheme last stored; it is not taken from
                // the session.
                dataNetworkConverter = new CharDataNetworkConverter(encodingScheme);
                break;
            case NetworkDatatype.ALTCLOB:
                dataNetworkConverter = new CharDataNetworkConverter(encodingScheme);
                break;
            case NetworkDatatype.BINARY:
                dataNetworkConverter = new BinaryDataNetworkConverter();
                break;
            case NetworkDatatype.BLOB:
                dataNetworkConverter = new BinaryDataNetworkConverter();
                break;
            case NetworkDatatype.BOOLEAN:
                dataNetworkConverter = new BooleanDataNetworkConverter();
                break;
            case NetworkDatatype.DATE:
                dataNetworkConverter = new DateDataNetworkConverter(dataEncodingScheme, dataInterchangeFormat);
                break;
            case NetworkDatatype.DATETIME:
                boolean variableLengthTimestamps = replicationSession.getReplicationProperties().isDataFormatNegotiationEnabled();
                if (variableLengthTimestamps) {
                    dataNetworkConverter = new DatetimeDataNetworkConverter(
                            dataEncodingScheme, dataInterchangeFormat, getScale());
                } else {
                    boolean picosPrecision = replicationSession.getReplicationProperties().isTimestampFixedLengthPrecisionPicos();
                    if (picosPrecision) {
                        dataNetworkConverter = new DatetimeDataNetworkConverter(new Timestamp12Format(dataEncodingScheme));
                    } else {
                        dataNetworkConverter = new DatetimeDataNetworkConverter(new Timestamp9Format(dataEncodingScheme));
                    }
                }
                break;
            case NetworkDatatype.FLOAT:
                dataNetworkConverter = new FloatDataNetworkConverter(m_SizeInBytes);
                break;
            case NetworkDatatype.INT:
                dataNetworkConverter = new IntDataNetworkConverter(m_SizeInBytes);
                break;
            case NetworkDatatype.PACKED:
                if (dataInterchangeFormat.getFormatId() ==
                        NetworkDatatype.DecimalDataInterchangeFormats.BINARY_DECIMAL.getFormatId()) {
                    dataNetworkConverter = new BinaryDecimalDataNetworkConverter(m_Length, m_Scale);
                } else {
                    dataNetworkConverter = new PackedDataNetworkConverter(m_Length, m_Scale);
                }
                break;
            case NetworkDatatype.DECFLOAT:
                if (dataInterchangeFormat.getFormatId() ==
                        NetworkDatatype.DecfloatDataInterchangeFormats.TEXTNUMBER.getFormatId()) {
                    dataNetworkConverter = new TextNumberDataNetworkConverter(dataEncodingScheme);
                } else {
                    dataNetworkConverter = new DecfloatDataNetworkConverter(dataInterchangeFormat);
                }
                break;
            case NetworkDatatype.TIME:
                dataNetworkConverter = new TimeDataNetworkConverter(dataEncodingScheme, dataInterchangeFormat);
                break;
            case NetworkDatatype.CHAR:
            case NetworkDatatype.VARCHAR:
                // Plain character types here are encoded with the session's data encoding scheme,
                // not with a per-column MBCS translation.
                dataNetworkConverter = new CharDataNetworkConverter(dataEncodingScheme);
                break;
            case NetworkDatatype.CLOB:
                dataNetworkConverter = new CharDataNetworkConverter(dataEncodingScheme);
                break;
            case NetworkDatatype.ZONED:
                dataNetworkConverter = new ZonedDataNetworkConverter(m_Length, m_Scale);
                break;
            case NetworkDatatype.DATETIMETZ:
                // Same capability and negotiation checks as the automapping builder. Without the
                // capability, the value is sent as a fixed 9-format DATETIME with no zone.
                boolean isDatetimeTZSupported = replicationSession.getReplicationProperties().getBooleanCapability(EngineCapability.OPTION_DATETIMETZ);
                if (!isDatetimeTZSupported) {
                    // timestamp with timezone not supported: send as DATETIME, ignoring timezone information
                    dataNetworkConverter = new DatetimeDataNetworkConverter(new Timestamp9Format(dataEncodingScheme));
                } else {
                    //check if variable length is supported
                    boolean isVariableLengthTimestampSupported = replicationSession.getReplicationProperties().isDataFormatNegotiationEnabled();
                    if (isVariableLengthTimestampSupported) {
                        dataNetworkConverter = new DatetimeTZDataNetworkConverter(dataEncodingScheme, dataInterchangeFormat, getScale());
                    } else {
                        dataNetworkConverter = new DatetimeTZDataNetworkConverter(new Timestamp9Format(dataEncodingScheme));
                    }
                }
                break;
            default:
                throw new AssertionError(m_NetworkDataType);
        }
        return dataNetworkConverter;
    }

    /**
     * Builds a new converter and wrapper pair on each call, chosen by network datatype and nothing
     * is cached. It then routes the value through the converter setter that matches the value's
     * runtime Java type, and finally blank-pads CHAR values to the declared length. Null gives a
     * null wrapper. An unsupported Java type throws NecessityException, and an unknown network
     * type or width throws AssertionError.
     */
    public ReusableDataWrapper getDataWrapper(Object value) throws ConversionException {
        ImplicitDataConverter dataConverter;
        ReusableDataWrapper dataWrapper;
        switch (m_NetworkDataType) {
            case NetworkDatatype.BINARY:
            case NetworkDatatype.BLOB:
                dataConverter = new BinaryDataConverter();
                dataWrapper = new BinaryDataWrapper();
                break;
            case NetworkDatatype.BOOLEAN:
                dataConverter = new BooleanDataConverter();
                dataWrapper = new BooleanDataWrapper();
                break;
            case NetworkDatatype.FLOAT:
                // The byte width picks the Java type: 4 maps to float, 8 to double. A FLOAT column
                // with size 6, for example, fails here.
                if (m_SizeInBytes == 4) {
                    dataConverter = new FloatDataConverter();
                    dataWrapper = new FloatDataWrapper();
                } else if (m_SizeInBytes == 8) {
                    dataConverter = new DoubleDataConverter();
                    dataWrapper = new DoubleDataWrapper();
                } else {
                    throw new AssertionError(m_SizeInBytes);
                }
                break;
            case NetworkDatatype.INT:
                // Integer width maps 1, 2, 4 and 8 bytes to byte, short, int and long wrappers.
                if (m_SizeInBytes == 1) {
                    dataConverter = new ByteDataConverter();
                    dataWrapper = new ByteDataWrapper();
                } else if (m_SizeInBytes == 2) {
                    dataConverter = new ShortDataConverter();
                    dataWrapper = new ShortDataWrapper();
                } else if (m_SizeInBytes == 4) {
                    dataConverter = new IntDataConverter();
                    dataWrapper = new IntDataWrapper();
                } else if (m_SizeInBytes == 8) {
                    dataConverter = new LongDataConverter();
                    dataWrapper = new LongDataWrapper();
                } else {
                    throw new AssertionError(m_SizeInBytes);
                }
                break;
            case NetworkDatatype.PACKED:
                dataConverter = new DecimalDataConverter();
                dataWrapper = new DecimalDataWrapper();
                break;
            case NetworkDatatype.ALTCHAR:
            case NetworkDatatype.ALTCLOB:
            case NetworkDatatype.CHAR:
            case NetworkDatatype.CLOB:
            case NetworkDatatype.VARCHAR:
                // Every character type, whether automapping is on or off, gets its charset from
                // the automapping translation's data encoding. The converter and the wrapper
                // receive the same characteristics.
                CharsetCharacteristics charsetCharacteristics =
                        CharsetRegistry.findCharsetCharacteristicsByName(mbcsAutoMappingCharacterTranslation.getDataEncoding());
                dataConverter = new StringDataConverter(charsetCharacteristics);
                dataWrapper = new StringDataWrapper(charsetCharacteristics);
                break;
            case NetworkDatatype.DECFLOAT:
                // An IEEE decfloat column on the Db2 product is handled as a native decfloat. All
                // other decfloat columns become text-numeric wrappers using the automapping
                // charset.
                if (TransformationServerProduct.isDb2() && m_TsDatatype.getFormalColumnDatatype() == FormalColumnDatatype.DECFLOAT_IEEE) {
                    dataConverter = new DecfloatDataConverter();
                    dataWrapper = new DecfloatDataWrapper();
                } else {
                    dataConverter = new TextNumericDataConverter();
                    CharsetCharacteristics charsetCharacteristicsByName =
                            CharsetRegistry.findCharsetCharacteristicsByName(mbcsAutoMappingCharacterTranslation.getDataEncoding());
                    dataWrapper = new TextNumericDataWrapper(charsetCharacteristicsByName);
                }
                break;
            case NetworkDatatype.DATE:
                // The converter and the wrapper each get their own calendar from TSDateTimeUtils
                // instead of sharing one instance.
                dataConverter = new DateDataConverter(TSDateTimeUtils.createCalendar());
                dataWrapper = new DateDataWrapper(TSDateTimeUtils.createCalendar());
                break;
            case NetworkDatatype.TIME:
                dataConverter = new TimeDataConverter(TSDateTimeUtils.createCalendar());
                dataWrapper = new TimeDataWrapper(TSDateTimeUtils.createCalendar());
                break;
            case NetworkDatatype.DATETIME:
            case NetworkDatatype.DATETIMETZ:
                dataConverter = new TimestampDataConverter(TSDateTimeUtils.createCalendar());
                dataWrapper = new TimestampDataWrapper(TSDateTimeUtils.createCalendar());
                break;
            default:
                throw new AssertionError(m_NetworkDataType);
        }
        // A null value skips conversion and marks the wrapper null. The CHAR padding step below is
        // skipped as well.
        if (value == null) {
            dataWrapper.setNull();
        } else if (value instanceof Byte || value instanceof Short || value instanceof Integer || value instanceof Long) {
            LongDataWrapper longDataWrapper = new LongDataWrapper();
            longDataWrapper.setLong(((Number) value).longValue());
            dataConverter.setLong(dataWrapper, longDataWrapper);
        } else if (value instanceof Float) {
            DoubleDataWrapper doubleDataWrapper = new DoubleDataWrapper();
            doubleDataWrapper.setDouble(((Float) value).doubleValue());
            dataConverter.setDouble(dataWrapper, doubleDataWrapper);
        } else if (value instanceof Double) {
            DoubleDataWrapper doubleDataWrapper = new DoubleDataWrapper();
            doubleDataWrapper.setDouble((Double) value);
            dataConverter.setDouble(dataWrapper, doubleDataWrapper);
        } else if (value instanceof BigDecimalDecfloat) {
            DecfloatDataWrapper decfloatDataWrapper = new DecfloatDataWrapper();
            decfloatDataWrapper.setDecfloat((BigDecimalDecfloat) value);
            dataConverter.setDecfloat(dataWrapper, decfloatDataWrapper);
        } else if (value instanceof BigInteger) {
            DecimalDataWrapper decimalDataWrapper = new DecimalDataWrapper();
            decimalDataWrapper.setDecimal(new BigDecimal((BigInteger) value));
            dataConverter.setDecimal(dataWrapper, decimalDataWrapper);
        } else if (value instanceof BigDecimal) {
            DecimalDataWrapper decimalDataWrapper = new DecimalDataWrapper();
            decimalDataWrapper.setDecimal((BigDecimal) value);
            dataConverter.setDecimal(dataWrapper, decimalDataWrapper);
        } else if (value instanceof Boolean) {
            LongDataWrapper longDataWrapper = new LongDataWrapper();
            longDataWrapper.setLong(((Boolean) value) ? 1L : 0L);
            dataConverter.setLong(dataWrapper, longDataWrapper);
        } else if (value instanceof String) {
            dataConverter.setString(dataWrapper, (String) value);
        } else if (value instanceof byte[]) {
            BinaryDataWrapper binaryDataWrapper = new BinaryDataWrapper();
            binaryDataWrapper.setBytes((byte[]) value);
            dataConverter.setBinary(dataWrapper, binaryDataWrapper);
        } else if (value instanceof Date) {
            Calendar sourceTimeZoneCalendar;
            sourceTimeZoneCalendar = TSDateTimeUtils.createCalendar();
            // clear resets every calendar field before setTime, so the fields read below come only
            // from the given instant in the calendar's zone.
            sourceTimeZoneCalendar.clear();
            sourceTimeZoneCalendar.setTime((Date) value);
            long picos = 0;
            boolean isExtended = false;
            // Defaults passed to the extended setter when no zone region or explicit offset is
            // present: offset 6000, flags 0, tzid 0.
            int offset = 6000;
            byte flags = 0;
            short tzid = 0;
            if (value instanceof ExtendedTimestamp) {
                ExtendedTimestamp xts = (ExtendedTimestamp) value;
                isExtended = true;
                picos = xts.getPicos();
                // A known timezone region supplies the DST flag (1 or 2), the formal zone id and
                // the offset. The check below runs afterwards, so an explicitly specified offset
                // replaces the region's offset.
                if (xts.isTimezoneRegionKnown()) {
                    // 1 = daylight saving time, 2 = standard time
                    flags = xts.getDst() ? (byte) 1 : (byte) 2;
                    tzid = xts.getTimezoneCharacteristics().getFormalId();
                    offset = xts.getOffsetInMinutes();
                }
                if (xts.isOffsetSpecified()) {
                    offset = xts.getOffsetInMinutes();
                }
            } else if (value instanceof Timestamp) {
                // Nanoseconds are scaled to picoseconds. For example, 123456789 ns becomes
                // 123456789000 ps, which is why the multiplication uses a long.
                picos = ((Timestamp) value).getNanos() * 1000L;
            } else {
                // A plain Date carries only milliseconds, so 250 ms becomes 250 * 10^9 =
                // 250000000000 ps. Multiplying by 1000L first makes the product a long, which
                // avoids int overflow.
                picos = sourceTimeZoneCalendar.get(Calendar.MILLISECOND) * 1000L * 1000L * 1000L;
            }
            int year = sourceTimeZoneCalendar.get(Calendar.YEAR);
            // An ERA value of 0 marks the year as negative. For example, year 44 in era 0 is
            // passed as -44.
            if (0 == sourceTimeZoneCalendar.get(Calendar.ERA)) {
                year = -year;
            }
            TimestampDataWrapper timestampDataWrapper = new TimestampDataWrapper(TSDateTimeUtils.createCalendar());
            // Only ExtendedTimestamp values pass offset, DST flags and zone id. Timestamp and Date
            // values use the shorter setter with picoseconds alone.
            if (isExtended) {
                // Calendar months are zero-based, so the +1 converts, for example, March from 2 to
                // 3.
                timestampDataWrapper.setTimeStamp(year, sourceTimeZoneCalendar.get(Calendar.MONTH) + 1,
                        sourceTimeZoneCalendar.get(Calendar.DATE), sourceTimeZoneCalendar.get(Calendar.HOUR_OF_DAY),
                        sourceTimeZoneCalendar.get(Calendar.MINUTE), sourceTimeZoneCalendar.get(Calendar.SECOND),
                        picos, offset, flags, tzid);
            } else {
                timestampDataWrapper.setTimeStamp(year, sourceTimeZoneCalendar.get(Calendar.MONTH) + 1,
                        sourceTimeZoneCalendar.get(Calendar.DATE), sourceTimeZoneCalendar.get(Calendar.HOUR_OF_DAY),
                        sourceTimeZoneCalendar.get(Calendar.MINUTE), sourceTimeZoneCalendar.get(Calendar.SECOND),
                        picos);
            }
            dataConverter.setTimestamp(dataWrapper, timestampDataWrapper);
        } else {
            // Any other runtime type, such as a Character or a collection, is rejected, and the
            // message includes its class name.
            throw new NecessityException("Unsupported object type to set a column value from: " +
                    value.getClass().getName());
        }

        // Only CHAR is padded here; VARCHAR and the other character types keep the string exactly
        // as converted.
        if (!dataWrapper.isNull()) {
            switch (m_NetworkDataType) {
                case NetworkDatatype.CHAR:
                    // fixed length column and actual value is shorter then length, 
                    // so column value must be blank padded
                    String unpaddedString = ((StringDataWrapper) dataWrapper).getString();
                    // A CHAR(5) value "ab" has length 2, which is less than 5, so it is re-set as
                    // "ab   ". A value already 5 or more characters long is left unchanged.
                    if (unpaddedString.length() < m_Length) {
                        String paddedString = padFixedLengthCharColumn(unpaddedString);
                        dataConverter.setString(dataWrapper, paddedString);
                    }
                    break;
            }
        }

        return dataWrapper;
    }

    /**
     * Copies the string into a char array of the declared length and fills the rest with spaces.
     * For example, "xy" with m_Length 4 becomes "xy  ". Input that is not shorter than m_Length is
     * returned as the same object.
     */
    private String padFixedLengthCharColumn(String str) {
        if (str.length() < m_Length) {
            char[] ch = new char[m_Length];
            str.getChars(0, str.length(), ch, 0);
            for (int i = str.length(); i < ch.length; i++) {
                ch[i] = ' ';
            }
            return new String(ch);
        }
        return str;
    }

    @Override
    public String getDescription() {
        return m_Description;
    }

    @Override
    public String getExpression() {
        return m_Expression;
    }

    @Override
    public String getFormat() {
        return m_DatetimeFormat;
    }

    public int getKeyPosition() {
        return m_KeyPosition;
    }

    @Override
    public int getLength() {
        return m_Length;
    }

    public String getLongName() {
        return m_Name;
    }

    @Override
    public int getNetworkDataType() {
        return m_NetworkDataType;
    }

    @Override
    public int getScale() {
        return m_Scale;
    }

    @Override
    public char getSeparator() {
        return m_DatetimeSeparator;
    }

    @Override
    public String getShortName() {
        return m_Alias;
    }

    @Override
    public int getSizeInBytes() {
        return m_SizeInBytes;
    }

    @Override
    public int getTableID() {
        return m_TableID;
    }

    @Override
    public String getNativeType() {
        // setNativeType or setTsDatatype must run before this; otherwise it throws AssertionError.
        // getDatatypeAsUserString depends on this method.
        if (m_NativeDataType == null) {
            throw new AssertionError();
        }
        return this.m_NativeDataType;
    }

    /**
     * Always returns 0. The value passed to setUniqueKeySeq is stored in m_KeyPosition and can be
     * read through getKeyPosition.
     */
    @Override
    public int getUniqueKeySeq() {
        return 0;
    }

    @Override
    public boolean isCritical() {
        return m_Critical;
    }

    @Override
    public boolean isNullable() {
        return m_IsNullable;
    }

    @Override
    public boolean isReadOnly() {
        return m_IsReadOnly;
    }

    @Override
    public boolean isSelected() {
        return m_Selected;
    }

    @Override
    public boolean isVariableLength() {
        return m_IsVaryLength;
    }

    /**
     * True when any bit is set. The default 0x07 gives true, and so does 0x02 alone; only 0 gives
     * false.
     */
    public Boolean isRequired() {
        return requiredFlags != 0x0;
    }

    /**
     * Tests one bit per operation code: 'I' tests 0x01, 'D' tests 0x02 and 'U' tests 0x04. With
     * flags 0x05, insert and update are true and delete is false. Any other character returns
     * false.
     */
    public Boolean isRequiredFor(char operationType) {
        Boolean required = false;
        switch (operationType) {
            case 'I':
                required = (requiredFlags & 0x01) == 0x01;
                break;
            case 'D':
                required = (requiredFlags & 0x02) == 0x02;
                break;
            case 'U':
                required = (requiredFlags & 0x04) == 0x04;
                break;
        }
        return required;
    }

    @Override
    public void setColumnName(String p_Name) {
        setLongName(p_Name);
    }

    @Override
    public void setCritical(boolean p_TrueOrFalse) {
        m_Critical = p_TrueOrFalse;
    }

    @Override
    public void setDescription(String p_Description) {
        m_Description = p_Description;
    }

    public void setExpression(String p_Expression) {
        m_Expression = p_Expression;
    }

    @Override
    public void setFormat(String p_Format) {
        m_DatetimeFormat = p_Format;
    }

    @Override
    public void setLength(int p_Length) {
        m_Length = p_Length;
    }

    public void setLongName(String p_Name) {
        m_Name = p_Name;
    }

    @Override
    public void setNetworkDataType(int p_NetworkDataType) {
        m_NetworkDataType = p_NetworkDataType;
    }

    @Override
    public void setNullable(boolean p_TrueOrFalse) {
        m_IsNullable = p_TrueOrFalse;
    }

    @Override
    public void setIsReadOnly(boolean p_TrueOrFalse) {
        m_IsReadOnly = p_TrueOrFalse;
    }

    @Override
    public void setScale(int p_Scale) {
        m_Scale = p_Scale;
    }

    @Override
    public void setSelected(boolean p_TrueOrFalse) {
        m_Selected = p_TrueOrFalse;
    }

    @Override
    public void setShortName(String p_Alias) {
        m_Alias = p_Alias;
    }

    @Override
    public void setSizeInBytes(int p_MaxSize) {
        m_SizeInBytes = p_MaxSize;
    }

    @Override
    public void setUniqueKeySeq(int aInt) {
        m_KeyPosition = aInt;
    }

    /**
     * A CHAR column is always fixed length, so the flag is forced to false for it. Because this
     * test reads m_NetworkDataType, the network type has to be set before this call for the
     * override to happen.
     */
    @Override
    public void setVariableLength(boolean p_TrueOrFalse) {
        m_IsVaryLength = p_TrueOrFalse;
        if (m_NetworkDataType == NetworkDatatype.CHAR) {
            m_IsVaryLength = false;
        }
    }

    public void setKeyPosition(int p_KeyPosition) {
        m_KeyPosition = p_KeyPosition;
    }

    @Override
    public void setColumnID(int p_ColumnID) {
        m_ColumnID = p_ColumnID;
    }

    @Override
    public void setSeparator(char p_Separator) {
        m_DatetimeSeparator = p_Separator;
    }

    /**
     * The argument is ignored; the table ID comes only from the constructors.
     */
    @Override
    public void setTableID(int aTableID) {
    }

    /**
     * Keeps the native type name and the TsDatatype in step by looking the datatype up in the
     * registry by name. setTsDatatype does the reverse.
     */
    @Override
    public void setNativeType(String p_NativeType) {
        this.m_NativeDataType = p_NativeType;
        this.m_TsDatatype = TsDatatypeRegistry.getDatatypeByName(m_NativeDataType);
    }

    /**
     * Derives the native name from the datatype. A null argument throws NullPointerException when
     * getName is called.
     */
    @Override
    public void setTsDatatype(TsDatatype p_tsDatatype) {
        this.m_TsDatatype = p_tsDatatype;
        this.m_NativeDataType = m_TsDatatype.getName();
    }

    @Override
    public SubscribedColumnTranslation getCharacterTranslation() {
        return characterTranslation;
    }

    @Override
    public String getEncodingName() {
        return encodingName;
    }

    @Override
    public void setEncodingName(String aCodingName) {
        encodingName = aCodingName;
    }

    @Override
    public EncodingScheme getEncodingScheme() {
        return this.encodingScheme;
    }

    @Override
    public void setEncodingScheme(EncodingScheme encodingScheme) {
        // Read only by the ALTCHAR and ALTCLOB branches of getManualMbcsDataNetworkConverter, and
        // only before that method caches a converter.
        this.encodingScheme = encodingScheme;
    }

    @Override
    public TsDatatype getTsDatatype() {
        return this.m_TsDatatype;
    }

    public DerivedExpression getCompiledExpression() {
        return compiledExpression;
    }

    /**
     * Stored for the expression evaluator; nothing in this class evaluates it.
     */
    public void setCompiledExpression(DerivedExpression compiledExpression) {
        this.compiledExpression = compiledExpression;
    }

    public void setEvalFrequencyBoth(boolean evalFrequencyBoth) {
        this.evalFrequencyBoth = evalFrequencyBoth;
    }

    public boolean isEvalFrequencyBoth() {
        return evalFrequencyBoth;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    @Override
    public int getDescribedColumnIndex() {
        return describedColumnIndex;
    }

    @Override
    public void setDescribedColumnIndex(int describedColumnIndex) {
        this.describedColumnIndex = describedColumnIndex;
    }

    @Override
    public MbcsAutoMappingCharacterTranslation getMbcsAutoMappingCharacterTranslation() {
        return mbcsAutoMappingCharacterTranslation;
    }

    @Override
    public DataInterchangeFormat getDataInterchangeFormat() {
        return dataInterchangeFormat;
    }

    @Override
    public void setDataInterchangeFormat(DataInterchangeFormat dif) {
        // Must be set before the first converter request for PACKED, DECFLOAT, DATE, TIME and
        // variable-length timestamp columns, because the cached converter captures whatever format
        // is present at that moment.
        this.dataInterchangeFormat = dif;
    }

    @Override
    public byte getRequiredFlags() {
        return requiredFlags;
    }

    @Override
    public void setRequiredFlags(byte flags) {
        this.requiredFlags = flags;
    }

    /**
     * Adds length, and scale when the datatype requires it, to the native type name. A type
     * needing both, with length 10 and scale 2, becomes "NAME(10,2)"; a length-only type becomes
     * "NAME(10)"; any other type is the bare name. It needs a TsDatatype to be set, or the
     * datatype calls will fail.
     */
    public String getDatatypeAsUserString() {
        String params;
        if (getTsDatatype().isLengthParameterRequired()) {
            String scale;
            if (getTsDatatype().isScaleParameterRequired()) {
                scale = "," + getScale();
            } else {
                scale = "";
            }
            params = "(" + getLength() + scale + ")";
        } else {
            params = "";
        }

        return getNativeType() + params;
    }

    @Override
    public EnumSet<?> getFlags() {
        return flags;
    }

    /**
     * Stores a clone, so later changes to the caller's set do not affect this column. A null
     * argument throws NullPointerException.
     */
    @Override
    public void setFlags(EnumSet<?> flags) {
        this.flags = flags.clone();
    }
}
