/*
 * Edits system settings: a temp directory, optional output and error log files, a schema-prefix
 * option and whether XML is viewed in Internet Explorer. initData fills the controls from
 * XTransApp.props. A shared item listener then keeps each log file's path field and browse button
 * enabled only while its checkbox is on. Browse buttons reach onCommand as command strings, and
 * the chosen path is copied into the matching text field. Of these settings, only the viewing flag
 * is written back to the properties here, as soon as its checkbox changes.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.BDIDialog;
import com.galtetix.dbxml.framework.DialogMsg;
import com.galtetix.dbxml.framework.DlgFileChooser;
import com.galtetix.dbxml.framework.GBCHelp;
import com.galtetix.dbxml.framework.TTextField;
import com.galtetix.dbxml.gui.GUIUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Dialog for system settings
 */
public class DialogSetSys extends BDIDialog {

    protected TTextField tempDirPath=new TTextField();
    protected TTextField outFilePath =new TTextField();
    protected TTextField errFilePath = new TTextField();
    protected JCheckBox logOutput = new JCheckBox("Log system output to file");
    protected JCheckBox logError = new JCheckBox("Log system error to file");
    protected JCheckBox chkSchema = new JCheckBox("Ignore schema prefix");
    protected JCheckBox m_viewXMLFile = new JCheckBox("View XML file with Internet Explorer");
    private JButton outFileBtn;
    private JButton errFileBtn;

    public DialogSetSys(Frame frame) throws Exception {
        super(frame);
        init();
    }

    public DialogSetSys(Dialog dialog) throws Exception {
        super(dialog);
        init();
    }

    private void init() throws Exception {

        Container main = getContentPane();
        main.setLayout(new BorderLayout());

        JPanel mainPanel = new JPanel();
        mainPanel.setBorder(new EmptyBorder(4, 4, 4, 4));
        mainPanel.setPreferredSize(new Dimension(360, 180));
        mainPanel.setLayout(new GridBagLayout());

        mainPanel.add(new JLabel("Temp Directory:"), GBCHelp.createSimple(0, 0));
        mainPanel.add(tempDirPath, GBCHelp.createHVGrow(1, 0));
        mainPanel.add(XTransApp.res.getButton(this, "DialogSetSys.SetTmp"), GBCHelp.createSimple(2, 0));

        mainPanel.add(logOutput, GBCHelp.createHVGrow(0, 1, 2, 1));
        mainPanel.add(new JLabel("File Name:"), GBCHelp.createSimple(0, 2));
        mainPanel.add(outFilePath, GBCHelp.createHVGrow(1, 2));
        // outFileBtn and errFileBtn are kept so the listener can enable or disable them.
        mainPanel.add(outFileBtn = XTransApp.res.getButton(this, "DialogSetSys.SetOut"), GBCHelp.createSimple(2, 2));

        mainPanel.add(logError, GBCHelp.createHVGrow(0, 3, 2, 1));
        mainPanel.add(new JLabel("File Name:"), GBCHelp.createSimple(0, 4));
        mainPanel.add(errFilePath, GBCHelp.createHVGrow(1, 4));
        mainPanel.add(errFileBtn = XTransApp.res.getButton(this, "DialogSetSys.SetErr"), GBCHelp.createSimple(2, 4));

		mainPanel.add(chkSchema, GBCHelp.createHVGrow(0, 5, 2, 1));

        mainPanel.add(m_viewXMLFile, GBCHelp.createHVGrow(0, 6, 2, 1));

        // initData runs before the listeners are attached, so loading stored values fires no
        // events: no schema warning appears and sys.viewXMLwithIE is not rewritten.
        initData();

        CheckBoxListener myListener = new CheckBoxListener();
        logOutput.addItemListener(myListener);
        logError.addItemListener(myListener);
        chkSchema.addItemListener(myListener);
        m_viewXMLFile.addItemListener(myListener);

        main.add(mainPanel, BorderLayout.CENTER);
        main.add(super.getConfirmPanel(), BorderLayout.SOUTH);
        setTitle("System Settings");
    }

