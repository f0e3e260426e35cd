/*
 * Pulls the authorization ID, correlation ID and resource name out of a begin-unit-of-recovery log
 * record, as trimmed strings in the log metadata charset. A record must be loaded with setLogEntry
 * or setByteArray before any parse call. Each parse call points the shared byteArrayRegion at one
 * field and then converts it.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.db2zscraper.logformat.Db2zBeginUrRecordRegion;
import com.galtetix.ts.util.ByteArrayRegion;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Parse BeginUrRecordRegion records to get authorization ID, correlation ID and
 * resource name.
 */

public class Db2zBeginUrParser {

    private final CharsetCharacteristics logMetadataCharset;

    public Db2zBeginUrParser(CharsetCharacteristics logMetaDataCharset) {
        logMetadataCharset = logMetaDataCharset;
    }

    public void setLogEntry(LogEntry logRec) {
        // Uses the whole backing array of the raw image from index 0, whatever the ByteBuffer's
        // position or limit.
        this.setByteArray(logRec.getRawDataImage().array());
    }

    public void setByteArray(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        // Multi-byte fields of the record are read in big-endian order.
        buffer.order(ByteOrder.BIG_ENDIAN);
        beginUrRecordRegion.setRegion(buffer, 0, bytes.length);
    }

    public String parseUserName() {
        beginUrRecordRegion.readAuthorizationId(byteArrayRegion);
        return createString();
    }

    public String parseJobName() {
        beginUrRecordRegion.readCorrelationId(byteArrayRegion);
        return createString();
    }

    public String parseProgram() {
        beginUrRecordRegion.readResourceName(byteArrayRegion);
        return createString();

    }

    private String createString() {
        // trim drops leading and trailing characters at or below U+0020, such as the blank padding
        // of fixed-width fields.
        return logMetadataCharset.getEncodingConverter().convertToString(byteArrayRegion).trim();
    }

    private final Db2zBeginUrRecordRegion beginUrRecordRegion = new Db2zBeginUrRecordRegion();

    /**
     * Reused by every parse call; each call repoints it at its own field.
     */
    ByteArrayRegion byteArrayRegion = new ByteArrayRegion();
}
