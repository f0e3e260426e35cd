/*
 * Lets the user move strings between an available list and a selected list, and reorder the
 * selected list, in a modal dialog. The constructors fill the two backing vectors. jbInit then
 * lays out fixed-position components, and populateList removes already-selected strings from the
 * available vector. Each button or double click moves one or all strings between the vectors,
 * rebinds the lists to them, and passes selection and focus to the list that should act next. The
 * two focus handlers keep only one list selected and enable just the buttons that apply to it. OK
 * or Cancel sets returnType, which callers read along with the selection getters after the dialog
 * closes.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.BDIDialog;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.TList;
import com.galtetix.dbxml.gui.SelectDialog;
import com.galtetix.dbxml.util.BZUtils;
import com.galtetix.dbxml.util.StringUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Dual-list select dialog box.
 */
public class DialogMultiSelect extends BDIDialog
{
	/**
	 * Outer container with a null layout; its preferred size of 490x350 is what pack() uses to
	 * size the dialog.
	 */
	JPanel panel1 = new JPanel();
	TitledBorder titledBorder1;

	/** Image icon */
	ImageIcon leftImage, left2Image, rightImage, right2Image, upImage, downImage;

	JButton okJButton = new JButton();
	JButton closeJButton = new JButton();
	JPanel jPanel1 = new JPanel();
	JScrollPane itemsJScrollPane = new JScrollPane();
	JScrollPane selectedJScrollPane = new JScrollPane();
	JButton addJB = new JButton();
	JButton addAllJB = new JButton();
	JButton removeJB = new JButton();
	JButton removeAllJB = new JButton();
	JButton upJB = new JButton();
	JButton downJB = new JButton();
	/**
	 * Shows the items vector; row indices here match indices into items because every change
	 * rebinds the list with setListData.
	 */
	TList itemsJList = new TList();
	/**
	 * Shows the selectedItems vector; its row indices are used directly as indices into
	 * selectedItems by the move and reorder handlers.
	 */
	TList selectedJList = new TList();

	/*! Available items data member */
	private Vector items = new Vector();

	/*! Selected items data member */
	private Vector selectedItems = new Vector();

	public static final int
		CANCELLED = 9340,
		SELECT_OK = 9341;

	/**
	 * Stays CANCELLED unless the OK handler runs, so closing the window or any other exit reads as
	 * a cancel.
	 */
	private int returnType = CANCELLED;

	Border border1;
	TitledBorder titledBorder2;
	Border border2;
	TitledBorder titledBorder3;

	/** Constructor */
	public DialogMultiSelect(Frame frame, String title, String[] list, String[] selected)
	{
		super(frame, title, true);

		// Convert to vector
		items = StringUtils.arrayToVector(list);
		// A null selection keeps the empty vector from the field initializer, so the later size()
		// calls never see null before Cancel.
		if (selected != null)
			selectedItems = StringUtils.arrayToVector(selected);

		jbInit();
		pack();
	}

	/** Constructor */
	public DialogMultiSelect(Frame frame, String title, Vector list, Vector selected)
	{
		super(frame, title, true);

		// The caller's vectors are used directly, not copied. Moving items changes the caller's
		// list and selection vectors.
		items = list;
		if (selected != null)
			selectedItems = selected;

		jbInit();
		pack();
	}

