/*
 * Checks that OracleRedologFileInfoSet finds an SCN only in the file whose first and next SCN
 * surround it, without joining two threads' archived logs into one continuous range.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class OracleRedologFileInfoSetTest {

    /**
     * An archived, AVAILABLE file for the given thread and sequence, with every timestamp at epoch
     * zero and a size of 1024.
     */
    private static OracleRedoFileInfo archived(String name, int threadId, long sequence, long firstScn, long nextScn) {
        Timestamp time = new Timestamp(0L);
        return new OracleRedologFileInfo(name, true, OracleRedoLogStatus.AVAILABLE, threadId, 1, sequence,
                firstScn, time, nextScn, time, 1024L, time);
    }

    @Test
    public void scnRangeIsNotExtendedIntoAnotherThread() throws Exception {
        List<OracleRedoFileInfo> files = new ArrayList<OracleRedoFileInfo>();
        files.add(archived("thread1_5.arc", 1, 5L, 100L, 200L));
        files.add(archived("thread2_6.arc", 2, 6L, 300L, 400L));
        OracleRedologFileInfoSet set = new OracleRedologFileInfoSet(files);

        // thread 2 sequence 6 does not follow thread 1 sequence 5, so 250 lies in no file
        assertNull(set.findOracleRedologFileInfoRangeInfoFor(250L));
        // 350 lies between 300 and 400, the range of thread 2's file.
        assertEquals("thread2_6.arc", set.findOracleRedologFileInfoRangeInfoFor(350L).getRedoFileName());
    }
}
