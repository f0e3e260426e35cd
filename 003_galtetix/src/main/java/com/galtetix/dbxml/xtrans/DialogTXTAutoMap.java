/*
 * Asks how text data should be auto-mapped: whether attributes and elements are mapped, and
 * whether nodes are added or existing ones mapped. When mapping onto existing nodes, it also asks
 * whether matching is by name or by sequence. onInit loads the layout from a resource and seeds
 * the controls from the public fields. onOK copies the choices back into those fields, so callers
 * set them before showing the dialog and read them afterward.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.TDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

/**
 * Dialog for Auto Mapping options
 *
 */
class DialogTXTAutoMap extends TDialog {

	public boolean m_mapAttribute = true;
	public boolean m_mapElement = true;
	public boolean m_addNode = true;
	public boolean m_byName = false;
	private JRadioButton m_radioByName;
	private JRadioButton m_radioBySeq;
    DialogTXTAutoMap(Component parent) throws Exception {
        super(parent);
    }

    protected void onInit()
		throws Exception
	{
        loadResource(getClass().getResource("res/txtmap.xml"), null);
		JCheckBox checkAttr = (JCheckBox)getComponent("MapAttribute");
		checkAttr.setSelected(m_mapAttribute);
		JCheckBox checkElem = (JCheckBox)getComponent("MapElement");
		checkElem.setSelected(m_mapElement);
		JRadioButton radioAddNode = (JRadioButton)getComponent("AddNode");
		radioAddNode.setSelected(m_addNode);
		JRadioButton radioMapNode = (JRadioButton)getComponent("MapNode");
		radioMapNode.setSelected(!m_addNode);
		m_radioByName = (JRadioButton)getComponent("ByName");
		m_radioByName.setSelected(m_byName);
		m_radioBySeq = (JRadioButton)getComponent("BySequence");
		m_radioBySeq.setSelected(!m_byName);

        // The two groups make each pair of radio buttons mutually exclusive.
        ButtonGroup addmapGrooup = new ButtonGroup();
		addmapGrooup.add(radioAddNode);
		addmapGrooup.add(radioMapNode);

        ButtonGroup bynameGrooup = new ButtonGroup();
		bynameGrooup.add(m_radioByName);
		bynameGrooup.add(m_radioBySeq);

		// Name or sequence matching only applies when mapping onto existing nodes, so those
		// buttons stay disabled while AddNode is chosen.
		m_radioByName.setEnabled(!m_addNode);
		m_radioBySeq.setEnabled(!m_addNode);

         radioAddNode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JRadioButton cb = (JRadioButton) e.getSource();
      			m_radioByName.setEnabled(false);
      			m_radioBySeq.setEnabled(false);
            }
        });
         radioMapNode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JRadioButton cb = (JRadioButton) e.getSource();
       			m_radioByName.setEnabled(true);
      			m_radioBySeq.setEnabled(true);
           }
        });


   		setTitle("Auto Mapping Dialog");
	}

    protected void onOK() throws Exception
	{
		JCheckBox checkAttr = (JCheckBox)getComponent("MapAttribute");
		m_mapAttribute = checkAttr.isSelected();
		JCheckBox checkElem = (JCheckBox)getComponent("MapElement");
		m_mapElement = checkElem.isSelected();
		JRadioButton radioAddNode = (JRadioButton)getComponent("AddNode");
		m_addNode = radioAddNode.isSelected();
		// Read even while the buttons are disabled, so m_byName keeps the last choice made while
		// mapping was on.
		m_byName = m_radioByName.isSelected();
		super.onOK();
	}


}
