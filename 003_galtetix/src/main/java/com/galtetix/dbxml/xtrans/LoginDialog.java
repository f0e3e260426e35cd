/*
 * Modal dialog that asks for a user name and password, finds the driver, URL and extra parameters
 * for a named connection, and opens a JDBC connection through XApp.getConnection. The settings
 * come from the db properties file under keys prefixed by connName, unless setConnProperties has
 * supplied a Properties object first. showModal fills in user, password and schema from that file
 * under connName, so connName must be set before it is called. When Connect throws nothing, the
 * dialog hides itself and the caller reads getConnection and the public fields; when it throws, an
 * error is shown and the dialog stays open.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.BDIDialog;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.TButton;
import com.galtetix.dbxml.framework.TTextField;
import com.galtetix.dbxml.util.BZProperties;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.xtrans.common.PropertiesFileList;
import com.galtetix.dbxml.xtrans.common.XApp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Dialog box used for login to the database
 */
public class LoginDialog extends BDIDialog
{
    JPanel panel1 = new JPanel();
    TTextField connTF = new TTextField();
    TTextField userJTF = new TTextField();
    JPasswordField pwdJPF = new JPasswordField();
    TButton okJB = new TButton();
    TButton cancelJB = new TButton();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel4 = new JLabel();
    BZProperties props = null;
    /**
     * While null, Connect reads "<name>.conn.*" keys from the db properties file; once set, it
     * reads the plain "driver", "parameters" and "url" keys instead.
     */
    Properties connProps = null;
    /**
     * Keeps the last connection XApp returned; a later attempt that throws leaves the earlier
     * value in place.
     */
    Connection conn = null;
    /**
     * Updated together with connName, and only after a non-null connection is returned.
     */
    public String connURL = "";
    public String connName = "";
    public String schema;
    /**
     * Rebuilt on each Connect with user, password and any parsed parameter pairs, then handed to
     * XApp.getConnection.
     */
    public Properties properties;
    /**
     * Reused across attempts rather than rebuilt, so each key is rewritten or removed on every
     * Connect.
     */
    public Properties m_TSDBProperties = new Properties();

    /**
     * Both constructors differ only in parent type; a failure while building the UI is shown to
     * the user rather than thrown, leaving the dialog partly built.
     */
    public LoginDialog(Dialog parent, String title, BZProperties props)
    {
        super(parent, title, true);

        this.props = props;

        try
        {
            jbInit();
            pack();
        }
        catch(Exception ex)
        {
            DialogError.show(this, ex);
        }
    }

    public LoginDialog(Frame parent, String title, BZProperties props)
    {
        super(parent, title, true);

        this.props = props;

        try
        {
            jbInit();
            pack();
        }
        catch(Exception ex)
        {
            DialogError.show(this, ex);
        }
    }

