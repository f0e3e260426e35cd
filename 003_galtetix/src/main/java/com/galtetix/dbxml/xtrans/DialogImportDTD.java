/*
 * Modal dialog that collects a DTD file path, either typed into the text field or picked in a file
 * chooser opened by the "open" command. The panel stacks a label, the path field with its Open
 * button beside it, and a tips panel, with the confirm panel added below. Callers read the result
 * through getOpenedFilePath after the dialog closes.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.BDIDialog;
import com.galtetix.dbxml.framework.DlgFileChooser;
import com.galtetix.dbxml.framework.GBCHelp;
import com.galtetix.dbxml.framework.TTextField;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class DialogImportDTD extends BDIDialog {

    private JFileChooser jFileChooser1 = new JFileChooser();
    private TipsPanel tipsPanel = new TipsPanel();
    private TTextField tfFilePath = new TTextField();

    public DialogImportDTD(Frame parent, String title) throws Exception {
        super(parent, title, true);
        Init();
    }

    public DialogImportDTD(Dialog parent, String title) throws Exception {
        super(parent, title, true);
        Init();
    }

    private void Init() throws Exception {
    	Container main = getContentPane();
    	main.setLayout(new BorderLayout());
    	
    	JPanel mainPanel = new JPanel();
        mainPanel.setBorder(new EmptyBorder(4, 4, 4, 4));
        mainPanel.setLayout(new GridBagLayout());
        
        mainPanel.add(new JLabel(XTransApp.res.getString("DialogImportDTD.LabelOpenFile")), GBCHelp.createSimple(0, 0, 2, 1));
        mainPanel.add(tfFilePath, GBCHelp.createHGrow(0, 1));
        mainPanel.add(XTransApp.res.getButton(this, "DialogImportDTD.Open"), GBCHelp.createSimple(1, 1));
        mainPanel.add(tipsPanel, GBCHelp.createHGrow(0, 2, 2, 1));
        
        tipsPanel.setText(XTransApp.res.getString("DialogImportDTD.Tips"));
        
        main.add(mainPanel, BorderLayout.CENTER);
        main.add(super.getConfirmPanel(), BorderLayout.SOUTH);
    }

    protected void onFileOpen() {
        // The filter string gives the extension, then a slash and its description; a null result,
        // as on cancel, leaves the field unchanged.
        File file = DlgFileChooser.showSave(this, null, null,
                                            ".dtd/Document Type Definition Files (*.dtd)");
        if (file != null) {
            tfFilePath.setText(file.getAbsolutePath());
        }
    }

    protected boolean onCommand(String cmd) throws Exception {
        // compareTo returns 0 only for the exact, case-sensitive string "open"; every other
        // command goes to the inherited handler.
        if (cmd.compareTo("open") == 0) {
            onFileOpen();
        }
        else {
            return super.onCommand(cmd);
        }
        return true;
    }

    /**
     * Returns the field text exactly as typed, untrimmed and possibly empty; nothing here checks
     * that the file exists.
     */
    public String getOpenedFilePath() {
        return tfFilePath.getText();
    }
}
