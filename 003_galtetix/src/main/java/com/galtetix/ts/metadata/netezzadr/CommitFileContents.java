/*
 * Parses one commit file with java.util.Properties into public fields that CommitFileTracker hands
 * to its callers. The source id and CSN come from the file name rather than the contents. The
 * tracker passes them in, along with the log version that decides whether row counts are read.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The contents of one commit file: one replicated transaction. A commit file is named
 * {@code <sourceId>_<csn>.commit} and holds plain key=value lines:
 * <pre>
 * byValue=true            the rows travel in data files (false: as SQL)
 * inserts=3               row counts, read only from log version 5 on
 * updates=1
 * deletes=0
 * sqlSize=120             bytes of SQL
 * dataFile.t1.dat=2048    one line per data file: its name and size in bytes
 * </pre>
 */
public class CommitFileContents {

    /**
     * Package-visible so that CommitFileTracker can match this suffix in file names and strip it.
     */
    static final String SUFFIX = ".commit";
    private static final String DATA_FILE_PREFIX = "dataFile.";

    public short sourceId;
    public long csn;
    public boolean transactionRowData;
    public long insertCount;
    public long updateCount;
    public long deleteCount;
    public long sqlSize;
    /** Size in bytes by data file name. */
    public Map<String, Long> dataFileSizes = new TreeMap<String, Long>();

    /**
     * Reads the file; log versions before 5 carry no row counts, which then stay 0.
     */
    CommitFileContents(File commitFile, short sourceId, long csn, int minorLogVersion) throws IOException {
        this.sourceId = sourceId;
        this.csn = csn;
        Properties properties = new Properties();
        // The stream is closed in the finally block even when load fails.
        InputStream in = new FileInputStream(commitFile);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        // Boolean.parseBoolean yields false for a missing key or for any value other than true,
        // ignoring case.
        transactionRowData = Boolean.parseBoolean(properties.getProperty("byValue"));
        sqlSize = getLong(properties, "sqlSize");
        if (minorLogVersion >= 5) {
            insertCount = getLong(properties, "inserts");
            updateCount = getLong(properties, "updates");
            deleteCount = getLong(properties, "deletes");
        }
        for (String key : properties.stringPropertyNames()) {
            if (key.startsWith(DATA_FILE_PREFIX)) {
                // The prefix is cut from the key, so dataFile.t1.dat=2048 is stored as t1.dat
                // mapped to 2048.
                dataFileSizes.put(key.substring(DATA_FILE_PREFIX.length()), getLong(properties, key));
            }
        }
    }

    private static long getLong(Properties properties, String key) throws IOException {
        // A missing key reads as 0. A value that is not a number becomes an IOException, so the
        // whole file is rejected rather than partly read.
        String value = properties.getProperty(key, "0").trim();
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new IOException("Invalid value of " + key + ": " + value, e);
        }
    }
}
