/*
 * Scans the set directory on each trackCommitFiles call, parses the source id and CSN from every
 * commit file name, and reads the files newer than the last CSN in ascending CSN order. Each file
 * read is queued twice. getReceivedTransactions drains one queue at once, and
 * getAppliedTransactions drains the other up to a given applied CSN.
 */
package com.galtetix.ts.metadata.netezzadr;

import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Follows the commit files of one replication set, {@code <directory>/<setId>/<sourceId>_<csn>.commit}
 * (see CommitFileContents), in CSN order from a starting position. Each commit file found is
 * reported once as received and once as applied, when the applied CSN reaches it. The monitor
 * thread tracks, the statistics collectors read, so all methods are synchronized.
 */
public class CommitFileTracker {

    private final File setDirectory;
    private final int minorLogVersion;
    /**
     * Highest CSN scanned so far; only names with a larger CSN are read, so no file is read twice.
     */
    private long lastCsn;
    private final ArrayList<CommitFileContents> received = new ArrayList<CommitFileContents>();
    /**
     * Both lists hold the same CommitFileContents objects, and each list is emptied by its own
     * getter.
     */
    private final ArrayList<CommitFileContents> notYetApplied = new ArrayList<CommitFileContents>();

    /**
     * Commit files up to previousCsn are taken as handled before. The CSN alone orders the commit
     * files, whichever source wrote them, so previousSourceId does not narrow the start.
     */
    public CommitFileTracker(String directory, int minorLogVersion, short setId, short previousSourceId, long previousCsn) {
        this.setDirectory = new File(directory, Short.toString(setId));
        this.minorLogVersion = minorLogVersion;
        this.lastCsn = previousCsn;
    }

    /**
     * Reads the commit files beyond the last CSN read. A file that cannot be read is traced and
     * passed over.
     */
    public synchronized void trackCommitFiles() {
        File[] files = setDirectory.listFiles();
        // A missing or unreadable directory gives null; nothing changes, and the next call scans
        // again.
        if (files == null) {
            return;
        }
        // Keyed by CSN so that the reading loop below runs in ascending CSN order; if two names
        // share a CSN, only the one listed last is kept.
        SortedMap<Long, File> newFiles = new TreeMap<Long, File>();
        SortedMap<Long, Short> sourceIds = new TreeMap<Long, Short>();
        for (File file : files) {
            String name = file.getName();
            int separator = name.indexOf('_');
            if (!name.endsWith(CommitFileContents.SUFFIX) || separator < 0) {
                continue;
            }
            try {
                short sourceId = Short.parseShort(name.substring(0, separator));
                // For 12_345.commit the separator is at index 2, so sourceId is 12 and csn is the
                // text from index 3 up to the suffix, 345. A part that is not a number, or a
                // source id beyond the short range, is skipped by the catch below.
                long csn = Long.parseLong(name.substring(separator + 1, name.length() - CommitFileContents.SUFFIX.length()));
                if (csn > lastCsn) {
                    newFiles.put(csn, file);
                    sourceIds.put(csn, sourceId);
                }
            } catch (NumberFormatException e) {
                // not a commit file
            }
        }
        for (Long csn : newFiles.keySet()) {
            short sourceId = sourceIds.get(csn);
            try {
                CommitFileContents contents = new CommitFileContents(newFiles.get(csn), sourceId, csn, minorLogVersion);
                received.add(contents);
                notYetApplied.add(contents);
            } catch (IOException e) {
                Trace.traceAlways("Unable to read commit file " + newFiles.get(csn), e);
            }
            // lastCsn advances even when reading failed, so an unreadable file is never retried.
            lastCsn = csn;
        }
    }

    /**
     * The commit files received since the previous call.
     */
    public synchronized ArrayList<CommitFileContents> getReceivedTransactions() {
        ArrayList<CommitFileContents> result = new ArrayList<CommitFileContents>(received);
        received.clear();
        return result;
    }

    /**
     * The commit files up to the applied CSN not returned by an earlier call.
     */
    public synchronized ArrayList<CommitFileContents> getAppliedTransactions(long appliedCsn) {
        ArrayList<CommitFileContents> result = new ArrayList<CommitFileContents>();
        for (Iterator<CommitFileContents> it = notYetApplied.iterator(); it.hasNext();) {
            CommitFileContents contents = it.next();
            // With pending CSNs 5, 7 and 9 and an appliedCsn of 7, this returns 5 and 7 and keeps
            // 9.
            if (contents.csn <= appliedCsn) {
                result.add(contents);
                it.remove();
            }
        }
        return result;
    }
}
