/*
 * Supplies the rules for where segment files go: subclasses give the root directory, subscription
 * name, buffer size and the step that finishes a full file, while this base turns a start time and
 * segment number into a path and holds the size limit for each segment.
 */
package com.galtetix.ts.engine.component.source.file;

import java.io.File;
import java.util.Calendar;

public abstract class DirectoryConfiguration {
    /**
     * Default limit is 100,000,000 bytes, and DirectoryLayout rolls to the next segment only once
     * a file's length is strictly greater than it.
     */
    private long maximumFragmentSize = 100_000_000L;

    public abstract String getSubscriptionName();
    
    public abstract File getRootDir();
    
    /**
     * Fields are not zero-padded, so a time of 9:05:03.007 ends in "9:5:3.7".
     */
    public String getTimestamp(Calendar time) {
        return Integer.toString(time.get(Calendar.YEAR))+"-"+
            Integer.toString(time.get(Calendar.WEEK_OF_YEAR))+"-"+
            Integer.toString(time.get(Calendar.DAY_OF_MONTH))+"_"+
            Integer.toString(time.get(Calendar.HOUR_OF_DAY))+":"+
            Integer.toString(time.get(Calendar.MINUTE))+":"+
            Integer.toString(time.get(Calendar.SECOND))+"."+
            Integer.toString(time.get(Calendar.MILLISECOND));
    }

    /**
     * Gives root/timestamp/segment, so each start time is a directory and each segment number is a
     * file in it.
     */
    public String getPath(Calendar startTime, int segmentNumber) {
        return getRootDir().getPath() + File.separatorChar + getTimestamp(startTime) + File.separatorChar + Integer.toString(segmentNumber);
    }
    public long getMaximumFragmentSize() {
        return maximumFragmentSize;
    }

    public void setMaximumFragmentSize(long fragmentSize) {
        this.maximumFragmentSize = fragmentSize;
    }

    public abstract void hardenCurrentFile(File rawFile);

    public abstract int getBufferSize();
}
