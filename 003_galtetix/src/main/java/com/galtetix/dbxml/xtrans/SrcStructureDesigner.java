/*
 * Hosts a SrcStructureViewer for an MGroupDef in a resizable dialog with the confirm buttons plus
 * Help. The viewer is filled through onUpdateUI at the end of construction, and OK closes the
 * dialog only after the viewer's refreshTree and then onUpdateData both succeed.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.BDIDialog;
import com.galtetix.dbxml.framework.TFrame;
import com.galtetix.dbxml.gui.Help;
import com.galtetix.dbxml.xtrans.eng.MGroupDef;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JPanel;

/**
 * Modal dialog for designing a source structure.
 */
public class SrcStructureDesigner extends BDIDialog {

    SrcStructureViewer m_srcViewer;
    private static final String TITLE = "Structure Designer";

    SrcStructureDesigner(Frame frame, MGroupDef nodeDef, boolean enableLog) throws Exception {
        super(frame);
        Container main = getContentPane();
        main.setLayout(new BorderLayout());
        setTitle(TITLE);
        setResizable(true);

        m_srcViewer = new SrcStructureViewer(nodeDef, enableLog);
        main.add(m_srcViewer, BorderLayout.CENTER);

        JPanel confirmPanel = getConfirmPanel();
        confirmPanel.add(createButton("Help", "Help"));
        main.add(confirmPanel, BorderLayout.SOUTH);
        
        m_srcViewer.onUpdateUI(null);
    }


    @Override
    public String showModal() throws Exception {
        TFrame.reset(this);
        return super.showModal();
    }

    @Override
    public boolean onCommand(String cmd) throws Exception {
        // Help opens the Structure_Designer topic and is still passed on to the superclass; every
        // path returns true.
        if(cmd.equals("Help")) {
            onHelp();
            super.onCommand(cmd);
        }
        else {
            super.onCommand(cmd);
        }
        return true;
    }

    protected void onHelp() throws Exception {
    	Help.showHelp(this, null, "Structure_Designer");
    }

    @Override
    protected void onOK() throws Exception {
        // Order matters: onUpdateData runs only if refreshTree returned true, and super.onOK runs
        // only if both did.
        if(m_srcViewer.refreshTree()&& m_srcViewer.onUpdateData(null)) {
            super.onOK();
        }
    }
}
