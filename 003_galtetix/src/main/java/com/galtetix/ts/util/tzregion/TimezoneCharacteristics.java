package com.galtetix.ts.util.tzregion;

import com.galtetix.ts.assertion.NecessityException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.TimeZone;

/**
 * This class contains information about a timezone.
 */
public class TimezoneCharacteristics
        implements
            Externalizable {
    /**
     * The indicator for whether or not a type is a custom time zone type.
     */
    public  static boolean IS_CUSTOM = true;

    /**
     * The indicator for whether or not a type is a registered time zone type.
     */
    public  static boolean IS_REGISTERED_TIMEZONE = false;

    /**
     * The formal id.
     */
    private short formalId;

    /**
     * The id assigned by Oracle.
     */
    private short oracleId;

    /**
     * The TimeZone for the region.
     */
    private TimeZone timezone;

    /**
     * The TimeZone name for this tz/region info
     */
    private String name;

    /**
     * Whether or not this is a custom time zone.
     */
    private boolean isCustom;

    /**
     * Public no-arg constructor required by Externalizable. readExternal fills the fields
     * afterwards.
     */
    public TimezoneCharacteristics() {
    }

    /**
     * Creates an instance of the class.
     *
     * @param formalId The formal id.
     * @param oracleId the id assigned by Oracle.
     * @param timezoneName the TimeZone name for this tz/region info.
     * @param isCustom Whether or not this is a custom time zone.
     */
    public TimezoneCharacteristics(int formalId, int oracleId, String timezoneName, boolean isCustom) {
        // The ids are stored as shorts. A value outside -32768..32767 changes when cast, and the
        // check below rejects it. For example, 40000 becomes -25536 and throws, while -1 survives
        // unchanged.
        this.formalId = (short) formalId;

        if (this.formalId != formalId) {
            throw new RuntimeException("Overflow: " + formalId);
        }

        this.oracleId = (short) oracleId;

        if (this.oracleId != oracleId) {
            throw new RuntimeException("Overflow: " + oracleId);
        }

        name = timezoneName;
        // TimeZone.getTimeZone returns the GMT zone for an unknown id. The name still keeps the
        // requested string.
        timezone = ImmutableTimeZone.immutableTimeZone(TimeZone.getTimeZone(timezoneName));
        this.isCustom = isCustom;
    }

    /**
     * Creates an instance of the class.
     *
     * @param formalId The formal id.
     * @param oracleId the id assigned by Oracle.
     * @param timezoneName the TimeZone name for this tz/region info.
     */
    public TimezoneCharacteristics(int formalId, int oracleId, String timezoneName) {
        this(formalId, oracleId, timezoneName, IS_REGISTERED_TIMEZONE);
    }

    /**
     * Returns the formal id.
     *
     * @return the formal id.
     */
    public short getFormalId() {
        // Custom zones are created with -1 ids, so both id getters refuse them instead of
        // returning -1.
        if (isCustom) {
            throw new NecessityException("No formal id for custom timezones. Current timezone " + name);
        }

        return formalId;
    }

    /**
     * Returns the id assigned by Oracle.
     *
     * @return the id assigned by Oracle.
     */
    public short getOracleId() {
        if (isCustom) {
            throw new NecessityException("No oracle id for custom timezones. Current timezone " + name);
        }

        return oracleId;
    }

    /**
     * Returns the timezone.
     *
     * @return the timezone.
     */
    public TimeZone getTimezone() {
        return timezone;
    }

    /**
     * Returns the name of the timezone.
     *
     * @return the name of the timezone.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns whether this is a custom time zone.
     *
     * @return whether this is a custom time zone.
     */
    public boolean isCustom() {
        return isCustom;
    }

    /**
     * Saves the state of the instance.
     *
     * @param out the stream to write out to.
     *
     * @throws IOException if there's a problem writing to the stream.
     */
    public void writeExternal(ObjectOutput out)
            throws IOException {
        // Only the two ids and the name are written, in this order, and readExternal must read
        // them in the same order. isCustom is not written, so it stays false after readExternal.
        out.writeShort(formalId);
        out.writeShort(oracleId);
        out.writeUTF(name);
    }

    /**
     * Restores the state of the instance.
     *
     * @param in the stream to read from.
     *
     * @throws IOException if there's a problem reading from the stream.
     *
     * @throws ClassNotFoundException if a class needed for reading cannot be found.
     */
    public void readExternal(ObjectInput in)
            throws IOException,
                   ClassNotFoundException {
        formalId = in.readShort();
        oracleId = in.readShort();
        name = in.readUTF();
        // The zone is rebuilt from the name rather than serialized.
        timezone = ImmutableTimeZone.immutableTimeZone(TimeZone.getTimeZone(name));
    }
}
