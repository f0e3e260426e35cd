package com.galtetix.dbxml.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Class to load some resources from a file into a writer stream
 * In general it is used to "write out" resources to the output stream via writer
 * <code>PrintWriter</code>
 */
public class FileLoader {
    /**
     * Copy the whole file to a writer stream
     * @param out  <code>PrintWriter</code> to be used for writing
     * @param fileName the file to be copied
     */
    public static void send(PrintWriter out, String fileName) throws FileNotFoundException, IOException {
        // Lines are read with readLine, so each one is written with out's own line separator, and
        // a last line that had no terminator in the file still gets one. Only the reader is closed
        // here; out stays open and unflushed for the caller.
        BufferedReader in = null;
        try {
            in = new BufferedReader( new FileReader(fileName));
            String s = "";
            while ( (s = in.readLine()) != null ) {
                out.println(s);
            }
        }
        finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Copy the whole file to a writer stream replacing the first occurence of <Code>oldValue</code>
     * from <code>newValue</code>
     * @param out  <code>PrintWriter</code> to be used for writing
     * @param fileName the file to be copied
     * @param oldValue the first occurence of the value to be replaced
     * @param newValue the value to be used for replacement
     */
    public static void sendWithReplace(PrintWriter out, String fileName,
                                       String oldValue, String newValue) throws FileNotFoundException, IOException {
        BufferedReader in = null;
        try {
            in = new BufferedReader( new FileReader(fileName));
            String s = "";
            int pos = -1;
            // oldValue must not be null. It is used here after the file is already open, and the
            // finally block still closes the reader. An empty oldValue matches at position 0, so
            // newValue is put in front of every line.
            int len = oldValue.length();
            while ( (s = in.readLine()) != null ) {
                // Only the first occurrence on each line is replaced; later ones on the same line
                // stay as they are.
                if ((pos = s.indexOf(oldValue)) != -1) {
                    // Example: line "a$Xb$X" with oldValue "$X" and newValue "Q" gives pos 1 and
                    // len 2, and writes "aQb$X". A null newValue is written as the text "null".
                    s = s.substring(0, pos) + newValue + s.substring(pos+len);
                }
                out.println(s);
            }
        }
        finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Copy the whole file to a writer stream replacing the first occurences of <Code>oldValue[i]</code>
     * from <code>newValue[i]</code>
     * @param out  <code>PrintWriter</code> to be used for writing
     * @param fileName the file to be copied
     * @param data array of old values and newValues replacement pairs
     * @param markerSymbol special symbol for which the check will be done for replacement
     */
    public static void sendWithReplace(PrintWriter out, String fileName,
                                       Vector data, String markerSymbol) throws FileNotFoundException, IOException {
        BufferedReader in = null;
        try {
            in = new BufferedReader( new FileReader(fileName));
            String s = "";
            String marker = "";
            int pos = -1;
            // Each element of data must be an Object[] with at least two entries. [0] is the text
            // to find and [1] its replacement, and both are taken through toString. Any other
            // element type fails with ClassCastException on the first marked line.
            int numOfElems = data.size();
            int i = 0;
            int startItem = 0; // not every marker has to start with the 1st on
            Object[] dataElem = new Object[2];

            while ( (s = in.readLine()) != null ) {
                // Lines without markerSymbol are written unchanged and the pairs are not looked
                // at. An empty markerSymbol makes every line a candidate.
                if ((pos = s.indexOf(markerSymbol)) != -1) {
                    // Do substitutions
                    for (i = startItem; i < numOfElems; i++) {
                        dataElem = (Object[]) data.elementAt(i);
                        marker = dataElem[0].toString();
                        // Each pair replaces only its first occurrence. Later pairs see text
                        // already substituted by earlier ones on the same line.
                        if ((pos = s.indexOf(marker)) != -1) {
                            s = s.substring(0, pos) + dataElem[1].toString() + s.substring(pos + marker.length() );
                            // startItem keeps the index of the last pair that matched, not the one
                            // after it, so that pair is tried again on later lines. Pairs before
                            // it are never tried again, so data must list targets in the order
                            // they first appear in the file. With pairs A, B, C and B matched, a
                            // later line holding A keeps A.
                            startItem = i; // we know that the targets above this index are not in the next rows
                        }
                    }
                }
                out.println(s);
            }
        }
        finally {
            if (in != null) {
                in.close();
            }
        }
    }


    /**
     * Copy a fist section of the file to a writer stream
     * @param out  <code>PrintWriter</code> to be used for writing
     * @param fileName - name of file to be read
     * @param stopAt - the marker term that will stop the copying,
     *  it must be matched as <code>stopAt.length()</code> characters starting at position 0
     */
    public static void loadFirstPart(PrintWriter out, String fileName, String stopAt)  throws FileNotFoundException, IOException {
        BufferedReader in = null;
        try {
            in = new BufferedReader( new FileReader(fileName));
            String s = "";
            // The first line starting with stopAt ends the copy and is not written, and nothing
            // after it is read. Without such a line the whole file is copied. An empty stopAt
            // matches the first line, so nothing is written.
            while ( ((s = in.readLine()) != null) && ( !s.startsWith(stopAt)) ) {
                out.println(s);
            }
        }
        finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Copy a fist section of the file to a writer stream doing replacements of
     * the first non-null values
     * @param out  <code>PrintWriter</code> to be used for writing
     * @param fileName - name of file to be read
     * @param stopAt - the marker term that will stop the copying,
     *  it must be matched as <code>stopAt.length()</code> characters starting at position 0
     * @param oldValue the first occurence of the value to be replaced
     * @param newValue the value to be used for replacement
     */
    public static void loadFirstPartWithReplace(PrintWriter out, String fileName, String stopAt,
                                                String oldValue, String newValue)  throws FileNotFoundException, IOException {
        BufferedReader in = null;
        try {
            in = new BufferedReader( new FileReader(fileName));
            String s = "";
            int pos = -1;
            // The replacement rules are the same as in the single-value sendWithReplace: oldValue
            // must not be null, and only the first occurrence per line is replaced. Only lines
            // before the stop line are touched.
            int len = oldValue.length();

            while ( ((s = in.readLine()) != null) && ( !s.startsWith(stopAt)) ) {
                if ((pos = s.indexOf(oldValue)) != -1) {
                    s = s.substring(0, pos) + newValue + s.substring(pos+len);
                }
                out.println(s);
            }
        }
        finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Copy a fist section of the file to a writer stream doing replacements of
     * the first non-null values
     * @param out  <code>PrintWriter</code> to be used for writing
     * @param fileName - name of file to be read
     * @param stopAt - the marker term that will stop the copying,
     *  it must be matched as <code>stopAt.length()</code> characters starting at position 0
     * @param data array of old values and newValues replacement pairs
     * @param markerSymbol special symbol for which the check will be done for replacement
     */
    public static void loadFirstPartWithReplace(PrintWriter out, String fileName, String stopAt,
                                                Vector data, String markerSymbol) throws FileNotFoundException, IOException {
        BufferedReader in = null;
        try {
            in = new BufferedReader( new FileReader(fileName));
            String s = "";
            String marker = "";
            int pos = -1;
            // Pairs follow the same rules as the marker-based sendWithReplace, including the
            // startItem ordering. The stop line is checked before any substitution.
            int numOfElems = data.size();
            int i = 0;
            int startItem = 0; // not every marker has to start with the 1st on
            Object[] dataElem = new Object[2];
            while ( ((s = in.readLine()) != null) && ( !s.startsWith(stopAt)) ) {
                if ((pos = s.indexOf(markerSymbol)) != -1) {
                    // Do substitutions
                    for (i = startItem; i < numOfElems; i++) {
                        dataElem = (Object[]) data.elementAt(i);
                        marker = dataElem[0].toString();
                        if ((pos = s.indexOf(marker)) != -1) {
                            s = s.substring(0, pos) + dataElem[1].toString() + s.substring(pos + marker.length() );
                            startItem = i; // we know that the targets above this index are not in the next rows
                        }
                    }
                }
                out.println(s);
            }
        }
        finally {
            if (in != null) {
                in.close();
            }
        }
    }





    /**
     * Copy any section of the file to a writer stream
     * @param out  <code>PrintWriter</code> to be used for writing
     * @param fileName - name of file to be read
     * @param startAt - the marker term that will start the copying,
     *  it must be matched as <code>startAt.length()</code> characters starting at position 0
     * @param stopAt - the marker term that will stop the copying,
     *  it must be matched as <code>stopAt.length()</code> characters starting at position 0
     */
    public static void loadAnyPart(PrintWriter out, String fileName, String startAt, String stopAt) throws FileNotFoundException, IOException {
        BufferedReader in = null;
        try {
            in = new BufferedReader( new FileReader(fileName));
            String s = "";
            boolean startSend = false;
            // stopAt is tested before startAt, even before copying starts, so a stop line that
            // comes first ends the method with nothing written. A line matching both is treated as
            // the stop line.
            while ( ((s = in.readLine()) != null) && ( !s.startsWith(stopAt)) ) {
                if (startSend) {
                    out.println(s);
                }
                else {
                    // The start line itself is not written; output begins with the next line.
                    // Later lines starting with startAt are written like any other.
                    if ( s.startsWith(startAt) ) {
                        startSend = true;
                    }

                }
            }
        }
        finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Copy any section of the file to a writer stream doing replacements of
     * the first non-null values
     * @param out  <code>PrintWriter</code> to be used for writing
     * @param fileName - name of file to be read
     * @param startAt - the marker term that will be copied from,
     *  it must be matched as <code>startAt.length()</code> characters starting at position 0
     * @param stopAt - the marker term that will stop the copying,
     *  it must be matched as <code>stopAt.length()</code> characters starting at position 0
     * @param oldValue the first occurence of the value to be replaced
     * @param newValue the value to be used for replacement
     */
    public static void loadAnyPartWithReplace(PrintWriter out, String fileName, String startAt,  String stopAt,
                                              String oldValue, String newValue) throws FileNotFoundException, IOException  {
        BufferedReader in = null;
        try {
            in = new BufferedReader( new FileReader(fileName));
            String s = "";
            int pos = -1;
            int len = oldValue.length();
            boolean startSend = false;
            // The start and stop rules are the same as in loadAnyPart. Replacements are made only
            // on lines that are written.
            while ( ((s = in.readLine()) != null) && ( !s.startsWith(stopAt)) ) {
                if (startSend) {
                    if ((pos = s.indexOf(oldValue)) != -1) {
                        s = s.substring(0, pos) + newValue + s.substring(pos+len);
                    }
                    out.println(s);
                }
                else {
                    if ( s.startsWith(startAt) ) {
                        startSend = true;
                    }
                }
            }
        }
        finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Copy any section of the file to a writer stream doing replacements of
     * the first non-null values
     * @param out  <code>PrintWriter</code> to be used for writing
     * @param fileName - name of file to be read
     * @param startAt - the marker term that will be copied from,
     *  it must be matched as <code>startAt.length()</code> characters starting at position 0
     * @param stopAt - the marker term that will stop the copying,
     *  it must be matched as <code>stopAt.length()</code> characters starting at position 0
     * @param data array of old values and newValues replacement pairs
     * @param markerSymbol special symbol for which the check will be done for replacement
     */
    public static void loadAnyPartWithReplace(PrintWriter out, String fileName, String startAt, String stopAt,
                                              Vector data, String markerSymbol) throws FileNotFoundException, IOException {
        BufferedReader in = null;
        try {
            in = new BufferedReader( new FileReader(fileName));
            String s = "";
            String marker = "";
            int pos = -1;
            int numOfElems = data.size();
            int i = 0;
            int startItem = 0; // not every marker has to start with the 1st on
            Object[] dataElem = new Object[2];
            boolean startSend = false;
            // The start and stop rules are the same as in loadAnyPart. startItem only advances on
            // lines after the start line.
            while ( ((s = in.readLine()) != null) && ( !s.startsWith(stopAt)) ) {
                if (startSend) {
                    if ((pos = s.indexOf(markerSymbol)) != -1) {
                        // Do substitutions
                        for (i = startItem; i < numOfElems; i++) {
                            dataElem = (Object[]) data.elementAt(i);
                            marker = dataElem[0].toString();
                            if ((pos = s.indexOf(marker)) != -1) {
                                s = s.substring(0, pos) + dataElem[1].toString() + s.substring(pos + marker.length() );
                                startItem = i; // we know that the targets above this index are not in the next rows
                            }
                        }
                    }
                    out.println(s);
                }
                else {
                    if ( s.startsWith(startAt) ) {
                        startSend = true;
                    }
                }
            }
        }
        finally {
            if (in != null) {
                in.close();
            }
        }
    }
    /**
     * Copy the last section of the file to a writer stream
     * @param out  <code>PrintWriter</code> to be used for writing
     * @param fileName the name of the file to read
     * @param startAt - the marker term that will start the copying,
     *  it must be matched as <code>startAt.length()</code> characters starting at position 0
     */
    public static void loadLastPart (PrintWriter out,  String fileName, String startAt ) throws FileNotFoundException, IOException {
        BufferedReader in = null;
        try {
            in = new BufferedReader( new FileReader(fileName));
            String s = "";
            boolean startSend = false;
            while ( (s = in.readLine()) != null ) {
                // startAt is tested on every line, not only before copying starts, so any later
                // line beginning with startAt is also left out.
                if ( s.startsWith(startAt) ) {
                    startSend = true;
                }
                else {
                    if (startSend) {
                        out.println(s);
                    }
                }
            }
        }
        finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Copy the last section of the file to a writer stream doing replacements of
     * the first non-null values
     * @param out  <code>PrintWriter</code> to be used for writing
     * @param fileName name of file to be read
     * @param startAt - the marker term that will be copied from,
     *  it must be matched as <code>startAt.length()</code> characters starting at position 0
     * @param oldValue the first occurence of the value to be replaced
     * @param newValue the value to be used for replacement
     */
    public static void loadLastPartWithReplace(PrintWriter out,  String fileName,
                                               String startAt, String oldValue, String newValue)  throws FileNotFoundException, IOException {
        BufferedReader in = null;
        try {
            in = new BufferedReader( new FileReader(fileName));
            String s = "";
            int pos = -1;
            int len = oldValue.length();
            boolean startSend = false;
            while ( (s = in.readLine()) != null ) {
                // As in loadLastPart, every line beginning with startAt is dropped, including ones
                // after the first.
                if ( s.startsWith(startAt) ) {
                    startSend = true;
                }
                else {
                    if (startSend) {
                        if ((pos = s.indexOf(oldValue)) != -1) {
                            s = s.substring(0, pos) + newValue + s.substring(pos+len);
                        }
                        out.println(s);
                    }
                }
            }
        }
        finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Copy the last section of the file to a writer stream doing replacements of
     * the first non-null values
     * @param out  <code>PrintWriter</code> to be used for writing
     * @param fileName name of file to be read
     * @param startAt - the marker term that will be copied from,
     *  it must be matched as <code>startAt.length()</code> characters starting at position 0
     * @param data array of old values and newValues replacement pairs
     * @param markerSymbol special symbol for which the check will be done for replacement
     */
    public static void loadLastPartWithReplace(PrintWriter out, String fileName,
                                               String startAt, Vector data, String markerSymbol) throws FileNotFoundException, IOException {
        BufferedReader in = null;
        try {
            in = new BufferedReader( new FileReader(fileName));
            String s = "";

            String marker = "";
            int pos = -1;
            int numOfElems = data.size();
            int i = 0;
            int startItem = 0; // not every marker has to start with the 1st on
            Object[] dataElem = new Object[2];
            boolean startSend = false;
            while ( (s = in.readLine()) != null ) {
                // Unlike loadLastPart, once copying starts every line is written, including later
                // lines that begin with startAt, and those lines may also get substitutions.
                if (startSend) {
                    if ((pos = s.indexOf(markerSymbol)) != -1) {
                        // Do substitutions
                        for (i = startItem; i < numOfElems; i++) {
                            dataElem = (Object[]) data.elementAt(i);
                            marker = dataElem[0].toString();
                            if ((pos = s.indexOf(marker)) != -1) {
                                s = s.substring(0, pos) + dataElem[1].toString() + s.substring(pos + marker.length() );
                                startItem = i; // we know that the targets above this index are not in the next rows
                            }
                        }
                    }
                    out.println(s);
                }
                else {
                    if ( s.startsWith(startAt) ) {
                        startSend = true;
                    }
                }
            }
        }
        finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Copy the whole file to a writer stream replacing the occurences of <Code>oldValue[i]</code>
     * from <code>newValue[i]</code>
     * @param out  <code>PrintWriter</code> to be used for writing
     * @param fileName the file to be copied
     * @param data array of old values and newValues replacement pairs
     */
    public static void sendWithReplace(PrintWriter out, String fileName,
                                       Vector data) throws FileNotFoundException, IOException {
        BufferedReader in = null;
        try {
            in = new BufferedReader( new FileReader(fileName));
            String s = "";
            int pos = -1;

            int numOfElems = data.size();
            Object[] dataElem = new Object[2];

            // Here every pair is applied to every line, with no marker check and no skipping of
            // earlier pairs. Pairs run in Vector order, so a later pair works on the output of
            // earlier ones.
            while ( (s = in.readLine()) != null ) {
                for (int i = 0; i < numOfElems; i++) {
                    // Elements must be Object[] with the target at [0] and the replacement at [1].
                    dataElem = (Object[]) data.elementAt(i);
                    s = StringUtils.replaceSubstr(s, dataElem[0].toString(), dataElem[1].toString());
                }
                out.println(s);
            }
        }
        finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
