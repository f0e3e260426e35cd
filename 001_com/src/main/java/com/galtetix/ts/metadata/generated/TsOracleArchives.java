/*
 * Holds one row's values: an int thread id, a String archive log and a long sequence, each with a
 * getter and a setter. It extends MetadataPbTable and is Serializable.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class TsOracleArchives extends MetadataPbTable implements Serializable
{
    private static final long serialVersionUID = 1L;

    private int threadid;

    public static final int ARCHIVELOG_MAX_LENGTH = 513;
    private String archivelog;

    private long sequence;

    /* Getters and Setters */

    public int getThreadid() {
        return threadid;
    }

    public void setThreadid(int threadid) {
        this.threadid = threadid;
    }

    public String getArchivelog() {
        return archivelog;
    }

    /**
     * Only asserts non-null, and only when assertions are enabled. ARCHIVELOG_MAX_LENGTH is not
     * checked here.
     */
    public void setArchivelog(String archivelog) {
        assert archivelog != null;
        this.archivelog = archivelog;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }
}
