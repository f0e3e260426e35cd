/*
 * Dialog that shows a document loaded from a URL in a read-only editor pane inside a scroll pane,
 * with an OK button below it. The static show methods build the dialog, load the URL through
 * setURL, center the dialog on the screen within the screen's size, and make it visible. Clicking
 * a hyperlink loads its target into the same pane, and both OK and the window's close box dispose
 * of the dialog.
 */
package com.galtetix.dbxml.gui;

import com.galtetix.dbxml.framework.TEditorPane;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A file viewer dialog.
 *
 */
public class FileViewer extends JDialog
{
    JPanel          panel1              = new JPanel();
    JScrollPane     jScrollPane1        = new JScrollPane();
    JButton         okJButton           = new JButton();
    GridBagLayout   gridBagLayout1      = new GridBagLayout();
    TEditorPane     msgJEP              = new TEditorPane();

    public FileViewer(Frame frame, String title, boolean modal)
	{
    	super(frame, title, modal);
        jbInit();
	}

    public FileViewer(String title)
	{
    	// A null owner frame gives a modal dialog that is not tied to any window.
    	this(null, title, true);
	}

	void jbInit()
    {
        panel1.setLayout(gridBagLayout1);
        // Starting size only; setURL enlarges the panel once content is loaded.
        panel1.setPreferredSize(new Dimension(500, 220));
        okJButton.setText("OK");

        okJButton.addActionListener(new ActionListener()
		{
            public void actionPerformed(ActionEvent e)
            {
                okJButton_actionPerformed(e);
            }
        });

        msgJEP.setEditable(false);
        msgJEP.setFont(new Font("Monospaced", 0, 12));
        msgJEP.addHyperlinkListener(new HyperlinkListener()
		{
			public void hyperlinkUpdate(HyperlinkEvent e)
			{
				try
				{
					// Only clicks navigate; hover events are ignored, and a failed load leaves the
					// current page shown.
					if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
					{
						//user clicked on one of the hypertext link in the viewer ==> activate.
		                msgJEP.setPage(e.getURL());
		            }
				}catch (IOException exx)
				{
				}
			}
		});

        getContentPane().add(panel1);

        panel1.add(jScrollPane1,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(24, 23, 0, 27), 105, 109));
        jScrollPane1.getViewport().add(msgJEP, null);
        panel1.add(okJButton,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(21, 151, 23, 154), 44, -1));
    }

    void okJButton_actionPerformed(ActionEvent e) {
        dispose();
    }
    //Overridden so the dialog is disposed when the window is closed
    public void processWindowEvent(WindowEvent e)
	{
        super.processWindowEvent(e);
        // super runs first so the normal closing steps happen, and then closing also disposes of
        // the dialog.
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            dispose();
        }
    }

	/**
	 * Set content of the viewer.
	 */
	public void setURL(String strURL)
	{
		try
		{
	        msgJEP.setPage(strURL);
	        // Moves the view to the start of the loaded text.
	        msgJEP.setCaretPosition(0);
		}catch (IOException exx)
		{
			// A load failure is shown as text in the pane instead of being thrown.
			msgJEP.setText("Cannot load " + strURL + ": " + exx.getMessage());
		}
		// Enlarges the panel to 640x480 once content is set, and pack then resizes the dialog to
		// fit it.
		panel1.setPreferredSize(new Dimension(640, 480));
		pack();
	}

	/**
	 * Show in modal mode.
	 */
	public static void show(String title, String strURL)
	{															 
		show(title, strURL, true);
	}

	/**
	 * Show in modal/non-modal mode.
	 */
	public static void show(String title, String strURL, boolean modal)
	{															 
		FileViewer dlg = new FileViewer(null, title, modal);
		dlg.setURL(strURL);

		Dimension dlgSize = dlg.getPreferredSize();
		Dimension winSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Limiting the size to the screen keeps the top-left corner non-negative. With a preferred
		// size of 640x480 on a 1280x1024 screen, the dialog lands at (320, 272).
		if (dlgSize.width > winSize.width)
			dlgSize.width = winSize.width;
		if (dlgSize.height > winSize.height)
			dlgSize.height = winSize.height;
		dlg.setLocation((winSize.width - dlgSize.width)/2, (winSize.height - dlgSize.height)/2);
		// For a modal dialog this call blocks until the dialog is closed.
		dlg.setVisible(true);
	}
}