    private void initData() throws Exception {

        tempDirPath.setText(XTransApp.props.getProperty("output.tempDir",""));

        // Only the exact string "true" turns logging on; a missing key or any other value leaves
        // it off.
        if (XTransApp.props.getProperty("sys.log.enable", "false").equals("true"))
            logOutput.setSelected(true);
        else
            logOutput.setSelected(false);

        outFilePath.setText(XTransApp.props.getProperty("sys.log.file", ""));

        if (XTransApp.props.getProperty("sys.error.log.enable", "false").equals("true"))
            logError.setSelected(true);
        else
            logError.setSelected(false);

        errFilePath.setText(XTransApp.props.getProperty("sys.error.file", ""));


        // Here the test is reversed: only "false" or a missing key clears the box, so any other
        // value selects it.
        if (XTransApp.props.getProperty("sys.ignoreschemaprefix", "false").equals("false"))
            chkSchema.setSelected(false);
        else
            chkSchema.setSelected(true);

        if (XTransApp.props.getProperty("sys.viewXMLwithIE", "false").equals("false"))
            m_viewXMLFile.setSelected(false);
        else
            m_viewXMLFile.setSelected(true);
    }

    class CheckBoxListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {

            Object source = e.getItemSelectable();
            if (source == logOutput) {
                // The path field and its button follow the checkbox state, enabled when checked
                // and disabled when cleared.
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    outFilePath.setEnabled(false);
                    outFileBtn.setEnabled(false);
                } else if (e.getStateChange() == ItemEvent.SELECTED) {
                    outFilePath.setEnabled(true);
                    outFileBtn.setEnabled(true);
                }
            } else if (source == logError) {
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    errFilePath.setEnabled(false);
                    errFileBtn.setEnabled(false);
                } else if (e.getStateChange() == ItemEvent.SELECTED) {
                    errFilePath.setEnabled(true);
                    errFileBtn.setEnabled(true);
                }
            }
            else if (source == chkSchema) {
				// Show warning information
				try{
        		    // The warning appears on every change of the box, checked or cleared, and any
        		    // failure to show it is ignored.
        		    DialogMsg.show(XTransApp.main, XTransApp.res.getString("DialogSetSys.msg"));
	            } catch (Exception ee) {
	            }
            }
            else if (source == m_viewXMLFile) {
                // Stored as "true" or "false" as soon as the box changes, without waiting for the
                // dialog to close.
                String selected="false";
                if (m_viewXMLFile.isSelected())
                    selected="true";
                XTransApp.props.setProperty("sys.viewXMLwithIE", selected);
            }

        }
    }

    protected void onTempDirOpen() {
       	String tmpPath = GUIUtils.showDirChooser("Select temporary directory", tempDirPath.getText());
        // A null or empty choice leaves the current path untouched.
        if (tmpPath != null && !tmpPath.equals("")){
            tempDirPath.setText(tmpPath);
        }
    }

    protected void onOutFileOpen() {
        // A null result keeps the old path; otherwise the file's absolute path is stored.
        File file = DlgFileChooser.showOpen(this, null, null, ".log/Log Files (*.log)");
        if (file != null) {
            outFilePath.setText(file.getAbsolutePath());
        }
    }

    protected void onErrFileOpen() {
        File file = DlgFileChooser.showOpen(this, null, null, ".log/Log Files (*.log)");
        if (file != null) {
            errFilePath.setText(file.getAbsolutePath());
        }
    }

    /**
     * Returns true for the three browse commands it handles; any other command goes to the
     * superclass, whose result is returned.
     */
    protected boolean onCommand(String cmd) throws Exception {

        if (cmd.compareTo("settemp") == 0) {
            onTempDirOpen();
        } else if (cmd.compareTo("setout") == 0) {
            onOutFileOpen();
        } else if (cmd.compareTo("seterr") == 0) {
            onErrFileOpen();
        } else {
            return super.onCommand(cmd);
        }
        return true;
    }
}
