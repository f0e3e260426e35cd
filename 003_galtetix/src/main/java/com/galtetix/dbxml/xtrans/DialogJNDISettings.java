package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.DialogMsg;
import com.galtetix.dbxml.framework.DlgFileChooser;
import com.galtetix.dbxml.framework.TDialog;
import com.galtetix.dbxml.framework.TTextField;
import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.dbxml.xtrans.eng.JMSJNDIProperties;
import com.galtetix.dbxml.xtrans.eng.JNDIJMSProcessLauncher;

import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;

import javax.naming.Context;
import javax.swing.JButton;

/**
 * Displays JNDI settings options (initial Context, URL, classpath library) that will
 * be used to construct an InitialContext instance.
 */
public class DialogJNDISettings extends TDialog
{
	
	/**
	 * Placeholders only; onInit replaces each field with the component of the same role loaded
	 * from the layout file.
	 */
	TTextField
		m_initContextJTF = new TTextField(),
		m_urlJTF = new TTextField(),
		m_classpathJTF = new TTextField();
	JButton
		m_libJB = new JButton(),
		m_testJB = new JButton();

	private static final String LAYOUT_DEFINITION_FILE = "res/dialogjndisettings.xml";
	/**
	 * Resolved once when the class loads, so every instance saves to the same file in the
	 * application home directory.
	 */
	static String m_jmsPropsFileFullPath =
	    XApp.getHomeDir() + XApp.FILESEPARATOR + "dbxtjmsconn.properties";
	private JMSJNDIProperties m_jmsJNDIProps = new JMSJNDIProperties();
	// write mode for a new properties file; switched when settings already exist
	private int m_jndiPropsWriteMode = 2912;
	
	/**
	 * Constructor
	 * 
	 * @param parent parent frame
	 * @throws Exception on dialog errors
	 * @see com.galtetix.dbxml.framework.TDialog
	 */
	public DialogJNDISettings(Frame parent) throws Exception
	{
		super(parent);
	}

	/**
	 * Constructor
	 * 
	 * @param parent parent dialog
	 * @throws Exception on dialog errors
	 * @see com.galtetix.dbxml.framework.TDialog
	 */
	public DialogJNDISettings(Dialog parent) throws Exception
	{
		super(parent);
	}

	/**
	 * Loads the dialog layout and the stored JNDI settings.
	 * 
	 * @exception Exception error
	 */
	protected void onInit() throws Exception
	{
		// load dialog from xml definition file
		loadResource(getClass().getResource(LAYOUT_DEFINITION_FILE), null);

		// capture dialog components by name
		m_initContextJTF = (TTextField)getComponent("initContext");
		m_urlJTF = (TTextField)getComponent("url");
		m_classpathJTF = (TTextField)getComponent("library");
		m_testJB = (JButton)getComponent("test");
		m_libJB = (JButton)getComponent("help");

		// Replaces the empty instance created at field initialisation; later edits and saves go
		// into this object.
		m_jmsJNDIProps = XApp.getJNDIProperties();
		// Existing settings fill the fields and switch to the write mode for an existing file;
		// otherwise the new-file mode from the field initialiser stays.
		if (m_jmsJNDIProps.size() > 0)
		{
			updateUI(m_jmsJNDIProps);
			m_jndiPropsWriteMode = 2911;
		}
	}

	/**
	 * Updates UI with the given JNDI properties.
	 */
	protected void updateUI(JMSJNDIProperties jndiProps)
	{
		if (jndiProps != null)
		{
			String value = jndiProps.getInitialContext();
			m_initContextJTF.setText(jndiProps.getInitialContext());
			value = jndiProps.getURL();
			m_urlJTF.setText(value);
			value = jndiProps.getClasspath();
			m_classpathJTF.setText(value);
		}
	}

	/**
	 * Updates internal data from UI.
	 */
	protected void updateData()
	{
		m_jmsJNDIProps.setInitialContext(m_initContextJTF.getText());
		m_jmsJNDIProps.setURL(m_urlJTF.getText());
		m_jmsJNDIProps.setClasspath(m_classpathJTF.getText());
	} // updateData

	/**
	 * Handles the dialog commands.
	 */
	protected boolean onCommand(String cmd) throws Exception
	{
		// Only commands not handled here go to the superclass; "Test" and "SetLib" always report
		// true.
		boolean result = true;

		// check Test button
		if (cmd.equals("Test"))
			onTest();

		// check library button
		else if (cmd.compareTo("SetLib") == 0)
			onLibOpen();

		else
			result = super.onCommand(cmd);

		return result;
	}

	/**
	 * Lets the user choose the classpath library jar.
	 */
	protected void onLibOpen()
	{
		File file = DlgFileChooser.showOpen(m_owner, null, null,
			".jar/Jar Files (*.jar)");
		// A null file means the chooser was cancelled, and the field keeps its text.
		if (file != null)
			m_classpathJTF.setText(file.getAbsolutePath());
	} // onLibOpen

	/**
	 * Overwrite Ok button command to do validation
	 */
	protected void onOK() throws Exception
	{
		// On failed validation nothing is saved and the dialog stays open. updateData must run
		// before saveToFile, or the file would get the previous values.
		if (validate() == true)
		{
			updateData();
			// Save JNDI properties
			m_jmsJNDIProps.saveToFile(m_jmsPropsFileFullPath,
			    m_jndiPropsWriteMode);
			super.onOK();
		}
	} // onOK

	/**
	 * Validate data
	 * 
	 * @return true if success
	 */
	protected boolean validate() throws Exception
	{
		// Only the initial context is required, and whitespace alone counts as empty. URL and
		// classpath may be blank.
		String initContextStr = m_initContextJTF.getText().trim();
		boolean result = true;

		if (initContextStr.length() == 0)
		{
			// initial context required
			DialogError.show(m_owner,
				XTransApp.res.getString("DialogJNDISettings.EmptyInitContext"));
			m_initContextJTF.requestFocus();
			result = false;
		}

		return result;
	} // validate

	/**
	 * Tests the entered JNDI settings.
	 */
	protected void onTest() throws Exception
	{
		Context jndiContext = null;
		boolean result = false;

		// Any exception from validation, updating or launching is shown as an error, and the
		// success message is not shown.
		try
		{
			if (validate() == true)
			{
				// Test writes the fields into the same object that OK saves, although nothing is
				// written to the file here.
				updateData();

				JNDIJMSProcessLauncher jndiJMSConnection = new JNDIJMSProcessLauncher();
				jndiJMSConnection.launch(m_jmsJNDIProps);

				// if no exception was thrown, assume success
				result = true;
			}
		}
		catch(Exception e)
		{
			DialogError.show(m_owner, e);
		}

		if (result)
		{
			DialogMsg.show(m_owner,
				XTransApp.res.getString("DialogJNDISettings.Success"));
		}
	} // onTest
}
