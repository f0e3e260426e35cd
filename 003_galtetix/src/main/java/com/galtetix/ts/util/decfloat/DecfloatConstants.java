package com.galtetix.ts.util.decfloat;

public final class DecfloatConstants {

    /**
     * Constants for the features that characterize a <i>Decimal element</i>
     **/
    private static final int FEATURE_BITS = 0;
    /**
     * These feature indexes address a variant's feature array. The value order in the DECIMAL32,
     * DECIMAL64 and DECIMAL128 arrays must follow them.
     */
    private static final int FEATURE_COEFF_DIGITS = 1;
    private static final int FEATURE_EXP_BITS = 2;
    private static final int FEATURE_EXP_MIN = 3;
    private static final int FEATURE_EXP_MAX = 4;

    protected DecfloatConstants() {
    }

    /**
     * Represents data type for 32 bit, 64 bit and 128 bit decimal floating-point encoding formats.
     **/
    public static class DecfloatVariant {
        /**
         * Only the private constructor sets this, and it is only called with the literal arrays
         * below. No member writes to it, so a variant's values never change.
         */
        private final int[] fFeatures;

        private DecfloatVariant(int[] features) {
            fFeatures = features;
        }

        /**
         * The number of bits that are used by the encoding
         *
         * @return The number of bits
         **/
        public int getNumberOfBits() {
            return fFeatures[FEATURE_BITS];
        }

        /**
         * The number of digits that the coefficient is expressed with
         *
         * @return Number of coefficient digits
         **/
        public int getNumberOfCoefficientDigits() {
            // There is one leading digit from the combination field plus 3 digits per 10-bit
            // group. DECIMAL64 splits its 64 bits into 1 sign + 5 combination + 8 exponent + 50
            // coefficient bits. That makes 5 groups, so 1 + 15 = 16 digits.
            return fFeatures[FEATURE_COEFF_DIGITS];
        }

        /**
         * The number of bits that are used for the exponent continuation
         *
         * @return The number of bits
         */
        public int getNumberOfExponentContinuationBits() {
            // The biased exponent takes 2 bits in the combination field plus these bits. For
            // DECIMAL64, -398..369 gives a biased range 0..767, which fits in 2 + 8 bits.
            return fFeatures[FEATURE_EXP_BITS];
        }

        /**
         * The minimum exponent value that can be encoded
         *
         * @return The minimum exponent value
         */
        public int getMinimumEncodableExponent() {
            // This is the exponent of the last coefficient digit. It is subtracted to form the
            // biased exponent, so the minimum encodes as 0.
            return fFeatures[FEATURE_EXP_MIN];
        }

        /**
         * The maximum exponent value that can be encoded
         *
         * @return The maximum exponent value
         */
        public int getMaximumEncodableExponent() {
            return fFeatures[FEATURE_EXP_MAX];
        }
    }

    /**
     * Decfloat 32 constant
     */
    public static final DecfloatVariant DECIMAL32 = new DecfloatVariant(new int[] { 32, 7, 6, -101, 90 });

    /**
     * Decfloat 64 constant
     */
    public static final DecfloatVariant DECIMAL64 = new DecfloatVariant(new int[] { 64, 16, 8, -398, 369 });

    /**
     * Decfloat 128 constants
     */
    public static final DecfloatVariant DECIMAL128 = new DecfloatVariant(new int[] { 128, 34, 12, -6176, 6111 });

    /**
     * Sign bit position in DECFLOAT byte string to be used.
     **/
    public static final int BIT_SIGN = 0;

    /**
     * Combination bits position in DECFLOAT byte string to be used.
     **/
    public static final int BIT_COMBINATION = 1;

    /**
     * Exponent bits position in DECFLOAT byte string to be used.
     **/
    public static final int BIT_EXPONENT = 6;

    public static final int TYPE_QUIET_NAN = 0;

    public static final int TYPE_SIGNALING_NAN = 1;

    public static final int TYPE_INFINITY = 2;

    public static final int TYPE_FINITE = 3;

}
