package com.galtetix.ts.target.publication.userexit;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * API helper class for using Decfloat with the Subscription toolkit.
 *
 */
public class Decfloat extends BigDecimal {

    /**
     * Serial version UID used for serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The enumeration for the DecfloatTypes.
     */
    public static enum DecfloatTypes {

        /**
         * Declared in the same order compareTo ranks the values, lowest first, but compareTo never
         * reads ordinal(), so reordering these changes no comparison.
         */
        NEGATIVE_NAN, NEGATIVE_SNAN, NEGATIVE_INFINITY, NEGATIVE_ZERO, FINITE, POSITIVE_INFINITY, SNAN, NAN
    }


    /**
     * Decfloat constant for Negative NAN
     */
    public static final Decfloat DF_NEGATIVE_NAN = new Decfloat(
            DecfloatTypes.NEGATIVE_NAN);

    /**
     * Decfloat constant for Negative SNAN
     */
    public static final Decfloat DF_NEGATIVE_SNAN = new Decfloat(
            DecfloatTypes.NEGATIVE_SNAN);

    /**
     * Decfloat constant for Negative Infinity
     */
    public static final Decfloat DF_NEGATIVE_INFINITY = new Decfloat(
            DecfloatTypes.NEGATIVE_INFINITY);

    /**
     * Decfloat constant for Negative Zero
     */
    public static final Decfloat DF_NEGATIVE_ZERO = new Decfloat(
            DecfloatTypes.NEGATIVE_ZERO);

    /**
     * Decfloat constant for Positive Infinity
     */
    public static final Decfloat DF_POSITIVE_INFINITY = new Decfloat(
            DecfloatTypes.POSITIVE_INFINITY);

    /**
     * Decfloat constant for SNAN
     */
    public static final Decfloat DF_SNAN = new Decfloat(DecfloatTypes.SNAN);

    /**
     * Decfloat constant for NAN
     */
    public static final Decfloat DF_NAN = new Decfloat(DecfloatTypes.NAN);


    /**
     * The string value of negative zero.
     */
    public static final String NEGATIVE_ZERO_STRING = "-0";

    /**
     * The string value of negative zero.
     */
    public static final String NEGATIVE_ZERO_STRING_2 = "-0.0";

    /**
     * The string value of negative infinity.
     */
    public static final String NEGATIVE_INFINITY_STRING_1 = "-Infinity";

    /**
     * The string value of negative infinity.
     */
    public static final String NEGATIVE_INFINITY_STRING_2 = "-Inf";

    /**
     * The string value of positive infinity.
     */
    public static final String POSITIVE_INFINITY_STRING_1 = "Infinity";

    /**
     * The string value of positive infinity.
     */
    public static final String POSITIVE_INFINITY_STRING_2 = "+Infinity";

    /**
     * The string value of positive infinity.
     */
    public static final String POSITIVE_INFINITY_STRING_3 = "Inf";

    /**
     * The string value of positive infinity.
     */
    public static final String POSITIVE_INFINITY_STRING_4 = "+Inf";

    /**
     * The string value of negative sNaN
     */
    public static final String NEGATIVE_SNAN_STRING = "-sNaN";

    /**
     * The string value of sNaN
     */
    public static final String SNAN_STRING_1 = "sNaN";


    /**
     * The string value of sNaN
     */
    public static final String SNAN_STRING_2 = "+sNaN";

    /**
     * The string value of negative NaN
     */
    public static final String NEGATIVE_NAN_STRING = "-NaN";

    /**
     * The string value of Nan
     */
    public static final String NAN_STRING_1 = "NaN";

    /**
     * The string value of Nan
     */
    public static final String NAN_STRING_2 = "+NaN";

    /**
     * DecfloatType
     */
    private final DecfloatTypes decfloatType;

    /**
     * Constructs a finite Decfloat from its string representation.
     *
     * @param stringObj the big decimal value represented as a string
     */
    public Decfloat(String stringObj) {
        // Always FINITE, even for text such as "NaN" or "-0". BigDecimal rejects the first with
        // NumberFormatException and reads the second as plain zero, since it has no negative zero.
        // Use convertStringToDecfloat to recognise special values.
        super(stringObj);
        this.decfloatType = DecfloatTypes.FINITE;
    }


    /**
     * Constructs a translation of an {@code int} into a {@code BigDecimal}.
     * The scale of the {@code BigDecimal} is zero.
     *
     * @param intVal {@code int} value to be converted to {@code BigDecimal}
     */
    public Decfloat(int intVal) {
        super(intVal);
        this.decfloatType = DecfloatTypes.FINITE;
    }

