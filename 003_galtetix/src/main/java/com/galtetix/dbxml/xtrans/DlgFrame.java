/*
 * A resizable dialog that hosts document views either as tabs (MDI mode) or as one component
 * filling the workspace (SDI mode), and routes menu and toolbar commands to subclasses. Menu items
 * and toolbar buttons with an action command are collected, and this dialog becomes their
 * listener. Each action goes to onCommand. Afterwards, while the dialog is visible, updateCommand
 * refreshes every collected button: it asks the active view first, then onUpdateCommand, and
 * disables the button if neither handled it. Tab selection changes trigger the same refresh. The
 * four constructors without a mode only call the superclass, so the workspace is never added and
 * Doc_mode keeps its default value.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.BDIDialog;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.DocumentMode;
import com.galtetix.dbxml.framework.MDIChild;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class DlgFrame extends BDIDialog implements ActionListener, ChangeListener {

	/**
	 * Buttons and menu items with a non-null action command, in registration order; updateCommand
	 * walks this list, and an item registered twice appears twice.
	 */
	private Vector cmdObjs = new Vector();
	/**
	 * Created here so the field is never null; the MDI constructors replace this and the card
	 * layout with fresh instances before wiring them into the workspace.
	 */
	private JTabbedPane tabs = new JTabbedPane();
	private CardLayout cardLayout = new CardLayout();
	private Component background;

	private JToolBar toolBar;
	private Component statusBar;
	private JPanel workspace = new JPanel();
	/**
	 * Mode given to the constructor; addMDIChild, addSDIChild and getMDIChild branch on it.
	 */
	private int Doc_mode;

	public DlgFrame(Frame owner, int mode) {
		super(owner);
		Container main = getContentPane();
		main.setLayout(new java.awt.BorderLayout());
		main.add(workspace, BorderLayout.CENTER);
		Doc_mode = mode;
		// In MDI mode the workspace uses a card layout whose "Workspace" card is the tab pane, and
		// tab changes call stateChanged.
		if (mode == DocumentMode.MODE_MDI) {
			tabs = new JTabbedPane();
			cardLayout = new CardLayout();
			workspace.setLayout(cardLayout);
			workspace.add(tabs, "Workspace");
			tabs.addChangeListener(this);
		} else if (mode == DocumentMode.MODE_SDI) {
			workspace.setLayout(new java.awt.BorderLayout());
		}
		setResizable(true);


		setVisible(false);
	}

	public DlgFrame(Dialog owner, int mode) {
		super(owner);
		Container main = getContentPane();
		main.setLayout(new java.awt.BorderLayout());
		main.add(workspace, BorderLayout.CENTER);
		Doc_mode = mode;
		if (mode == DocumentMode.MODE_MDI) {
			tabs = new JTabbedPane();
			cardLayout = new CardLayout();
			workspace.setLayout(cardLayout);
			workspace.add(tabs, "Workspace");
			tabs.addChangeListener(this);
		} else if (mode == DocumentMode.MODE_SDI) {
			workspace.setLayout(new java.awt.BorderLayout());
		}
		setResizable(true);



		setVisible(false);
	}

	public DlgFrame(Frame owner) {
		super(owner);
	}

	public DlgFrame(Dialog owner) {
		super(owner);
	}

	public DlgFrame(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public DlgFrame(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
	}



	/**
	 * Clamps the size to the screen before computing the offset, so the corner never goes
	 * negative; e.g. a 1200x800 dialog on a 1920x1080 screen lands at (360, 140).
	 */
	public void center() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = this.getSize();
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		setLocation((screenSize.width - frameSize.width) / 2,
			(screenSize.height - frameSize.height) / 2);
	}



	/**
	 * In SDI mode this delegates to addSDIChild. In MDI mode it adds the view as a tab labelled
	 * with its short name, selects it, picks the card and refreshes the title. Any other mode
	 * value does nothing.
	 */
	public void addMDIChild(MDIChild child) {
		if (Doc_mode == DocumentMode.MODE_SDI) {
			addSDIChild(child);
		} else if (Doc_mode == DocumentMode.MODE_MDI) {

			tabs.addTab(child.getShortName(), child);
			tabs.setSelectedComponent(child);
			showWorkspace();
			updateTitle();
		}


	}

	public void addSDIChild(MDIChild child) {
		if (Doc_mode == DocumentMode.MODE_MDI) {
			addMDIChild(child);
		} else if (Doc_mode == DocumentMode.MODE_SDI) {
			// In SDI mode the title becomes the child's short name with no prefix, unlike the MDI
			// title.
			workspace.add(child, BorderLayout.CENTER);
			setTitle(child.getShortName());
		}

	}


	/**
	 * Returns the selected tab cast to MDIChild, or null when the tab pane is hidden or nothing is
	 * selected.
	 */
	public MDIChild getActiveChild() {
		if (tabs.isVisible()) {
			return ((MDIChild) tabs.getSelectedComponent());
		}

		return null;
	}

	/**
	 * The title is " - " plus the active view's long name, falling back to the short name when the
	 * long name is null; e.g. a null long name and short name "a.xml" give " - a.xml". The
	 * selected tab is relabelled with the short name. With no active view the title is empty.
	 */
	private void updateTitle() {
		MDIChild active = getActiveChild();

		String title = "";
		String longName;

		if (active != null) {
			longName = active.getLongName();
			longName = (longName != null) ? longName : active.getShortName();

			title = (active != null) ? " - " + longName : "";

			int idx = tabs.getSelectedIndex();
			tabs.setTitleAt(idx, active.getShortName());
		}



		setTitle(title);
	}

	/**
	 * Only items one level below each top-level menu are registered; a nested JMenu is itself a
	 * JMenuItem and is registered, but its own items are not.
	 */
	public void setJMenuBar(javax.swing.JMenuBar mb) {

		for (int i = 0; i < mb.getComponentCount(); i++) {
			Component cpnt = mb.getComponent(i);
			if (cpnt instanceof JMenu) {
				JMenu menu = (JMenu) cpnt;
				for (int j = 0; j < menu.getItemCount(); j++) {
					Object obj = menu.getMenuComponent(j);
					if (obj instanceof JMenuItem) {
						JMenuItem mi = (JMenuItem) obj;

						addCommandObject(mi);

						mi.addActionListener(this);
					}
				}
			}
		}

		super.setJMenuBar(mb);
		// A synthetic empty command reaches onCommand as "", and the finally block then sets the
		// new items' enabled state if the dialog is visible.
		actionPerformed(new ActionEvent(this, 0, ""));
	}

	/**
	 * Adds the toolbar at the given BorderLayout position of the content pane; only AbstractButton
	 * children are wired, and separators and other components are skipped.
	 */
	public void setToolBar(javax.swing.JToolBar tb, String pos) {
		Container main = getContentPane();

		toolBar = tb;
		main.add(tb, pos);

		for (int i = 0; i < tb.getComponentCount(); i++) {
			Component compchild = tb.getComponent(i);
			if (compchild instanceof AbstractButton) {
				AbstractButton btn = ((AbstractButton) compchild);

				btn.addActionListener(this);

				addCommandObject(btn);
			}
		}

	}

	public void setToolBar(javax.swing.JToolBar tb) {


		setToolBar(tb, BorderLayout.NORTH);
	}

	public JToolBar getToolBar() {
		return toolBar;
	}




	/**
	 * In MDI mode this returns the active tab. Otherwise it returns the first workspace component,
	 * or null when the workspace is empty. The cast throws ClassCastException if that component is
	 * not an MDIChild.
	 */
	private MDIChild getMDIChild() throws Exception {
		MDIChild mdi;
		if (Doc_mode == DocumentMode.MODE_MDI) {
			mdi = getActiveChild();
		} else {
			if (workspace.getComponentCount() <= 0) {
				return null;
			}
			mdi = (MDIChild) workspace.getComponent(0);
		}

		return mdi;
	}

	/**
	 * A button that neither the active view nor onUpdateCommand reports as processed is disabled,
	 * so handlers must return true for any button they set themselves.
	 */
	public void updateCommand() throws Exception {
		MDIChild mdi = getMDIChild();

		for (int i = 0; i < cmdObjs.size(); i++) {
			AbstractButton btn = (AbstractButton) cmdObjs.get(i);
			boolean processed = false;
			if (mdi != null) {
				processed = mdi.onUpdateActionComponent(btn);
			}

			if (processed == false) {
				processed = onUpdateCommand(btn);
			}

			if (processed == false) {


				btn.setEnabled(false);



			}
		}
	}

	/**
	 * Chooses the card by tab count: "Background" when no tabs remain, "Workspace" otherwise.
	 */
	private void showWorkspace() {

		if (tabs.getTabCount() == 0) {
			cardLayout.show(workspace, "Background");
		} else {
			cardLayout.show(workspace, "Workspace");
		}



	}

	private void addCommandObject(AbstractButton button) {
		String command = button.getActionCommand();
		if (command != null) {
			cmdObjs.add(button);
		}
	}

	/**
	 * Subclass hook for a fired command; actionPerformed ignores the return value.
	 */
	protected abstract boolean onCommand(String cmd) throws Exception;

	/**
	 * Subclass hook for a button the active view did not handle; returning false gets the button
	 * disabled.
	 */
	protected abstract boolean onUpdateCommand(AbstractButton button) throws Exception;

	/**
	 * An exception from onCommand is shown in an error dialog. The finally block still refreshes
	 * command states and reports its own errors separately.
	 */
	public void actionPerformed(ActionEvent event) {
		try {
			String cmd = event.getActionCommand();

			onCommand(cmd);
		} catch (Exception e) {
			DialogError.show(this, "Internal error.", e);
		} finally {
			try {
				if (isVisible()) {
					updateCommand();
				}
			} catch (Exception e) {
				DialogError.show(this, "Internal error.", e);
			}
		}
	}

	/**
	 * Fires on tab selection changes in MDI mode, so the buttons follow the newly active view.
	 */
	public void stateChanged(ChangeEvent e) {
		try {
			if (isVisible()) {
				updateCommand();
			}
		} catch (Exception ex) {
			DialogError.show(this, "Internal error.", ex);
		}
	}
}
