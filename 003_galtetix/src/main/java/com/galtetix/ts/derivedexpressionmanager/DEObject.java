/*
 * Wraps one value used while parsing and checking derived expressions, optionally tied to the
 * DEField it came from. Number values other than BigDecimal and BigInteger are normalised to
 * BigDecimal on construction. The verifyAsX(DEVisitor) overloads test the held value's Java type
 * and throw DEException. The no-argument overloads instead delegate to a DEVerifyDataSource when
 * the object is a field and a source has been set, and rethrow any failure as ValidationException.
 */
package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.i18n.ResourceKey;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * 
 * very simple wrapper implementation for objects used during expression parsing.
 * 
 */
public final class DEObject implements Cloneable {
	private static final long serialVersionUID = 1L;

	
	/**
	 * Shared typed placeholders; because setVerifyDataSource mutates the instance, a source set on
	 * one of these is seen wherever it is used.
	 */
	static DEObject STRING = new DEObject("SAMPLE");
	static DEObject NUMBER = new DEObject(new BigDecimal(1));
	static DEObject BOOLEAN = new DEObject(Boolean.TRUE);
	static DEObject DATE = new DEObject(new Date(0));
	static DEObject TIME = new DEObject(new Time(0));
	
	private Object mObject;
	private DEField mField;
	private DEVerifyDataSource mVerifyDataSource;
	
	public DEObject() {
	}
	
	public DEObject(Object obj) {
		this(null, obj);
	}
	
	/**
	 * Conversion goes through toString, so an Integer 5 becomes BigDecimal 5 and a Double 0.1
	 * becomes BigDecimal 0.1 from its decimal text rather than from its binary expansion.
	 */
	public DEObject(DEField field, Object obj) {
		mField = field;
		// other Number types are converted to BigDecimal;
		// if obj is a subclass of java.math.BigDecimal no conversion will be done
		if(obj == null || obj instanceof BigDecimal 
				   || obj instanceof BigInteger) {
			mObject = obj;
		}
		else if(obj instanceof Number) {
			mObject = new BigDecimal(obj.toString());
		}
		else {
			mObject = obj;
		}
	}
	
	public boolean isField() {
		return mField != null;
	}
	
	public boolean isNull() {
		return mObject == null;
	}
	
	public DEField getField() {
		return mField;
	}
	
	/**
	 * Keeps an existing ValidationException as it is, so its keys are not nested a second time;
	 * anything else is wrapped.
	 */
	private ValidationException createValidationException(Throwable t) {
		return t instanceof ValidationException? (ValidationException)t: new ValidationException(t);
	}
	
	/**
	 * Treats any exception from the check as a false result. A null value passes every check, so
	 * isNumber, isDate and isString all return true for null.
	 */
	public boolean isNumber(DEVisitor unused) {
		try {
			verifyAsNumber(unused);
			return true;
		} catch(Exception e) {}
		return false;
	}
	
	public boolean isDate(DEVisitor unused) {
		try {
			verifyAsDate(unused);
			return true;
		} catch(Exception e) {}
		return false;		
	}
	
	public boolean isString(DEVisitor unused) {
		try {
			verifyAsString(unused);
			return true;
		} catch(Exception e) {}
		return false;				
	}
	
	public void verifyAsNumber(DEVisitor unused) {
		// Null passes; only a non-null value of another type is rejected. The same holds for every
		// verifyAsX(DEVisitor) overload.
		if(mObject != null && !(mObject instanceof Number)) {
			throw new DEException(
				ResourceKey.DEDataActualObject_CantCastToDesiredReturnType, "Number"); //$NON-NLS-1$
		}
	}
	
	public void verifyAsBoolean(DEVisitor unused) {
		if(mObject != null && !(mObject instanceof Boolean)) {
			throw new DEException(
				ResourceKey.DEDataActualObject_CantCastToDesiredReturnType, "Boolean"); //$NON-NLS-1$
		}
	}
	
	public void verifyAsString(DEVisitor unused) {
		if(mObject != null && !(mObject instanceof String)) {
			throw new DEException(
				ResourceKey.DEDataActualObject_CantCastToDesiredReturnType, "String"); //$NON-NLS-1$
		}
	}
	
	public void verifyAsTime(DEVisitor unused) {
		if(mObject != null && !(mObject instanceof Time)) {
			throw new DEException(
				ResourceKey.DEDataActualObject_CantCastToDesiredReturnType, "Time"); //$NON-NLS-1$
		}		
	}
	
	public void verifyAsTimestamp(DEVisitor unused) {
		// Accepts any java.util.Date subclass, so java.sql.Date and Time values also pass as
		// timestamps.
		if(mObject != null && !(mObject instanceof java.util.Date)) {
			throw new DEException(
				ResourceKey.DEDataActualObject_CantCastToDesiredReturnType, "Timestamp"); //$NON-NLS-1$
		}		
	}

