/*
 * Checks the temporal roles of target mapping contexts. A base context and a history context
 * linked to each other each keep the role of their own table and return the other as their
 * associate. A context with no table assigned fails validation with an environment user exception.
 */
package com.galtetix.ts.target.publication;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetix.ts.metadata.generated.TsTables.Temporaltabletype;
import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.util.EnvironmentUserException;

import org.junit.jupiter.api.Test;

class TargetMappingContextTemporalTest {

    /**
     * Sets the package-visible targetTable field directly. Only the table's temporal type is
     * given; the rest of the table stays empty.
     */
    private static TargetMappingContext context(Temporaltabletype type) {
        TargetMappingContext context = new TargetMappingContext(null, null);
        context.targetTable = new Table(1, 1, null, null, null, null, null, null, type, null, null, null);
        return context;
    }

    @Test
    void baseAndHistoryTablesLinkedBothWaysKeepTheirRoles() {
        TargetMappingContext base = context(Temporaltabletype.BASE_TABLE);
        TargetMappingContext history = context(Temporaltabletype.HISTORY_TABLE);
        // linked as the publisher proxy links a source history subscription
        base.setAssociatedTemporalTableMappingContext(history);
        history.setAssociatedTemporalTableMappingContext(base);

        // Each role comes from the context's own table type; linking the two contexts does not
        // swap them.
        assertTrue(base.isTemporalTableBaseTable());
        assertFalse(base.isTemporalTableHistoryTable());
        assertTrue(history.isTemporalTableHistoryTable());
        assertFalse(history.isTemporalTableBaseTable());
        assertSame(base, history.getAssociatedTemporalTableMappingContext());
        assertSame(history, base.getAssociatedTemporalTableMappingContext());
    }

    @Test
    void unassignedTableFailsWithEnvironmentUserException() {
        assertThrows(EnvironmentUserException.class, () -> new TargetMappingContext(null, null).validateTableIsAssigned());
    }
}
