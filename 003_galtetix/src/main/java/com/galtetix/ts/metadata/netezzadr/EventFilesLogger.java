/*
 * Scans the events directory on each logEventFiles call and sorts the names. It reads every file
 * named after the last one handled and turns its code line and text into one event logged through
 * EventLogger. The event type comes from NetezzaDREventType.getLogEventType, and isMaster picks
 * between the source and target event log calls.
 */
package com.galtetix.ts.metadata.netezzadr;

import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Logs the replication events that the NPS replication leaves in {@code <directory>/events}, one
 * event a file: the first line holds the event code (see NetezzaDREventType), the lines after it
 * the text. The files are taken in name order, each once: the logger keeps the name of the last
 * one logged. On the master node the events go to the source side of the subscription, on the
 * subordinate to the target side.
 */
public class EventFilesLogger {

    private final File eventDirectory;
    private final String subName;
    private final boolean isMaster;
    /**
     * Kept only in memory, so a new instance logs every file in the directory again.
     */
    private String lastFileLogged = "";

    public EventFilesLogger(String directory, String subName, boolean isMaster) {
        this.eventDirectory = new File(directory, "events");
        this.subName = subName;
        this.isMaster = isMaster;
    }

    /**
     * Logs the event files that came after the last one logged. A file that cannot be read is
     * traced and passed over.
     */
    public void logEventFiles() {
        String[] names = eventDirectory.list();
        if (names == null) {
            return;
        }
        // Plain String order applies: event10 sorts before event9, so the names must sort in the
        // order the events were written.
        Arrays.sort(names);
        for (String name : names) {
            if (name.compareTo(lastFileLogged) <= 0) {
                continue;
            }
            File file = new File(eventDirectory, name);
            try {
                logEventFile(file);
            } catch (IOException e) {
                Trace.traceAlways("Unable to read event file " + file, e);
            } catch (NumberFormatException e) {
                Trace.traceAlways("Invalid event code in " + file, e);
            }
            // Set even when the file failed, so a broken file is not retried.
            lastFileLogged = name;
        }
    }

    private void logEventFile(File file) throws IOException {
        // Read as UTF-8, whatever the platform default is.
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
        try {
            String codeLine = reader.readLine();
            // An empty file logs nothing but still counts as handled.
            if (codeLine == null) {
                return;
            }
            // A code line that is not a number throws NumberFormatException out to logEventFiles,
            // which traces it.
            int code = Integer.parseInt(codeLine.trim());
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are trimmed and joined with single spaces, so the lines ' x ' and 'y' give
                // the text 'x y'.
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(line.trim());
            }
            EventType eventType = NetezzaDREventType.getLogEventType(code);
            Object[] params = new Object[] { text.toString() };
            if (isMaster) {
                EventLogger.logSourceEvent(eventType, params, null, subName, EventFilesLogger.class);
            } else {
                EventLogger.logTargetEvent(eventType, params, null, subName, EventFilesLogger.class);
            }
        } finally {
            reader.close();
        }
    }
}
