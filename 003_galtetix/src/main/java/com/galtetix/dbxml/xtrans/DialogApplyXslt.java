/*
 * Modal dialog that collects three paths: a source XML file, an XSLT stylesheet and an output
 * file. Each "..." button opens a file chooser and writes the chosen absolute path into its text
 * field. OK checks that all three fields are filled, stores them, marks the status OK and hides
 * the dialog. Cancel and closing the window only hide it. The caller shows the dialog, which
 * blocks because it is modal, then checks getStatus and reads getResult.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.DlgFileChooser;
import com.galtetix.dbxml.framework.TTextField;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Select input XML, xslt file and output file name
 */

public class DialogApplyXslt extends JDialog {
    JPanel panel1 = new JPanel();
    TTextField xmlFileJTF = new TTextField();
    TTextField xslFileJTF = new TTextField();
    JButton okJB = new JButton();
    JButton cancelJB = new JButton();
    Border border1;
    TitledBorder titledBorder1;
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    /**
     * Status codes returned by getStatus.
     */
    public static final int CANCELLED = -1;
    public static final int OK = 0;
    /**
     * Starts as cancelled, so any way of leaving other than a successful OK reports CANCELLED.
     */
    private int status = CANCELLED;
    /**
     * Index 0 holds the XML path, 1 the stylesheet and 2 the output; the entries are null until OK
     * succeeds.
     */
    private String[] files = new String[3];
    JLabel jLabel3 = new JLabel();
    TTextField outputJTF = new TTextField();
    JButton xmlFileJB = new JButton();
    JButton xslFileJB = new JButton();
    JButton outputJB = new JButton();
    public DialogApplyXslt(Frame frame) {
        // The true flag makes the dialog modal; the empty title is replaced in jbInit.
        super(frame, "", true);
        try {
            jbInit();
            pack();
        } catch (Exception e) {
			// If building the layout fails, the error is shown and the dialog is still
			// constructed.
			DialogError.show(this, e);
        }
    }
    void jbInit() throws Exception {
        // With a null layout every component is placed by its own setBounds, and the preferred
        // size set here is what pack uses to size the window.
        panel1.setLayout(null);
        panel1.setPreferredSize(new Dimension(395, 250));
        setTitle("Select File");
        setResizable(false);
        jLabel1.setText("Source XML File: ");
        jLabel1.setBounds(new Rectangle(25, 38, 100, 25));
        jLabel2.setBounds(new Rectangle(25, 73, 79, 25));
        jLabel2.setText("XSLT File: ");
        jLabel3.setText("Output File: ");
        jLabel3.setBounds(new Rectangle(25, 117, 88, 25));
        xmlFileJTF.setBounds(new Rectangle(130, 39, 205, 25));
        xslFileJTF.setBounds(new Rectangle(130, 75, 205, 25));
        outputJTF.setBounds(new Rectangle(130, 117, 205, 25));
        // Each browse button starts at x=336, just right of its text field, which runs from 130 to
        // 335 (130 + 205).
        xmlFileJB.setBounds(new Rectangle(336, 40, 32, 25));
        xmlFileJB.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        xmlFileJB_actionPerformed(e);
                    }
                });
        xmlFileJB.setText("...");
        xslFileJB.setBounds(new Rectangle(336, 75, 32, 25));
        xslFileJB.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        xslFileJB_actionPerformed(e);
                    }
                });
        xslFileJB.setText("...");
        outputJB.setBounds(new Rectangle(336, 117, 32, 25));
        outputJB.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        outputJB_actionPerformed(e);
                    }
                });
        outputJB.setText("...");
        okJB.setText("OK");
        okJB.setBounds(new Rectangle(114, 179, 80, 25));
        okJB.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        okJB_actionPerformed(e);
                    }
                });
        cancelJB.setText("Cancel");
        cancelJB.setBounds(new Rectangle(210, 179, 80, 25));
        cancelJB.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        cancelJB_actionPerformed(e);
                    }
                });
        // Components must be added to the panel to appear; their bounds alone do not show them.
        panel1.add(xmlFileJTF, null);
        panel1.add(xslFileJTF, null);
        panel1.add(outputJTF, null);
        panel1.add(xmlFileJB, null);
        panel1.add(xslFileJB, null);
        panel1.add(outputJB, null);
        panel1.add(jLabel1, null);
        panel1.add(jLabel2, null);
        panel1.add(jLabel3, null);
        panel1.add(cancelJB, null);
        panel1.add(okJB, null);
        getContentPane().add(panel1);
    }
    /**
     * Fields are checked in order (XML, then stylesheet, then output); the first blank one shows
     * an error, takes the focus and keeps the dialog open. Text of only spaces counts as blank.
     */
    void okJB_actionPerformed(ActionEvent e) {
        String xmlFile = xmlFileJTF.getText();
        if (xmlFile == null || xmlFile.trim().equals("")) {
            DialogError.show(this, "Please enter the source file name.");
            xmlFileJTF.requestFocus();
            return;
        }
        String xslFile = xslFileJTF.getText();
        if (xslFile == null || xslFile.trim().equals("")) {
            DialogError.show(this, "Please enter the XSLT stylesheet file name.");
            xslFileJTF.requestFocus();
            return;
        }
        String outFile = outputJTF.getText();
        if (outFile == null || outFile.trim().equals("")) {
            DialogError.show(this, "Please enter the output file name.");
            outputJTF.requestFocus();
            return;
        }
        // The untrimmed text is stored, so paths keep any surrounding spaces the user typed.
        files[0] = xmlFile;
        files[1] = xslFile;
        files[2] = outFile;
        status = OK;
        // Hiding the modal dialog ends the caller's wait.
        setVisible(false);
    }
    void cancelJB_actionPerformed(ActionEvent e) {
        // The status is left unchanged and the stored paths are not cleared.
        setVisible(false);
    }
    protected void processWindowEvent(WindowEvent e) {
        // Closing the window hides the dialog the same way Cancel does, then the default window
        // handling runs.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            setVisible(false);
        }
        super.processWindowEvent(e);
    }
    protected int getStatus() {
        return status;
    }
    public String[] getResult() {
        // The dialog's own array is returned, not a copy.
        return files;
    }
    void xmlFileJB_actionPerformed(ActionEvent e) {
        File file = DlgFileChooser.showOpen(this, "Select Source XML File", null, ".xml/XML Files (*.xml)");
        // A null result leaves the field as it was.
        if(file==null)
            return;
        xmlFileJTF.setText(file.getAbsolutePath());
    }
    void xslFileJB_actionPerformed(ActionEvent e) {
        File file = DlgFileChooser.showOpen(this, "Select XSLT Stylesheet File", null, ".xsl/XSLT Stylesheet Files (*.xsl)");
        if(file==null)
            return;
        xslFileJTF.setText(file.getAbsolutePath());
    }
    void outputJB_actionPerformed(ActionEvent e) {
        // Uses a save chooser, offering text, HTML and XML output extensions.
        File file = DlgFileChooser.showSave(this, "Save Output to File", null, ".txt;.html;.xml/Output Files (*.txt;*.html;*.xml)");
        if(file==null)
            return;
        outputJTF.setText(file.getAbsolutePath());
    }
}
