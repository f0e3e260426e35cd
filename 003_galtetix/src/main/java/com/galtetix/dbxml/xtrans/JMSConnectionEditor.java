/*
 * A Swing dialog for creating or editing one JMS connection definition. The constructor keeps the
 * properties being edited, null for a new connection, and their name; onInit loads the layout,
 * binds the named fields and fills them when editing. On OK or Test, validation checks name, queue
 * and factory in turn, then updateData builds a new JMSConnectionProperties from the fields plus
 * the JNDI properties fetched from XApp. Test hands these to JNDIJMSProcessLauncher, and getResult
 * returns the last object built.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.DialogMsg;
import com.galtetix.dbxml.framework.TDialog;
import com.galtetix.dbxml.framework.TTextField;
import com.galtetix.dbxml.gui.Help;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.dbxml.xtrans.eng.JMSConnectionProperties;
import com.galtetix.dbxml.xtrans.eng.JMSGeneralProperties;
import com.galtetix.dbxml.xtrans.eng.JMSJNDIProperties;
import com.galtetix.dbxml.xtrans.eng.JMSMessageProperties;
import com.galtetix.dbxml.xtrans.eng.JNDIJMSProcessLauncher;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class JMSConnectionEditor extends TDialog
{
	/**
	 * These placeholder components are replaced in onInit by the ones the layout file creates, so
	 * they only reflect the dialog after onInit.
	 */
	TTextField 				m_JMSConnNameJTF 	= new TTextField();
	
	TTextField 				m_queueJTF 				= new TTextField();
	TTextField				m_connFactoryJTF	= new TTextField();
	TTextField				m_userJTF					= new TTextField();
  /**
   * Typed as JTextField but bound to the layout's JPasswordField, so getText and setText work on
   * it without a cast.
   */
  JTextField 				m_passwordJPF 		= new JPasswordField();
  
  JButton						m_testJB					= new JButton();
  JButton						m_helpJB					= new JButton();

  static final String NEW_TITLE 	= "New JMS Connection";
  static final String EDIT_TITLE 	= "Edit JMS Connection";
  private static final String LAYOUT_DEFINITION_FILE = "res/jmsconnectioneditor.xml";
  
  /*
   * 1. Generally speaking m_jmsConnProps will not be null;
   * 2. If a new connection is created, it will be null;
   */
	private JMSConnectionProperties m_jmsConnProps;
	/**
	 * Replaced in onInit by XApp's JNDI properties, and that same object is attached to every
	 * connection updateData builds.
	 */
	private JMSJNDIProperties       m_jmsJNDIProps = new JMSJNDIProperties();
  /**
   * Name at construction, empty for a new connection; isNameValid lets this name stay in use while
   * editing.
   */
  private String						m_originalName				= "";

  public JMSConnectionEditor(DialogJMSConnect parent, JMSConnectionProperties props)
	throws Exception {
  	
  	super(parent);
  	  
  	if (props != null)
  		m_originalName = props.getJMSConnectionName();

  	m_jmsConnProps = props;
  }
  
  protected void onInit()
  throws Exception {
  	
  	loadResource(getClass().getResource(LAYOUT_DEFINITION_FILE), null);
  	
  	m_JMSConnNameJTF 	= (TTextField) getComponent("connName");
  	
  	m_queueJTF 				= (TTextField) getComponent("queue");
  	m_connFactoryJTF 	= (TTextField) getComponent("connFactory");
  	m_userJTF 				= (TTextField) getComponent("user");
  	m_passwordJPF 		= (JPasswordField) getComponent("password");
  	
  	m_testJB 			= (JButton) getComponent("test");
  	m_helpJB 			= (JButton) getComponent("help");
  	
  	if (m_jmsConnProps == null)
  		setTitle(NEW_TITLE);
  	else {
  		setTitle(EDIT_TITLE);
  		updateUI(m_jmsConnProps);
  	}  	  
  	
  	m_jmsJNDIProps = XApp.getJNDIProperties();
  }
  
  protected void updateUI(JMSConnectionProperties connProps){  	
  	if (connProps != null) {
  		m_JMSConnNameJTF.setText(connProps.getJMSConnectionName());
  		JMSGeneralProperties generalProps = connProps.getJMSGeneralProperties();
  		
  		m_queueJTF.setText(generalProps.getQueueName());
  		m_connFactoryJTF.setText(generalProps.getConnectionFactoryName());
  		m_userJTF.setText(generalProps.getUserID());
  		m_passwordJPF.setText(generalProps.getPassword());
  	}
  }
  
  /**
   * Always builds a new JMSConnectionProperties instead of changing the one passed in, and passes
   * it to the general and message property constructors; the text field values are stored
   * untrimmed.
   */
  protected void updateData(){
  	
		m_jmsConnProps = new JMSConnectionProperties(m_JMSConnNameJTF.getText());		
		JMSGeneralProperties generalProps = new JMSGeneralProperties(m_jmsConnProps);
		
		generalProps.setQueueName(m_queueJTF.getText());
		generalProps.setConnectionFactoryName(m_connFactoryJTF.getText());
		generalProps.setUserID(m_userJTF.getText());
		generalProps.setPassword(m_passwordJPF.getText());
		
		JMSJNDIProperties jndiProps = m_jmsJNDIProps;
		JMSMessageProperties msgProps = new JMSMessageProperties(m_jmsConnProps);
		
		m_jmsConnProps.setJMSGeneralProperties(generalProps);
		m_jmsConnProps.setJMSJNDIProperties(jndiProps);
		m_jmsConnProps.setJMSMessageProperties(msgProps);
  }
  
  /**
   * Returns true for "Test" and "Help" once handled, and any other command goes to TDialog.
   */
  protected boolean onCommand(String cmd)
  throws Exception
  {
  	boolean result = true;
  	
  	if (cmd.equals("Test"))
  		onTest();
  	else if (cmd.equals("Help"))
  		onHelp();
  	else
  		result = super.onCommand(cmd);
  	
  	return result;
  }
  
  /**
   * On a failed check the dialog stays open with its fields as typed, since super.onOK is reached
   * only after validation and updateData.
   */
  protected void onOK()
  throws Exception
  {
  	if (validation()) {
  		updateData();
  		super.onOK();
  	}
  }
  
  /**
   * Also rebuilds m_jmsConnProps through updateData, so getResult reflects the tested values.
   */
  protected void onTest()
  throws Exception
  {
  	if (validation()) {

  		boolean result = true;
  		
  		String connFactoryName = m_connFactoryJTF.getText().trim();
  		String queueName 		 = m_queueJTF.getText().trim();
  		
  		try {
  		
  			updateData();
  			JNDIJMSProcessLauncher launcher = new JNDIJMSProcessLauncher();
  			launcher.launch(m_jmsJNDIProps, m_jmsConnProps.getJMSGeneralProperties());
  			
  		} catch (Exception e) {
  			
  			// A launch failure is shown in an error dialog and suppresses the success message.
  			result = false;
  			DialogError.show(m_owner, e);
  		}
  		
  		if (result)
  			DialogMsg.show(null, "Test JMS connection " + m_JMSConnNameJTF.getText() + " was OK");  		    			
  	}
  }
  
  protected void onHelp()
  throws Exception
  {
  	Help.showHelp(getDialog(), null, "jms_connect.html");
  }
  
  public JMSConnectionProperties getResult() {
  	
  	return m_jmsConnProps;
  }
  
  /**
   * The && chain stops at the first failing check, so at most one error dialog appears per
   * attempt.
   */
  private boolean validation() throws Exception {
  	  	
  	if (this.isNameValid() && this.isQueueValid() && this.isConnFactoryValid())
  		return true;
  	else
  		return false;
  }

  /**
   * Rejects a blank name, and a name already in the owner's saved list unless it equals the
   * original name ignoring case: editing "Orders" and saving as "ORDERS" passes, while renaming it
   * to an existing "Billing" fails.
   */
  private boolean isNameValid() throws Exception {
  	  	
  	boolean result = true; 	
  	String name = m_JMSConnNameJTF.getText();
  	
  	if (name != null && !name.trim().equals("")) {
  		
			name = name.trim();
			// The owner must be a DialogJMSConnect; a null or empty list skips the duplicate
			// check.
			String[] names = ((DialogJMSConnect)m_owner).loadConnections();
			
			if (names != null && names.length > 0) {				
  		
				boolean isUsed = StringUtils.stringInArrayIgnoreCase(names, name);
				boolean isChanged = !name.equalsIgnoreCase(m_originalName);
				
				if (isUsed && isChanged) {  			
					String errorMsg = XTransApp.res.getString("JMSConnectionEditor.ConflictNameError");
					DialogError.show(null, errorMsg);
					result = false;				
				} 
  		}
  	}
  	else {
  		
  		String errorMsg = XTransApp.res.getString("JMSConnectionEditor.NoNameError");
  		DialogError.show(null, errorMsg);
  		
  		result = false;
  	}
  	
  	return result;
  }
  
  private boolean isQueueValid() throws Exception {
  	
  	boolean result = true;
  	
  	String value = m_queueJTF.getText();
  	
  	// A value of only spaces counts as missing.
  	if (value == null || value.trim().equals("")) {
  		
  		String errorMsg = XTransApp.res.getString("JMSConnectionEditor.NoQueueError");
  		DialogError.show(null, errorMsg);
  		
  		result = false;
  	}
  	  	
  	return result;
  }
  
  private boolean isConnFactoryValid() throws Exception {
  	
  	boolean result = true;
  	
  	String value = m_connFactoryJTF.getText();
  	
  	if (value == null || value.trim().equals("")) {
  		
  		String errorMsg = XTransApp.res.getString("JMSConnectionEditor.NoFactoryError");
  		DialogError.show(null, errorMsg);
  		
  		result = false;
  	}
  	
  	return result;
  }
}
