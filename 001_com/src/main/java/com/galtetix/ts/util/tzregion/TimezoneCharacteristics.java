/*
 * Holds one timezone's two numeric ids, its name and its TimeZone, and writes itself compactly
 * through Externalizable. Registered zones expose both ids, while for custom zones the id getters
 * throw whatever ids were passed in.
 */
package com.galtetix.ts.util.tzregion;

import com.galtetix.ts.assertion.NecessityException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.TimeZone;

public class TimezoneCharacteristics implements Externalizable {

    private short formalId;
    private short oracleId;
    private TimeZone timezone;
    private String name;
    private boolean isCustom;

    /**
     * Flag values for the isCustom constructor argument; IS_REGISTERED_TIMEZONE is simply the
     * opposite of IS_CUSTOM.
     */
    public static final boolean IS_CUSTOM = true;
    public static final boolean IS_REGISTERED_TIMEZONE = !IS_CUSTOM;

    public TimezoneCharacteristics() {}

    public TimezoneCharacteristics(int formalId, int oracleId, String timezoneName, boolean isCustom) {
        this.formalId = (short) formalId;
        // The narrowing cast is checked by comparing the short back with the int. For example,
        // 40000 becomes -25536 as a short, which differs, so the constructor throws instead of
        // storing a wrong id.
        if (this.formalId != formalId) {
            throw new RuntimeException("Overflow: " + formalId);
        }
        this.oracleId = (short) oracleId;
        if (this.oracleId != oracleId) {
            throw new RuntimeException("Overflow: " + oracleId);
        }
        this.name = timezoneName;
        // TimeZone.getTimeZone returns the GMT zone for an id it does not recognise, so an unknown
        // name still yields a TimeZone here.
        this.timezone = ImmutableTimeZone.immutableTimeZone(TimeZone.getTimeZone(timezoneName));
        this.isCustom = isCustom;
    }

    public TimezoneCharacteristics(int formalId, int oracleId, String timezoneName) {
        this(formalId, oracleId, timezoneName, IS_REGISTERED_TIMEZONE);
    }

    public short getFormalId() {
        // For a custom entry this getter throws instead of returning whatever id the constructor
        // received; getOracleId does the same.
        if(isCustom)
            throw new NecessityException("No formal id for custom timezones. Current timezone " + name);
        return formalId;
    }

    public short getOracleId() {
        if(isCustom)
            throw new NecessityException("No oracle id for custom timezones. Current timezone " +name);
        return oracleId;
    }

    public TimeZone getTimezone() {
        return timezone;
    }

    public String getName() {
        return name;
    }

    public boolean isCustom() {
        return isCustom;
    }

    /**
     * Only the two ids and the name are written. readExternal must read them in the same order,
     * and it rebuilds the TimeZone from the name.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeShort(formalId);
        out.writeShort(oracleId);
        out.writeUTF(name);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        this.formalId=in.readShort();
        this.oracleId=in.readShort();
        this.name=in.readUTF();
        this.timezone=ImmutableTimeZone.immutableTimeZone(TimeZone.getTimeZone(name));
    }
}
