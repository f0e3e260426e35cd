/*
 * Appends each alert it receives to a log file as one block: event id, zone and category as raw
 * numbers, the source-or-target flag and the message, then a dashed rule and a blank line. The
 * path is the absolute path UserFolder gives for "notifications_sample.log", and the file is
 * opened in append mode, so earlier events stay in it.
 */
package com.galtetix.ts.target.publication.userexit.sample;

import com.galtetix.ts.api.AlertHandlerIF;
import com.galtetix.ts.util.UserFolder;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

/**
 * Sample class that can be used for notification to write events to a log file.
 * This sample uses the UserFolder class for determining the correct path for the
 * file.
 **/
public class NotificationSampleToFile implements AlertHandlerIF {

        /**
         * Taken from the system property so the block uses the platform's line ending, for example
         * "\r\n" on Windows.
         */
        private static final String LINE_SEPARATOR = System.getProperty("line.separator");

        public void handle(int p_zoneid, int p_categoryid, String sourceOrTarget, String name, int eventID, String eventText,
                        Properties otherInfo) throws Exception {
                BufferedWriter dataWriter = null;
                try {
                        // A new writer is opened for each event and closed in the finally block,
                        // so no file handle is kept between calls.
                        dataWriter = new BufferedWriter(new FileWriter(new UserFolder(
                                        "notifications_sample.log").getAbsolutePath(), true));
                        StringBuffer dataBuffer = new StringBuffer();
                        dataBuffer.append("EventId: " + eventID + LINE_SEPARATOR);
                        dataBuffer.append("Zone: " + p_zoneid + LINE_SEPARATOR);
                        dataBuffer.append("Category: " + p_categoryid + LINE_SEPARATOR);
                        dataBuffer.append("Event Source: " + sourceOrTarget + LINE_SEPARATOR);
                        dataBuffer.append("Event Message: " + eventText + LINE_SEPARATOR);
                        // The "Event: " prefix shares the first line with the id, so an event with
                        // id 7 starts "Event: EventId: 7".
                        dataWriter.write("Event: " + dataBuffer.toString());
                        dataWriter.write("-------------------------------------------------------------------------------------");
                        // The dashed rule has no line ending of its own, so the first separator
                        // ends it and the second leaves a blank line.
                        dataWriter.write(LINE_SEPARATOR + LINE_SEPARATOR);
                } finally {
                        // The writer stays null if the FileWriter constructor throws, and an
                        // IOException from close is ignored so it never reaches the caller.
                        if (dataWriter != null) {
                                try {
                                        dataWriter.close();
                                } catch (IOException e) {
                                }
                        }
                }
        }
}
