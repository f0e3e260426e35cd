/*
 * Calls getColumn on a data source whose evaluator hooks are stubbed out and expects the given
 * default back when the looked-up table has no fetched row.
 */
package com.galtetix.ts.source.transform;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.ts.derivedexpressionmanager.DEDataFieldState;
import com.galtetix.ts.util.DbTableName;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

/**
 * A source derived expression that reads a column of a table without keys, before any keyed read
 * of that table.
 */
class DerivedExpressionEvaluatorDataSourceTest
{
    @Test
    void keylessReadOfAnUnfetchedTableGivesTheDefault() throws Exception
    {
        // The metadata stub supplies only a subscription name and a table name for the source to
        // report.
        DerivedExpressionEvaluatorMetadataSource metadata = new DerivedExpressionEvaluatorMetadataSource()
        {
            public String getSubscriptionName()
            {
                return "SUB1";
            }

            public DbTableName getDbTableName()
            {
                return DbTableName.getDbTableName("DB", "S", "T");
            }
        };
        // The abstract hooks are stubbed so that any expression evaluates to null and the order
        // sequence stays at zero.
        DerivedExpressionEvaluatorDataSource source = new DerivedExpressionEvaluatorDataSource(null, metadata)
        {
            public Object evalAsObject(String expression, DEDataFieldState state, DerivedExpressionSubscriptionTableLookup table)
            {
                return null;
            }

            public void setOrderSequence(long orderSequence)
            {
            }

            public long getOrderSequence()
            {
                return 0;
            }
        };

        // Column C of S.LOOKUP is read with the default none; with empty maps and a null table
        // lookup there is no fetched row, so that default is the result.
        assertEquals("none", source.getColumn("C", "S.LOOKUP", "", "none", true,
            new HashMap<String, Object>(), new HashMap<String, String>(), null));
    }
}
