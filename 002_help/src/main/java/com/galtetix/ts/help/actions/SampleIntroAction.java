/*
 * Welcome-page intro action that opens an informational dialog with one OK button; the site and
 * parameters passed in are not used.
 */
package com.galtetix.ts.help.actions;

import java.util.Properties;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.intro.IIntroSite;
import org.eclipse.ui.intro.config.IIntroAction;

public class SampleIntroAction implements IIntroAction {
    public void run(IIntroSite site, Properties params) {
        Shell shell = new Shell();
        MessageDialog dialog = new MessageDialog(shell, "Welcome", null,
            "IBM InfoSphere Change Data Capture Management Console",
            MessageDialog.INFORMATION, new String[] { "OK" }, 1);
        // Blocks until the user closes the dialog.
        dialog.open();    
    }         
}
