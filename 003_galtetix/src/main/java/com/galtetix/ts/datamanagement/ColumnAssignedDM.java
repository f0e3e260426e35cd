/*
 * Loads the column mappings from a source table to a target table out of the metadata model into
 * ColumnAssigned objects. Each mapping also gets the target column's encoding override and
 * data-handling setting. The list is then scanned so that each mapping whose source column already
 * appeared earlier in it is marked as one-to-many.
 */
package com.galtetix.ts.datamanagement;

import com.galtetix.ts.metadata.generated.TsColAssign;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsColAssignModel;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.SourceTable;
import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.source.subscription.MbcsAutoMappingCharacterTranslation;

import java.util.ArrayList;
import java.util.List;

public class ColumnAssignedDM {


    public ColumnAssignedDM() {
        super();
    }


    public ArrayList<ColumnAssigned> load(MetadataModel metadataModel, SourceTable sourceTable, Table targetTable) {
        // Starts with room for 100 mappings; spare capacity is trimmed after the loop.
        ArrayList<ColumnAssigned> columnAssigneds = new ArrayList<ColumnAssigned>(100);
        TsColAssignModel tsColAssignModel = metadataModel.getTsColAssignModel();
        for (TsColAssign tsColAssign : tsColAssignModel.queryBySrcTableIdTgtTableId(sourceTable.getTableId(), targetTable.getTableId())) {
            ColumnAssigned aColumnAssigned = new ColumnAssigned();
            aColumnAssigned.setColumnID(tsColAssign.getColumnid());
            aColumnAssigned.setMappingType(tsColAssign.getMappingtype());
            aColumnAssigned.setSrcColumnName(tsColAssign.getSrccolumnname());
            aColumnAssigned.setExpression(tsColAssign.getExpression());
            aColumnAssigned.setSummarizationType(tsColAssign.getSumtype());
            aColumnAssigned.setSCKey(tsColAssign.getSckey());
            aColumnAssigned.setCdrDetectionFlag(tsColAssign.getCdrdetind());

            MbcsAutoMappingCharacterTranslation autoMappingCharacterTranslation = aColumnAssigned.getMbcsAutoMappingCharacterTranslation();
            autoMappingCharacterTranslation.setOverridenEncoding(tsColAssign.getTgtcolencnme());
            // The stored handling value is narrowed to a byte before conversion, so only its low 8
            // bits reach fromByteValue.
            autoMappingCharacterTranslation.setMbcsAutoMappingDataHandling(MbcsAutoMappingDataHandling.fromByteValue((byte) tsColAssign.getTgtcolMbcsHandling()));

            columnAssigneds.add(aColumnAssigned);
        }

        columnAssigneds.trimToSize();

        calculateOneToManyAssignments(columnAssigneds);

        return columnAssigneds;
    }

    /**
     * Only the second and later uses of a source column name are marked, in list order. For source
     * names A, B, A only the third entry is marked and the first A stays unmarked. Each lookup is
     * a linear scan, so the cost grows with the square of the list length.
     */
    private void calculateOneToManyAssignments(ArrayList<ColumnAssigned> list) {
        List<String> sourceColumnNames = new ArrayList<String>();
        for (ColumnAssigned columnAssigned : list) {
            if (sourceColumnNames.contains(columnAssigned.getSrcColumnName())) {
                columnAssigned.markAssignmentOneToMany();
            }
            sourceColumnNames.add(columnAssigned.getSrcColumnName());
        }
    }

}
