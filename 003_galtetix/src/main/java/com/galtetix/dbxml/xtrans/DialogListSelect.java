package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.BDIDialog;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.TList;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Selection dialog
 */
public class DialogListSelect extends BDIDialog
{
	/**
	 * curSelect carries the initial selection in and the result out: the chosen value after OK,
	 * null after Cancel.
	 */
	protected TList listbox = new TList();
	protected String caption = "";
	protected Object curSelect = null;


	/**
	 * Constructor
	 *
	 * @param frame parent
	 */
	public DialogListSelect(Frame frame)
	{
		super(frame);
	}
	/**
	 * Constructor
	 *
	 * @param dialog parent
	 */
	public DialogListSelect(Dialog dialog)
	{
		super(dialog);
	}
	/**
	 * Draw dialog
	 */
	void jbInit()
	{
		// Reads caption and curSelect and needs the list data already set, so all three must be
		// assigned before showModal.
		Container main = getContentPane();

		main.setLayout(new BorderLayout(3,3));
		main.add(new JLabel(caption), BorderLayout.NORTH);

		// add list
		JScrollPane pane = new JScrollPane(listbox);
		pane.setPreferredSize(new Dimension(300,200));

		// force selection
		if (curSelect != null)
			listbox.setSelectedValue(curSelect, true);

		listbox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		main.add(pane, BorderLayout.CENTER);
		main.add(getConfirmPanel(), BorderLayout.SOUTH);
	}
	/**
	 * Show modal dialog
	 *
	 * @return command string
	 * @exception Exception dialog error
	 */
	public String showModal() throws Exception
	{
		jbInit();
		return super.showModal();
	}
	/**
	 * Show modal dialog
	 *
	 * @param owner parent
	 * @param title window title
	 * @param caption display string above list box
	 * @param items vector of objects
	 * @param curObj the current selection or null
	 * @return selected object or null if cancelled
	 * @exception Exception dialog error
	 */
	public static Object showModal(Frame owner, String title, String caption,
		Vector items, Object curObj) throws Exception
	{
		// Order matters: caption, selection and list data must be set before showModal, because
		// jbInit reads them.
		DialogListSelect dlg = new DialogListSelect(owner);
		dlg.caption = caption;
		dlg.curSelect = curObj;
		dlg.setTitle(title);
		dlg.listbox.setListData(items);
		dlg.showModal();
		return dlg.curSelect;
	}
	/**
	 * Show modal dialog
	 *
	 * @param owner parent
	 * @param title window title
	 * @param caption display string above list box
	 * @param items vector of objects
	 * @param curObj the current selection or null
	 * @return selected object or null if cancelled
	 * @exception Exception dialog error
	 */
	public static Object showModal(Dialog owner, String title, String caption,
		Vector items, Object curObj) throws Exception
	{
		DialogListSelect dlg = new DialogListSelect(owner);
		dlg.caption = caption;
		dlg.curSelect = curObj;
		dlg.setTitle(title);
		dlg.listbox.setListData(items);
		dlg.showModal();
		return dlg.curSelect;
	}
	/**
	 * OK takes the selection
	 */
	protected void onOK() throws Exception
	{
		// OK with nothing selected shows a message and leaves the dialog open.
		if (listbox.getSelectedValue() == null)
		{
			DialogError.show(this, XTransApp.res.getString("DialogListSelect.Msg"));
		}
		else
		{
			curSelect = listbox.getSelectedValue();
			super.onOK();
		}
	}
	/**
	 * Cancel sets the current selection to null
	 */
	protected void onCancel() throws Exception
	{
		curSelect = null;
		super.onCancel();
	}
}
