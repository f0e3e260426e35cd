/*
 * Wraps a value or a field reference used by derived expressions, turns numbers into BigDecimal
 * and checks the type of the held value. There are two kinds of check. The checks that take a
 * visitor test the held object locally and throw DEException. The no-argument checks go through a
 * DEVerifyDataSource when this object is a field with a source set; otherwise they fall back to
 * the local check, and they turn any failure into ValidationException. isNumber, isDate and
 * isString turn the checks into true or false. Static samples give one value per type.
 */
package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.i18n.ResourceKey;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;

/**
 * A DEObject is used to encapsulate any data or symbols objects in the
 * derived expression package. In general, field objects will have a mField,
 * evaluated objects will have a non-null mObject The exception is when a DEField
 * has both a mField and a mObject - in this case, the mObject is the result
 * from a verification action specified by a verify data source
 */

public final class DEObject {

    private static final long serialVersionUID = 1L;

    // constants
    static DEObject STRING = new DEObject("SAMPLE");
    /**
     * The samples are the BigDecimal 1, Boolean true, and a date and a time at epoch millisecond
     * 0.
     */
    static DEObject NUMBER = new DEObject(new BigDecimal(1));
    static DEObject BOOLEAN = new DEObject(Boolean.TRUE);
    static DEObject DATE = new DEObject(new java.sql.Date(0));
    static DEObject TIME = new DEObject(new Time(0));
    // field object
    private DEField mField;
    // object
    private Object mObject;
    // the mVerifyDataSource is only used for resolving fields
    private DEVerifyDataSource mVerifyDataSource;

    public DEObject() {
    }

    /**
     * Constructor.
     * @param obj object
     */

    public DEObject(final Object obj) {
        this(null, obj);
    }

    public DEObject(final DEField field, final Object obj) {
        this.mField = field;
        // A BigDecimal or BigInteger is kept as given, and null stays null.
        if (obj == null || obj instanceof BigDecimal || obj instanceof BigInteger) {
            this.mObject = obj;
        } else if (obj instanceof Number) {
            this.mObject = new BigDecimal((obj).toString());
        } else {
            this.mObject = obj;
        }
    }

    public boolean isField() {
        return this.mField != null;
    }

    public boolean isNull() {
        return this.mObject == null;
    }

    /**
     * Get field.
     */

    public DEField getField() {
        return this.mField;
    }

    /**
     * A ValidationException is reused as it is, so it is never wrapped twice; any other throwable
     * becomes the cause of a new one.
     */
    private ValidationException createValidationException(final Throwable e) {
        return (e instanceof ValidationException) ? (ValidationException) e :
                new ValidationException(e);
    }

