/*
 * Prompts for a user name and password, writes them into a caller-supplied Properties object, and
 * opens a JDBC connection through XApp.getConnection using the driver and URL set beforehand.
 * Callers must call setConnProperties with a non-null object, plus setDriver and setURL, before OK
 * is pressed; setUser can prefill the name. The dialog hides itself on success, Cancel or window
 * close, and getConnection then returns the opened connection, or its earlier value if the user
 * cancelled. A failed connect shows an error and leaves the dialog open for another try.
 */
package com.galtetix.dbxml.xtrans.dbxv;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.TButton;
import com.galtetix.dbxml.framework.TTextField;
import com.galtetix.dbxml.xtrans.common.XApp;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class LoginDialog extends JDialog
{
    JPanel panel1 = new JPanel();
    TTextField userJTF = new TTextField();
    JPasswordField pwdJPF = new JPasswordField();
    TButton okJB = new TButton();
    TButton cancelJB = new TButton();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel4 = new JLabel();
    /**
     * Stays null until a connect attempt succeeds; it is read back through getConnection.
     */
    Connection conn = null;
    /**
     * Held by reference, so the user and password written on OK land in the caller's own
     * Properties object.
     */
    Properties connProps = null;
    String connDriver = null;
    String connURL = null;

    public LoginDialog(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        try
        {
            // An exception here skips pack and is reported through DialogError instead of escaping
            // the constructor.
            jbInit();
            pack();
        }
        catch(Exception ex)
        {
            DialogError.show(null, "Error", "", ex, true);
        }
    }
    public LoginDialog()
    {
        this(null, "", false);
    }
    public LoginDialog(String title)
    {
        this(null, title, false);
    }
    void jbInit() throws Exception
    {
        // With a null layout each child is placed by its setBounds rectangle; the panel's 340x160
        // preferred size is what pack uses to size the dialog.
        panel1.setLayout(null);
        setResizable(false);
        userJTF.setText("");
        pwdJPF.setText("");
        okJB.setText("OK");
        okJB.setBounds(new Rectangle(89, 105, 77, 25));
        okJB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okJB_actionPerformed(e);
            }
        });
        cancelJB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelJB_actionPerformed(e);
            }
        });
        cancelJB.setText("Cancel");
        cancelJB.setBounds(new Rectangle(197, 105, 77, 25));
        jLabel2.setText("User:");
        jLabel2.setBounds(new Rectangle(16, 28, 75, 22));
        jLabel4.setText("Password:");
        jLabel4.setBounds(new Rectangle(16, 63, 75, 22));
        panel1.setPreferredSize(new Dimension(340, 160));
        userJTF.setBounds(new Rectangle(102, 27, 210, 22));
        pwdJPF.setBounds(new Rectangle(102, 62, 210, 22));
        panel1.add(pwdJPF, null);
        panel1.add(userJTF, null);
        panel1.add(okJB, null);
        panel1.add(cancelJB, null);
        panel1.add(jLabel2, null);
        panel1.add(jLabel4, null);
        // Lets Enter in either field trigger the OK handler.
        getRootPane().setDefaultButton(okJB);
        getContentPane().add(panel1);
    }

    void okJB_actionPerformed(ActionEvent e)
    {
        connProps.setProperty("user", userJTF.getText());
        // The password char array is turned into a String because Properties holds only strings.
        connProps.setProperty("password", new String(pwdJPF.getPassword()));
        try
        {
            // The assignment happens only on success; on an exception conn keeps its previous
            // value.
            conn = (XApp.getConnection(connDriver, connURL, connProps));
            
        }
        catch (ClassNotFoundException ex)
        {
            DialogError.show(this, "Error", "A JDBC driver is missing.\n\n"
                + "  Please add the appropriate JDBC driver library.\n"
                , ex, true);
            // Returning here keeps the dialog visible so the user can correct the entries and
            // retry.
            return;
        }
        catch (Exception ex)
        {
            DialogError.show(this, "Error", "An error occured while connecting"
                + " to the database: ", ex, true);
            return;
        }
        // For a modal dialog, hiding releases the caller's setVisible(true) call, which can then
        // read getConnection.
        setVisible(false);
    }

    void cancelJB_actionPerformed(ActionEvent e)
    {
        setVisible(false);
    }

    protected void processWindowEvent(WindowEvent e)
    {
        // Hides the dialog first, then lets JDialog do its default close handling.
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            setVisible(false);
        }
        super.processWindowEvent(e);
    }

    protected Connection getConnection()
    {
        // Null if no connection has been made yet.
        return conn;
    }

    // sets the driver to the specified driver name. Usually this is a string
    // representation of the Driver class to use such as
    // "com.ibm.db2.jdbc.app.DB2Driver"
    protected void setDriver(String driver)
    {
        connDriver = driver;
    }

    // sets the JDBC URL to the given URL ie jdbc:db2:SAMPLE
    protected void setURL(String url)
    {
        connURL = url;
    }

    protected void setConnProperties(Properties p)
    {
        connProps = p;
    }

    protected void setUser(String user)
    {
        userJTF.setText(user);
    }
}