    /**
     * Uses a null layout with fixed pixel bounds inside a 380x230 panel; the connection field is
     * disabled and read-only, so the user only sees the name.
     */
    void jbInit() throws Exception
    {
        connTF.setEditable(false);
        panel1.setLayout(null);
        panel1.setPreferredSize(new Dimension(380, 230));
        setResizable(false);
        jLabel3.setText("Connection:");
        jLabel3.setBounds(new Rectangle(28, 32, 79, 22));
        jLabel2.setText("User:");
        jLabel2.setBounds(new Rectangle(28, 72, 75, 22));
        jLabel4.setText("Password:");
        jLabel4.setBounds(new Rectangle(28, 112, 76, 22));
        okJB.setText("Connect");
        okJB.setBounds(new Rectangle(76, 159, 100, 25));
        okJB.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                okJB_actionPerformed(e);
            }
        });
        cancelJB.setText("Cancel");
        cancelJB.setBounds(new Rectangle(203, 158, 99, 25));
        cancelJB.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelJB_actionPerformed(e);
            }
        });
        connTF.setBounds(new Rectangle(128, 32, 211, 25));
        connTF.setEnabled(false);
        connTF.setBackground(Color.lightGray);
        userJTF.setBounds(new Rectangle(128, 72, 210, 25));
        userJTF.setText("");
        pwdJPF.setBounds(new Rectangle(128, 112, 210, 25));
        pwdJPF.setText("");
        panel1.add(connTF, null);
        panel1.add(pwdJPF, null);
        panel1.add(userJTF, null);
        panel1.add(okJB, null);
        panel1.add(cancelJB, null);
        panel1.add(jLabel2, null);
        panel1.add(jLabel3, null);
        panel1.add(jLabel4, null);
        userJTF.requestFocus();
        // Makes Enter in the user or password field trigger Connect.
        this.getRootPane().setDefaultButton(okJB);
        getContentPane().add(panel1, BorderLayout.NORTH);
    }

    void okJB_actionPerformed(ActionEvent e)
    {
        try
        {
            String dbURL = "";
            String conName = "";
            conName = connName;
            String driver, parmString;
            if(connProps == null) /* db properties file connect */
            {
                // For example, a connection named "sales" reads "sales.conn.driver",
                // "sales.conn.parameters" and "sales.conn.url".
                BZProperties bzp = new BZProperties(PropertiesFileList.getDbPropertiesFile());
                driver = bzp.getProperty(conName + ".conn.driver");
                parmString = bzp.getProperty(conName + ".conn.parameters");
                dbURL = bzp.getProperty(conName + ".conn.url");
            }
            else /* connection properties given by the caller */
            {
                driver = connProps.getProperty("driver");
                parmString = connProps.getProperty("parameters");
                dbURL = connProps.getProperty("url");
            }

            properties = new Properties();
            properties.setProperty("user", userJTF.getText());
            properties.setProperty("password", new String(pwdJPF.getPassword()));
            // A null driver or url value makes setProperty throw NullPointerException,
            // which ends in the generic error branch below.
            m_TSDBProperties.setProperty("driver", driver);
            // Removal keeps a parameter string from an earlier attempt from staying in the reused
            // map.
            if(parmString != null)
                m_TSDBProperties.setProperty("properties", parmString);
            else
                m_TSDBProperties.remove("properties");
            m_TSDBProperties.setProperty("url", dbURL);
            m_TSDBProperties.setProperty("user", userJTF.getText());
            m_TSDBProperties.setProperty("password", new String(pwdJPF.getPassword()));

            // A blank or whitespace-only parameter string adds nothing; otherwise each parsed row
            // is stored with element 0 as the key and element 1 as the value.
            if((parmString != null) && !parmString.trim().equals(""))
            {
                String[][] parms = StringUtils.stringToStringArray(parmString,
                                                                   ',',
                                                                   "=");
                for(int i = 0; i < parms.length; ++i)
                    properties.put(parms[i][0], parms[i][1]);
            }

            conn = XApp.getConnection(driver, dbURL, properties);

            // A null result still reaches setVisible(false) below, so callers must check
            // getConnection for null.
            if(conn != null)
            {
                connName = conName;
                connURL = dbURL;
            }
        }
        catch(ClassNotFoundException ex)
        {
            // A missing driver class gets its own message; the return keeps the dialog open so the
            // user can retry.
            DialogError.show(this, "Error", "A JDBC driver is missing.\n\n" +
                             "  Please add the appropriate JDBC driver library.\n", ex, true);
            return;
        }
        catch(Exception ex)
        {
            DialogError.show(this, ex);
            return;
        }
        this.setVisible(false);
    }

    void cancelJB_actionPerformed(ActionEvent e)
    {
        this.setVisible(false);
    }

    /**
     * Closing the window hides the dialog the same way Cancel does, without touching conn.
     */
    protected void processWindowEvent(WindowEvent e)
    {
        if(e.getID() == WindowEvent.WINDOW_CLOSING)
            this.setVisible(false);
        super.processWindowEvent(e);
    }

    /**
     * Returns null if no attempt has yet produced a connection.
     */
    protected Connection getConnection()
    {
        return conn;
    }

    /**
     * p must not be null; when it carries a non-empty user, focus moves to the password field.
     */
    protected void setConnProperties(Properties p)
    {
        connProps = p;
        connName = p.getProperty("name");
        connTF.setText(connName);
        String user = p.getProperty("user");
        userJTF.setText(user);
        if((user != null) && (user.length() > 0))
            pwdJPF.requestFocus();
    }

    public String showModal() throws Exception
    {
        // Reads the file even when setConnProperties was used, so the user and password text
        // placed there is replaced by the file's values for connName.
        BZProperties bzp = new BZProperties(PropertiesFileList.getDbPropertiesFile());
        connTF.setText(connName);
        userJTF.setText(bzp.getProperty(connName + ".conn.user"));
        pwdJPF.setText(bzp.getProperty(connName + ".conn.password"));
        schema = bzp.getProperty(connName + ".db.schemas");
        return super.showModal();
    }
}
