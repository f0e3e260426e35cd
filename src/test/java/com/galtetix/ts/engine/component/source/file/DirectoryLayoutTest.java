/*
 * Writes two operations through a DirectoryLayout started in catch-up mode over a temporary root,
 * with a maximum fragment size of 0. It checks that the first operation lands in segment 0 and the
 * second in segment 1, and that segment 0 is left as it was. The anonymous configuration supplies
 * the subscription name, the root, a 4096 buffer size and a hardenCurrentFile that does nothing.
 */
package com.galtetix.ts.engine.component.source.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetix.ts.scrapers.bookmark.builders.PostgreSQLBookmarkBuilder;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirectoryLayoutTest
{
    @TempDir
    Path root;

    @Test
    void operationsAreWrittenToTheSegmentFilesAndRollOver() throws Exception
    {
        DirectoryConfiguration config = new DirectoryConfiguration()
        {
            public String getSubscriptionName()
            {
                return "SUB1";
            }

            public File getRootDir()
            {
                return root.toFile();
            }

            // Left empty, so moving to the next segment runs no hardening step in this test.
            public void hardenCurrentFile(File rawFile)
            {
            }

            public int getBufferSize()
            {
                return 4096;
            }
        };
        // each segment takes one operation before the next write moves on
        config.setMaximumFragmentSize(0);
        DirectoryLayout layout = DirectoryLayout.startCatchup(config);
        layout.writeToFile(new TransactionContextOperation(0, PostgreSQLBookmarkBuilder.constructCurrentPosition(1, 2)));
        // Segment paths come from the layout's startTime and a segment index; reading the length
        // right after the write relies on the write having reached the file by then.
        File first = new File(config.getPath(layout.startTime, 0));
        long length = first.length();
        assertTrue(length > 0);
        layout.writeToFile(new TransactionContextOperation(0, PostgreSQLBookmarkBuilder.constructCurrentPosition(1, 3)));
        // An unchanged length shows the second operation was not appended to segment 0.
        assertEquals(length, first.length());
        // Segment 1 holding as many bytes as segment 0 held after the first write is what the test
        // expects of two operations that differ only in the position's last value.
        assertEquals(length, new File(config.getPath(layout.startTime, 1)).length());
    }
}
