package com.galtetix.ts.source.subscription;

/**
 * Character translation information of a subscribed column.
 */
public class SubscribedColumnTranslation {

    private int sourceEncodingMethod;
    private String sourceEncodingCcsid;
    private String sourceEncodingName;
    private int sourceLengthType;
    private int targetEncodingMethod;
    private String targetEncodingCcsid;
    private String targetEncodingName;
    private int targetLengthType;
    /**
     * Defaults to 1 through the field initializer; the constructor does not set it.
     */
    private int unicodeHandling = 1;

    /**
     * Constructor
     */
    public SubscribedColumnTranslation() {
        sourceEncodingMethod = 1;
        sourceEncodingCcsid = "";
        sourceEncodingName = "";
        sourceLengthType = 0;
        targetEncodingMethod = 1;
        targetEncodingCcsid = "";
        targetEncodingName = "";
        targetLengthType = 0;
    }

    /**
     * Returns the source encoding method
     * @return the source encoding method
     */
    public int getSourceEncodingMethod() {
        return sourceEncodingMethod;
    }

    /**
     * Sets the source encoding method
     * @param encodingMethod the source encoding method
     */
    public void setSourceEncodingMethod(int encodingMethod) {
        sourceEncodingMethod = encodingMethod;
    }

    /**
     * Returns the source encoding ccsid
     * @return the source encoding ccsid
     */
    public String getSourceEncodingCcsid() {
        return sourceEncodingCcsid;
    }

    /**
     * Sets the source encoding ccsid
     * @param encodingCcsid the source encoding ccsid
     */
    public void setSourceEncodingCcsid(String encodingCcsid) {
        // No validation; a null here replaces the empty default.
        sourceEncodingCcsid = encodingCcsid;
    }

    /**
     * Returns the source encoding name
     * @return the source encoding name
     */
    public String getSourceEncodingName() {
        return sourceEncodingName;
    }

    /**
     * Sets the source encoding name
     * @param encodingName the source encoding name
     */
    public void setSourceEncodingName(String encodingName) {
        sourceEncodingName = encodingName;
    }

    /**
     * Returns the source length type
     * @return the source length type
     */
    public int getSourceLengthType() {
        return sourceLengthType;
    }

    /**
     * Sets the source length type
     * @param lengthType the source length type
     */
    public void setSourceLengthType(int lengthType) {
        // No validation; any int is stored as given.
        sourceLengthType = lengthType;
    }

    /**
     * Returns the target encoding method
     * @return the target encoding method
     */
    public int getTargetEncodingMethod() {
        return targetEncodingMethod;
    }

    /**
     * Sets the target encoding method
     * @param encodingMethod the target encoding method
     */
    public void setTargetEncodingMethod(int encodingMethod) {
        targetEncodingMethod = encodingMethod;
    }

    /**
     * Returns the target encoding ccsid
     * @return the target encoding ccsid
     */
    public String getTargetEncodingCcsid() {
        return targetEncodingCcsid;
    }

    /**
     * Sets the target encoding ccsid
     * @param encodingCcsid the target encoding ccsid
     */
    public void setTargetEncodingCcsid(String encodingCcsid) {
        targetEncodingCcsid = encodingCcsid;
    }

    /**
     * Returns the target encoding name
     * @return the target encoding name
     */
    public String getTargetEncodingName() {
        return targetEncodingName;
    }

    /**
     * Sets the target encoding name
     * @param encodingName the target encoding name
     */
    public void setTargetEncodingName(String encodingName) {
        targetEncodingName = encodingName;
    }

    /**
     * Returns the target length type
     * @return the target length type
     */
    public int getTargetLengthType() {
        return targetLengthType;
    }

    /**
     * Sets the target length type
     * @param lengthType the target length type
     */
    public void setTargetLengthType(int lengthType) {
        // For target encoding method 3 this value also serves as the scale factor.
        targetLengthType = lengthType;
    }

    public int getUnicodeHandling() {
        return unicodeHandling;
    }

    public void setUnicodeHandling(int unicodeHandlingIn) {
        unicodeHandling = unicodeHandlingIn;
    }
    
    /**
     * Example: method 3 with length type 2 gives 2, and method 3 with the default length type 0
     * gives 0. Any other method gives 1 whatever the length type.
     */
    public int getEncodingScaleFactor() {
    	int scaleFactor;
    	// for target encoding method 3 the target length type is used as the scale factor
    	if (targetEncodingMethod == 3) {
    		scaleFactor = targetLengthType;
    	} else {
    		scaleFactor = 1;
    	}
    		
    	return scaleFactor;
    }
}
