/*
 * Chooses extra target-table keys depending on context. In HISTORY_TABLE context,
 * addContextSpecificKeys gathers the columns flagged ROW_BEGIN, ROW_END or TRANSACTIONID_COLUMN
 * and registers them as the SYSTEM_TEMPORAL_TABLE_KEY entry with weight 99. In NORMAL context,
 * which the two-argument constructor selects, no keys are added.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.jdbcagent.db.dblayer.Db2ColumnFlags;
import com.galtetix.ts.primitive.Column;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

public class Db2TargetMappingContext extends TargetMappingContext {
    private ContextType contextType;

    public enum ContextType {
        HISTORY_TABLE,
        NORMAL
    }

    public Db2TargetMappingContext(MetaDataSession metaDataSession, TargetPublisherProxy targetPublisherProxy, ContextType contextType) {
        super(metaDataSession, targetPublisherProxy);
        this.contextType = contextType;
    }

    public Db2TargetMappingContext(MetaDataSession metaDataSession, TargetPublisherProxy targetPublisherProxy) {
        super(metaDataSession, targetPublisherProxy);
        this.contextType = ContextType.NORMAL;
    }

    @Override
    protected void addContextSpecificKeys(List<Column> possibleKeyColumns, TargetTableKeys targetTableAllKeys) {
        if (this.contextType == ContextType.HISTORY_TABLE) {
            addTemporalColumnsToKeys(possibleKeyColumns, targetTableAllKeys);
        }
    }

    /**
     * Adds the key only when at least one temporal column was found, since a null result means
     * none matched.
     */
    private void addTemporalColumnsToKeys(List<Column> possibleKeyColumns, TargetTableKeys allTargetTableKeys) {
        int systemPeriodKeyWeight = 99;
        int[] systemPeriodKey = getSystemTemporalColumns(possibleKeyColumns);
        if (systemPeriodKey != null) {
            allTargetTableKeys.addKeys(TargetTableKeys.SYSTEM_TEMPORAL_TABLE_KEY, systemPeriodKeyWeight, systemPeriodKey);
        }
    }

    /**
     * Collects each matching column's own getColumnIndex value rather than its list position; the
     * array is sized for three matches and trimmed to the count found, so two matches give a
     * two-element array.
     */
    private int[] getSystemTemporalColumns(List<Column> targetColumns) {
        boolean foundTemporalColumns = false;
        int[] columns = new int[3];
        int counter = 0;
        int numTargetColumns = targetColumns.size();
        for (int columnIndex = 0; columnIndex < numTargetColumns; columnIndex++) {
            Column targetColumn = targetColumns.get(columnIndex);
            EnumSet<?> flags = targetColumn.getFlags();
            if (flags.contains(Db2ColumnFlags.ROW_BEGIN) || flags.contains(Db2ColumnFlags.ROW_END) || flags.contains(Db2ColumnFlags.TRANSACTIONID_COLUMN)) {
                columns[counter] = targetColumn.getColumnIndex();
                foundTemporalColumns = true;
                counter++;
            }
        }
        if (foundTemporalColumns) {
            return Arrays.copyOf(columns, counter);
        }
        return null;
    }
}
