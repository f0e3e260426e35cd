/*
 * Collects an XML file path and a DTD file path for validation. Each path can be typed or picked
 * through a browse button, whose command reaches onCommand and fills the matching field with the
 * chosen file's absolute path. The caller reads the results through getXMLFilePath and
 * getDTDFilePath. Nothing here checks that the paths exist or runs the validation.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.BDIDialog;
import com.galtetix.dbxml.framework.DlgFileChooser;
import com.galtetix.dbxml.framework.GBCHelp;
import com.galtetix.dbxml.framework.TTextField;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Dialog to validate XML document with DTD
 */
public class DialogValidate extends BDIDialog {

    private TTextField xmlFilePath = new TTextField();
    private TTextField dtdFilePath = new TTextField();
    private TipsPanel tipsPanel = new TipsPanel();

    public DialogValidate(Frame frame) throws Exception {
        super(frame);
        init();
    }

    public DialogValidate(Dialog dialog) throws Exception {
        super(dialog);
        init();
    }

    private void init() throws Exception {
        Container main = getContentPane();
        main.setLayout(new BorderLayout());

        JPanel mainPanel = new JPanel();
        mainPanel.setBorder(new EmptyBorder(4, 4, 4, 4));
        mainPanel.setPreferredSize(new Dimension(360, 140));
        mainPanel.setLayout(new GridBagLayout());

        mainPanel.add(new JLabel("XML File: "), GBCHelp.createSimple(0, 0));
        mainPanel.add(xmlFilePath, GBCHelp.createHGrow(1, 0));
        mainPanel.add(XTransApp.res.getButton(this, "DialogValidateXML.Open"), GBCHelp.createSimple(2, 0));

        mainPanel.add(new JLabel("DTD File: "), GBCHelp.createSimple(0, 1));
        mainPanel.add(dtdFilePath, GBCHelp.createHGrow(1, 1));
        mainPanel.add(XTransApp.res.getButton(this, "DialogImportDTD.Open"), GBCHelp.createSimple(2, 1));

        // The tips panel sits in the row below the two file rows.
        mainPanel.add(tipsPanel, GBCHelp.createHGrow(0, 2, 3, 10));
        tipsPanel.setText(XTransApp.res.getString("DialogValidate.Tips"));

        main.add(mainPanel, BorderLayout.CENTER);
        main.add(super.getConfirmPanel(), BorderLayout.SOUTH);
        setTitle(XTransApp.res.getString("DialogValidate.Title"));
    }

    protected void onXMLFileOpen() {
        // A null result keeps the current path; otherwise the absolute path replaces it.
        File file = DlgFileChooser.showOpen(this, null, null, ".xml/XML Files (*.xml)");
        if (file != null) {
            xmlFilePath.setText(file.getAbsolutePath());
        }
    }

    protected void onDTDFileOpen() {
        // As for the XML file, a null result leaves the DTD path unchanged.
        File file = DlgFileChooser.showOpen(this, null, null, ".dtd/Document Type Definition Files (*.dtd)");
        if (file != null) {
            dtdFilePath.setText(file.getAbsolutePath());
        }
    }

    /**
     * "openxml" picks the XML file and "open" picks the DTD; any other command goes to the
     * superclass, whose result is returned.
     */
    protected boolean onCommand(String cmd) throws Exception {
        if (cmd.compareTo("openxml") == 0) {
            onXMLFileOpen();
        } else if (cmd.compareTo("open") == 0) {
            onDTDFileOpen();
        } else {
            return super.onCommand(cmd);
        }
        return true;
    }

    /**
     * Returns whatever the field holds, which may be empty if nothing was typed or chosen.
     */
    public String getXMLFilePath() {
        return xmlFilePath.getText();
    }

    public String getDTDFilePath() {
        return dtdFilePath.getText();
    }
}
