/*
 * Checks that writing the first column's value into an insert, update or delete operation leaves
 * the job number already set on that operation intact. Each test builds its operation over a
 * two-column table context and passes it to one shared helper, which sets the job number, writes
 * column 0 and reads the job number back.
 */
package com.galtetix.ts.scrapers.operations;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.ByteArrayRegion;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class InsertOperationJOTTest
{
    /** A table of two scraped columns; only the column count is read by the operations. */
    private static ScrapedTableContext<ColumnMetadata> twoColumns()
    {
        return new ScrapedTableContext<ColumnMetadata>((TableMetadata<ColumnMetadata>) null) {
            @Override
            public List<ColumnMetadata> getScrapedColumns()
            {
                // Two null entries give the list a size of two, which serves as the column count;
                // no entry is ever dereferenced.
                return Arrays.asList(null, null);
            }
        };
    }

    private static void assertFirstColumnKeepsJobNumber(DataManipulationOperation op, boolean before)
    {
        op.setJobNumber("042");
        // Column index 0 is written with the before flag each test chooses: false for the insert's
        // image, true for the before image of update and delete.
        op.setBinary(0, before, "abc".getBytes(StandardCharsets.UTF_8));
        ByteArrayRegion jobNumber = new ByteArrayRegion();
        op.getJobNumber(jobNumber);
        assertEquals("042", new String(jobNumber.getBytes(), jobNumber.getOffset(), jobNumber.getLength(), StandardCharsets.UTF_8));
    }

    @Test
    void firstColumnOfInsertDoesNotOverwriteJobNumber()
    {
        assertFirstColumnKeepsJobNumber(new InsertOperationJOT(1, new CurrentPosition(new byte[8]), null, twoColumns()), false);
    }

    @Test
    void firstBeforeImageColumnOfUpdateDoesNotOverwriteJobNumber()
    {
        assertFirstColumnKeepsJobNumber(new UpdateOperationJOT(1, new CurrentPosition(new byte[8]), null, twoColumns()), true);
    }

    @Test
    void firstColumnOfDeleteDoesNotOverwriteJobNumber()
    {
        assertFirstColumnKeepsJobNumber(new DeleteOperationJOT(1, new CurrentPosition(new byte[8]), null, twoColumns()), true);
    }
}