    /**
     * Constructs a translation of a {@code long} into a {@code BigDecimal}.
     * The scale of the {@code BigDecimal} is zero.
     *
     * @param intVal {@code long} value to be converted to {@code BigDecimal}
     */
    public Decfloat(long intVal) {
        super(intVal);
        this.decfloatType = DecfloatTypes.FINITE;
    }

    /**
     * Constructs a translation of a {@code BigInteger} unscaled value and an
     * {@code int} scale into a {@code BigDecimal}. The value of the
     * {@code BigDecimal} is <tt>(unscaledVal &times; 10<sup>-scale</sup>)</tt>.
     *
     * @param unscaledVal unscaled value of the {@code BigDecimal}.
     * @param scale       scale of the {@code BigDecimal}.
     */
    public Decfloat(BigInteger unscaledVal, int scale) {
        // The value is unscaledVal times 10 to the power -scale, e.g. (12345, 2) gives 123.45. A
        // negative scale multiplies, so (5, -3) gives 5000, printed as 5E+3.
        super(unscaledVal, scale);
        this.decfloatType = DecfloatTypes.FINITE;
    }

    /**
     * Constructor for a special value of Decfloat.
     *
     * @param tdyValue the {@link DecfloatTypes}
     */
    public Decfloat(DecfloatTypes tdyValue) {
        // The numeric part of every special value is zero, so inherited BigDecimal methods not
        // overridden here, such as add or signum, treat it as 0.
        super(0);
        this.decfloatType = tdyValue;
    }


    /**
     * Factory to convert a string to a decfloat type.
     *
     * @param stringObj the string value to convert
     *
     * @return a Decfloat
     */
    public static Decfloat convertStringToDecfloat(String stringObj) {

        // A null string throws NullPointerException. Text that names no special value falls to the
        // default branch and must parse as a BigDecimal.
        DecfloatTypes decfloatType = Decfloat.determineDecfloatType(stringObj);

        // Special values return the shared constants rather than new instances; finite values
        // always get a new instance.
        switch (decfloatType) {

            case NEGATIVE_ZERO:
                return DF_NEGATIVE_ZERO;
            case NEGATIVE_INFINITY:
                return DF_NEGATIVE_INFINITY;
            case POSITIVE_INFINITY:
                return DF_POSITIVE_INFINITY;
            case NEGATIVE_SNAN:
                return DF_NEGATIVE_SNAN;
            case SNAN:
                return DF_SNAN;
            case NEGATIVE_NAN:
                return DF_NEGATIVE_NAN;
            case NAN:
                return DF_NAN;
            default:
                return new Decfloat(stringObj);
        }
    }


    /**
     * Determine the Decfloat type from the string.
     *
     * @param stringObj the string
     *
     * @return the decfloat type
     */
    public static DecfloatTypes determineDecfloatType(String stringObj) {
        // Matching is whole-string and ignores case: "inf" and "+NAN" are recognised, while
        // "-0.00" is not and becomes a finite zero.
        if (stringObj.equalsIgnoreCase(NAN_STRING_1) || stringObj.equalsIgnoreCase(NAN_STRING_2)) {
            return DecfloatTypes.NAN;
        } else if (stringObj.equalsIgnoreCase(NEGATIVE_INFINITY_STRING_1) || stringObj.equalsIgnoreCase(
                NEGATIVE_INFINITY_STRING_2)) {
            return DecfloatTypes.NEGATIVE_INFINITY;
        } else if (stringObj.equalsIgnoreCase(POSITIVE_INFINITY_STRING_1) ||
                stringObj.equalsIgnoreCase(POSITIVE_INFINITY_STRING_2) || stringObj.equalsIgnoreCase(
                POSITIVE_INFINITY_STRING_3) ||
                stringObj.equalsIgnoreCase(POSITIVE_INFINITY_STRING_4)) {
            return DecfloatTypes.POSITIVE_INFINITY;
        } else if (stringObj.equalsIgnoreCase(SNAN_STRING_1) || stringObj.equalsIgnoreCase(SNAN_STRING_2)) {
            return DecfloatTypes.SNAN;
        } else if (stringObj.equalsIgnoreCase(NEGATIVE_ZERO_STRING) || stringObj.equalsIgnoreCase(
                NEGATIVE_ZERO_STRING_2)) {
            return DecfloatTypes.NEGATIVE_ZERO;
        } else if (stringObj.equalsIgnoreCase(NEGATIVE_NAN_STRING)) {
            return DecfloatTypes.NEGATIVE_NAN;
        } else if (stringObj.equalsIgnoreCase(NEGATIVE_SNAN_STRING)) {
            return DecfloatTypes.NEGATIVE_SNAN;
        } else {
            return DecfloatTypes.FINITE;
        }

    }


