/*
 * Checks that clearing the ASM check box of StorageManagementDatabasePanel, after the panel is
 * filled with initial values, makes it report a change.
 */
package com.galtetix.ts.commandlinetools.config.gui.remotelogreader.jord.panel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;

/**
 * The ASM settings panel of the remote log reader dialog.
 */
class StorageManagementDatabasePanelTest {

    @Test
    void uncheckingAsmCountsAsAChange() {
        StorageManagementDatabasePanel panel = new StorageManagementDatabasePanel();
        panel.initializeTextFields("/u01/app/grid", "asmsnmp", "secret");

        // Only the panel's direct children are searched for check boxes.
        for (Component c : panel.getComponents()) {
            if (c instanceof JCheckBox) {
                ((JCheckBox) c).setSelected(false);
            }
        }

        assertTrue(panel.isChanged());
    }
}
