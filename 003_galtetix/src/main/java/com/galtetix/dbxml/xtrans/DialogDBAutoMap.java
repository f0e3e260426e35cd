/*
 * Dialog of auto-mapping options whose layout is loaded from res/dbmap.xml. The public fields seed
 * the check boxes and radio buttons in onInit and receive the user's choices in onOK. Callers
 * therefore set them before showing the dialog and read them after OK.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.TDialog;

import java.awt.Component;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

class DialogDBAutoMap extends TDialog {
	public boolean m_mapAttribute = true;
	public boolean m_mapElement = true;
	public boolean m_byName = false;
	
	DialogDBAutoMap(Component parent) throws Exception {
		super(parent);
	}

    protected void onInit() throws Exception {
		loadResource( getClass().getResource("res/dbmap.xml"), null);
		JCheckBox checkAttr = (JCheckBox)getComponent("MapAttribute");
		checkAttr.setSelected(m_mapAttribute);
		JCheckBox checkElem = (JCheckBox)getComponent("MapElement");
		checkElem.setSelected(m_mapElement);
		JRadioButton radioByName = (JRadioButton)getComponent("ByName");
		radioByName.setSelected(m_byName);
		JRadioButton radioBySeq = (JRadioButton)getComponent("BySequence");
		radioBySeq.setSelected(!m_byName);
		// Grouping makes the two radio buttons exclusive; the lines above already select exactly
		// one of them from m_byName.
		ButtonGroup radioGrooup = new ButtonGroup();
		radioGrooup.add(radioByName);
		radioGrooup.add(radioBySeq);
        setTitle("Auto Mapping Dialog");
    }
    
    protected void onOK() throws Exception {
		JCheckBox checkAttr = (JCheckBox)getComponent("MapAttribute");
		m_mapAttribute = checkAttr.isSelected();
		JCheckBox checkElem = (JCheckBox)getComponent("MapElement");
		m_mapElement = checkElem.isSelected();
		JRadioButton radioByName = (JRadioButton)getComponent("ByName");
		// Only ByName is read, since BySequence is always its opposite inside the group.
		m_byName = radioByName.isSelected();
    	super.onOK();
    }
}
