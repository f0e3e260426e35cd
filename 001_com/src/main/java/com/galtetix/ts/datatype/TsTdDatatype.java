package com.galtetix.ts.datatype;

import com.galtetix.ts.properties.TsProperties;

/**
 * TsTdDatatype is the class which contains
 * attributes specific to a Teradata Database datatype.
 */
public class TsTdDatatype extends TsDatatype {

    static final boolean TD_CHAR = true;
    static final boolean TD_BINARY = false;
    /**
     * loaderLength value that makes getLoadUtilityLength derive the length from the column length
     * instead of using a fixed one.
     */
    static final int CALC_LOADER_LEN = 0;

    private final boolean isTdApplyChar;
    private final int loaderLength;

    /**********************************************************************/

    //Constructors
    /**
     * Constructor for TsTdDatatype
     */
    TsTdDatatype(
            int id,
            String name,
            int category,
            int networkType,
            int eaDatatype,
            boolean isLengthParameterRequired,
            boolean isScaleParameterRequired,
            boolean isVariableLength,
            boolean isReadOnly,
            int describedLength,
            int maxLength,
            int minScale,
            int maxScale,
            boolean isSearchable,
            TsDatatypeSupport dataTypeSupport,
            boolean isTdApplyChar,
            int loaderLength) {
        // Precision and get-bytes support are always false here, and the MBCS override is always
        // NOT_SUPPORTED.
        super(id,
                name,
                category,
                networkType, // Native network type
                eaDatatype, // EA type
                isLengthParameterRequired,
                false, // isPrecisionParameterRequired
                isScaleParameterRequired,
                isVariableLength,
                isReadOnly,
                describedLength,
                maxLength,
                minScale,
                maxScale,
                isSearchable,
                false,
                dataTypeSupport,
                TsDatatype.MbcsUserOverride.NOT_SUPPORTED, // mbcsUserOverride
                0);

        /* Initialize Teradata Database specific attributes */
        this.isTdApplyChar = isTdApplyChar;
        this.loaderLength = loaderLength;
    }

    /**
     * Same as the first constructor, but with a separate SQL name.
     */
    TsTdDatatype(
            int id,
            String name,
            String nameSql,
            int category,
            int networkType,
            int eaDatatype,
            boolean isLengthParameterRequired,
            boolean isScaleParameterRequired,
            boolean isVariableLength,
            boolean isReadOnly,
            int describedLength,
            int maxLength,
            int minScale,
            int maxScale,
            boolean isSearchable,
            TsDatatypeSupport dataTypeSupport,
            boolean isTdApplyChar,
            int loaderLength) {
        super(id,
                name,
                nameSql,
                category,
                networkType, // Native network type
                eaDatatype, // EA type
                isLengthParameterRequired,
                false, // isPrecisionParameterRequired
                isScaleParameterRequired,
                isVariableLength,
                isReadOnly,
                describedLength,
                maxLength,
                minScale,
                maxScale,
                isSearchable,
                false,
                dataTypeSupport,
                TsDatatype.MbcsUserOverride.NOT_SUPPORTED, // mbcsUserOverride
                0);

        /* Initialize Teradata Database specific attributes */
        this.isTdApplyChar = isTdApplyChar;
        this.loaderLength = loaderLength;
    }

    /**
     * Takes feature-driven network datatypes instead of a single native network type.
     */
    TsTdDatatype(
            int id,
            String name,
            int category,
            FeatureDrivenNetworkDatatype[] featureDrivenDataTypes,
            int eaDatatype,
            boolean isLengthParameterRequired,
            boolean isScaleParameterRequired,
            boolean isVariableLength,
            boolean isReadOnly,
            int describedLength,
            int maxLength,
            int minScale,
            int maxScale,
            boolean isSearchable,
            TsDatatypeSupport dataTypeSupport,
            boolean isTdApplyChar,
            int loaderLength) {

        super(id,
                name,
                category,
                featureDrivenDataTypes,
                eaDatatype, // EA type
                isLengthParameterRequired,
                false, // isPrecisionParameterRequired
                isScaleParameterRequired,
                isVariableLength,
                isReadOnly,
                describedLength,
                maxLength,
                minScale,
                maxScale,
                isSearchable,
                false,
                dataTypeSupport,
                TsDatatype.MbcsUserOverride.NOT_SUPPORTED, // mbcsUserOverride
                0);

        /* Initialize Teradata Database specific attributes */
        this.isTdApplyChar = isTdApplyChar;
        this.loaderLength = loaderLength;
    }