    /**
     * Variant of 'valueOf' method for Double to handle Not A Number (NaN) and
     * Positive and Negative Infinity.
     *
     * @param doubleObj the double value
     *
     * @return a Decfloat
     */
    public static Decfloat convertDoubleToDecfloat(Double doubleObj) {

        // A null argument throws NullPointerException here.
        if (doubleObj.equals(Double.NEGATIVE_INFINITY)) {
            return DF_NEGATIVE_INFINITY;
        }

        if (doubleObj.equals(Double.POSITIVE_INFINITY)) {
            return DF_POSITIVE_INFINITY;
        }

        // Unlike ==, Double.equals returns true when both sides are NaN, because it compares
        // canonical bit patterns. Every NaN input maps to DF_NAN.
        if (doubleObj.equals(Double.NaN)) {
            return DF_NAN;
        }

        // Goes through Double.toString, so the result keeps the shortest decimal form. For
        // example, 0.1 stays 0.1 rather than the exact binary expansion, and 1e10 arrives as
        // "1.0E10".
        return new Decfloat(doubleObj.toString());


    }

    /**
     * Returns the decfloat type.
     *
     * @return {@link DecfloatTypes}
     */
    public DecfloatTypes getDecfloatType() {
        return this.decfloatType;
    }

    /**
     * Returns true if not a finite decfloat value.
     *
     * @return the boolean true if we don't have a finite type of decfloat.
     */
    public boolean isSpecial() {
        // Every type other than FINITE counts as special, including NEGATIVE_ZERO.
        if (this.decfloatType == DecfloatTypes.FINITE) {
            return false;
        }

        return true;
    }

    /**
     * Returns true if negative zero.
     *
     * @return true if negative zero
     */
    public boolean isNegativeZero() {

        if (this.decfloatType == DecfloatTypes.NEGATIVE_ZERO) {
            return true;
        }

        return false;
    }

    /**
     * Returns true if negative infinity.
     *
     * @return true if negative infinity
     */
    public boolean isNegativeInfinity() {

        if (this.decfloatType == DecfloatTypes.NEGATIVE_INFINITY) {
            return true;
        }

        return false;
    }

    /**
     * Returns true if positive infinity.
     *
     * @return true if positive infinity
     */
    public boolean isPositiveInfinity() {

        if (this.decfloatType == DecfloatTypes.POSITIVE_INFINITY) {
            return true;
        }

        return false;
    }

    /**
     * Returns true if negative signaling not a number (NaN).
     *
     * @return true if negative signaling NaN
     */
    public boolean isNegativeSnan() {

        if (this.decfloatType == DecfloatTypes.NEGATIVE_SNAN) {
            return true;
        }

        return false;
    }

    /**
     * Returns true if signaling not a number (NaN).
     *
     * @return true if sNaN
     */
    public boolean isSnan() {

        if (this.decfloatType == DecfloatTypes.SNAN) {
            return true;
        }

        return false;
    }

    /**
     * Returns true if negative not a number (NaN).
     *
     * @return true if negative NaN
     */
    public boolean isNegativeNan() {

        if (this.decfloatType == DecfloatTypes.NEGATIVE_NAN) {
            return true;
        }

        return false;
    }


    /**
     * Returns true if not a number (NaN).
     *
     * @return true if NaN
     */
    public boolean isNan() {

        if (this.decfloatType == DecfloatTypes.NAN) {
            return true;
        }

        return false;
    }

    /**
     * Converts this {@code BigDecimal} to a {@code double}. Handles all special
     * numbers.
     *
     * @return this {@code BigDecimal} converted to a {@code double}.
     * @see BigDecimal#doubleValue()
     */
    @Override
    public double doubleValue() {
        switch (this.decfloatType) {
            case NEGATIVE_ZERO:
                return Double.valueOf(0.0);
            case NEGATIVE_INFINITY:
                return Double.NEGATIVE_INFINITY;
            case POSITIVE_INFINITY:
                return Double.POSITIVE_INFINITY;
            case NEGATIVE_NAN:
            case NAN:
            case NEGATIVE_SNAN:
            case SNAN:
                return Double.NaN;
            default:
                return super.doubleValue();
        }
    }


