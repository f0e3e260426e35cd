/*
 * Wraps a private clone of a time zone and forwards every offset and daylight-saving query to it,
 * while setRawOffset and setID throw. Since nothing can change it, clone returns the same
 * instance, and immutableTimeZone returns an existing wrapper as it is.
 */
package com.galtetix.ts.util.tzregion;

import java.util.Date;
import java.util.TimeZone;

/**
 * A time zone that cannot be changed, so that one instance can be shared by every user of a
 * timezone characteristics entry. Reads are answered by the zone it wraps; setters refuse.
 */
final class ImmutableTimeZone extends TimeZone {

    private static final long serialVersionUID = 1L;

    private final TimeZone zone;

    private ImmutableTimeZone(TimeZone zone) {
        this.zone = zone;
        // Calls the superclass setID because this class's own setID throws; getID then reports the
        // wrapped zone's ID.
        super.setID(zone.getID());
    }

    /**
     * Returns an unchangeable copy of the given zone.
     */
    static TimeZone immutableTimeZone(TimeZone zone) {
        // Cloning first means that a caller who keeps and changes the original zone does not
        // change the wrapper.
        return (zone instanceof ImmutableTimeZone) ? zone : new ImmutableTimeZone((TimeZone) zone.clone());
    }

    @Override
    public int getOffset(int era, int year, int month, int day, int dayOfWeek, int milliseconds) {
        return zone.getOffset(era, year, month, day, dayOfWeek, milliseconds);
    }

    @Override
    public int getOffset(long date) {
        return zone.getOffset(date);
    }

    @Override
    public int getRawOffset() {
        return zone.getRawOffset();
    }

    @Override
    public int getDSTSavings() {
        return zone.getDSTSavings();
    }

    @Override
    public boolean useDaylightTime() {
        return zone.useDaylightTime();
    }

    @Override
    public boolean inDaylightTime(Date date) {
        return zone.inDaylightTime(date);
    }

    @Override
    public boolean hasSameRules(TimeZone other) {
        return zone.hasSameRules(other);
    }

    @Override
    public void setRawOffset(int offsetMillis) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setID(String id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object clone() {
        // Returning this is enough, since the instance cannot change.
        return this;
    }
}