    /**
     * The only constructor that lets the caller set get-bytes support and the MBCS override.
     */
    TsTdDatatype(
            int id,
            String name,
            int category,
            FeatureDrivenNetworkDatatype[] featureDrivenDataTypes,
            int eaDatatype,
            boolean isLengthParameterRequired,
            boolean isScaleParameterRequired,
            boolean isVariableLength,
            boolean isReadOnly,
            int describedLength,
            int maxLength,
            int minScale,
            int maxScale,
            boolean isSearchable,
            TsDatatypeSupport dataTypeSupport,
            boolean isTdApplyChar,
            int loaderLength,
            boolean setGetBytesSupport,
            TsDatatype.MbcsUserOverride mbcsOverride) {

        super(id,
                name,
                category,
                featureDrivenDataTypes,
                eaDatatype, // EA type
                isLengthParameterRequired,
                false, // isPrecisionParameterRequired
                isScaleParameterRequired,
                isVariableLength,
                isReadOnly,
                describedLength,
                maxLength,
                minScale,
                maxScale,
                isSearchable,
                setGetBytesSupport,
                dataTypeSupport,
                mbcsOverride,
                0);

        /* Initialize Teradata Database specific attributes */
        this.isTdApplyChar = isTdApplyChar;
        this.loaderLength = loaderLength;
    }

    /**********************************************************************/

    public boolean isTdApplyChar() {
        return this.isTdApplyChar;
    }

    /**
     * Maps the column length to the length used by the load utilities.
     *
     * @param length is the declared length of the parent column.
     * @return the fixed loader length of this datatype, or the calculated one
     * when no fixed loader length is set.
     */
    public int getLoadUtilityLength(int length) {
        int utilityLength = this.loaderLength;

        // A loaderLength of 0 (CALC_LOADER_LEN) means no fixed length, so it is derived from the
        // declared length.
        if (utilityLength == 0) {
            utilityLength = TsTdDatatypes.calculateLoaderLength(this, length);
        }

        return utilityLength;
    }

    /**
     * @param length is the declared length of the parent column.
     * @param teracsCharset the character set of the session
     * @return the length utilized depending on whether MBCS support is on for a character
     * datatype, or -1 if the doubled length exceeds the maximum length.
     */
    public int getLoadUtilityLength(int length, String teracsCharset) {
        // Unlike the one-argument overload, this can return -1, so callers must check for it
        // before using the result. When MBCS support is off, or the type is not a TD_CHAR type,
        // the result equals the one-argument overload.
        int utilityLength = this.loaderLength;

        if (utilityLength == 0) {
            utilityLength = TsTdDatatypes.calculateLoaderLength(this, length);

            // For a variable-length character type the payload excludes 2 bytes. With a calculated
            // length of 102, the payload is 100, so the limit test below compares 200 to
            // getMaxLength().
            int sessionPayloadByteSize = utilityLength;
            if (this.isVariableLength() && this.isTdApplyChar) {
                sessionPayloadByteSize -= 2;  //use byte size in this case
            }

            // If the limit test passes, 102 becomes 102 * 2 - 2 = 202, that is 2 * 100 + 2. Only
            // the payload is doubled and the 2 extra bytes are counted once.
            if (TsProperties.isMbcsSupportIsOn() && this.isTdApplyChar) {
                if (sessionPayloadByteSize * 2 <= this.getMaxLength()) { //use char size in this case

                    utilityLength *= 2; //Multiply by double for worst case byte length for MBCS

                    if (this.isVariableLength()) {
                        utilityLength -= 2;  //Deduct off x2 for only for VARGRAPHIC and VARCHAR
                    }
                } else {
                    // Only derived lengths are checked against getMaxLength(); a fixed
                    // loaderLength is doubled below without this check.
                    utilityLength = -1; //Length error: exceeds the maximum length
                }
            }

        } else if (TsProperties.isMbcsSupportIsOn() && this.isTdApplyChar) {
            // With a fixed loaderLength of 10 on a variable-length character type: 10 * 2 - 2 =
            // 18.
            utilityLength *= 2; //Multiply by double for worst case byte length for MBCS

            if (this.isVariableLength()) {
                utilityLength -= 2;  //Deduct off x2 for only for VARGRAPHIC and VARCHAR
            }
        }
        return utilityLength;
    }

    /**
     * Decided by the datatype id alone: true only for ids 15 and 16.
     */
    public boolean isGraphic() {

        boolean result = false;
        int typeId = this.getId();
        if (typeId == 15 || typeId == 16) {
            result = true;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Includes both Teradata fields so that objects that are equal by equals() also get equal
        // hash codes. 1231 and 1237 are the values Boolean.hashCode uses.
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + (isTdApplyChar ? 1231 : 1237);
        result = prime * result + loaderLength;
        return result;
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // getClass rather than instanceof, so a subclass instance is never equal to a
        // TsTdDatatype. This check must precede the cast below.
        if (getClass() != obj.getClass())
            return false;
        TsTdDatatype other = (TsTdDatatype) obj;
        if (isTdApplyChar != other.isTdApplyChar)
            return false;
        if (loaderLength != other.loaderLength)
            return false;
        return true;
    }

}
