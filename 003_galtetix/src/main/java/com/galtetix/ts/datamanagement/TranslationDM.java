/*
 * Builds Translation objects for a source and target table pair, one per stored translation row,
 * in query order. Each gets its old value, new value, value type and column ID from the row.
 */
package com.galtetix.ts.datamanagement;

import com.galtetix.ts.metadata.generated.TsTranslation;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsTranslationModel;
import com.galtetix.ts.primitive.SourceTable;
import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.primitive.Translation;

import java.util.ArrayList;

public class TranslationDM {

    public TranslationDM() {
        super();
    }

    /** @return the translations for the given source and target tables **/
    public ArrayList<Translation> load(MetadataModel metadataModel, SourceTable sourceTable, Table targetTable) {
        ArrayList<Translation> translations = new ArrayList<Translation>();

        TsTranslationModel tsTranslationModel = metadataModel.getTsTranslationModel();
        ArrayList<TsTranslation> rows = tsTranslationModel.queryBySrcTableIdTgtTableId(sourceTable.getTableId(),
                targetTable.getTableId());
        for (TsTranslation row : rows) {
            Translation aTranslation = new Translation();
            aTranslation.setNewValue(row.getNewvalue());
            aTranslation.setOldValue(row.getOldvalue());
            aTranslation.setValueType(row.getValuetype());
            aTranslation.setColumnID(row.getColumnid());
            translations.add(aTranslation);

        }
        // The list is trimmed to its size and is empty, never null, when there are no rows.
        translations.trimToSize();
        return translations;
    }

}
