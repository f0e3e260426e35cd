/*
 * Shows a borderless startup window holding an optional image, an optional progress label and an
 * optional progress bar, stacked top to bottom and centered on the screen. Each constructor and
 * each setter for the image, label or bar rebuilds the content through layoutComponents, which
 * sizes the window to fit the parts. Showing the window resets the progress display and switches
 * to a wait cursor, and hiding it restores the default cursor. updateProgress and its two helpers
 * do nothing for a part that is null.
 */
package com.galtetix.dbxml.framework;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;

/**
 * This class displays a basic splash window when your application starts up.
 */
public class SplashWin extends JWindow {

	// Attributes
	private JProgressBar m_ProgressBar = null;
	private JLabel m_ProgressLabel = null;
	private ImageIcon m_Image = null;
	private boolean m_UseBorder = false;

	// Constructors
	public SplashWin(ImageIcon image, boolean border) {
		this(image, null, null, border);
	}

	public SplashWin(ImageIcon image, JProgressBar pbar, boolean border) {
		this(image, pbar, null, border);
	}

	public SplashWin(ImageIcon image, JLabel plabel, boolean border) {
		this(image, null, plabel, border);
	}

	/**
	 * Any part passed as null is left out of the layout.
	 */
	public SplashWin(ImageIcon image, JProgressBar pbar, JLabel plabel, boolean border) {
		m_Image = image;
		m_ProgressBar = pbar;
		m_ProgressLabel = plabel;
		m_UseBorder = border;

		layoutComponents();
	}

	// Operations
	@Override
	public void setVisible(boolean b) {
		if (b) {
			// Resets the label to a single space and the bar to 0 before the window appears.
			updateProgress(" ",0);
			super.setVisible(true);
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		} else {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			super.setVisible(false);
		}
	}

	@Override
	public void dispose() {
		// Drops the references to the parts before the window is released.
		m_Image = null;
		m_ProgressBar = null;
		m_ProgressLabel = null;
		super.dispose();
	}

	public ImageIcon getImage() {
		return m_Image;
	}

	public void setImage(ImageIcon image) {
		m_Image = image;
		layoutComponents();
	}

	public JProgressBar getProgressBar() {
		return m_ProgressBar;
	}

	public void setProgressBar(JProgressBar pbar) {
		m_ProgressBar = pbar;
		layoutComponents();
	}

	public JLabel getProgressLabel() {
		return m_ProgressLabel;
	}

	public void setProgressLabel(JLabel plabel) {
		m_ProgressLabel = plabel;
		layoutComponents();
	}

	public boolean getUseBorder() {
		return m_UseBorder;
	}

	public void setUseBorder(boolean b) {
		// Only stores the flag; the border takes effect the next time layoutComponents runs,
		// through setImage, setProgressBar or setProgressLabel.
		m_UseBorder = b;
	}

	public void setLookAndFeel(String plaf) {
		try {
			// Any exception from UIManager is ignored.
			UIManager.setLookAndFeel(plaf);
		} catch (Exception e) {
		}
	}

	public void updateProgressLabel(String text) {
		if (m_ProgressLabel != null) {
			m_ProgressLabel.setText(text);
		}
	}

	public void updateProgressBar(int value) {
		if (m_ProgressBar != null) {
			m_ProgressBar.setValue(value);
		}
	}

	public void updateProgress(String text, int value) {
		updateProgressLabel(text);
		updateProgressBar(value);
	}

	/**
	 * Width is the widest part, and height is the sum of the parts plus the border insets. With no
	 * border, a 300x200 image, a label 16 high and a bar 8 high, the window is 224 high and at
	 * least 300 wide.
	 */
	private void layoutComponents() {
		int width = 0, height = 0, nextx = 0, nexty = 0;

		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		panel.setLayout(layout);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;

		if (m_UseBorder) {
			panel.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED, Color.white, Color.lightGray, Color.darkGray, Color.gray), new BevelBorder(BevelBorder.LOWERED, Color.white, Color.lightGray, Color.darkGray, Color.gray)));
		}

		// Insets are read after the border is set, so the border's thickness is counted in the
		// size.
		Insets insets = panel.getInsets();
		width += insets.left + insets.right;
		height += insets.top + insets.bottom;
		nextx += insets.left;
		nexty += insets.top;

		if (m_Image != null) {
			JLabel image = new JLabel(m_Image);
			layout.setConstraints(image, constraints);
			panel.add(image);
			image.setLocation(nextx, nexty);
			width += m_Image.getIconWidth();
			height += m_Image.getIconHeight();
			nexty += m_Image.getIconHeight();
		}

		if (m_ProgressLabel != null) {
			layout.setConstraints(m_ProgressLabel, constraints);
			panel.add(m_ProgressLabel);
			m_ProgressLabel.setLocation(nextx, nexty);
			width = (width < m_ProgressLabel.getPreferredSize().width) ? m_ProgressLabel.getPreferredSize().width : width;
			// A label whose preferred height is 0 is counted as 16 pixels tall.
			if (m_ProgressLabel.getPreferredSize().height != 0) {
				height += m_ProgressLabel.getPreferredSize().height;
			} else {
				height += 16;
			}

			if (m_ProgressLabel.getPreferredSize().height != 0) {
				nexty += m_ProgressLabel.getPreferredSize().height;
			} else {
				nexty += 16;
			}

		}

		if (m_ProgressBar != null) {
			// Fixes the bar at 8 pixels tall while keeping its preferred width.
			m_ProgressBar.setPreferredSize(new Dimension(m_ProgressBar.getPreferredSize().width, 8));
			layout.setConstraints(m_ProgressBar, constraints);
			panel.add(m_ProgressBar);
			m_ProgressBar.setLocation(nextx, nexty);
			width = (width < m_ProgressBar.getPreferredSize().width) ? m_ProgressBar.getPreferredSize().width : width;
			height += m_ProgressBar.getPreferredSize().height;
			nexty += m_ProgressBar.getPreferredSize().height;
		}

		panel.setSize(width, height);
		// Removes the previous panel so that repeated rebuilds do not stack content.
		getContentPane().removeAll();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.CENTER);
		setSize(width, height);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers on the screen: a 300x224 window on a 1920x1080 screen is placed at 810, 428.
		setLocation(screen.width / 2 - width / 2, screen.height / 2 - height / 2);
	}
}
