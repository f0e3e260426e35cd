package com.galtetix.ts.util.decfloat;

import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Class to hold a DECFLOAT value. DB2 DECFLOATS may contain more digits than data types to hold normal floats and
 * doubles allow. We'd like to hold them in java BigDecimal. However, Doubles and Floats must be used to hold the
 * special values Infinity, NaN, and -0.0. For this reason, we have wrapped it.
 * 
 */
public class BigDecimalDecfloat extends BigDecimal {
    private static final long serialVersionUID = 1L;
    
    /**
     * Intended values for objects of this class.
     */
    public enum DecfloatTypes {
        /**
         * Listed in the order compareTo ranks them. FINITE stands for every finite value, and
         * negative finite values rank below NEGATIVE_ZERO.
         */
        NEGATIVE_NAN,
        NEGATIVE_SNAN,
        NEGATIVE_INFINITY,
        NEGATIVE_ZERO,
        FINITE,
        POSITIVE_INFINITY,
        SNAN,
        NAN};
        
    /**
     * These are shared instances for the special values. They need not be unique, because equals
     * and hashCode depend only on the type.
     */
    public static final BigDecimalDecfloat BdNegativeNan = new BigDecimalDecfloat(
            DecfloatTypes.NEGATIVE_NAN);
    
    public static final BigDecimalDecfloat BdNegativeSnan = new BigDecimalDecfloat(
            DecfloatTypes.NEGATIVE_SNAN);
    
    public static final BigDecimalDecfloat BdNegativeInfinity = new BigDecimalDecfloat(
            DecfloatTypes.NEGATIVE_INFINITY);
    
    public static final BigDecimalDecfloat BdNegativeZero = new BigDecimalDecfloat(
            DecfloatTypes.NEGATIVE_ZERO);
    
    public static final BigDecimalDecfloat BdPositiveInfinity = new BigDecimalDecfloat(
            DecfloatTypes.POSITIVE_INFINITY);
    
    public static final BigDecimalDecfloat BdSnan = new BigDecimalDecfloat(
            DecfloatTypes.SNAN);
    
    public static final BigDecimalDecfloat BdNan = new BigDecimalDecfloat(
            DecfloatTypes.NAN);
    
    /**
     * This is a finite zero. negate turns it into BdNegativeZero and turns BdNegativeZero back
     * into it.
     */
    public static final BigDecimalDecfloat ZERO = new BigDecimalDecfloat(0);

    /**
     * Spellings are matched ignoring case. The first of each group is the one toString writes.
     */
    public static final String NegativeZeroString1 = "-0";
    public static final String NegativeZeroString2 = "-0.0";
    
    public static final String NegativeInfinityString1 = "-Infinity";
    public static final String NegativeInfinityString2 = "-Inf";
    
    public static final String PositiveInfinityString1 = "Infinity";
    public static final String PositiveInfinityString2 = "+Infinity";
    public static final String PositiveInfinityString3 = "Inf";
    public static final String PositiveInfinityString4 = "+Inf";
    
    public static final String NegativeSnanString = "-sNaN";
    public static final String SnanString1 = "sNaN";
    public static final String SnanString2 = "+sNaN";
    
    public static final String NegativeNanString = "-NaN";
    public static final String NanString1 = "NaN";
    public static final String NanString2 = "+NaN";
    
    /**
     * FINITE means the inherited BigDecimal holds the number. Any other type means the inherited
     * value is a placeholder 0.
     */
    private final DecfloatTypes decfloatType;

    
    // Constructors

    public BigDecimalDecfloat(String val) {
        super(val);
        decfloatType = DecfloatTypes.FINITE;
    }

    public BigDecimalDecfloat(int val) {
        super(val);
        decfloatType = DecfloatTypes.FINITE;
    }

    public BigDecimalDecfloat(long val) {
        super(val);
        decfloatType = DecfloatTypes.FINITE;
    }
    
    public BigDecimalDecfloat(BigInteger unscaledVal, int scale) {
        super(unscaledVal, scale);
        decfloatType = DecfloatTypes.FINITE;
    }
    
