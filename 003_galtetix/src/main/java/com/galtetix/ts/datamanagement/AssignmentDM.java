/*
 * Reads assignment rows from the metadata model and turns them into Assignment objects. The first
 * load returns every assignment whose source is the given table, copying table ids, row id,
 * assignment type, Cdr resolution method and value comparison column. The second looks up the
 * single assignment between a source and a target table and fills only the row id and assignment
 * type.
 */
package com.galtetix.ts.datamanagement;

import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.Assignment;
import com.galtetix.ts.primitive.SourceTable;

import java.util.ArrayList;

public class AssignmentDM {

    public ArrayList<Assignment> load(MetadataModel metadataModel, SourceTable p_SrcTable) {
        // Returns an empty list when the source table has no assignments; unlike the two-table
        // load, no error is raised.
        ArrayList<TsAssignment> assignmentModels = metadataModel.getTsAssignmentModel().queryBySrcTableId(p_SrcTable.getTableId());
        ArrayList<Assignment> assignments = new ArrayList<Assignment>();
        for (TsAssignment tsAssignment : assignmentModels) {
            Assignment anAssignment = new Assignment();
            anAssignment.setSrcTableID(tsAssignment.getSrctableid());
            anAssignment.setTgtTableID(tsAssignment.getTgttableid());
            anAssignment.setRowID(tsAssignment.getRowid());
            anAssignment.setAssignType(tsAssignment.getAssigntype());
            anAssignment.setCdrResolutionMethod(tsAssignment.getCdrresmtd());
            anAssignment.setCdrValueComparisonColumnName(tsAssignment.getCdrvcc());
            assignments.add(anAssignment);
        }
        assignments.trimToSize();
        return assignments;
    }

    /**
     * loads the row id and assignment type of the assignment between two tables
     */
    public Assignment load(MetadataModel metadataModel, int p_SrcTableID, int p_TgtTableID) throws CdcConfigurationException {
        TsAssignment tsAssignment = metadataModel.getTsAssignmentModel().queryBySrcTableIdTgtTableId(p_SrcTableID, p_TgtTableID);
        // A missing source and target pair is treated as a configuration error and reported with a
        // localized message, never as a null return.
        if (tsAssignment == null) {
            throw new CdcConfigurationException(new LocalizableString(ResourceKey.AssignmentDM_NoRecordsFound));
        }
        
        Assignment anAssignment = new Assignment();
        anAssignment.setRowID(tsAssignment.getRowid());
        anAssignment.setAssignType(tsAssignment.getAssigntype());
        return anAssignment;
    }
}
