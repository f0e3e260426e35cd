package com.galtetix.ts.target.publication.userexit;

import com.galtetix.ts.assertion.NecessityException;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * A BigDecimal that also carries the decimal floating-point special values: signed NaN, signed
 * sNaN, the infinities and negative zero. A special value stores 0 as its number, so only the
 * methods overridden here honour decfloatType. Inherited arithmetic treats it as zero.
 */
public class Decfloat extends BigDecimal{

	private static final long serialVersionUID = 1L;

	public enum DecfloatTypes{
		NEGATIVE_NAN,
		NEGATIVE_SNAN,
		NEGATIVE_INFINITY,
		NEGATIVE_ZERO,
		FINITE,
		POSITIVE_INFINITY,
		SNAN,
		NAN;
	}


	public static final Decfloat DF_NEGATIVE_NAN = new Decfloat(DecfloatTypes.NEGATIVE_NAN);
	public static final Decfloat DF_NEGATIVE_SNAN = new Decfloat(DecfloatTypes.NEGATIVE_SNAN);
	public static final Decfloat DF_NEGATIVE_INFINITY = new Decfloat(DecfloatTypes.NEGATIVE_INFINITY);
	public static final Decfloat DF_NEGATIVE_ZERO = new Decfloat(DecfloatTypes.NEGATIVE_ZERO);
	public static final Decfloat DF_POSITIVE_INFINITY = new Decfloat(DecfloatTypes.POSITIVE_INFINITY);
	public static final Decfloat DF_SNAN = new Decfloat(DecfloatTypes.SNAN);
	public static final Decfloat DF_NAN = new Decfloat(DecfloatTypes.NAN);

	public static final String NEGATIVE_ZERO_STRING = "-0";
	public static final String NEGATIVE_ZERO_STRING_2 = "-0.0";

	public static final String NEGATIVE_INFINITY_STRING_1 = "-Infinity";
	public static final String NEGATIVE_INFINITY_STRING_2 = "-Inf";

	public static final String POSITIVE_INFINITY_STRING_1 = "Infinity";
	public static final String POSITIVE_INFINITY_STRING_2 = "+Infinity";
	public static final String POSITIVE_INFINITY_STRING_3 = "Inf";
	public static final String POSITIVE_INFINITY_STRING_4 = "+Inf";

	public static final String NEGATIVE_SNAN_STRING = "-sNaN";

	public static final String SNAN_STRING_1 = "sNaN";
	public static final String SNAN_STRING_2 = "+sNaN";

	public static final String NEGATIVE_NAN_STRING = "-NaN";

	public static final String NAN_STRING_1 = "NaN";
	public static final String NAN_STRING_2 = "+NaN";

	private final DecfloatTypes decfloatType;


	public Decfloat(String value){
		super(value);
		decfloatType = DecfloatTypes.FINITE;
	}

	public Decfloat(int value){
		super(value);
		decfloatType = DecfloatTypes.FINITE;
	}

	public Decfloat(long value){
		super(value);
		decfloatType = DecfloatTypes.FINITE;
	}

	public Decfloat(BigInteger bigInt, int scale){
		super(bigInt, scale);
		decfloatType = DecfloatTypes.FINITE;
	}

	/**
	 * Specials hold 0 as their BigDecimal value. equals compares only the type, so a new instance
	 * equals the matching DF_ constant.
	 */
	public Decfloat(DecfloatTypes specialValue){
		super(0);
		decfloatType = specialValue;
	}

	/**
	 * Special spellings return the shared constants. Anything else goes to the BigDecimal(String)
	 * parser, which throws NumberFormatException if it cannot parse. For example, "+inf" gives
	 * DF_POSITIVE_INFINITY and "1.50" gives a finite value of scale 2.
	 */
	public static Decfloat convertStringToDecfloat(String stringObj){
		DecfloatTypes decfloatType = Decfloat.determineDecfloatType(stringObj);

		switch(decfloatType){
		case NEGATIVE_ZERO:
			return Decfloat.DF_NEGATIVE_ZERO;
		case NEGATIVE_INFINITY:
			return Decfloat.DF_NEGATIVE_INFINITY;
		case POSITIVE_INFINITY:
			return Decfloat.DF_POSITIVE_INFINITY;
		case NEGATIVE_SNAN:
			return Decfloat.DF_NEGATIVE_SNAN;
		case SNAN:
			return Decfloat.DF_SNAN;
		case NEGATIVE_NAN:
			return Decfloat.DF_NEGATIVE_NAN;
		case NAN:
			return Decfloat.DF_NAN;
		case FINITE:
		default:
			return new Decfloat(stringObj);
		}

	}

