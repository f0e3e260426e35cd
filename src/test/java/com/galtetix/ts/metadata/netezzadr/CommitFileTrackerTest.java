/*
 * Checks how CommitFileTracker reads commit files from a replication directory, one subdirectory
 * per set id, and hands each transaction out once as received and once as applied. Each test
 * writes files named sourceId_csn.commit, holding key=value lines, and builds a tracker over the
 * temporary directory. trackCommitFiles must run before the getters: it fills what
 * getReceivedTransactions drains, and what getAppliedTransactions releases up to a given CSN.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CommitFileTrackerTest {

    @TempDir
    Path replDir;

    /**
     * Writes a file under replDir/<setId>/<name>, creating the set directory on the first call;
     * createDirectories accepts an existing directory, so later calls for the same set also work.
     */
    private void writeCommitFile(short setId, String name, String contents) throws IOException {
        Path setDir = replDir.resolve(Short.toString(setId));
        Files.createDirectories(setDir);
        Files.write(setDir.resolve(name), contents.getBytes(StandardCharsets.ISO_8859_1));
    }

    @Test
    void reportsEachNewCommitFileOnceReceivedAndOnceApplied() throws IOException {
        // The file name is sourceId_csn: the assertions below find csn 7 in 1_7.commit and
        // sourceId 2 in 2_9.commit.
        writeCommitFile((short) 3, "1_5.commit", "byValue=true\ninserts=9\n");
        writeCommitFile((short) 3, "1_7.commit", "byValue=true\ninserts=2\nupdates=1\ndeletes=4\nsqlSize=10\ndataFile.t1.dat=100\ndataFile.t2.dat=50\n");
        writeCommitFile((short) 3, "2_9.commit", "byValue=false\nsqlSize=300\n");
        // Set id 3 matches the directory written above, and the last argument, 5, is the CSN of
        // 1_5.commit, which is left out of what is reported.
        CommitFileTracker tracker = new CommitFileTracker(replDir.toString(), 5, (short) 3, (short) 1, 5);

        tracker.trackCommitFiles();
        List<CommitFileContents> received = tracker.getReceivedTransactions();
        // CSN 5 was handled before the tracker started
        assertEquals(2, received.size());
        CommitFileContents first = received.get(0);
        assertEquals(7, first.csn);
        assertTrue(first.transactionRowData);
        assertEquals(2, first.insertCount);
        assertEquals(1, first.updateCount);
        assertEquals(4, first.deleteCount);
        assertEquals(10, first.sqlSize);
        // The two dataFile.* entries add up to 100 + 50 = 150.
        assertEquals(150, first.dataFileSizes.values().stream().mapToLong(Long::longValue).sum());
        assertEquals(2, received.get(1).sourceId);
        assertFalse(received.get(1).transactionRowData);
        // Received transactions are handed out once, so a second call right after the first
        // returns nothing.
        assertTrue(tracker.getReceivedTransactions().isEmpty());

        // A bound of 8 releases csn 7 but not csn 9, and an entry given once is not given again. A
        // bound of 9 releases csn 9, so the bound includes the CSN passed.
        assertEquals(7, tracker.getAppliedTransactions(8).get(0).csn);
        assertTrue(tracker.getAppliedTransactions(8).isEmpty());
        assertEquals(9, tracker.getAppliedTransactions(9).get(0).csn);

        // files already read are not read again
        tracker.trackCommitFiles();
        assertTrue(tracker.getReceivedTransactions().isEmpty());
    }

    @Test
    void logVersion3CommitFilesCarryNoRowCounts() throws IOException {
        writeCommitFile((short) 1, "0_2.commit", "byValue=true\ninserts=2\n");
        // The same inserts=2 line that is counted under the first test's settings is read as 0
        // when the second argument is 3.
        CommitFileTracker tracker = new CommitFileTracker(replDir.toString(), 3, (short) 1, (short) 0, 1);
        tracker.trackCommitFiles();
        assertEquals(0, tracker.getReceivedTransactions().get(0).insertCount);
    }
}
