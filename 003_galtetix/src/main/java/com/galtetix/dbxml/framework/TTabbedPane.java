package com.galtetix.dbxml.framework;

import java.awt.Font;
import java.awt.event.ContainerEvent;

import javax.swing.JTabbedPane;
import javax.swing.plaf.UIResource;

/**
 * A customized JTabbedPane based on standard.
 * 
 * @hidden
 */
public class TTabbedPane extends JTabbedPane
{
	/**
	 * Constructor.
	 */
	public TTabbedPane()
	{
	}

	/**
	 * Constructor.
	 * 
	 * @param tabPlacement The placement for the tabs.
	 */
	public TTabbedPane(int tabPlacement)
	{
		super(tabPlacement);
	}

	/**
	 * Each added or removed child, such as a tab component, goes through TFrame.reset before
	 * default handling.
	 */
	protected void processContainerEvent(ContainerEvent e)
	{
		TFrame.reset(e.getChild());
		super.processContainerEvent(e);
	}

	/**
	 * Sets the font for this component. Does nothing if the font is a resource (predefined) font.
	 * 
	 * @param font The font to be used, maybe a predefined font UIResource or other font.
	 */
	public void setFont(Font font)
	{
		// UIResource fonts are ignored.
		if (!(font instanceof UIResource))
		{
			super.setFont(font);
		}
	}
}
