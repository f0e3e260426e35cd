/*
 * Loads the designer's resources through ResMan and checks them at the indexes and commands the
 * designer code relies on. It walks the main menu bar into a map keyed by action command, then
 * checks item types. It reads the source and target caption lists by FileType code and the
 * property list rows by position. Finally it resolves each image name against the class whose
 * package it is relative to.
 */
package com.galtetix.dbxml.xtrans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetix.dbxml.framework.ResMan;
import com.galtetix.dbxml.framework.TProperty;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.ts.commandlinetools.config.TsConfigurationTool;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;

/**
 * The designer's resource files as XTransApp, XTransFrame, XTransView and the target forms read
 * them, and the images the configuration tool's windows and the expression editor load by name.
 */
class DesignerResourcesTest {

    /**
     * Records every button under its action command, a JMenu included, since JMenu is an
     * AbstractButton, which is how the Window menu itself is found. It descends only into a
     * JMenu's menu components. Any other component is treated as a leaf, and a later duplicate
     * command overwrites an earlier one.
     */
    private static void collect(Component c, Map<String, AbstractButton> items) {
        if (c instanceof AbstractButton) {
            items.put(((AbstractButton) c).getActionCommand(), (AbstractButton) c);
        }
        Component[] children = (c instanceof JMenu) ? ((JMenu) c).getMenuComponents() : new Component[0];
        for (int i = 0; i < children.length; i++) {
            collect(children[i], items);
        }
    }

    @Test
    void mainMenuHasTheItemsTheFrameCastsAndUpdates() throws Exception {
        ResMan res = new ResMan(XTransApp.class.getResource("res/res.xml"), XTransApp.class);
        assertEquals("Error", res.getString("XTransFrame.DefErrTitle"));

        JMenuBar bar = res.getMenuBar("XTransFrame.MainMenu");
        Map<String, AbstractButton> items = new HashMap<>();
        // The bar's components are its top-level menus, and collect walks each one down to its
        // items.
        for (int i = 0; i < bar.getComponentCount(); i++) {
            collect(bar.getComponent(i), items);
        }
        // MDIFrame lists the windows under the menu whose command is "Window"; XTransFrame casts
        // every View/LookFeel/ item to a check box item and selects View/Toolbar by visibility.
        assertTrue(items.get("Window") instanceof JMenu);
        assertTrue(items.get("View/LookFeel/Metal") instanceof JCheckBoxMenuItem);
        assertTrue(items.get("View/LookFeel/Mac") instanceof JCheckBoxMenuItem);
        assertTrue(items.get("View/Toolbar") instanceof JCheckBoxMenuItem);
        assertTrue(items.containsKey("File/New") && items.containsKey("Help/About"));

        // XTransView picks a caption from these lists by the type code of the project.
        assertEquals("Multiple Sources", StringUtils.csvStringToVector(
                res.getString("DialogSelectSource.SourceTypes")).get(FileType.MULTIPLE_TYPE));
        assertEquals("Database", StringUtils.csvStringToVector(
                res.getString("DialogSelectSource.TargetTypes")).get(FileType.DATABASE_TYPE));
    }

    @Test
    void propertyListsHoldTheRowsTheFormsRead() throws Exception {
        ResMan res = new ResMan(XTransApp.class.getResource("res/PropertyDefinitions.xml"), XTransApp.class);
        // XTransDBForm sets the expression editor on the second attribute row, the value.
        TProperty[] attr = res.getPropListDefinition("DBAttrProperties");
        assertEquals("1", attr[1].getID());

        TProperty[] element = res.getPropListDefinition("DBElementProperties");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < element.length; i++) {
            ids.append(element[i].getID()).append(' ');
        }
        // The IDs skip 2, so from the third row on the index and the ID differ: element[10] is ID
        // 11.
        assertEquals("0 1 3 4 5 6 7 8 9 10 11 12 ", ids.toString());
        // The editor data is a list of options separated by '$', and the first option must be
        // Insert only.
        assertEquals("Insert only", StringUtils.stringToStringArray(
                element[10].getEditorData().toString(), '$')[0]);

        // XTransXMLForm gives the message properties row its own editor by this name.
        assertEquals("JMS Message Properties", res.getPropListDefinition("XMLDocProperties")[4].getName());
    }

    @Test
    void imagesLoadedByNameAreOnTheClassPath() {
        // The configuration tool's windows look theirs up relative to TsConfigurationTool's package.
        String[] config = {"dmclient.gif", "warning.gif", "warning2.gif", "invalid.gif", "blank.gif",
            "hint.gif", "help.gif", "filter_clear.gif", "destination.gif", "jms_connection.gif",
            "jdbc_connection.gif", "busy.gif", "login_banner.png"};
        for (String name : config) {
            // A relative name resolves against the class's package, and a missing image gives
            // null. The file name is passed as the failure message so the missing one is named.
            assertNotNull(TsConfigurationTool.class.getResource("images/" + name), name);
        }
        // BDIExpEditor's function tree renderer, relative to its own package.
        assertNotNull(BDIExpEditor.class.getResource("res/function.gif"));
    }
}
