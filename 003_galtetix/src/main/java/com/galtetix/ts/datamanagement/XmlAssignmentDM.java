package com.galtetix.ts.datamanagement;

import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.generated.TsXmlAssignment;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsXmlAssignmentModel;
import com.galtetix.ts.primitive.XmlAssignment;
import com.galtetix.ts.primitive.XmlAssignmentIF;

import java.util.ArrayList;

/**
 * An XML Assignment DM class for loading the assignment for a source/target table.
 */

public class XmlAssignmentDM
{
    /**
     * Default constructor.
     */
    public XmlAssignmentDM()
    {}


    /**
     * Loads XML assignment information for a source table id.
     *
     * @param metadataModel The metadata model object.
     * @param srcTableID    Source id to use in the query.
     * @return              XmlAssignmentIF object representing the query result.
     */
    public XmlAssignmentIF load(MetadataModel metadataModel, int srcTableID) throws CdcConfigurationException
    {
        XmlAssignmentIF anAssignment = null;

        TsXmlAssignmentModel    tsXmlAssignmentModel = metadataModel.getTsXmlAssignmentModel();
        ArrayList<TsXmlAssignment> tsXmlAssignmentArrayList = tsXmlAssignmentModel.queryBySrcTableId(srcTableID);

        // Only the first matching row is used
        for (TsXmlAssignment rs: tsXmlAssignmentArrayList)
        {
            // The assignment is built inside the loop, so it stays null when the query returns no
            // rows. Setting it and breaking on the first row means any further rows for the same
            // source table are never read.
            anAssignment = new XmlAssignment(srcTableID);

            anAssignment.setTgtTableID(rs.getTgttableid());
            anAssignment.setMqID(rs.getMqid());
            anAssignment.setRetry(rs.getRetry());
            anAssignment.setWaitTime(rs.getWaittime());
            break;
        }

        // No matching row is reported as a configuration error, so callers never receive null.
        if (anAssignment == null)
            throw new CdcConfigurationException(new LocalizableString(ResourceKey.XmlAssignmentDM_NoRecordsFound));

        return anAssignment;
    }
}
