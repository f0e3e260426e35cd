/*
 * Collects the ELogLine entries logged for one exception, in the order ELog.log appends them to
 * the package-visible list. ELog's trimming compares against the creation timestamp, and toString
 * joins every line with a trailing newline.
 */
package com.galtetix.dbxml.core;

import java.util.Vector;

public class ELogRecord {
    long timestamp; //timestamp=when the record was created.
    Vector lines = new Vector();

    public ELogRecord() {
        timestamp = System.currentTimeMillis();
    }

    public int getLength() {
        return lines.size();
    }

    public ELogLine get(int i) {
        return (ELogLine) lines.get(i);
    }
    public String toString() {
        String buf = "";
        for (int i=0; i<getLength(); i++) {
            ELogLine line = get(i);
            buf += line.toString() + "\n";
        }
        return buf;
    }
}