	public void verifyAsDate(DEVisitor unused) {
		// Accepts Timestamp or java.sql.Date, but not Time or a plain java.util.Date.
		if(mObject != null && !(mObject instanceof Timestamp) && !(mObject instanceof Date)) {
			throw new DEException(
				ResourceKey.DEDataActualObject_CantCastToDesiredReturnType, "Date"); //$NON-NLS-1$
		}		
	}
	
	public void verifyAsNumber() throws ValidationException {
		try {
			// With a field and a data source, the source's verdict on the field replaces the local
			// type test, so it can reject a value that the test would pass. The number check maps
			// to verifyAsFloat.
			if(isField() && mVerifyDataSource != null) {
				mVerifyDataSource.verifyAsFloat(getField());
			}
			else {
				verifyAsNumber(null);
			}
		} catch(Exception e) {
			throw createValidationException(e);
		}
	}

	public void verifyAsBoolean() throws ValidationException {
		try {
			if(isField() && mVerifyDataSource != null) {
				mVerifyDataSource.verifyAsBoolean(getField());
			}
			else {
				verifyAsBoolean(null);
			}
		} catch(Exception e) {
			throw createValidationException(e);
		}
	}

	public void verifyAsString() throws ValidationException {
		try {
			if(isField() && mVerifyDataSource != null) {
				mVerifyDataSource.verifyAsString(getField());
			}
			else {
				verifyAsString(null);
			}
		} catch(Exception e) {
			throw createValidationException(e);
		}
	}
			
	public void verifyAsTime() throws ValidationException {
		try {
			if(isField() && mVerifyDataSource != null) {
				mVerifyDataSource.verifyAsTime(getField());
			}
			else {
				verifyAsTime(null);
			}
		} catch(Exception e) {
			throw createValidationException(e);
		}
	}

	public void verifyAsTimestamp() throws ValidationException {
		try {
			if(isField() && mVerifyDataSource != null) {
				mVerifyDataSource.verifyAsTimestamp(getField());
			}
			else {
				verifyAsTimestamp(null);
			}
		} catch(Exception e) {
			throw createValidationException(e);
		}
	}
	
	public void verifyAsDate() throws ValidationException {
		try {
			if(isField() && mVerifyDataSource != null) {
				mVerifyDataSource.verifyAsDate(getField());
			}
			else {
				verifyAsDate(null);
			}
		} catch(Exception e) {
			throw createValidationException(e);
		}
	}

	/**
	 * Non-field objects, and fields without a data source, are accepted with no check. For a
	 * field, getFieldObject is called only for any exception it may throw.
	 */
	public void verifyAsObject() throws ValidationException {
		try {
			if(isField() && mVerifyDataSource != null) {
				mVerifyDataSource.getFieldObject(getField());
			}
		} catch(Exception e) {
			throw createValidationException(e);
		}
	}
	
	public Boolean evalAsBoolean()
			throws EvaluationNonFatalException, EvaluationFatalException {
		// A held Boolean.TRUE returns true. A held String such as "true" causes a
		// ClassCastException, which is reported as DEDataBuiltIn_CantCastReturnType naming the
		// value.
		try {
			// A value of another type, or a null value, is mapped to EvaluationFatalException.
			return new Boolean(((Boolean)mObject).booleanValue());
		} catch(ClassCastException e) {
			throw new EvaluationFatalException(
				ResourceKey.DEDataBuiltIn_CantCastReturnType, mObject, Boolean.class);
		} catch(NullPointerException e) {
			throw new EvaluationFatalException(
				ResourceKey.DEDataActualObject_CantCastToDesiredReturnType, "Boolean"); //$NON-NLS-1$
		}
	}
	
	public Object evalAsObject()
			throws EvaluationNonFatalException, EvaluationFatalException {
		return mObject;
	}
	
	/**
	 * Numbers and Timestamps pad with '0'. Time, java.sql.Date, plain java.util.Date and every
	 * non-date value pad with ' '.
	 */
	public static char getPaddingChar(Object obj) {
		if(obj instanceof Number) {
			return '0';
		}
		//java.util.Date || Time
		if(!isDate(obj)) {
			return ' ';
		}
		// Timestamp
		if(obj instanceof Timestamp) {
			return '0';
		}
		return ' ';
	}

	public static boolean isDate(Object obj) {
		return obj instanceof java.util.Date || 
			obj instanceof Time || obj instanceof Timestamp;
	}
	
	@Override
	public String toString() {
		// A null value prints as an empty string.
		return mObject != null? mObject.toString(): ""; //$NON-NLS-1$
	}
	
	public void setVerifyDataSource(DEVerifyDataSource verifyDataSource) {
		mVerifyDataSource = verifyDataSource;
	}

	public Object asObject() {
		return mObject;
	}
}