    /**
     * Converts the decfloat to its string value or a BigDecimal if its a
     * finite value.
     *
     * @return either an instance of a BigDecimal or a string value depending
     * on the type of decfloat.
     */
    public Object convertToBigDecimalOrString() {

        // Special values return their text, e.g. "-Infinity", because BigDecimal cannot hold them.
        // Finite values return a plain BigDecimal, not a Decfloat.
        if (this.isSpecial()) {
            return this.toString();
        }

        // BigDecimal(String) reads back what toString wrote and keeps the scale: "1E+3" gives
        // unscaled 1 with scale -3.
        return new BigDecimal(this.toString());
    }


    /**
     * Tells whether this {@code BigDecimal} instance is greater than the
     * specified {@code BigDecimal}, as ordered by {@link #compareTo}.
     *
     * @param someObj another {@code BigDecimal} instance to compare.
     *
     * @return {@code true} if this {@code BigDecimal} instance is greater
     * than {@code someObj}, {@code false} otherwise.
     * @see #compareTo
     */
    public boolean after(BigDecimal someObj) {

        int result = compareTo(someObj);

        // Testing for exactly 1 and -1 works because compareTo here, like BigDecimal.compareTo,
        // returns only -1, 0 or 1.
        if (result == 1) {
            return true;
        }

        return false;
    }

    /**
     * Tells whether this {@code BigDecimal} instance is less than the
     * specified {@code BigDecimal}, as ordered by {@link #compareTo}.
     *
     * @param someObj a {@code BigDecimal} instance to compare with the current
     *                one.
     *
     * @return {@code true} if this {@code BigDecimal} instance is less than
     * {@code someObj}, {@code false} otherwise.
     * @see #compareTo
     */
    public boolean before(BigDecimal someObj) {

        int result = compareTo(someObj);

        if (result == -1) {
            return true;
        }

        return false;
    }