	/**
	 * Matching is exact apart from letter case, so " NaN" with a leading space falls through to
	 * FINITE. A null argument throws NullPointerException.
	 */
	public static DecfloatTypes determineDecfloatType(String stringObj){
		if(stringObj.equalsIgnoreCase(Decfloat.NAN_STRING_1) || stringObj.equalsIgnoreCase(Decfloat.NAN_STRING_2)){
			return DecfloatTypes.NAN;
		} else if(stringObj.equalsIgnoreCase(Decfloat.NEGATIVE_INFINITY_STRING_1) || stringObj.equalsIgnoreCase(Decfloat.NEGATIVE_INFINITY_STRING_2)){
			return DecfloatTypes.NEGATIVE_INFINITY;
		} else if( stringObj.equalsIgnoreCase(Decfloat.POSITIVE_INFINITY_STRING_1) ||  stringObj.equalsIgnoreCase(Decfloat.POSITIVE_INFINITY_STRING_2) ||
				stringObj.equalsIgnoreCase(Decfloat.POSITIVE_INFINITY_STRING_3) || stringObj.equalsIgnoreCase(Decfloat.POSITIVE_INFINITY_STRING_4)){
			return DecfloatTypes.POSITIVE_INFINITY;
		} else if(stringObj.equalsIgnoreCase(Decfloat.SNAN_STRING_1) || stringObj.equalsIgnoreCase(Decfloat.SNAN_STRING_2)){
			return DecfloatTypes.SNAN;
		} else if(stringObj.equalsIgnoreCase(Decfloat.NEGATIVE_ZERO_STRING)|| stringObj.equalsIgnoreCase(Decfloat.NEGATIVE_ZERO_STRING_2)){
			return DecfloatTypes.NEGATIVE_ZERO;
		} else if (stringObj.equalsIgnoreCase(Decfloat.NEGATIVE_NAN_STRING)){
			return DecfloatTypes.NEGATIVE_NAN;
		} else if (stringObj.equalsIgnoreCase(Decfloat.NEGATIVE_SNAN_STRING)){
			return DecfloatTypes.NEGATIVE_SNAN;
		} else {
			return DecfloatTypes.FINITE;
		}
	}

	/**
	 * Double.equals is used because it treats NaN as equal to NaN, whereas NaN == NaN is false.
	 * Finite values pass through Double.toString, so 0.1 becomes exactly 0.1 rather than the long
	 * binary expansion new BigDecimal(0.1) would give.
	 */
	public static Decfloat convertDoubleToDecfloat(Double doubleObj){
		if(doubleObj.equals(Double.NEGATIVE_INFINITY)){
			return Decfloat.DF_NEGATIVE_INFINITY;
		} else if(doubleObj.equals(Double.POSITIVE_INFINITY)){
			return Decfloat.DF_POSITIVE_INFINITY;
		} else if(doubleObj.equals(Double.NaN)){
			return Decfloat.DF_NAN;
		} else { 
			return new Decfloat(doubleObj.toString());
		}
	}

	public DecfloatTypes getDecfloatType(){
		return decfloatType;
	}

	// shortcut method for decfloatType != DecfloatTypes.FINITE
	public boolean isSpecial(){
		if(decfloatType == DecfloatTypes.FINITE){
			return false;
		} else {
			return true;
		}
	}


	public boolean isNegativeZero(){
		if(decfloatType == DecfloatTypes.NEGATIVE_ZERO){
			return true;
		} else {
			return false;
		}
	}

	public boolean isNegativeInfinity(){
		if(decfloatType == DecfloatTypes.NEGATIVE_INFINITY){
			return true;
		} else {
			return false;
		}
	}

	public boolean isPositiveInfinity(){
		if(decfloatType == DecfloatTypes.POSITIVE_INFINITY){
			return true;
		} else {
			return false;
		}
	}

	public boolean isNegativeSnan(){
		if(decfloatType == DecfloatTypes.NEGATIVE_SNAN){
			return true;
		} else {
			return false;
		}
	}

	public boolean isSnan(){
		if(decfloatType == DecfloatTypes.SNAN){
			return true;
		} else {
			return false;
		}
	}

