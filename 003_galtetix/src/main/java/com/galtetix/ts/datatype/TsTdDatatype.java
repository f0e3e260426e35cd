package com.galtetix.ts.datatype;

import com.galtetix.ts.properties.TsProperties;

/**
 * A datatype supported by TDEngine
 * 
 * <p>This class extends {@link com.galtetix.ts.datatype.TsDatatype TsDatatype}. It adds the additional property
 * "isTdApplyChar" and a length used by the TPT load utility.
 */
public class TsTdDatatype extends TsDatatype {

    /**
     * Neither constant is read in this class.
     */
    static final boolean TD_CHAR = true;
    static final boolean TD_BINARY = false;

    /**
     * If the {@link #loaderLength} member variable is set to CALC_LOADER_LEN then the length will be calculated.
     * Otherwise it will be set to "loaderLength".
     */
    static final int CALC_LOADER_LEN = 0;

    /**
     * Indicates if the SetApplyChar property is set.
     */
    private final boolean isTdApplyChar;

    /**
     * The length used by the TPT load utility. If this is CALC_LOADER_LEN then an algorithm will calculate the length.
     * Otherwise it will be returned as is. Please see {@link #getLoadUtilityLength(int)} for more details.
     */
    private final int loaderLength;

    /**
     * Instantiates a TDEngine datatype. Please see supper class description for details.
     * @param is_tdApplyChar Is property "setApplyChar" set?
     * @param loaderLength if a loader length should be used then this length is used by the TPT load utility.
     * Please see {@link #getLoadUtilityLength(int)}.
     */
    TsTdDatatype(int an_id, String a_name, int a_category, int a_networkType, int an_eaDatatype,
            boolean a_hasLength, boolean a_hasScale,
            boolean a_isVariableLength, boolean a_isReadOnly, int a_defaultLength,
            int a_maxLength, int a_minScale, int a_maxScale,
            boolean supported, TsDatatypeSupport dataTypeSupport, boolean is_tdApplyChar, int loaderLength) {
        // MBCS user override is not supported by TDEngine, hence "NOT_SUPPORTED" is passed in
        super(an_id, a_name, a_category, a_networkType, an_eaDatatype,
                a_hasLength, false, a_hasScale,
                a_isVariableLength, a_isReadOnly, a_defaultLength,
                a_maxLength, a_minScale, a_maxScale,
                supported, false, dataTypeSupport, MbcsUserOverride.NOT_SUPPORTED, 0);
        this.isTdApplyChar = is_tdApplyChar;
        this.loaderLength = loaderLength;
    }

    /**
	 * Instantiates a TDEngine datatype. Please see supper class description for details.
	 * @param is_tdApplyChar Is property "setApplyChar" set?
	 * @param loaderLength if a loader length should be used then this length is used by the TPT load utility.
	 * Please see {@link #getLoadUtilityLength(int)}.
	 */
    TsTdDatatype(int an_id, String someName, String someNameSQL, int a_category, int a_networkType, int an_eaDatatype,
    		boolean a_hasLength, boolean a_hasScale,
            boolean a_isVariableLength, boolean a_isReadOnly, int a_defaultLength,
            int a_maxLength, int a_minScale, int a_maxScale,
            boolean a_supported, TsDatatypeSupport dataTypeSupport, boolean is_tdApplyChar, int loaderLength) {
    	super(an_id, someName, someNameSQL, a_category, a_networkType, an_eaDatatype,
                a_hasLength, false, a_hasScale,
                a_isVariableLength, a_isReadOnly, a_defaultLength,
                a_maxLength, a_minScale, a_maxScale,
                a_supported, false, dataTypeSupport, MbcsUserOverride.NOT_SUPPORTED, 0);
        this.isTdApplyChar = is_tdApplyChar;
        this.loaderLength = loaderLength;
    }

    /**
	 * Instantiates a TDEngine datatype. Please see supper class description for details.
	 * @param is_tdApplyChar Is property "setApplyChar" set?
	 * @param loaderLength if a loader length should be used then this length is used by the TPT load utility.
	 * Please see {@link #getLoadUtilityLength(int)}.
	 */
    TsTdDatatype(int an_id, String a_name, int a_category, FeatureDrivenNetworkDatatype[] featureDrivenDatatype, int an_eaDatatype,
            boolean a_hasLength, boolean a_hasScale,
            boolean a_isVariableLength, boolean a_isReadOnly, int a_defaultLength,
            int a_maxLength, int a_minScale, int a_maxScale,
            boolean supported, TsDatatypeSupport dataTypeSupport, boolean is_tdApplyChar, int loaderLength) {
        super(an_id, a_name, a_category, featureDrivenDatatype, an_eaDatatype,
                a_hasLength, false, a_hasScale,
                a_isVariableLength, a_isReadOnly, a_defaultLength,
                a_maxLength, a_minScale, a_maxScale,
                supported, false, dataTypeSupport, MbcsUserOverride.NOT_SUPPORTED, 0);
        this.isTdApplyChar = is_tdApplyChar;
        this.loaderLength = loaderLength;
    }

