/*
 * Describes one data type: its identity, its length and scale rules, its category and the network
 * data type it uses for each MBCS automapping setting. The constructors store the declaration,
 * work out the formal column type and the LOB flag from the network type chosen for automapping
 * OFF with no override, and reject inconsistent declarations with a NecessityException. The
 * getters expose the stored values. Described lengths and lengths in characters are delegated to
 * TsDatatypeRegistry when they must be computed. Equality and hashing use only the numeric id, so
 * instances are interchangeable when their ids match.
 */
package com.galtetix.ts.datatype;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.scrapers.FormalColumnDatatype;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Access to method specific for datatypes specific to EA Data Engines.
 *
 *
 */
public class TsDatatype {
    /**
     * Named boolean flags passed positionally to the constructors so a declaration reads as words;
     * each pair gives the two values of one constructor argument, and a pair need not map its
     * "positive" name to true, for example FIXED_LEN is false and VAR_LEN is true.
     */
    static final boolean LEN_PARAM_NOT_REQ = false;

    static final boolean LEN_PARAM_REQ = true;

    /**
     * The given datatype doesn't support zero length
     */
    static final boolean LEN_ZERO_INVALID = false;

    /**
     * The given datatype supports zero length
     */
    static final boolean LEN_ZERO_VALID = true;

    static final boolean SCALE_PARAM_NOT_REQ = false;

    static final boolean SCALE_PARAM_REQ = true;

    static final boolean READ_ONLY = true;

    static final boolean READ_WRITE = false;

    static final boolean SEARCHABLE = true;

    static final boolean NOT_SEARCHABLE = false;

    static final boolean FIXED_LEN = false;

    static final boolean VAR_LEN = true;

    /**
     * Indicates that the described length is not fixed and has to be calculated from the declared length.
     */
    static final int CALC_DESC_LEN = 0;

    static final boolean SET_GET_BYTES_SUPPORTED = true;

    static final boolean SET_GET_BYTES_NOT_SUPPORTED = false;

    /**
     * Sole identity of the type: equals and hashCode compare and hash nothing else.
     */
    private final int id;

    /**
     * Derived once in the constructor from the OFF / no-override network type rather than declared
     * by the caller.
     */
    private final boolean isLob;

    private final String name; // The name of the data type

    /**
     * Name used when building SQL; the constructors without a separate SQL name copy the plain
     * name here.
     */
    private final String nameForSql;

    private final int category; // The category that the data type belongs to

    // The network data types
    private final List<FeatureDrivenNetworkDatatype> networkTypes = new ArrayList<FeatureDrivenNetworkDatatype>();

    private final boolean isLengthParameterRequired; // Is a length parameter required

    private final boolean isScaleParameterRequired;

    private boolean isLengthZeroValid; // Does the data type support a zero length
    private final boolean isReadOnly;

    /**
     * Zero (CALC_DESC_LEN) means the described length is computed from the declared length, and
     * any other value is returned unchanged.
     */
    private final int describedLength;

    private final int maxLength;

    private final int minScale;

    private final int maxScale;

    private final boolean isSearchable;

    private final int eaDatatype;

    private final boolean isVariableLength;

    private final boolean supportsSetGetBytes;

    private final TsDatatypeSupport dataTypeSupport;

    /**
     * When SUPPORTED, ensureValidDeclaration also requires supportsSetGetBytes to be true.
     */
    private final MbcsUserOverride supportMbcsOverride;

    /**
     * Computed from the network type during construction.
     */
    private final FormalColumnDatatype formalColumnDatatype;

    private final int nativeDatatypeId;

