/*
 * Reads a MySQL incident event laid over a shared byte buffer: a one-byte incident number, then a
 * one-byte message length and the message bytes. Every getter first moves the buffer position to
 * the region offset plus a fixed item offset and reads from there, so each call changes the
 * position of the shared buffer.
 */
package com.galtetix.ts.scrapers.mysqlscraper.events.deserializer;

import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.mysqlscraper.MysqlEventRegionVisitable;
import com.galtetix.ts.scrapers.mysqlscraper.MysqlEventRegionVisitor;
import com.galtetix.ts.scrapers.mysqlscraper.reader.MysqlConstants;
import com.galtetix.ts.util.ByteArrayRegion;

public class IncidentEventDataRegion extends MysqlEventRegion implements MysqlConstants, MysqlEventRegionVisitable {

    /**
     * Offsets count from the start of the event, so 19 is the first byte after the 19-byte common
     * header.
     */
    private static final Item INCIDENT_NUMBER = new Item(19, 1);
    private static final Item INCIDENT_MSG_LENGTH = new Item(20, 1);
    private final ByteArrayRegion incidentMsgRegion = new ByteArrayRegion();

    /**
     * Returns the number of the incident.
     *
     * @return the number of the incident.
     */
    @Override
    public int getIncidentNumber() {
        buffer.position(offset + INCIDENT_NUMBER.getOffset());
        // get() returns a signed byte, so an incident number from 128 to 255 comes back negative.
        return buffer.get();
    }

    /**
     * Returns the message of the incident.
     *
     * @return the message of the incident.
     */
    @Override
    public String getIncidentMessage() {
        buffer.position(offset + INCIDENT_MSG_LENGTH.getOffset());
        // The length is a signed byte: 0x05 gives 5, but any byte from 0x80 to 0xFF gives a
        // negative length, which takes the fallback branch just like zero.
        int incidentMsgLength = buffer.get();
        String incidentMsg;
        if (incidentMsgLength > 0) {
            byte[] value = new byte[incidentMsgLength];
            // The message starts right after the length byte, where get() has already left the
            // position.
            buffer.get(value, 0, incidentMsgLength);
            // Bytes are decoded with the platform default charset.
            incidentMsg = new String(value);
        } else {
            incidentMsg = "Incident message is not present in the incident event.";
        }
        return incidentMsg;
    }

    /**
     * Returns the string representation of this object.
     *
     * @return the string representation of this object.
     */
    @Override
    public String toString() {
        // Building the text calls the getters, so it moves the buffer position and also reads the
        // checksum from the event's last four bytes.
        StringBuilder builder = new StringBuilder();
        builder.append("IncidentEventDataRegion [incidentMsgRegion=")
                .append(incidentMsgRegion).append(", getIncidentNumber()=")
                .append(getIncidentNumber()).append(", getIncidentMessage()=")
                .append(getIncidentMessage()).append(", getMysqlEventHeaderRegion()=")
                .append(getMysqlEventHeaderRegion()).append(", getCheckSum()=")
                .append(getCheckSum()).append("]");
        return builder.toString();
    }

    @Override
    public void accept(MysqlEventRegionVisitor v) {
        v.visit(this);

    }
}
