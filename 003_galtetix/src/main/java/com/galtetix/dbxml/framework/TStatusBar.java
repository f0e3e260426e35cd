package com.galtetix.dbxml.framework;

import java.awt.Font;
import java.awt.event.ContainerEvent;

import javax.swing.JLabel;

/**
 * The customized <code>JLabel</code> used as a status bar. Unless a font is set, its font is taken from TUIManager.
 */
public class TStatusBar extends JLabel
{
	protected Font m_font = null;

	/**
	 * Constructor.
	 */
	public TStatusBar()
	{
	}

	/**
	 * Constructor.
	 * 
	 * @param text The text of the JLabel.
	 */
	public TStatusBar(String text)
	{
		super(text);
	}

	protected void processContainerEvent(ContainerEvent e)
	{
		// Each added or removed child goes through TFrame.reset before the default container event
		// handling.
		TFrame.reset(e.getChild());
		super.processContainerEvent(e);
	}

	/**
	 * Sets the font.
	 * 
	 * @param font The font to be used.
	 */
	public void setFont(Font font)
	{
		// The font is only stored.
		m_font = font;
	}

	/**
	 * Gets the font.
	 * 
	 * @return Font The font which is used.
	 */
	public Font getFont()
	{
		// With no font stored, it is read from TUIManager on every call.
		return (m_font == null) ? (TUIManager.getFont("StatusBar.Font")) : m_font;
	}

}
