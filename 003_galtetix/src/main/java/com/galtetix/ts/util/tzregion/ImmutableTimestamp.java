package com.galtetix.ts.util.tzregion;

import com.galtetix.ts.assertion.NecessityException;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Timestamp class that cannot be updated and cannot be cloned into a mutable object.
 */
public class ImmutableTimestamp extends Timestamp {
    /**
     * Fixed serialization version for this class.
     */
    private static final long serialVersionUID = -1749485796044336190L;

    private final Timestamp timestamp;

    private ImmutableTimestamp(Timestamp timestamp) {
        // The superclass value is built from the millisecond time only, so the full nanos are
        // set on it too. Every getter below reads the wrapped object.
        super(timestamp.getTime());
        super.setNanos(timestamp.getNanos());

        // This is a private copy of the caller's object. All reads and clone() go through it.
        this.timestamp = (Timestamp) timestamp.clone();
    }

    /**
     * Creates an ImmutableTimestamp from an existing Timestamp.
     *
     * @param timestamp the Timestamp to wrap
     * @return an ImmutableTimestamp
     */
    public static Timestamp immutableTimestamp(Timestamp timestamp) {
        // A null argument fails here with NullPointerException from getTime() in the constructor.
        // The return type is plain Timestamp, so callers cannot tell the instance is immutable.
        return new ImmutableTimestamp(timestamp);
    }

    /**
     * The following are all just delegates to the underlying timestamp object.
     */


    /* (non-javadoc)
     * @see java.sql.Timestamp#after(java.sql.Timestamp)
     */
    public boolean after(Timestamp theTimestamp) {
        return timestamp.after(theTimestamp);
    }

    /* (non-javadoc)
     * @see java.sql.Timestamp#before(java.sql.Timestamp)
     */
    public boolean before(Timestamp theTimestamp) {
        return timestamp.before(theTimestamp);
    }

    /* (non-javadoc)
     * @see java.sql.Timestamp#compareTo(Date)
     */
    public int compareTo(Date theObject) {
        return timestamp.compareTo(theObject);
    }

    /* (non-javadoc)
     * @see java.sql.Timestamp#compareTo(Timestamp)
     */
    public int compareTo(Timestamp theTimestamp) {
        return timestamp.compareTo(theTimestamp);
    }

     /* (non-javadoc)
     * @see java.sql.Timestamp#equals(Object)
     */
    public boolean equals(Object theObject) {
        // Equality and hashCode() both come from the wrapped object, so they stay consistent with
        // each other.
        return timestamp.equals(theObject);
    }

    /* (non-javadoc)
     * @see java.sql.Timestamp#equals(Timestamp)
     */
    public boolean equals(Timestamp theTimestamp) {
        return timestamp.equals(theTimestamp);
    }

    /* (non-javadoc)
     * @see java.sql.Timestamp#getNanos()
     */
    public int getNanos() {
        return timestamp.getNanos();
    }

    /* (non-javadoc)
     * @see java.sql.Timestamp#getTime()
     */
    public long getTime() {
        return timestamp.getTime();
    }

    /* (non-javadoc)
     * @see java.sql.Timestamp#setNanos(int)
     */
    public void setNanos(int n) {
        // Every mutator throws NecessityException rather than ignoring the call, so code that
        // mutates is found at once.
        throw new NecessityException("Cannot modify ImmutableTimestamp");
    }

    /* (non-javadoc)
     * @see java.sql.Timestamp#setTime(long)
     */
    public void setTime(long theTime) {
        throw new NecessityException("Cannot modify ImmutableTimestamp");
    }

    /* (non-javadoc)
     * @see java.sql.Timestamp#toString()
     */
    public String toString() {
        return timestamp.toString();
    }

    /**
     * Copy the underlying Timestamp, not the ImmutableTimestamp to ensure
     * that the clone ends up with a Date rather than an ImmutableTimestamp.
     *
     * (non-javadoc)
     * @see java.sql.Timestamp#clone()
     */
    public Object clone() {
        // The copy comes from the wrapped object, so it is a separate mutable Timestamp, not an
        // ImmutableTimestamp.
        return timestamp.clone();
    }

    /**
     * The following methods are inherited from Date.
     */

    public int getYear() {
        return timestamp.getYear();
    }

    /**
     * The deprecated Date setters must also throw. Otherwise the inherited versions would change
     * the superclass state.
     */
    public void setYear(int year) {
        throw new NecessityException("Cannot modify ImmutableTimestamp");
    }

    public int getMonth() {
        return timestamp.getMonth();
    }

    public void setMonth(int month) {
        throw new NecessityException("Cannot modify ImmutableTimestamp");
    }

    public int getDate() {
        return timestamp.getDate();
    }

    public void setDate(int date) {
        throw new NecessityException("Cannot modify ImmutableTimestamp");
    }

    public int getDay() {
        return timestamp.getDay();
    }

    public int getHours() {
        return timestamp.getHours();
    }

    public void setHours(int hours) {
        throw new NecessityException("Cannot modify ImmutableTimestamp");
    }

    public int getMinutes() {
        return timestamp.getMinutes();
    }

    public void setMinutes(int minutes) {
        throw new NecessityException("Cannot modify ImmutableTimestamp");
    }

    public int getSeconds() {
        return timestamp.getSeconds();
    }

    public void setSeconds(int seconds) {
        throw new NecessityException("Cannot modify ImmutableTimestamp");
    }

    public boolean before(Date when) {
        return timestamp.before(when);
    }

    public boolean after(Date when) {
        return timestamp.after(when);
    }

    /**
     * Delegated so that it matches equals(Object) above.
     */
    public int hashCode() {
        return timestamp.hashCode();
    }

    public String toLocaleString() {
        return timestamp.toLocaleString();
    }

    public String toGMTString() {
        return timestamp.toGMTString();
    }

    public int getTimezoneOffset() {
        return timestamp.getTimezoneOffset();
    }
}
