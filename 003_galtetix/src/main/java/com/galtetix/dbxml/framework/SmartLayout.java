package com.galtetix.dbxml.framework;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * SmartLayout is a <CODE>GridBagLayout</CODE>, more easier to use is GridBagLayout.<br><br>
 * It has two mode X_AXIS mode and Y_AXIS mode.<br><br>
 *
 * i.e.
 *
 * SmartLayout layout = new SmartLayout();<br>
 *
 * panel.setLayout(layout);<br><br>
 *
 * panel.add(new Button("blah"), new SmartLayoutRule(SmartLayoutRule.REMAINDER, 1));<br>
 * panel.add(new JTextField("Some text"), new SmartLayoutRule(1));<br><br>
 * see also
 *
 * @see SmartLayoutRule
 */
public class SmartLayout extends GridBagLayout {

	public SmartLayout() {
		init(X_AXIS, 2, 2);
	}

	public SmartLayout(int type) {
		init(type, 2, 2);
	}

	public SmartLayout(int a_type, int a_HGap, int a_VGap) {
		init(a_type, a_HGap, a_VGap);
	}

	/**
	 * gbc is shared and mutated on each add, and GridBagLayout stores a copy, so earlier
	 * components keep their values. Size 0 (SmartLayoutRule.REMAINDER) equals
	 * GridBagConstraints.REMAINDER and ends the row.
	 */
	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		SmartLayoutRule rule = (constraints != null) ? (SmartLayoutRule) constraints : new SmartLayoutRule();

		if (type == X_AXIS) {
			gbc.gridwidth = rule.size;
			gbc.weightx = rule.weight;
		} else {
			gbc.gridheight = rule.size;
			gbc.weighty = rule.weight;
		}

		super.addLayoutComponent(comp, gbc);

	}

	private void init(int a_type, int a_HGap, int a_VGap) {
		type = a_type;
		HGap = a_HGap;
		VGap = a_VGap;
		// Insets add up between neighbours: with the default gaps of 2, adjacent components sit 4
		// pixels apart.
		gbc.insets = new Insets(VGap, HGap, VGap, HGap);

		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;

		// In Y_AXIS mode every component goes in column 0, below the previous one.
		if (a_type == Y_AXIS) {
			gbc.gridwidth = GridBagConstraints.RELATIVE;
			gbc.weightx = 1.0;
			gbc.gridx = 0;
			gbc.gridy = GridBagConstraints.RELATIVE;
		}

	}

	/**
	 * constants
	 */
	public static int X_AXIS = 0;
	public static int Y_AXIS = 1;

	protected int type;
	protected int HGap;
	protected int VGap;

	/**
	 * gridBagConstraints
	 */
	protected GridBagConstraints gbc = new GridBagConstraints();

}
