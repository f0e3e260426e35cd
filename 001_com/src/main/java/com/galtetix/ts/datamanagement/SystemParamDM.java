/*
 * Hands out sequential integer IDs from named counters stored as strings in the system parameter
 * metadata table. Each method takes the metadata lock, reads its counter row, writes the
 * incremented value back and releases the lock in a finally block. Database IDs are returned
 * before incrementing; source and source table IDs after.
 */
package com.galtetix.ts.datamanagement;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.generated.TsSystemParm;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsSystemParmModel;

public class SystemParamDM
{
    public int getThenIncrementDbId(MetadataModel metadataModel)
    {
        // Held across the read and the update so the read-modify-write is not interleaved, and
        // released below even if the row is missing or parsing fails.
        metadataModel.acquireMetadataLock();
        try
        {
            TsSystemParmModel tsSystemParmModel = metadataModel.getTsSystemParmModel();
            TsSystemParm row = tsSystemParmModel.queryByName("NEXTDBMSID");
            if(row == null)
            {
                throw new NecessityException("NEXTDBMSID");
            }
            // A stored "7" is returned as 7 and the row is left holding "8".
            int nextID = Integer.parseInt(row.getParmvalue());

            row.setParmvalue(String.valueOf(nextID + 1));
            tsSystemParmModel.update(row);

            return nextID;
        }
        finally
        {
            metadataModel.releaseMetadataLock();
        }
    }

    public int saveNextSourceID(MetadataModel metadataModel)
    {
        metadataModel.acquireMetadataLock();
        try
        {
            TsSystemParmModel tsSystemParmModel = metadataModel.getTsSystemParmModel();
            TsSystemParm row = tsSystemParmModel.queryByName("NEXTSRCID");
            if(row == null)
            {
                throw new NecessityException("NEXTSRCID");
            }
            // Here the incremented value is both stored and returned: a stored "7" becomes 8 in
            // both places.
            int nextID = Integer.parseInt(row.getParmvalue()) + 1;
            row.setParmvalue(String.valueOf(nextID));
            tsSystemParmModel.update(row);

            return nextID;
        }
        finally
        {
            metadataModel.releaseMetadataLock();
        }
    }

    public int saveNextSourceTableID(MetadataModel metadataModel)
    {
        metadataModel.acquireMetadataLock();
        try
        {
            TsSystemParmModel tsSystemParmModel = metadataModel.getTsSystemParmModel();
            TsSystemParm row = tsSystemParmModel.queryByName("NEXTSRCTABLEID");
            if(row == null)
            {
                throw new NecessityException("NEXTSRCTABLEID");
            }
            int nextID = Integer.parseInt(row.getParmvalue()) + 1;
            row.setParmvalue(String.valueOf(nextID));
            tsSystemParmModel.update(row);
            return nextID;
        }
        finally
        {
            metadataModel.releaseMetadataLock();
        }
    }
}