    /**
     * Compares this {@code BigDecimal} object with the specified
     * decfloat. Two decfloats objects that are equal in value
     * but have different scales (like 2.0 and 2.00) are considered equal by
     * this method.
     *
     * <p>The special values of NaN, sNaN, Infinity, -Infinity
     * and negative 0 are also ordered by this method.
     *
     * @param someObj decfloat to which this {@code BigDecimal} is
     *               to be compared.
     *
     * @return -1, 0, or 1 as this {@code BigDecimal} is less than,
     * equal to, or greater than the specified decfloat.
     */
    @Override
    public int compareTo(BigDecimal someObj) {
        // A plain BigDecimal argument leaves this null and is ranked as a finite value.
        Decfloat otherAsBigDecDecfloat = null;
        if (someObj instanceof Decfloat) {
            otherAsBigDecDecfloat = (Decfloat) someObj;
        }

        // Overall order, lowest first: -NaN, -sNaN, -Infinity, negative finite, -0, zero and
        // positive finite, +Infinity, sNaN, NaN. Two finite values compare numerically and ignore
        // scale.
        if ((!this.isSpecial()) && (otherAsBigDecDecfloat == null ||
                !otherAsBigDecDecfloat.isSpecial())) {
            return super.compareTo(someObj);
        } else if ((!this.isSpecial()) && (otherAsBigDecDecfloat != null &&
                otherAsBigDecDecfloat.isSpecial())) {
            if (otherAsBigDecDecfloat.isNegativeNan() ||
                    otherAsBigDecDecfloat.isNegativeSnan() ||
                    otherAsBigDecDecfloat.isNegativeInfinity()) {
                return 1;
            } else if (otherAsBigDecDecfloat.isNegativeZero()) {

                // Finite zero ranks above -0, so only a negative value returns -1 here.
                if (super.compareTo(BigDecimal.valueOf(0L)) < 0) {
                    return -1;
                }

                return 1;
            } else {
                return -1;
            }
        } else if ((this.isSpecial()) && (otherAsBigDecDecfloat == null ||
                !otherAsBigDecDecfloat.isSpecial())) {
            if (this.isNegativeNan() || this.isNegativeSnan() ||
                    this.isNegativeInfinity()) {
                return -1;
            } else if (this.isNegativeZero()) {

                // Mirror of the case above: -0 is below finite zero and above every negative
                // value.
                if (someObj.compareTo(BigDecimal.valueOf(0L)) < 0) {

                    return 1;
                }

                return -1;
            } else {
                return 1;
            }

        } else {
            // Both sides are special here, so the other argument is a non-null Decfloat.
            switch (this.decfloatType) {
                case NEGATIVE_ZERO:

                    if (otherAsBigDecDecfloat.isNegativeNan() ||
                            otherAsBigDecDecfloat.isNegativeSnan() ||
                            otherAsBigDecDecfloat.isNegativeInfinity()) {
                        return 1;
                    } else if (otherAsBigDecDecfloat.isNegativeZero()) {
                        return 0;
                    } else {
                        return -1;
                    }

                case NEGATIVE_INFINITY:

                    if (otherAsBigDecDecfloat.isNegativeNan() ||
                            otherAsBigDecDecfloat.isNegativeSnan()) {
                        return 1;
                    } else if (otherAsBigDecDecfloat.isNegativeInfinity()) {
                        return 0;
                    } else {
                        return -1;
                    }

                case POSITIVE_INFINITY:

                    if (otherAsBigDecDecfloat.isNan() ||
                            otherAsBigDecDecfloat.isSnan()) {
                        return -1;
                    } else if (otherAsBigDecDecfloat.isPositiveInfinity()) {
                        return 0;
                    } else {
                        return 1;
                    }

                case NEGATIVE_SNAN:

                    if (otherAsBigDecDecfloat.isNegativeNan()) {
                        return 1;
                    } else if (otherAsBigDecDecfloat.isNegativeSnan()) {
                        return 0;
                    } else {
                        return -1;
                    }


                case SNAN:

                    if (otherAsBigDecDecfloat.isNan()) {
                        return -1;
                    } else if (otherAsBigDecDecfloat.isSnan()) {
                        return 0;
                    } else {
                        return 1;
                    }

                case NEGATIVE_NAN:
                    if (otherAsBigDecDecfloat.isNegativeNan()) {
                        return 0;
                    } else {
                        return -1;
                    }

                case NAN:

                    if (otherAsBigDecDecfloat.isNan()) {
                        return 0;
                    } else {
                        return 1;
                    }
                // Only a new enum constant could reach this, since FINITE never gets here.
                default:
                    return 0;
            }
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 7;

        // Finite values hash by BigDecimal.hashCode, which depends on scale, to stay consistent
        // with equals. So 2.0 and 2.00 differ in both, even though compareTo gives 0. Special
        // values hash by type alone; enum hash codes are identity-based and vary between JVM runs.
        if (this.decfloatType == DecfloatTypes.FINITE) {
            result = (prime * result) + super.hashCode();
            result = (prime * result) + this.decfloatType.hashCode();
        } else {
            result = (prime * result) + this.decfloatType.hashCode();
        }

        return result;
    }


    /**
     * Checks object for equality based on decfloat value and decfloat type.
     *
     * @param obj the object to compare to
     *
     * @return the boolean true if equal, false otherwise
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // This requires the exact class, so a plain BigDecimal never equals a Decfloat, even with
        // the same value.
        if (getClass() != obj.getClass()) {
            return false;
        }


        // Finite values equal only finite values with the same value and scale; special values
        // equal only the same type.
        if (this.decfloatType == DecfloatTypes.FINITE) {
            Decfloat other = (Decfloat)obj;

            if (other.decfloatType != DecfloatTypes.FINITE) {
                return false;
            }

            if (!super.equals(other)) {
                return false;
            }
        } else {
            Decfloat other = (Decfloat)obj;

            if (this.decfloatType != other.decfloatType) {
                return false;
            }
        }

        return true;
    }


    /**
     * Returns a string representation of a decfloat type.
     *
     * @return decfloat value of type string
     */
    @Override
    public String toString() {

        String str = null;

        switch (this.decfloatType) {
            case NEGATIVE_ZERO:
                str = NEGATIVE_ZERO_STRING;
                break;
            case NEGATIVE_INFINITY:
                str = NEGATIVE_INFINITY_STRING_1;
                break;
            case POSITIVE_INFINITY:
                str = POSITIVE_INFINITY_STRING_1;
                break;
            case NEGATIVE_SNAN:
                str = NEGATIVE_SNAN_STRING;
                break;
            case SNAN:
                str = SNAN_STRING_1;
                break;
            case NEGATIVE_NAN:
                str = NEGATIVE_NAN_STRING;
                break;
            case NAN:
                str = NAN_STRING_1;
                break;
            case FINITE:
                str = super.toString();
                break;
            default:
                // Reached only if a constant is added to DecfloatTypes without a string here.
                throw new AssertionError("Add support for " + this.decfloatType);
        }

        return str;
    }

    /**
     * Returns a string representation of a decfloat type with no exponent.
     * For special values, just behaves as toString.
     *
     * @return The string representation
     */
    @Override
    public String toPlainString() {

        String str = null;

        // Finite values avoid exponent notation, e.g. 1E+3 prints as 1000. Special values print as
        // in toString.
        if (this.decfloatType == DecfloatTypes.FINITE) {
            str = super.toPlainString();
        } else {
            str = this.toString();
        }

        return str;
    }

}