    /**
     * The DEException thrown by the check becomes false. A null value counts as a number, because
     * every check passes on null.
     */
    public boolean isNumber(final DEVisitor visitor) {
        try {
            this.verifyAsNumber(visitor);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Goes by verifyAsDate, so a java.sql.Time value gives false here.
     */
    public boolean isDate(final DEVisitor visitor) {
        try {
            this.verifyAsDate(visitor);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isString(final DEVisitor visitor) {
        try {
            this.verifyAsString(visitor);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * These checks ignore the visitor. A null value always passes; only a non-null value of
     * another class throws.
     */
    public void verifyAsNumber(final DEVisitor visitor) {
        if ((this.mObject != null) && !(this.mObject instanceof Number)) {
            throw new DEException(ResourceKey.DEDataActualObject_CantCastToDesiredReturnType, "Number");
        }
    }

    public void verifyAsBoolean(final DEVisitor visitor) {
        if ((this.mObject != null) && !(this.mObject instanceof Boolean)) {
            throw new DEException(ResourceKey.DEDataActualObject_CantCastToDesiredReturnType, "Boolean");
        }
    }

    public void verifyAsString(final DEVisitor visitor) {
        if ((this.mObject != null) && !(this.mObject instanceof String)) {
            throw new DEException(ResourceKey.DEDataActualObject_CantCastToDesiredReturnType, "String");
        }
    }

    public void verifyAsTime(final DEVisitor visitor) {
        if ((this.mObject != null) && !(this.mObject instanceof Time)) {
            throw new DEException(ResourceKey.DEDataActualObject_CantCastToDesiredReturnType, "Time");
        }
    }

    /**
     * Any java.util.Date passes, and that includes java.sql.Date, Time and Timestamp.
     */
    public void verifyAsTimestamp(final DEVisitor visitor) {
        if ((this.mObject != null) && !(this.mObject instanceof java.util.Date)) {
            throw new DEException(ResourceKey.DEDataActualObject_CantCastToDesiredReturnType, "Timestamp");
        }
    }

    /**
     * Only java.sql.Timestamp and java.sql.Date pass; a Time or a plain java.util.Date fails.
     */
    public void verifyAsDate(final DEVisitor visitor) {
        if ((this.mObject != null) && !(this.mObject instanceof java.sql.Timestamp) && !(this.mObject instanceof java.sql.Date)) {
            throw new DEException(ResourceKey.DEDataActualObject_CantCastToDesiredReturnType, "Date");
        }
    }

    /**
     * When this object is a field with a data source set, the check goes to the source's float
     * check; otherwise the local Number check runs. Either failure reaches the caller as a
     * ValidationException.
     */
    public void verifyAsNumber() throws ValidationException {
        try {
            if (this.isField() && this.mVerifyDataSource != null) {
                this.mVerifyDataSource.verifyAsFloat(this.getField());
            } else {
                this.verifyAsNumber(null);
            }
        } catch (Exception e) {
            throw createValidationException(e);
        }
    }

    public void verifyAsBoolean() throws ValidationException {
        try {
            if (this.isField() && this.mVerifyDataSource != null) {
                this.mVerifyDataSource.verifyAsBoolean(this.getField());
            } else {
                this.verifyAsBoolean(null);
            }
        } catch (Exception e) {
            throw createValidationException(e);
        }
    }

    public void verifyAsString() throws ValidationException {
        try {
            if (this.isField() && this.mVerifyDataSource != null) {
                this.mVerifyDataSource.verifyAsString(this.getField());
            } else {
                this.verifyAsString(null);
            }
        } catch (Exception e) {
            throw createValidationException(e);
        }
    }

    public void verifyAsTime() throws ValidationException {
        try {
            if (this.isField() && this.mVerifyDataSource != null) {
                this.mVerifyDataSource.verifyAsTime(this.getField());
            } else {
                this.verifyAsTime(null);
            }
        } catch (Exception e) {
            throw createValidationException(e);
        }
    }

    public void verifyAsTimestamp() throws ValidationException {
        try {
            if (this.isField() && this.mVerifyDataSource != null) {
                this.mVerifyDataSource.verifyAsTimestamp(this.getField());
            } else {
                this.verifyAsTimestamp(null);
            }
        } catch (Exception e) {
            throw createValidationException(e);
        }
    }

    public void verifyAsDate() throws ValidationException {
        try {
            if (this.isField() && this.mVerifyDataSource != null) {
                this.mVerifyDataSource.verifyAsDate(this.getField());
            } else {
                this.verifyAsDate(null);
            }
        } catch (Exception e) {
            throw createValidationException(e);
        }
    }

    /**
     * Does nothing when there is no field or no data source. Otherwise, fetching the field object
     * from the source is the whole check, and any failure becomes a ValidationException.
     */
    public void verifyAsObject() throws ValidationException {
        try {
            if (this.isField() && this.mVerifyDataSource != null) {
                this.mVerifyDataSource.getFieldObject(this.getField());
            }
        } catch (Exception e) {
            throw createValidationException(e);
        }
    }

    public Boolean evalAsBoolean() throws EvaluationNonFatalException, EvaluationFatalException {
        try {
            // A null value returns null. A non-Boolean value fails the cast and is reported as a
            // fatal evaluation error that names the value and Boolean.
            return (Boolean) this.mObject;
        } catch (ClassCastException e) {
            throw new EvaluationFatalException(ResourceKey.DEDataBuiltIn_CantCastReturnType, this.mObject, Boolean.class);
        }
    }

    public Object evalAsObject() throws EvaluationNonFatalException, EvaluationFatalException {
        return this.mObject;
    }

    /**
     * Numbers and Timestamps pad with '0'. Anything else pads with a space, including strings,
     * Times and other dates.
     */
    public static char getPaddingChar(final Object obj) {
        if (obj instanceof Number) {
            return '0';
        } else if (!DEObject.isDate(obj)) {
            return ' ';
        } else if (obj instanceof java.sql.Timestamp) {
            return '0';
        } else {
            return ' ';
        }
    }

    /**
     * Time and Timestamp are subclasses of java.util.Date, so the first test alone decides the
     * result.
     */
    public static boolean isDate(final Object obj) {
        return obj instanceof java.util.Date || obj instanceof Time || obj instanceof java.sql.Timestamp;
    }

    @Override
    public String toString() {
        // A null value prints as an empty string.
        return this.mObject != null ? this.mObject.toString() : "";
    }

    public void setVerifyDataSource(final DEVerifyDataSource ds) {
        this.mVerifyDataSource = ds;
    }

    /**
     * Returns the Object representation of the DEData Object.
     */
    public Object asObject() {
        return this.mObject;
    }
}