    public BigDecimalDecfloat(BigDecimal other){
        // The value is copied through toPlainString, so a negative scale is not kept: 1E+3 becomes
        // 1000 with scale 0.
        super(other.toPlainString());
        decfloatType = DecfloatTypes.FINITE;
    }
    
    /**
     * Builds a special value whose inherited number is 0. FINITE is not meant to be passed here;
     * the Assumption check below covers that case.
     */
    public BigDecimalDecfloat(DecfloatTypes specialValue){
        super(0); // We are not finite: There is no meaningful number to write here. Write 0.
        decfloatType = specialValue;
        
        // These messages are not localized. Only English will be presented.
        final String ErrorString1 = "A non-special value decfloat type (FINITE) was passed to the Decfloat constructor for special values!";
        Assumption.logAssumption(specialValue != DecfloatTypes.FINITE,
            new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[]{ErrorString1}),
            EventAgentType.COMBINED, "");
    }

    /**
     * Convert special DECFLOAT values read in as Strings into our special Decfloat Types
     * 
     * @param stringObj
     *            the value to be converted
     * 
     * @return The converted DECFLOATs.
     * 
     */
    public static BigDecimalDecfloat convertStringToDecfloat(String stringObj) {
        // Special spellings return the shared instances. Anything else goes to the BigDecimal
        // string parser, which throws NumberFormatException for text it cannot read.
        DecfloatTypes decfloatType = determineDecfloatType(stringObj);
        switch (decfloatType) {
            case NEGATIVE_NAN:
                return BdNegativeNan;
            
            case NEGATIVE_SNAN:
                return BdNegativeSnan;
            
            case NEGATIVE_INFINITY:
                return BdNegativeInfinity;
            
            case NEGATIVE_ZERO:
                return BdNegativeZero;
            
            case POSITIVE_INFINITY:
                return BdPositiveInfinity;
            
            case SNAN:
                return BdSnan;
            
            case NAN:
                return BdNan;
            
            default:
                return new BigDecimalDecfloat (stringObj);
        }
    }
    
    /**
     * Matching ignores case, so "nan", "INF" and "-inf" are all special. A null argument throws
     * NullPointerException. Only "-0" and "-0.0" count as negative zero; "-0.00" is read as
     * FINITE.
     */
    public static DecfloatTypes determineDecfloatType(String stringObj) {
        if (stringObj.equalsIgnoreCase(NanString1) || stringObj.equalsIgnoreCase(NanString2)) {
            return DecfloatTypes.NAN;
            
        } else if (stringObj.equalsIgnoreCase(NegativeInfinityString1) || stringObj.equalsIgnoreCase(NegativeInfinityString2)) {
            return DecfloatTypes.NEGATIVE_INFINITY;
            
        } else if (stringObj.equalsIgnoreCase(PositiveInfinityString1) || stringObj.equalsIgnoreCase(PositiveInfinityString2) ||
                stringObj.equalsIgnoreCase(PositiveInfinityString3) || stringObj.equalsIgnoreCase(PositiveInfinityString4)) {
            return DecfloatTypes.POSITIVE_INFINITY;
            
        } else if (stringObj.equalsIgnoreCase(SnanString1) || stringObj.equalsIgnoreCase(SnanString2)) {
            return DecfloatTypes.SNAN;
            
        } else if (stringObj.equalsIgnoreCase(NegativeZeroString1) || stringObj.equalsIgnoreCase(NegativeZeroString2)) {
            return DecfloatTypes.NEGATIVE_ZERO;
            
        } else {
            if (stringObj.equalsIgnoreCase(NegativeNanString)) {
                return DecfloatTypes.NEGATIVE_NAN;
                
            } else if (stringObj.equalsIgnoreCase(NegativeSnanString)) {
                return DecfloatTypes.NEGATIVE_SNAN;
            }

            // else a normal java value
            return DecfloatTypes.FINITE;
        }
    }
    
    public static BigDecimalDecfloat convertDoubleToDecfloat (Double doubleObj) {
        // Double.equals is used because NaN == NaN is false for primitives, while Double.equals
        // treats NaN as equal to itself.
        if (doubleObj.equals(Double.NEGATIVE_INFINITY)){
            return BdNegativeInfinity;
        } else if (doubleObj.equals(Double.POSITIVE_INFINITY)) {
            return BdPositiveInfinity;
        } else if (doubleObj.equals(Double.NaN)) {
            return BdNan;
        } else {
            // Finite doubles go through Double.toString, so 0.1 becomes 0.1 rather than its full
            // binary expansion. A -0.0 also lands here and becomes a finite zero.
            return new BigDecimalDecfloat(doubleObj.toString());
        }
    }
    
    // Getters and Is's
    public DecfloatTypes getDecfloatType() {
        return decfloatType;
    }
    
    /**
     * Negative zero counts as special too, since it has its own type.
     */
    public boolean isSpecial(){
        if (decfloatType == DecfloatTypes.FINITE) {
            return false;
        } else {
            return true;
        }
    }
    
    public boolean isNegativeZero(){
        if (decfloatType == DecfloatTypes.NEGATIVE_ZERO) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean isNegativeInfinity(){
        if (decfloatType == DecfloatTypes.NEGATIVE_INFINITY) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean isPositiveInfinity(){
        if (decfloatType == DecfloatTypes.POSITIVE_INFINITY) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean isNegativeSnan(){
        if (decfloatType == DecfloatTypes.NEGATIVE_SNAN) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean isSnan(){
        if (decfloatType == DecfloatTypes.SNAN) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean isNegativeNan(){
        if (decfloatType == DecfloatTypes.NEGATIVE_NAN) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean isNan(){
        if (decfloatType == DecfloatTypes.NAN) {
            return true;
        } else {
            return false;
        }
    }
    
    // Specialized Methods
    @Override
    public double doubleValue(){
        // All four NaN kinds collapse into the single Double.NaN, which keeps neither the
        // signalling nor the sign distinction.
        switch (decfloatType) {
            case NEGATIVE_INFINITY:
                return Double.NEGATIVE_INFINITY;
            
            case NEGATIVE_ZERO:

                // A BigDecimal zero carries no sign, so -0 has to be returned explicitly.
                return Double.valueOf("-0.0").doubleValue();
           
            case POSITIVE_INFINITY:
                return Double.POSITIVE_INFINITY;
            
            case NAN:
            case SNAN:
            case NEGATIVE_NAN:
            case NEGATIVE_SNAN:
                return Double.NaN;
            
            default:
                return super.doubleValue();
        }
    }
    
    /** 
     * If this object is a special value, returns a string representing the special value.
     * If it is a non-special value, returns a <code>BigDecimal</code> value. 
     * 
     * @return  A BigDecimal object, or a String which is a special conversion
     * 
     */
    public Object convertToBigDecimalOrString(){
        // Callers get a String for special values, for example "-Infinity", and a BigDecimal
        // otherwise, so the result must be checked with instanceof.
        if (isSpecial()){
            return this.toString();
        } else {
            // The value is rebuilt from its string so the result is a plain BigDecimal, not this
            // subclass.
            return new BigDecimal(this.toString());
        }
    }
    
    @Override
    public int precision(){
        // Negative zero reports precision 1 and scale 0; every other special value throws
        // NecessityException.
        if (decfloatType == DecfloatTypes.FINITE){
            return super.precision();
        } else {
            // If we're a special value, we can meaningfully define several methods, but not all.
            if (isNegativeZero()){
                return 1; // There's only one possible digit.
            } else {
                throw new NecessityException ("Decfloat object holds a special value. Method scale not applicable");
            }
        }
    }
    
    @Override
    public int scale(){
        if (decfloatType == DecfloatTypes.FINITE){
            return super.scale();
        } else {
            // If we're a special value, we can meaningfully define several methods, but not all.
            if (isNegativeZero()){
                return 0; // Independent of exponent, this is zero. The number of digits after the
                          // decimal point is zero.
            } else {
                throw new NecessityException ("Decfloat object holds a special value. Method scale not applicable");
            }
        }
    }
    
    @Override
    public int signum(){
        // Unlike precision and scale, signum throws even for negative zero.
        if (decfloatType == DecfloatTypes.FINITE){
            return super.signum();
        } else {
            throw new NecessityException ("Decfloat object holds a special value. Method signum not applicable");
        }
    }
    
    @Override
    public BigInteger unscaledValue(){
        if (decfloatType == DecfloatTypes.FINITE){
            return super.unscaledValue();
        } else {
            throw new NecessityException ("Decfloat object holds a special value. Method unscaledValue not applicable");
        }
    }
    
    @Override
    public BigDecimalDecfloat negate(){
        // Special values swap to the shared instance of the opposite sign, and NEGATIVE_ZERO
        // becomes the finite ZERO.
        BigDecimalDecfloat negatedBddf = null;
        
        switch (decfloatType) {
            case NEGATIVE_NAN:
                negatedBddf = BdNan; // Memory efficient flyweight
                break;
            
            case NEGATIVE_SNAN:
                negatedBddf = BdSnan; // Memory efficient flyweight
                break;
            
            case NEGATIVE_INFINITY:
                negatedBddf = BdPositiveInfinity; // Memory efficient flyweight
                break;
            
            case NEGATIVE_ZERO:
                negatedBddf = ZERO; // Memory efficient flyweight
                break;
            
            case POSITIVE_INFINITY:
                negatedBddf = BdNegativeInfinity; // Memory efficient flyweight
                break;
            
            case SNAN:
                negatedBddf = BdNegativeSnan; // Memory efficient flyweight
                break;
            
            case NAN:
                negatedBddf = BdNegativeNan; // Memory efficient flyweight
                break;
            
            case FINITE:
                // Any finite zero becomes the shared -0 whatever its scale: 0.00 negated gives
                // BdNegativeZero, whose scale is 0.
                if (this.compareTo(ZERO) == 0){
                    negatedBddf = BdNegativeZero; // Memory efficient flyweight
                } else {
                    BigDecimal superNegateValue = super.negate();
                    negatedBddf = new BigDecimalDecfloat(superNegateValue.toString());
                }
                break;
                
            default:
                break;
            }
        
        return negatedBddf;
    }
    
    /**
     * Compares this BigDecimalDecfloat with the specified BigDecimalDecfloat. Returns
     * <tt>true</tt> if thisBigDecimalDecfloat is numerically greater than the <tt>other</tt> 
     * <tt>BigDecimal</tt>. 
     *
     * @param other
     *            Value to which this BigDecimalDecfloat is to be compared.
     * 
     * @return <tt>true</tt> if and only if this BigDecimalDecfloat is numerically greater
     *         than the <tt>other</tt> BigDecimalDecfloat; <tt>false</tt> otherwise.
     *  
     */
    public boolean after(BigDecimal other) {
        // This relies on compareTo returning exactly 1 for greater, as both this class and
        // BigDecimal do.
        int result = this.compareTo(other);
        
        if (result == 1) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Compares this BigDecimalDecfloat with the specified BigDecimalDecfloat. Returns
     * <tt>true</tt> if thisBigDecimalDecfloat is numerically less than the <tt>other</tt> 
     * <tt>BigDecimal</tt>. 
     *
     * @param other
     *            Value to which this BigDecimalDecfloat is to be compared.
     * 
     * @return <tt>true</tt> if and only if this BigDecimalDecfloat is numerically less than the
     * <tt>other</tt> BigDecimalDecfloat; <tt>false</tt> otherwise.
     *  
     */
    public boolean before(BigDecimal other) {
        int result = this.compareTo(other);
        
        if (result == -1) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Compares this BigDecimalDecfloat with the specified BigDecimalDecfloat for order. Returns -1,
     * 0 or 1 as this BigDecimalDecfloat is numerically less than, equal to, or
     * greater than <tt>other</tt> BigDecimalDecfloat.
     *
     * @param other
     *            <tt>BigDecimalDecfloat</tt> to which this <tt>BigDecimalDecfloat</tt> is to be
     *            compared.
     * 
     * @return -1, 0 or 1 as this <tt>BigDecimalDecfloat</tt> is numerically less than, equal to, or
     *         greater than <tt>other</tt>.
     * 
     *  
     */
    @Override
    public int compareTo(BigDecimal other) {
        // A plain BigDecimal argument is always treated as finite.
        BigDecimalDecfloat otherAsBigDecDecfloat = null;
        if (other instanceof BigDecimalDecfloat)
            otherAsBigDecDecfloat = (BigDecimalDecfloat)other;
        
        // A special value is greater than a non-special value unless it is negative: negative NaN,
        // negative sNaN and negative infinity are less; negative zero depends on the sign of the other value.
        if (!this.isSpecial() && !(otherAsBigDecDecfloat != null && otherAsBigDecDecfloat.isSpecial())){
            return super.compareTo(other);
        } else if (!this.isSpecial() && otherAsBigDecDecfloat != null && otherAsBigDecDecfloat.isSpecial()){
            // For example, 5 against -0 gives 1, -5 against -0 gives -1, and a finite 0 against -0
            // gives 1, so -0 sorts just below zero.
            if (otherAsBigDecDecfloat.isNegativeNan() || otherAsBigDecDecfloat.isNegativeSnan() 
                    || otherAsBigDecDecfloat.isNegativeInfinity()) {
                return 1;
            } else if (otherAsBigDecDecfloat.isNegativeZero()) {
                // Never report equality with negative zero: return -1 if the value is less than 0 and 1 otherwise.
                if (super.compareTo(BigDecimal.valueOf(0)) < 0){
                    return -1;
                } else {
                    return 1;
                }
            } else {
                return -1;
            }
        } else if (this.isSpecial() && !(otherAsBigDecDecfloat != null && otherAsBigDecDecfloat.isSpecial())){
            if (this.isNegativeNan() || this.isNegativeSnan() 
                    || this.isNegativeInfinity()) {
                return -1;
            } else if (this.isNegativeZero()) {
                // Never report equality with negative zero: return 1 if the other value is less than 0 and -1 otherwise.
                if (other.compareTo(BigDecimal.valueOf(0)) < 0){
                    return 1;
                } else {
                    return -1;
                }
            } else {
                return 1;
            }
        } else { 
            // Both values are special values.
            // Order: -NaN < -sNaN < -Infinity < -0 < Infinity < sNaN < NaN
            switch (decfloatType) {
                // Both values are special here, so otherAsBigDecDecfloat is not null. Each case
                // returns 0 only for the same type.
                case SNAN:
                    if (otherAsBigDecDecfloat.isNan()) {
                        return -1;
                    } else if (otherAsBigDecDecfloat.isSnan()){
                        return 0;
                    } else {
                        return 1;
                    }
                    
                case NAN:
                    if (otherAsBigDecDecfloat.isNan()){
                        return 0;
                    } else {
                        return 1;
                    }

                case NEGATIVE_NAN:
                    if( otherAsBigDecDecfloat.isNegativeNan()) {
                        return 0;
                    } else {
                        return -1;
                    }
                    
                case NEGATIVE_SNAN:
                    if( otherAsBigDecDecfloat.isNegativeNan()) {
                        return 1;
                    } else if (otherAsBigDecDecfloat.isNegativeSnan()) {
                        return 0;
                    } else {
                        return -1;
                    }
                    
                case NEGATIVE_INFINITY:
                    if( otherAsBigDecDecfloat.isNegativeNan() || otherAsBigDecDecfloat.isNegativeSnan()) {
                        return 1;
                    } else if (otherAsBigDecDecfloat.isNegativeInfinity()){
                        return 0;
                    } else {
                        return -1;
                    }

                case NEGATIVE_ZERO:
                    if( otherAsBigDecDecfloat.isNegativeNan() || otherAsBigDecDecfloat.isNegativeSnan()
                            || otherAsBigDecDecfloat.isNegativeInfinity()) {
                        return 1;
                    } else if (otherAsBigDecDecfloat.isNegativeZero()){
                        return 0;
                    } else {
                        return -1;
                    }
                    
                case POSITIVE_INFINITY:
                    if( otherAsBigDecDecfloat.isNan() || otherAsBigDecDecfloat.isSnan()) {
                        return -1;
                    } else if (otherAsBigDecDecfloat.isPositiveInfinity()){
                        return 0;
                    } else {
                        return 1;
                    }
                    
                default:
                    throw new NecessityException ("Should never reach here!");
            }
        }
    }
    
    @Override
    public BigDecimalDecfloat subtract(BigDecimal subtrahend) {
        // Any special operand counts as 0 and the result is always finite: Infinity minus 5 gives
        // -5, and 7 minus NaN gives 7.
        if (subtrahend instanceof BigDecimalDecfloat){
            BigDecimal subtrahend2;
            
            if (((BigDecimalDecfloat)subtrahend).isSpecial()){
                subtrahend2 = BigDecimal.ZERO;
            } else {
                subtrahend2 = new BigDecimal(subtrahend.toString());
            }
            
            BigDecimal minuend;
            if (isSpecial()){
                minuend = BigDecimal.ZERO;
            } else {
                minuend = new BigDecimal(this.toString());
            }
            
            BigDecimal result = minuend.subtract(subtrahend2);
            return new BigDecimalDecfloat(result.toString());
        } else {
            // If this BigDecimalDecfloat is a special value, we need to do something very different.
            if (!isSpecial()){
                // A plain BigDecimal subtrahend is finite, so only this value can be special.
                BigDecimal result = super.subtract(subtrahend);
                return new BigDecimalDecfloat(result.toString());
            } else {
                // A special value is treated as 0 here, so the result is the negative of the subtrahend.
                return new BigDecimalDecfloat(subtrahend.negate().toString());
            }
        }
    }
    
    // Other Java Methods
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 7;
        
        // Special values hash on their type alone, to match equals. Finite values mix in the
        // numeric hash, so values equal under equals hash the same.
        if (decfloatType == DecfloatTypes.FINITE) {
            result = prime * result + super.hashCode();
            result = prime * result + decfloatType.hashCode();
        } else {
            result = prime * result + decfloatType.hashCode();
        }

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
        // This is an exact class check, so a plain BigDecimal never equals a BigDecimalDecfloat,
        // even with the same value.
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Finite values follow BigDecimal.equals, which compares scale: 2.0 and 2.00 are unequal
        // here although compareTo returns 0.
        if (decfloatType == DecfloatTypes.FINITE){
            BigDecimalDecfloat other = (BigDecimalDecfloat) obj;
            if (other.decfloatType != DecfloatTypes.FINITE){
                return false;
            } else {
                if (super.equals(other)){
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            BigDecimalDecfloat other = (BigDecimalDecfloat) obj;
            // Special values are equal exactly when their types match, so any two NAN instances
            // are equal.
            if (decfloatType != other.decfloatType){
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public String toString() {
        String str = null;
        
        // Each special value prints the first spelling of its group, e.g. "-Infinity" or "sNaN",
        // which determineDecfloatType reads back to the same type.
        switch (decfloatType) {
            case NEGATIVE_NAN:
                str = NegativeNanString;
                break;
            
            case NEGATIVE_SNAN:
                str = NegativeSnanString;
                break;
            
            case NEGATIVE_INFINITY:
                str = NegativeInfinityString1;
                break;
            
            case NEGATIVE_ZERO:
                str = NegativeZeroString1;
                break;
            
            case POSITIVE_INFINITY:
                str =PositiveInfinityString1;
                break;
            
            case SNAN:
                str = SnanString1;
                break;
            
            case NAN:
                str = NanString1;
                break;
                
            case FINITE:
                str = super.toString();
                break;
                
            default:
                throw new NecessityException ("Add support for " + decfloatType);
        }
        
        return str;
    }
    
    /**
     * Returns a string representation of this BigDecimalDecfloat object without an exponent field. If this
     * BigDecimalDecfloat is a special value, the string representation returned by
     * <code> BigDecimalDecfloat.toString() </code> will be returned.
     * 
     * 
     * @return a string representation of this BigDecimalDecfloat object without an exponent field, or a
     *         non-numeric string such as "-Infinity," "Infinity," or "NaN" for a special value.
     *  
     */
    @Override
    public String toPlainString() {
        String str = null;
        
        if (decfloatType == DecfloatTypes.FINITE) {
            str = super.toPlainString();
        } else {
            // If the value is a special value, a plain string and a normal string are equal.
            str = toString();
        }
        return str;
    }
}