    /**
     * Full constructor that every other constructor delegates to; the order of the body matters
     * because later steps read fields set by earlier ones.
     */
    TsDatatype(int id, String name, String nameForSql, int category, FeatureDrivenNetworkDatatype[] networkTypes, int eaDatatype,
            boolean isLengthParameterRequired, boolean isLengthZeroValid, boolean isScaleParameterRequired, boolean isVariableLength, boolean isReadOnly,
            int describedLength, int maxLength, int minScale, int maxScale, boolean isSearchable, boolean supportsSetGetBytes,
            TsDatatypeSupport dataTypeSupport, MbcsUserOverride supportMbcsOverride, int nativeDatatypeId) {
        this.id = id;
        this.eaDatatype = eaDatatype;
        this.isLengthParameterRequired = isLengthParameterRequired;
        this.isLengthZeroValid = isLengthZeroValid;
        this.name = name;
        this.nameForSql = nameForSql;
        this.category = category;
        this.nativeDatatypeId = nativeDatatypeId;
        // Must run before initFormalDatatype and the isLob calculation, because both call
        // getNetworkDatatype, which reads this list; a null array here would throw from
        // Arrays.asList.
        this.networkTypes.addAll(Arrays.asList(networkTypes));
        this.isScaleParameterRequired = isScaleParameterRequired;
        this.isVariableLength = isVariableLength;
        this.isReadOnly = isReadOnly;
        this.describedLength = describedLength;
        this.maxLength = maxLength;
        this.minScale = minScale;
        this.maxScale = maxScale;
        this.isSearchable = isSearchable;
        this.supportsSetGetBytes = supportsSetGetBytes;
        this.dataTypeSupport = dataTypeSupport;
        this.supportMbcsOverride = supportMbcsOverride;
        // Throws a NecessityException for a network type it does not map, so a declaration with
        // such a type cannot be constructed.
        this.formalColumnDatatype = initFormalDatatype(name);
        ensureValidDeclaration();

        // Uses automapping OFF with no override as the reference setting; a type declared with
        // several network types but no entry for that pair fails construction here.
        int networkDataType = getNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET);