	/**
	 * This is the only constructor where the caller chooses getSetBytesSupports and the MBCS
	 * override. The other three always pass false and MbcsUserOverride.NOT_SUPPORTED to the super
	 * class.
	 */
	TsTdDatatype(int an_id, String a_name, int a_category, FeatureDrivenNetworkDatatype[] featureDrivenDatatype, int an_eaDatatype,
            boolean a_hasLength, boolean a_hasScale,
            boolean a_isVariableLength, boolean a_isReadOnly, int a_defaultLength,
            int a_maxLength, int a_minScale, int a_maxScale,
            boolean supported, TsDatatypeSupport dataTypeSupport, boolean is_tdApplyChar, int loaderLength,
            boolean getSetBytesSupports, TsDatatype.MbcsUserOverride mbcsOverride) {
		super(an_id, a_name, a_category, featureDrivenDatatype, an_eaDatatype,
		        a_hasLength, false, a_hasScale,
		        a_isVariableLength, a_isReadOnly, a_defaultLength,
		        a_maxLength, a_minScale, a_maxScale,
		        supported, getSetBytesSupports, dataTypeSupport, mbcsOverride, 0);
		this.isTdApplyChar = is_tdApplyChar;
		this.loaderLength = loaderLength;		
	}

	public boolean isTdApplyChar(){
        return this.isTdApplyChar;
    }

    /**
     * Retrieves the byte-size from the TPT load utility. It might be a calculated value or a hardcoded value
     * depending on the member variable "loaderLength".
     * @param declaredLength the length as declared by the DB
     * @return the length to be used by the TPT load utility
     */
    public int getLoadUtilityLength(int declaredLength) {
        // Any nonzero loaderLength is returned unchanged and declaredLength is ignored. Only
        // CALC_LOADER_LEN (0) makes the length depend on the declared length.
        int calculatedLength = loaderLength;
        if (loaderLength == CALC_LOADER_LEN) {
            calculatedLength = TsTdDatatypes.calculateLoaderLength(this, declaredLength);
        }
        return calculatedLength;
    }

    /**
     * Retrieves the byte-size from the TPT load utility. It might be a calculated value or a hardcoded value
     * depending on the member variable "loaderLength".  
     * @param declaredLength the length as declared by the DB
     * @param encoding the encoding; not used in the calculation
     * 
     * @return the length to be used by the TPT load utility, or -1 if the doubled length exceeds the maximum length
     */
    public int getLoadUtilityLength(int declaredLength, String encoding) {
        // The encoding argument is never read. Only the MBCS property and isTdApplyChar affect the
        // result.
        int calculatedLength = loaderLength;
        if (loaderLength == CALC_LOADER_LEN) {
            calculatedLength = TsTdDatatypes.calculateLoaderLength(this, declaredLength);
    		// The length has to be multiplied when two properties are involved:
    		//  -MBCS support is on
    		//	-setApplyChar was set for this field
    		// If one of those two is false then the length is returned as is.
            int payloadLength = calculatedLength;
            // For variable-length types, 2 bytes are taken off before the doubled size is checked
            // against getMaxLength(). Example: calculated 22 gives payload 20.
            if (isVariableLength() && this.isTdApplyChar)
                payloadLength -= 2;
            if (TsProperties.isMbcsSupportIsOn() && this.isTdApplyChar) {
                // Only the payload is doubled for the limit check. Example: payload 20 needs
                // getMaxLength() >= 40, otherwise the result is -1.
                if (payloadLength * 2 <= this.getMaxLength()) {
                    calculatedLength *= 2;
                    // The 2 bytes were doubled along with the payload, so 2 is taken back off.
                    // Example: 22 -> 44 -> 42, which is 2*20 + 2.
                    if (isVariableLength())
                        calculatedLength -= 2;
                }
                //When payloadLength multiplied by 2 is greater than MaxLength, -1 is returned.
                else
                    calculatedLength = -1;
            }
        } else {
            // A fixed loaderLength is doubled with no getMaxLength() check, so this branch never
            // returns -1. Example: 10 gives 20 for fixed types and 18 for variable-length types.
            if (TsProperties.isMbcsSupportIsOn() && this.isTdApplyChar) {
                calculatedLength *= 2;
                if (isVariableLength())
                    calculatedLength -= 2;
	    }
	}
        return calculatedLength;
    }    

    /**
     * True only for ids 15 and 16. Every other id is treated as not graphic.
     */
    public boolean isGraphic() {
    	int theId = this.getId();
        if (theId == 15 || theId == 16)
            return true;
        else
            return false;
    }
}