	/** Component initialization */
	void jbInit()
	{
		// Every component below gets absolute bounds inside panel1 or jPanel1, so moving or
		// resizing one means editing these rectangles by hand.
		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Available Tables ");
		border1 = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
		titledBorder2 = new TitledBorder(border1, " Available Items ");
		border2 = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
		titledBorder3 = new TitledBorder(border2, " Selected Items ");
		panel1.setLayout(null);
		panel1.setPreferredSize(new Dimension(490, 350));
		setResizable(false);

		// Icons are looked up relative to SelectDialog's package, not this class's.
		leftImage = new ImageIcon(SelectDialog.class.getResource("images/leftarrow.gif"));
		left2Image = new ImageIcon(SelectDialog.class.getResource("images/leftarrow2.gif"));
		rightImage = new ImageIcon(SelectDialog.class.getResource("images/rightarrow.gif"));
		right2Image = new ImageIcon(SelectDialog.class.getResource("images/rightarrow2.gif"));
		upImage = new ImageIcon(SelectDialog.class.getResource("images/uparrow.gif"));
		downImage = new ImageIcon(SelectDialog.class.getResource("images/downarrow.gif"));

		okJButton.setText("OK");
		okJButton.setBounds(new Rectangle(389, 20, 78, 25));
		okJButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Exceptions from the OK path are swallowed here, so a failure in onOK leaves the
				// dialog open with no message.
				try { okJButton_actionPerformed(e); } catch (Exception e1) { }
			}
		});
		closeJButton.setText("Cancel");
		closeJButton.setBounds(new Rectangle(390, 65, 78, 25));
		closeJButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try { closeJButton_actionPerformed(e); } catch (Exception e1) { }
			}
		});
		jPanel1.setBounds(new Rectangle(8, 9, 376, 322));
		jPanel1.setLayout(null);
		itemsJScrollPane.setBorder(titledBorder2);
		itemsJScrollPane.setBounds(new Rectangle(3, 8, 168, 315));
		selectedJScrollPane.setBorder(titledBorder3);
		selectedJScrollPane.setBounds(new Rectangle(201, 8, 168, 315));
		addJB.setIcon(leftImage);
		addJB.setBounds(new Rectangle(175, 61, 22, 22));
		addJB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addJB_actionPerformed(e);
			}
		});
		addAllJB.setIcon(left2Image);
		addAllJB.setBounds(new Rectangle(175, 92, 22, 22));
		addAllJB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addAllJB_actionPerformed(e);
			}
		});
		removeJB.setIcon(rightImage);
		removeJB.setBounds(new Rectangle(175, 134, 22, 22));
		removeJB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				removeJB_actionPerformed(e);
			}
		});
		removeAllJB.setIcon(right2Image);
		removeAllJB.setBounds(new Rectangle(175, 166, 22, 22));
		removeAllJB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				removeAllJB_actionPerformed(e);
			}
		});
		upJB.setBounds(new Rectangle(175, 232, 22, 22));
		upJB.setIcon(upImage);
		upJB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				upJB_actionPerformed(e);
			}
		});
		downJB.setBounds(new Rectangle(175, 264, 22, 22));
		downJB.setIcon(downImage);
		downJB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				downJB_actionPerformed(e);
			}
		});

		itemsJList.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				itemsJList_focusGained(e);
			}
		});
		// Both lists share the same listener class, which tells them apart by comparing the event
		// source.
		itemsJList.addMouseListener(new MouseListener());

		selectedJList.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				selectedJList_focusGained(e);
			}
		});
		selectedJList.addMouseListener(new MouseListener());

		panel1.add(okJButton, null);
		panel1.add(closeJButton, null);
		panel1.add(jPanel1, null);
		jPanel1.add(selectedJScrollPane, null);
		selectedJScrollPane.getViewport().add(selectedJList, null);
		jPanel1.add(addJB, null);
		jPanel1.add(addAllJB, null);
		jPanel1.add(removeJB, null);
		jPanel1.add(removeAllJB, null);
		jPanel1.add(upJB, null);
		jPanel1.add(downJB, null);
		jPanel1.add(itemsJScrollPane, null);
		itemsJScrollPane.getViewport().add(itemsJList, null);
		getContentPane().add(panel1);

		// Populate the list
		populateList();
	}

	void populateList()
	{
		// Populate the selected list if any
		if (selectedItems.size() > 0)
		{
			// Each selected string removes at most one matching entry from items, so a duplicate
			// in the available list survives once.
			selectedJList.setListData(selectedItems);

			// Remove items appearing in selected list from available list
			for (int i = 0; i < selectedItems.size(); i++)
			{
				String item = (String)selectedItems.elementAt(i);
				int index = StringUtils.getElementIndex(items, item);
				if (index != -1)
					items.remove(index);
			}
		}

		itemsJList.setListData(items);

		if (items.size() > 0)
		{
			itemsJList.setSelectedIndex(0);
			itemsJList.requestFocus();
			// The focus handler is called directly with a null event so the buttons get their
			// enabled state at once; it never reads the event.
			itemsJList_focusGained(null);
		}
		else
		{
			// Focus goes to the selected list only when nothing is available, so with both lists
			// empty no list gets a selection or focus.
			if (selectedItems.size() > 0)
			{
				selectedJList.setSelectedIndex(0);
				selectedJList.requestFocus();
				selectedJList_focusGained(null);
			}
		}
	}

	/**
	 * Cancel drops the selection. Afterwards both getters return null, and a caller-supplied
	 * vector keeps its elements.
	 */
	void closeJButton_actionPerformed(ActionEvent e) throws Exception
	{
		selectedItems = null;
		returnType = CANCELLED;
		super.onCancel();
	}

	// Closing the window is handled like the Cancel button
	protected void processWindowEvent(WindowEvent e)
	{
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			try
			{
				// WINDOW_CLOSING takes the same path as Cancel, clearing the selection before the
				// superclass processes the event.
				closeJButton_actionPerformed(null);
			}
			catch (Exception e1)
			{
			}
		}
		super.processWindowEvent(e);
	}

	void okJButton_actionPerformed(ActionEvent e) throws Exception
	{
		returnType = SELECT_OK;
		super.onOK();
	}

	/**
	 * Returns the return type.
	 *
	 * @return The return type (SELECT_OK or CANCELLED).
	 */
	public int getReturnType()
	{
		return returnType;
	}

	/**
	 * Returns null both after Cancel and when the selection is empty, so callers cannot tell the
	 * two cases apart from this result alone.
	 */
	public String[] getSelectedItems()
	{
		if (selectedItems == null || selectedItems.size() == 0)
			return null;
		else
			return BZUtils.vectorToArray(selectedItems);
	}

	/**
	 * Returns the live vector the dialog edits, or null after Cancel; with the Vector constructor,
	 * this is the caller's own selected vector.
	 */
	public Vector getSelectedItemsVector()
	{
		return selectedItems;
	}

	void addJB_actionPerformed(ActionEvent e)
	{
		// Requires a selected row: getSelectedIndex gives -1 when none is selected, and
		// elementAt(-1) then throws.
		int index = itemsJList.getSelectedIndex();
		String item = (String)items.elementAt(index);

		selectedItems.addElement(item);
		selectedJList.setListData(selectedItems);
		selectedJList.repaint();
		selectedJScrollPane.repaint();

		items.remove(index);
		itemsJList.setListData(items);
		itemsJList.repaint();
		itemsJScrollPane.repaint();

		if (items.size() > 0)
		{
			// The next row slides into the removed slot. With 3 items, removing index 1 selects
			// index 1 again, but removing index 2 leaves size 2 and wraps to 0.
			itemsJList.setSelectedIndex(index == items.size() ? 0 : index);
			itemsJList.requestFocus();
		}
		else
		{
			// Focus moves to the selected list once the available list is empty, because the add
			// buttons would have nothing to act on.
			selectedJList.setSelectedIndex(0);
			selectedJList.requestFocus();
		}
	}

	void addAllJB_actionPerformed(ActionEvent e)
	{
		// Items are appended in their current order after any existing selection.
		for (int i = 0; i < items.size(); i++)
			selectedItems.addElement(items.elementAt(i));

		items.removeAllElements();
		itemsJList.setListData(items);
		itemsJList.repaint();
		itemsJScrollPane.repaint();

		selectedJList.setListData(selectedItems);
		selectedJList.repaint();
		selectedJScrollPane.repaint();

		selectedJList.setSelectedIndex(0);
		selectedJList.requestFocus();
	}

	void removeJB_actionPerformed(ActionEvent e)
	{
		// Like adding, this needs a selected row in the selected list or elementAt throws.
		int index = selectedJList.getSelectedIndex();
		String item = (String)selectedItems.elementAt(index);

		// The removed string goes to the end of the available list, not back to its former
		// position.
		items.addElement(item);
		itemsJList.setListData(items);
		itemsJList.repaint();
		itemsJScrollPane.repaint();

		selectedItems.remove(index);
		selectedJList.repaint();
		selectedJScrollPane.repaint();

		if (selectedItems.size() > 0)
		{
			// Same wrap rule as adding: removing the last row selects row 0, and otherwise the row
			// below moves up into the same index.
			selectedJList.setSelectedIndex(index ==
				selectedItems.size() ? 0 : index);
			selectedJList.requestFocus();
		}
		else
		{
			itemsJList.setSelectedIndex(0);
			itemsJList.requestFocus();
		}
	}

	void removeAllJB_actionPerformed(ActionEvent e)
	{
		// The selected strings are appended to the available list in selection order, after
		// whatever is already there.
		for (int i = 0; i < selectedItems.size(); i++)
			items.addElement(selectedItems.elementAt(i));

		selectedItems.removeAllElements();
		selectedJList.setListData(selectedItems);
		selectedJList.repaint();
		selectedJScrollPane.repaint();

		itemsJList.setListData(items);
		itemsJList.repaint();
		itemsJScrollPane.repaint();

		// Selects row 0 of the refilled available list, which is non-empty only if either list
		// held something.
		itemsJList.setSelectedIndex(0);
		itemsJList.requestFocus();
	}

	void upJB_actionPerformed(ActionEvent e)
	{
		moveItem(-1);
	}

	void downJB_actionPerformed(ActionEvent e)
	{
		moveItem(1);
	}

	/**
	 * direction is -1 for up and +1 for down. The guard returns early when no row is selected or
	 * when the row is already at the top or bottom.
	 */
	void moveItem(int direction)
	{
		int index = selectedJList.getSelectedIndex();

		if (index == -1 ||
			(direction == -1 && index == 0) ||
			(direction == 1 && index == selectedItems.size() - 1))
			return;

		String item = (String)selectedItems.elementAt(index);

		// Swaps neighbours in place. At index 2 moving up, the element at 1 moves to 2, the item
		// goes to 1, and row 1 becomes selected.
		selectedItems.setElementAt(selectedItems.elementAt(index +
			direction), index);
		selectedItems.setElementAt(item, index + direction);

		selectedJList.setListData(selectedItems);
		selectedJList.repaint();
		selectedJScrollPane.repaint();

		selectedJList.setSelectedIndex(index + direction);
		selectedJList.requestFocus();
	}

	/**
	 * Focus on the available list makes it the only active side: remove and reorder are turned
	 * off, and the other list's selection is cleared.
	 */
	void itemsJList_focusGained(FocusEvent e)
	{
		if (items.size() > 0)
		{
			addJB.setEnabled(true);
			addAllJB.setEnabled(true);
		}
		else
		{
			addJB.setEnabled(false);
			addAllJB.setEnabled(false);
		}

		removeJB.setEnabled(false);
		removeAllJB.setEnabled(false);
		upJB.setEnabled(false);
		downJB.setEnabled(false);
		selectedJList.clearSelection();
	}

	/**
	 * Mirrors the available-list handler: add is turned off, remove depends on whether anything is
	 * selected, and the available list loses its selection.
	 */
	void selectedJList_focusGained(FocusEvent e)
	{
		addJB.setEnabled(false);
		addAllJB.setEnabled(false);
		if (selectedItems.size() > 0)
		{
			removeJB.setEnabled(true);
			removeAllJB.setEnabled(true);
		}
		else
		{
			removeJB.setEnabled(false);
			removeAllJB.setEnabled(false);
		}
		setUpDownButtons();
		itemsJList.clearSelection();
	}

	void setUpDownButtons()
	{
		int index = selectedJList.getSelectedIndex();

		if (index > 0)
			upJB.setEnabled(true);
		else
			upJB.setEnabled(false);

		// With no row selected and an empty list, -1+1 equals size 0, so down is off. With no row
		// and several items, down stays on, but moveItem ignores index -1.
		if (index + 1 == selectedItems.size() || selectedItems.size() == 1)
			downJB.setEnabled(false);
		else
			downJB.setEnabled(true);
	}

	/**
	 * Shows a dual list select dialog with the given initial selection.
	 *
	 * @param owner The owner of the dialog.
	 * @param title The dialog title.
	 * @param items The items to be displayed.
	 * @param selected The initial selection.
	 * @return The new selection, the initial one if cancelled, or
	 *         <code>null</code> on error.
	 */
	public static Vector show(Window owner, String title, Vector items,
							  Vector selected)
	{
		// Starts as the caller's selection, so a non-OK close returns it unchanged, while an
		// exception replaces it with null.
		Vector selectedItems = selected;
		try
		{
			// Create the dialog
			SelectDialog dlg = new SelectDialog(null, title, items,
				selected);

			// Center the dialog on the owner or, if none, a default area
			Dimension dlgSize = dlg.getPreferredSize();
			Dimension winSize;
			Point loc;
			// The dialog is built with no owner; the owner only decides where it is placed, and a
			// null owner stands in a 640x480 area at (100,100).
			if (owner == null)
			{
				winSize = new Dimension(640, 480);
				loc = new Point(100, 100);
			}
			else
			{
				winSize = owner.getSize();
				loc = owner.getLocation();
			}
			// Centers over the area. For a 490x350 preferred size and no owner, x =
			// (640-490)/2+100 = 175 and y = (480-350)/2+100 = 165.
			dlg.setLocation((winSize.width - dlgSize.width) / 2 + loc.x,
				(winSize.height - dlgSize.height) / 2 + loc.y);

			// Display the dialog
			dlg.setVisible(true);

			// Get the selection
			if (dlg.getReturnType() == SELECT_OK)
				selectedItems = dlg.getSelectedItemsVector();

			dlg.dispose();
		}
		catch (Exception ex)
		{
			DialogError.show(owner, ex);
			selectedItems = null;
		}

		return selectedItems;
	}

	//=========================================================================
	// Class: MouseListener
	// Description: Handles mouse events for the list boxes.
	//=========================================================================
	class MouseListener extends MouseAdapter
	{

		/**
		 * This method is called when a mouse click event occurs.
		 *
		 * @param me A mouse event object.
		 */
		public void mouseClicked(MouseEvent me)
		{
			// A double click moves the clicked row to the other list, relying on the first click
			// of the pair having selected it.
			if (me.getClickCount() == 2)
			{
				JList list = (JList)me.getSource();
				if (list == itemsJList)
					addJB_actionPerformed(null);
				else
					removeJB_actionPerformed(null);
			}
			else if (me.getClickCount() == 1)
			{
				// A single click only needs to refresh the up and down buttons, since the focus
				// handler set the rest when the list was entered.
				JList list = (JList)me.getSource();
				if (list == selectedJList)
					setUpDownButtons();
			}
		}

	} // end class: MouseListener

}