        isLob = networkDataType == NetworkDatatype.CLOB || networkDataType == NetworkDatatype.BLOB || networkDataType == NetworkDatatype.ALTCLOB;
    }

    /**
     * Convenience form for a type with one network type: it wraps that type as feature-independent
     * (EITHER, no override), which is the exact shape getNetworkDatatype requires of a
     * single-entry list, and reuses the name as the SQL name.
     */
    TsDatatype(int id, String name, int category, int networkType, int eaDatatype, boolean isLengthParameterRequired, boolean isLengthZeroValid,
            boolean isScaleParameterRequired, boolean isVariableLength, boolean isReadOnly, int describedLength, int maxLength, int minScale,
            int maxScale, boolean isSearchable, boolean supportsSetGetBytes, TsDatatypeSupport dataTypeSupport, MbcsUserOverride supportMbcsOverride,
            int nativeDatatypeId) {
        this(id, name, name, category, new FeatureDrivenNetworkDatatype[] { new FeatureDrivenNetworkDatatype(MbcsAutoMapping.EITHER,
                MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET, networkType) }, eaDatatype, isLengthParameterRequired, isLengthZeroValid,
                isScaleParameterRequired, isVariableLength, isReadOnly, describedLength, maxLength, minScale, maxScale, isSearchable,
                supportsSetGetBytes, dataTypeSupport, supportMbcsOverride, nativeDatatypeId);
    }

    /**
     * Takes several network types but reuses the name as the SQL name.
     */
    TsDatatype(int id, String name, int category, FeatureDrivenNetworkDatatype[] networkTypes, int eaDatatype, boolean isLengthParameterRequired,
            boolean isLengthZeroValid, boolean isScaleParameterRequired, boolean isVariableLength, boolean isReadOnly, int describedLength, int maxLength,
            int minScale, int maxScale, boolean isSearchable, boolean supportsSetGetBytes, TsDatatypeSupport dataTypeSupport,
            MbcsUserOverride supportMbcsOverride, int nativeDatatypeId) {
        this(id, name, name, category, networkTypes, eaDatatype, isLengthParameterRequired, isLengthZeroValid, isScaleParameterRequired, isVariableLength,
                isReadOnly, describedLength, maxLength, minScale, maxScale, isSearchable, supportsSetGetBytes, dataTypeSupport, supportMbcsOverride,
                nativeDatatypeId);
    }

    /**
     * Single network type with a distinct SQL name; it wraps the type as EITHER with no override,
     * as the other single-type constructor does.
     */
    TsDatatype(int id, String name, String nameForSql, int category, int networkType, int eaDatatype, boolean isLengthParameterRequired,
            boolean isLengthZeroValid, boolean isScaleParameterRequired, boolean isVariableLength, boolean isReadOnly, int describedLength, int maxLength,
            int minScale, int maxScale, boolean isSearchable, boolean supportsSetGetBytes, TsDatatypeSupport dataTypeSupport,
            MbcsUserOverride supportMbcsOverride, int nativeDatatypeId) {
        this(id, name, nameForSql, category,
                new FeatureDrivenNetworkDatatype[] { new FeatureDrivenNetworkDatatype(MbcsAutoMapping.EITHER,
                        MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET, networkType) }, eaDatatype, isLengthParameterRequired, isLengthZeroValid,
                isScaleParameterRequired, isVariableLength, isReadOnly, describedLength, maxLength, minScale, maxScale, isSearchable, supportsSetGetBytes,
                dataTypeSupport, supportMbcsOverride, nativeDatatypeId);
    }

    /**
     * Given the declaration of this data type in the constructor, ensure that things are consistent
     *
     * @throws NecessityException
     */
    private void ensureValidDeclaration() {
        // A type that allows MBCS overrides must also support get/set bytes; otherwise
        // construction aborts, so the combination SUPPORTED with SET_GET_BYTES_NOT_SUPPORTED can
        // never exist.
        if (this.supportMbcsOverride == MbcsUserOverride.SUPPORTED) {
            if (!this.supportsSetGetBytes) {
                throw new NecessityException("All datatypes in order to support MBCS Overrides need to be able to support get/set bytes. "
                        + "The data type " + this.name + " with id " + this.id
                        + " has been declared as supporting MBCS overrides, but not supporting get/set bytes. Please correct the declaration.");
            }
        }
    }

    public int getCategory() {
        return this.category;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Chooses the network type for an automapping setting and data handling, throwing
     * NecessityException rather than returning a default when nothing fits.
     */
    public int getNetworkDatatype(MbcsAutoMapping mbcsAutoMapping, MbcsAutoMappingDataHandling mbcsAutoMappingDataHandling) {
        // A single entry must be declared EITHER and then answers every request, whatever
        // arguments are passed.
        if (this.networkTypes.size() == 1) {
            if (this.networkTypes.get(0).getMbcsAutomappingOption() != MbcsAutoMapping.EITHER) {
                throw new NecessityException("There is just one network data type defined for " + this.name + " but it is not feature independent. "
                        + "The mbscAutomappingOption is " + mbcsAutoMapping);
            }
            // A single feature independent network type applies to every setting

            return this.networkTypes.get(0).getNetworkDataType();
        }

        // A request for EITHER against a multi-entry list is answered as OFF, but only when no
        // override has been set; for example, EITHER with NO_OVERRIDE_HAS_BEEN_SET looks up the
        // OFF / NO_OVERRIDE_HAS_BEEN_SET entry.
        if (mbcsAutoMapping == MbcsAutoMapping.EITHER) {
            // Defaulted values so that we will find the correct network data type
            mbcsAutoMapping = MbcsAutoMapping.OFF;
            if (mbcsAutoMappingDataHandling != MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET) {
                throw new NecessityException(
                        "The client requested the network data type for either MBCS automapping setting, and specified that the user has overriden then MBCS handling. This is not a valid request.");
            }
        }

        // Both the option and the handling must match exactly; if two entries match, the first one
        // in declaration order wins. An empty list also ends up in the throw below.
        for (FeatureDrivenNetworkDatatype featureDrivenNetworkDatatype : this.networkTypes) {
            if ((featureDrivenNetworkDatatype.getMbcsAutomappingOption() == mbcsAutoMapping)
                    && ((featureDrivenNetworkDatatype.getMbcsAutoMappingDataHandling() == mbcsAutoMappingDataHandling))) {
                // The network data type has been found
                return featureDrivenNetworkDatatype.getNetworkDataType();
            }
        }

        throw new NecessityException("There is no network data type defined for mbcsAutomapping " + mbcsAutoMapping.toString()
                + " and mbcsAutomappingHandling " + mbcsAutoMappingDataHandling);
    }

    public String getName() {
        return this.name;
    }

    public boolean isLengthParameterRequired() {
        return this.isLengthParameterRequired;
    }

    public boolean isLengthZeroValid() {
        return this.isLengthZeroValid;
    }

    public boolean isScaleParameterRequired() {
        return this.isScaleParameterRequired;
    }

    /**
     * Example: a stored described length of 8 returns 8 for any declared length, while a stored 0
     * asks TsDatatypeRegistry to derive the value from the declared length.
     */
    public int getDescribedLength(int declaredLength) {
        if (this.describedLength == 0) {
            return TsDatatypeRegistry.calculateDescribedLength(this, declaredLength);
        }
        return this.describedLength;
    }

    /**
     * Same rule as the one-argument form, but the registry also takes the encoding into account
     * when the value must be computed.
     */
    public int getDescribedLength(int declaredLength, String encoding) {
        if (this.describedLength == 0) {
            return TsDatatypeRegistry.calculateDescribedLengthWithEnc(this, declaredLength, encoding);
        }
        return this.describedLength;
    }

    public int getLengthInChars(int lengthInBytes) {
        // Calculates the length in characters through the datatype registry.

        return TsDatatypeRegistry.calculateLengthInChars(this, lengthInBytes);
    }

    public int getMaxLength() {
        return this.maxLength;
    }

    public int getMinScale() {
        return this.minScale;
    }

    public int getMaxScale() {
        return this.maxScale;
    }

    public final boolean isSearchable() {
        return this.isSearchable;
    }

    public boolean isReadOnly() {
        return this.isReadOnly;
    }

    public int getEaDatatype() {
        return this.eaDatatype;
    }

    public boolean isVariableLength() {
        return this.isVariableLength;
    }

    public boolean isXMLDatatype() {
        if (getEaDatatype() == EaDatatype.XML) {
            return true;
        }
        return false;
    }

    public boolean isSqlVariantDatatype() {
        if (getEaDatatype() == EaDatatype.SQL_VARIANT) {
            return true;
        }
        return false;
    }

    /**
     * Compares the EA data type code against two literal codes rather than named constants.
     */
    public boolean isSpatial() {
        if ((getEaDatatype() == 102) || (getEaDatatype() == 103)) {
            return true;
        }
        return false;
    }

    /**
     * Covers the CLOB, BLOB and ALTCLOB network types.
     */
    public boolean isLob() {
        // Calculated from the network data type in the constructor
        return this.isLob;
    }

    public boolean isBinary() {
        return getCategory() == DatatypeCategory.BINARY;
    }

    public boolean isDateDatatype() {
        if (getEaDatatype() == EaDatatype.DATE) {
            return true;
        }
        return false;
    }

    public boolean isTime() {
        return getCategory() == DatatypeCategory.TIME;
    }

    public boolean isDateTime() {
        return getCategory() == DatatypeCategory.DATETIME;
    }

    public boolean isMbcsOverrideSupported() {
        return this.supportMbcsOverride == MbcsUserOverride.SUPPORTED;
    }

    public TsDatatypeSupport getSupportInformation() {
        return this.dataTypeSupport;
    }

    public String getNameForSqlStatement() {
        return this.nameForSql;
    }

    /**
     * Does the given datatype support a set / get bytes call ? Note :This also reflects whether the given data type supports an MBCSOverride
     *
     * @return yes if the datatype supports get/set bytes
     */
    public final boolean supportsSetGetBytes() {
        return this.supportsSetGetBytes;
    }

    /**
     * Picks a default value by category: empty string for binary, string and unknown, and the
     * DefaultDeValues constants for the others; a category outside this switch raises
     * AssertionError.
     */
    public Object getDerivedExpressionDefaultValue() {
        switch (getCategory()) {
        case DatatypeCategory.BOOLEAN:
            return DefaultDeValues.DEFAULT_BOOLEAN;
        case DatatypeCategory.DATE:
            return DefaultDeValues.DEFAULT_DATE;
        case DatatypeCategory.DATETIME:
            return DefaultDeValues.DEFAULT_TIMESTAMP;
        case DatatypeCategory.TIME:
            return DefaultDeValues.DEFAULT_TIME;
        case DatatypeCategory.BINARY:
        case DatatypeCategory.STRING:
        case DatatypeCategory.UNKNOWN:
            return "";
        case DatatypeCategory.NUMBER:
        case DatatypeCategory.NUMBER_IDENTITY:
            return DefaultDeValues.DEFAULT_NUMBER;
        default:
            throw new AssertionError();
        }
    }

    public FormalColumnDatatype getFormalColumnDatatype() {
        return this.formalColumnDatatype;
    }

    /**
     * For the given data type, determines what the Mbcs handling is going to be. This matters for string and binary data types.
     *
     * @param mbcsHandlingOverride
     *            The mbcs handling override
     * @return The handling
     */
    public MbcsAutoMappingDataHandling getCalculatedMbcsHandlingOverride(MbcsAutoMappingDataHandling mbcsHandlingOverride) {
        switch (getCategory()) {
        case DatatypeCategory.BINARY:
            // Binary data is controlled by the global override. This may mean that it does get processed as a
            // string. Without an override the responses are USE_AS_IS or NOT_APPLICABLE

            if (mbcsHandlingOverride.equals(MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET)) {
                if (isMbcsOverrideSupported()) {
                    return MbcsAutoMappingDataHandling.USE_AS_IS;
                } else {
                    return MbcsAutoMappingDataHandling.NOT_APPLICABLE;
                }
            } else {
                // An explicit override is returned unchanged, even when this type does not declare
                // MBCS override support.
                return mbcsHandlingOverride;
            }
        case DatatypeCategory.BOOLEAN:
        case DatatypeCategory.DATE:
        case DatatypeCategory.DATETIME:
        case DatatypeCategory.NUMBER_IDENTITY:
        case DatatypeCategory.NUMBER:
        case DatatypeCategory.TIME:
            return MbcsAutoMappingDataHandling.NOT_APPLICABLE;
        case DatatypeCategory.STRING:
            // CHAR data is controlled by the global override. This means that it may get processed as a string.
            // Without an override the responses are USE_SPECIFIED_ENCODING or NOT_APPLICABLE

            if (mbcsHandlingOverride.equals(MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET)) {
                if (isMbcsOverrideSupported()) {
                    return MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING;
                } else {
                    return MbcsAutoMappingDataHandling.NOT_APPLICABLE;
                }
            } else {
                return mbcsHandlingOverride;
            }

        default:
            throw new NecessityException();
        }

    }

    /**
     * Indicates whether or not a given datatype supports an MBCS override by the user.
     *
     */
    enum MbcsUserOverride {
        NOT_SUPPORTED, SUPPORTED
    }

    /**
     * Called from the constructor once the network types are stored; it maps the OFF / no-override
     * network type to a formal column type, folding several character, date and time variants into
     * one formal type each.
     */
    protected FormalColumnDatatype initFormalDatatype(String tsDatatypeName) {
        int networkDataType = getNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET);

        switch (networkDataType) {
        case NetworkDatatype.UNSUPPORTED:
            return FormalColumnDatatype.UNSUPPORTED;
        case NetworkDatatype.ALTCHAR:
        case NetworkDatatype.ALTCLOB:
        case NetworkDatatype.CHAR:
        case NetworkDatatype.CLOB:
        case NetworkDatatype.VARCHAR:
            return FormalColumnDatatype.VARCHAR;

        case NetworkDatatype.BINARY:
        case NetworkDatatype.BLOB:
            return FormalColumnDatatype.BINARY;

        case NetworkDatatype.BOOLEAN:
            return FormalColumnDatatype.BOOLEAN;

        case NetworkDatatype.DATE:
        case NetworkDatatype.DMYDATE:
        case NetworkDatatype.EURDATE:
        case NetworkDatatype.ISODATE:
        case NetworkDatatype.JULDATE:
        case NetworkDatatype.MDYDATE:
        case NetworkDatatype.USADATE:
        case NetworkDatatype.YMDDATE:
            return FormalColumnDatatype.BINARY_DATE;

        case NetworkDatatype.DATETIME:
            return FormalColumnDatatype.BINARY_DATETIME;

        case NetworkDatatype.FLOAT:
            return FormalColumnDatatype.FLOAT;

        case NetworkDatatype.INT:
            return FormalColumnDatatype.INT;

        case NetworkDatatype.PACKED:
        case NetworkDatatype.ZONED:
            return FormalColumnDatatype.BINARY_DECIMAL;

        // Only a type whose name equals DECFLOAT, ignoring case, is treated as the IEEE form; any
        // other name with this network type becomes TEXTNUMBER.
        case NetworkDatatype.DECFLOAT:
            // Also covers DECFLOAT
            if (tsDatatypeName.equalsIgnoreCase("DECFLOAT")) {
                return FormalColumnDatatype.DECFLOAT_IEEE;
            }
            return FormalColumnDatatype.TEXTNUMBER;

        case NetworkDatatype.TIME:
        case NetworkDatatype.TIMESEP:
        case NetworkDatatype.TIMEUSA:
            return FormalColumnDatatype.BINARY_TIME;

        case NetworkDatatype.DATETIMETZ:
            return FormalColumnDatatype.BINARY_DATETIMETZ;

        default:
            throw new NecessityException("Unknown network data type " + networkDataType);
        }
    }

    public int getNativeDatatypeId() {
        return this.nativeDatatypeId;
    }

    /**
     * Hashes only the id, consistent with equals; two instances with the same id hash alike even
     * if other fields differ.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + this.id;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so an instance of a subclass never equals a plain TsDatatype
        // with the same id.
        if (getClass() != obj.getClass()) {
            return false;
        }
        TsDatatype other = (TsDatatype) obj;
        if (this.id != other.id) {
            return false;
        }

        return true;
    }

    /**
     * Produces text such as " id {5} name {INTEGER}", with a leading space.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(" id {").append(getId()).append("}");
        builder.append(" name {").append(getName()).append("}");
        return builder.toString();
    }

}
