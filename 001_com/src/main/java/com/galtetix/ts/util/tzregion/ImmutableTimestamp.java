/*
 * Wraps a private copy of a java.sql.Timestamp so the value can be passed around as a Timestamp
 * that cannot be changed afterwards. Instances are made only through the static factory. The
 * constructor fills both the inherited time and nanos and a cloned delegate. Every getter,
 * comparison, equals, hashCode and string form reads the delegate, while each setter overridden
 * here throws NecessityException.
 */
package com.galtetix.ts.util.tzregion;

import com.galtetix.ts.assertion.NecessityException;

import java.sql.Timestamp;
import java.util.Date;

public class ImmutableTimestamp extends Timestamp {
    private static final long serialVersionUID = -1749485796044336190L;

    /**
     * Copy taken at construction and never reassigned or handed out; it holds the value that all
     * the overridden reads return.
     */
    private final Timestamp timestamp;

    private ImmutableTimestamp(Timestamp timestamp) {
        // Timestamp(long) sets the inherited nanos from the millisecond part only, so the full
        // nanos are set on the inherited field below. The clone also keeps the full nanos, and
        // reads go to it.
        super(timestamp.getTime());
        super.setNanos(timestamp.getNanos());
        // Cloning means later changes to the caller's Timestamp do not reach this object: calling
        // setNanos(5) on the argument after wrapping leaves getNanos() here unchanged.
        this.timestamp = (Timestamp) timestamp.clone();
    }

    /**
     * Declared to return Timestamp, so callers get the read-only behaviour without depending on
     * this type.
     */
    public static Timestamp immutableTimestamp(Timestamp timestamp) {
        return new ImmutableTimestamp(timestamp);
    }

    @Override
    public boolean after(Timestamp theTimestamp) {
        return timestamp.after(theTimestamp);
    }

    @Override
    public boolean before(Timestamp theTimestamp) {
        return timestamp.before(theTimestamp);
    }

    @Override
    public int compareTo(Date theObject) {
        return timestamp.compareTo(theObject);
    }

    @Override
    public int compareTo(Timestamp theTimestamp) {
        return timestamp.compareTo(theTimestamp);
    }

    /**
     * Both equals overloads go through the delegate, so an instance equals a plain Timestamp with
     * the same millisecond time and nanos, and hashCode agrees with that plain Timestamp.
     */
    @Override
    public boolean equals(Object theObject) {
        return timestamp.equals(theObject);
    }

    @Override
    public boolean equals(Timestamp theTimestamp) {
        return timestamp.equals(theTimestamp);
    }

    @Override
    public int getNanos() {
        return timestamp.getNanos();
    }

    @Override
    public long getTime() {
        return timestamp.getTime();
    }

    /**
     * Rejects the change instead of ignoring it, so a caller that tries to modify a shared value
     * fails at once; the other setters below do the same.
     */
    @Override
    public void setNanos(int n) {
        throw new NecessityException("Cannot modify ImmutableTimestamp");
    }

    @Override
    public void setTime(long theTime) {
        throw new NecessityException("Cannot modify ImmutableTimestamp");
    }

    @Override
    public String toString() {
        return timestamp.toString();
    }

    @Override
    public Object clone() {
        // Returns a field-by-field copy that is still an ImmutableTimestamp and reads the same
        // delegate, so its setters throw as well.
        return super.clone();
    }

    @Override
    public int getYear() {
        return timestamp.getYear();
    }

    @Override
    public void setYear(int year) {
        throw new NecessityException("Cannot modify ImmutableTimestamp");
    }

    @Override
    public int getMonth() {
        return timestamp.getMonth();
    }

    @Override
    public void setMonth(int month) {
        throw new NecessityException("Cannot modify ImmutableTimestamp");
    }

    @Override
    public int getDate() {
        return timestamp.getDate();
    }

    @Override
    public void setDate(int date) {
        throw new NecessityException("Cannot modify ImmutableTimestamp");
    }

    @Override
    public int getDay() {
        return timestamp.getDay();
    }

    @Override
    public int getHours() {
        return timestamp.getHours();
    }

    @Override
    public void setHours(int hours) {
        throw new NecessityException("Cannot modify ImmutableTimestamp");
    }

    @Override
    public int getMinutes() {
        return timestamp.getMinutes();
    }

    @Override
    public void setMinutes(int minutes) {
        throw new NecessityException("Cannot modify ImmutableTimestamp");
    }

    @Override
    public int getSeconds() {
        return timestamp.getSeconds();
    }

    @Override
    public void setSeconds(int seconds) {
        throw new NecessityException("Cannot modify ImmutableTimestamp");
    }

    @Override
    public boolean before(Date when) {
        return timestamp.before(when);
    }

    @Override
    public boolean after(Date when) {
        return timestamp.after(when);
    }

    @Override
    public int hashCode() {
        return timestamp.hashCode();
    }

    @Override
    public String toLocaleString() {
        return timestamp.toLocaleString();
    }

    @Override
    public String toGMTString() {
        return timestamp.toGMTString();
    }

    @Override
    public int getTimezoneOffset() {
        return timestamp.getTimezoneOffset();
    }
}
