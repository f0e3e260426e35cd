/*
 * Hands out IDs from counters kept as string-valued system parameters. Each method holds the
 * metadata lock across the read, the increment and the update, so two callers sharing the lock
 * cannot get the same value. The finally block releases the lock even when the parameter is
 * missing or unparsable. A missing parameter row throws NecessityException naming it.
 */
package com.galtetix.ts.datamanagement;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.generated.TsSystemParm;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsSystemParmModel;

/**
 * Reads and increments the next-ID system parameters.
 */
public class SystemParamDM {

    /**
     * Returns the value stored before the increment: a stored "7" returns 7 and leaves "8".
     */
    public int getThenIncrementDbId(MetadataModel metadataModel) {
        metadataModel.acquireMetadataLock();
        try {
            TsSystemParmModel tsSystemParmModel = metadataModel.getTsSystemParmModel();
            TsSystemParm row = tsSystemParmModel.queryByName("NEXTDBMSID");
            if (row == null) {
                throw new NecessityException("NEXTDBMSID");
            }
            // A non-numeric value throws NumberFormatException, and the lock is still released.
            int nextID = new Integer(row.getParmvalue()).intValue();
            row.setParmvalue(String.valueOf(nextID + 1));
            tsSystemParmModel.update(row);
            return nextID;
        } finally {
            metadataModel.releaseMetadataLock();
        }
    }

    /**
     * Returns the value after the increment: a stored "7" stores and returns 8.
     */
    public int saveNextSourceID(MetadataModel metadataModel) {
        metadataModel.acquireMetadataLock();
        try {
            TsSystemParmModel tsSystemParmModel = metadataModel.getTsSystemParmModel();
            TsSystemParm row = tsSystemParmModel.queryByName("NEXTSRCID");
            if (row == null) {
                throw new NecessityException("NEXTSRCID");
            }
            int nextID = new Integer(row.getParmvalue()).intValue() + 1;
            row.setParmvalue(String.valueOf(nextID));
            tsSystemParmModel.update(row);
            return nextID;
        } finally {
            metadataModel.releaseMetadataLock();
        }
    }

    /**
     * Follows the same increment-then-return rule as saveNextSourceID, using the NEXTSRCTABLEID
     * counter.
     */
    public int saveNextSourceTableID(MetadataModel metadataModel) {
        metadataModel.acquireMetadataLock();
        try {
            TsSystemParmModel tsSystemParmModel = metadataModel.getTsSystemParmModel();
            TsSystemParm row = tsSystemParmModel.queryByName("NEXTSRCTABLEID");
            if (row == null) {
                throw new NecessityException("NEXTSRCTABLEID");
            }
            int nextID = new Integer(row.getParmvalue()).intValue() + 1;
            row.setParmvalue(String.valueOf(nextID));
            tsSystemParmModel.update(row);
            return nextID;
        } finally {
            metadataModel.releaseMetadataLock();
        }
    }

}
