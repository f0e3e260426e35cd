package com.galtetix.dbxml.framework;

import com.galtetix.common.util.Utils;
import com.galtetix.dbxml.core.ELog;
import com.galtetix.dbxml.core.ELogRecord;
import com.galtetix.ts.util.TSUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class DialogError extends BDIDialog
{
	private static String defaultTitle;
	
	private String title;
	private String msg;
	private boolean appendError;
	private Exception exception;

	private boolean detailMode = false;
	private JScrollPane callstackPanel;
	private JButton btnDetail;

	DialogError(Component c)
	{
		super((Frame) null);
	}

	DialogError(Dialog owner)
	{
		super(owner);
	}

	DialogError(Frame owner)
	{
		super(owner);
	}
	
	public static void show(Component owner, String title, String msg, Exception e)
	{
		show(owner, title, msg, e, false);
	}

	public static void show(Component owner, String title, String msg, Exception e,
			boolean append)
	{
		Component topOwner = getTopOwner(owner);

		DialogError dlg;
		if (topOwner == null)
		{
			dlg = new DialogError((Frame) null);
		}
		else if (topOwner instanceof Dialog)
		{
			dlg = new DialogError((Dialog) topOwner);
		}
		else if (topOwner instanceof Frame)
		{
			dlg = new DialogError((Frame) topOwner);
		}
		else
		{
			dlg = new DialogError((Frame) null);
		}
		
		try
		{
			// If all is nulls, at least provide something.
			
			if (e == null && (msg == null || msg.length() == 0))
			{
				try
				{
					throw new Exception("[null]");
				}
				catch (Exception e2)
				{
					e = e2;
				}
			}

			dlg.title = title;
			dlg.msg = msg;
			dlg.exception = e;
			dlg.appendError = append;

			// Re-show the dialog while the user asks for details
			String result;
			do
			{
				dlg.init();
				result = dlg.showModal();
			}
			while (result.equals("Detail"));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static void show(Component owner, String title, String msg)
	{
		show(owner, title, msg, null);
	}

	public static void show(Component owner, Exception e)
	{
		show(owner, TSUtils.getLocalizableExceptionMessage(e).getEnglishString(), e);
	}
	
	public static void show(Component owner, String msg, Exception e)
	{
		show(owner, defaultTitle, msg, e);
	}

	public static void show(Component owner, String msg)
	{
		show(owner, defaultTitle, msg);
	}

	public static void setDefaultTitle(String title)
	{
		DialogError.defaultTitle = title;
	}

	public String showModal() throws Exception
	{
		if (callstackPanel != null)
		{
			callstackPanel.setVisible(detailMode);
		}

		btnDetail.setVisible(!detailMode && exception != null);

		return super.showModal();
	}

	protected boolean onCommand(String cmd) throws Exception
	{
		if (cmd.equals("Detail"))
		{
			onDetail();
			return true;
		}
		else
		{
			return super.onCommand(cmd);
		}
	}

	private void onDetail()
	{
		detailMode = true;
		cmdReturn = "Detail";

		dispose();
	}

	private void init()
	{
		btnDetail = createButton("Detail", "Detail");

		Container main = getContentPane();
		main.removeAll();
		main.setLayout(new BorderLayout());

		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(8, 12, 8, 8));
		panel.setLayout(new GridBagLayout());

		ImageIcon icon = new ImageIcon(getClass().getResource("res/Error.gif"));

		panel.add(new JLabel(icon),
				GBCHelp.createSimple(0, 0, 1, 1, GBCHelp.NORTHWEST, GBCHelp.NONE));
		
		String buf =
				(appendError && exception != null)
					? msg + prepareMsg(exception)
					: msg + getContext();		

		TTextArea text = new TTextArea(buf);
		
		text.setEditable(false);
		text.setBorder(new EmptyBorder(0, 12, 0, 0));

		JScrollPane sp =
				new JScrollPane(
						text,
						JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
						JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		sp.setBorder(null);

		sp.setPreferredSize(new Dimension(400, 85));

		panel.add(sp, GBCHelp.createHGrow(1, 0));

		if (exception != null)
		{
			String exmsg = exception.getClass() + ": ";

			exmsg += prepareMsg(exception);

			boolean showCallStack = true;

			if (exmsg != null)
			{
				buf = prepareMsg(exception) + "\n";

				if (exmsg.startsWith("\u0001\u0002\u0003\u0004"))
				{
					showCallStack = false;
				}
			}

			// If msg consists of special string - simply show msg

			if (showCallStack)
			{
				StringBuilder strbuf = new StringBuilder();
				strbuf.append(buf);
				strbuf.append(getContext());
				strbuf.append("\n");

				strbuf.append(Utils.printStackTraceToString(exception));
				
				TTextArea ta = new TTextArea(strbuf.toString());

				// No word wrap

				ta.setLineWrap(false);
				ta.setEditable(false);

				callstackPanel = new JScrollPane(ta);
				callstackPanel.setPreferredSize(new Dimension(400, 195));
				callstackPanel.setBorder(new TitledBorder("Detail"));

				panel.add(callstackPanel, GBCHelp.createHGrow(0, 1, 2, 1));
			}
		}

		JPanel confirmPanel = getConfirmPanel();
		confirmPanel.add(btnDetail);

		main.add(confirmPanel, BorderLayout.SOUTH);
		main.add(panel, BorderLayout.CENTER);

		setTitle(title);
	}
	
	/**
	 * Returns the English text of the exception's localizable message.
	 * 
	 * @param e
	 * @return
	 */
	private String prepareMsg(Exception e)
	{
		return TSUtils.getLocalizableExceptionMessage(e).getEnglishString();
	}
	
	public JPanel getConfirmPanel()
	{
		JPanel panel = new JPanel();
		FlowLayout flowLayout = new FlowLayout();
		flowLayout.setHgap(20);
		panel.setLayout(flowLayout);

		JButton btnClose = createButton("Close", "OK");
		panel.add(btnClose);

		getRootPane().setDefaultButton(btnClose);

		return panel;
	}

	private String getContext()
	{
		// Exception can be null, make it optional
		
		if (exception == null)
		{
			return "";
		}
		else
		{
			String buf = "";
			
			ELogRecord rec = ELog.getLog(exception);
			
			if (rec != null)
			{
				buf = "\n" + rec.toString();
			}
			
			return buf;
		}
	}
}
