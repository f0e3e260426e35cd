/*
 * Checks that exporting a derived source column writes one DerivedBaseColumn child per base-column
 * entry, trimming the name and keeping a null entry rather than dropping it.
 */
package com.galtetix.ts.client.messaging.ie;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.ts.client.messaging.common.XMLMementoForFormatting;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.SourceColumn;

import org.eclipse.ui.IMemento;
import org.junit.jupiter.api.Test;

class SourceColumnIEDelegateTest {

    @Test
    void derivedColumnWithAnEmptyBaseColumnEntryIsExported() {
        PropertyMap properties = new PropertyMap();
        properties.put("columnName", "TOTAL");
        // The leading space and the null are the two cases under test; the count of 2 below shows
        // the null entry is not skipped.
        properties.put("derivedBasedOnColumns", new String[] { " PRICE", null });
        XMLMementoForFormatting root = XMLMementoForFormatting.createWriteRoot("TableMapping");

        new SourceColumnIEDelegate().createSourceColumnMemento(new SourceColumn(null, properties), root);

        IMemento[] baseColumns = root.getChildren("SourceColumn")[0].getChildren("DerivedBaseColumn");
        assertEquals(2, baseColumns.length);
        assertEquals("PRICE", baseColumns[0].getString("columnName"));
        // The null entry comes back as an empty columnName.
        assertEquals("", baseColumns[1].getString("columnName"));
    }
}