	public boolean isNegativeNan(){
		if(decfloatType == DecfloatTypes.NEGATIVE_NAN){
			return true;
		} else {
			return false;
		}
	}

	public boolean isNan(){
		if(decfloatType == DecfloatTypes.NAN){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This keeps special values from reporting their stored 0. Both signs of NaN and sNaN become
	 * Double.NaN.
	 */
	public double doubleValue(){
		switch(decfloatType){
		case NEGATIVE_ZERO:
			return Double.valueOf(0);
		case NEGATIVE_INFINITY:
			return Double.NEGATIVE_INFINITY;
		case POSITIVE_INFINITY:
			return Double.POSITIVE_INFINITY;

			//return NaN and sNaN
		case NEGATIVE_SNAN:
		case SNAN:
		case NEGATIVE_NAN:
		case NAN:
			return Double.NaN;
		case FINITE:
		default:
			return super.doubleValue();
		}
	}

	/**
	 * @return a BigDecimal created with BigDecimal(this.toString) or the special value as a String
	 */
	public Object convertToBigDecimalOrString(){
		// Callers must check the returned type, because BigDecimal cannot hold NaN or infinity.
		// The finite copy is a plain BigDecimal, not a Decfloat.
		if(isSpecial()){
			// Special values are returned as a string
			return this.toString();
		} else {
			return new BigDecimal(this.toString());
		}
	}

	/**
	 * Relies on compareTo returning exactly -1, 0 or 1, which every branch below does.
	 */
	public boolean after(BigDecimal other){
		int result = this.compareTo(other);
		if(result == 1){
			return true;
		} else{
			return false;
		}
	}

	public boolean before(BigDecimal other){
		int result = this.compareTo(other);
		if(result == -1){
			return true;
		} else{
			return false;
		}
	}



	/**
	 * This method compares things like a normal BigDecimal if possible, and if not,
	 *  it has the ordering -NaN < -sNaN < -Inf < negative FINITE < -0 < other FINITE < +Inf < sNaN < NaN
	 * @return -1 if less, 0 if equal, and 1 if greater
	 */
	public int compareTo(BigDecimal other) {
		Decfloat otherAsBigDecDecfloat = null;

		//determine if both values are normal BigDecimals or Decfloats
		if(other instanceof Decfloat){
			otherAsBigDecDecfloat = (Decfloat) other;
		}


		//if both values are finite, use normal BigDecimal comparison rules
		if(!isSpecial() && (otherAsBigDecDecfloat == null || !otherAsBigDecDecfloat.isSpecial())){
			return super.compareTo(other);
		}

		// finite compared to special
		if(!isSpecial() && otherAsBigDecDecfloat != null && otherAsBigDecDecfloat.isSpecial()){
			// -0 sits just above all negative finite values. For example, -5 against -0 gives -1,
			// while 0 and 3 against -0 give 1.
			if(otherAsBigDecDecfloat.isNegativeNan() || otherAsBigDecDecfloat.isNegativeSnan() || otherAsBigDecDecfloat.isNegativeInfinity()){
				return 1;
			} else if (otherAsBigDecDecfloat.isNegativeZero()){
				if(super.compareTo(BigDecimal.valueOf(0)) < 0){
					return -1;
				}else{
					return 1;
				}
			}
			return -1;
		}

		// special compared to other non-special values
		if(isSpecial() && (otherAsBigDecDecfloat == null || !otherAsBigDecDecfloat.isSpecial())){
			if(isNegativeNan() || isNegativeSnan() || isNegativeInfinity()){
				return -1;
			} else if (isNegativeZero()){
				if(other.compareTo(BigDecimal.valueOf(0)) < 0){
					return 1;
				}else{
					return -1;
				}
			}
			return 1;
		}

		//from here on we know that both this and other are special Decfloats


		switch(decfloatType){
		case NEGATIVE_ZERO: //we know the other object is a Decfloat here
			if(otherAsBigDecDecfloat.isNegativeNan() || otherAsBigDecDecfloat.isNegativeSnan() || otherAsBigDecDecfloat.isNegativeInfinity()){
				return 1;
			} else if(otherAsBigDecDecfloat.isNegativeZero()){
				return 0;
			}
			return -1;

		case NEGATIVE_INFINITY: //we know the other object is a Decfloat here
			if(otherAsBigDecDecfloat.isNegativeNan() || otherAsBigDecDecfloat.isNegativeSnan()){
				return 1;
			} else if(otherAsBigDecDecfloat.isNegativeInfinity()){
				return 0;
			}
			return -1;

		case POSITIVE_INFINITY: //we know the other object is a Decfloat here
			if(otherAsBigDecDecfloat.isNan() || otherAsBigDecDecfloat.isSnan()){
				return -1;
			} else if(otherAsBigDecDecfloat.isPositiveInfinity()){
				return 0;
			}
			return 1;

		case NEGATIVE_SNAN: //we know the other object is a Decfloat here
			if(otherAsBigDecDecfloat.isNegativeNan()){
				return 1;
			} else if(otherAsBigDecDecfloat.isNegativeSnan()){
				return 0;
			}
			return -1;

		case SNAN: //we know the other object is a Decfloat here
			if(otherAsBigDecDecfloat.isNan()){
				return -1;
			} else if(otherAsBigDecDecfloat.isSnan()){
				return 0;
			}
			return 1;

		case NEGATIVE_NAN: //we know the other object is a Decfloat here
			if(otherAsBigDecDecfloat.isNegativeNan()){
				return 0;
			}
			return -1;

		case NAN: //we know the other object is a Decfloat here
			if(otherAsBigDecDecfloat.isNan()){
				return 0;
			}
			return 1;

		case FINITE: //not reachable, finite values are handled above
		default:
			return 0;
		}
	}

	/**
	 * special decfloats hash by their type only, finite ones also by their value
	 */
	public int hashCode(){
		// Kept consistent with equals: finite values mix in BigDecimal.hashCode, which depends on
		// scale, while specials hash by type alone.
		final int prime = 31;
		int result = 7;

		if(decfloatType == DecfloatTypes.FINITE){
			result = prime * result + super.hashCode();
			result = prime * result + decfloatType.hashCode();
		}else{
			result = prime * result + decfloatType.hashCode();			
		}	    
		return result;

	}

	/**
	 * Only another Decfloat can be equal, so a plain BigDecimal of the same value is not. Finite
	 * values use BigDecimal.equals, which counts scale: 1.0 and 1.00 differ here even though
	 * compareTo returns 0.
	 */
	public boolean equals(Object obj){
		// check for this / null / getClass()
		if(this == obj){
			return true;
		}
		if(obj == null){
			return false;
		}
		if(getClass() != obj.getClass()){
			return false;
		}

		Decfloat other;

		if(decfloatType == DecfloatTypes.FINITE){
			//cast possible, also if other is finite -> just use super.equals
			other = (Decfloat)obj;
			if(other.decfloatType != DecfloatTypes.FINITE){
				return false;
			}
			if(super.equals(other)){
				return true;
			} else{
				return false;
			}
		}

		// special decfloat in both
		other = (Decfloat)obj;
		if(decfloatType != other.decfloatType){
			return false;
		}
		return true;
	}

	/**
	 * Each special value prints in a single spelling. For example, "-Inf" read by
	 * convertStringToDecfloat prints as "-Infinity" and parses back to the same type.
	 */
	@Override
	public String toString(){
		String str = null;


		switch(decfloatType){
		case NEGATIVE_ZERO:
			str = Decfloat.NEGATIVE_ZERO_STRING;
			break;
		case NEGATIVE_INFINITY:
			str = Decfloat.NEGATIVE_INFINITY_STRING_1;
			break;
		case POSITIVE_INFINITY:
			str = Decfloat.POSITIVE_INFINITY_STRING_1;
			break;
		case NEGATIVE_SNAN:
			str = Decfloat.NEGATIVE_SNAN_STRING;
			break;
		case SNAN:
			str = Decfloat.SNAN_STRING_1;
			break;
		case NEGATIVE_NAN:
			str = Decfloat.NEGATIVE_NAN_STRING;
			break;
		case NAN:
			str = Decfloat.NAN_STRING_1;
			break;
		case FINITE:
			str = super.toString();
			break;
		default:
			throw new NecessityException("Add support for " + decfloatType);			
		}

		return str;
	}

	/**
	 * returns the value as a String with no exponents
	 * results for special Decfloats are the same as toString().
	 * @return String without exponents
	 */
	@Override
	public String toPlainString(){
		String str = null;
		if(decfloatType == DecfloatTypes.FINITE){
			str = super.toPlainString();
		} else{
			str = this.toString();
		}

		return str;
	}



}
