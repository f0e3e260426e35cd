/*
 * Modal dialog for choosing the source and target stream locations of a transformation. The caller
 * passes the source and target forms to the two-argument showModal, which takes their
 * StreamLocation objects, fills two read-only text fields, and sets the File/JMS radio buttons
 * from the target. The "..." buttons and radio buttons send action commands to onCommand, which
 * runs the source picker, the target picker, or the radio handler on those shared location
 * objects. The source path is remembered between showings. OK is accepted only when both fields
 * are non-empty.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.BDIDialog;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.GBCHelp;
import com.galtetix.dbxml.framework.TTextField;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

public class DialogRunTrans extends BDIDialog
{
    /**
     * Taken from the forms in the two-argument showModal; the no-argument showModal and both
     * pickers dereference them, so that call has to come first.
     */
    StreamLocation source;
    StreamLocation target;

    TTextField tfSource = new TTextField();
    TTextField tfTarget = new TTextField();

    /**
     * sourceTabFilepath is the source form's path as seen at the last two-argument showModal, and
     * stays null until then; runDialogSourceFilepath is the path last shown or picked in this
     * dialog.
     */
    String sourceTabFilepath = null;
    String runDialogSourceFilepath = null;
    private ButtonGroup m_group = new ButtonGroup();
    private JRadioButton m_jmsButton;
    private JRadioButton m_fileButton;
    /**
     * The target mode last applied; radioBtnAction compares the buttons with it to tell a real
     * switch from a repeated click, and onSetTarget passes it to saveStream.
     */
    private boolean m_isSetJMS;
    
    /**
     * Constructor DialogRunTrans.
     * @param owner
     */
    DialogRunTrans(Frame owner) throws Exception
    {
        super(owner);
        
        // Not editable, so the fields change only through the pickers and the showModal methods.
        tfSource.setEditable(false);
        tfTarget.setEditable(false);

        Container main = getContentPane();
        main.setLayout(new BorderLayout());
        main.add(getConfirmPanel(), BorderLayout.SOUTH);
        
        //Init radiobutton
        String jmsBtnString = XTransApp.res.getString("DialogRunTrans.JMSButton");
        m_jmsButton = new JRadioButton(jmsBtnString);
        String fileBtnString = XTransApp.res.getString("DialogRunTrans.FileButton");
        m_fileButton = new JRadioButton(fileBtnString);
        
        m_group.add(m_jmsButton);
        m_group.add(m_fileButton);
        // These commands reach onCommand because the dialog is registered as the listener of both
        // buttons.
        m_jmsButton.setActionCommand("JMS");
        m_fileButton.setActionCommand("File");
        m_fileButton.addActionListener(this);
        m_jmsButton.addActionListener(this);        
             
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(8, 8, 8, 8));
        panel.setLayout(new GridBagLayout());

        panel.add(new JLabel(XTransApp.res.getString("DialogRunTrans.Source")), GBCHelp.createSimple(0, 0));
        // Label on row 0, text field over two columns on row 1, "..." button in column 2 of row 1;
        // the target block repeats this on rows 2 to 4, with the radio buttons on row 3.
        panel.add(tfSource, GBCHelp.createHGrow(0, 1, 2, 1));
        JButton btn = new SlimButton("...");
        btn.setActionCommand("SetSource");
        btn.addActionListener(this);
        panel.add(btn, GBCHelp.createSimple(2, 1));

        panel.add(new JLabel(XTransApp.res.getString("DialogRunTrans.Target")), GBCHelp.createSimple(0, 2));
        panel.add(m_fileButton, GBCHelp.createSimple(0, 3));
        panel.add(m_jmsButton, GBCHelp.createSimple(1, 3));
        panel.add(tfTarget, GBCHelp.createHGrow(0, 4, 2, 1));
        btn = new SlimButton("...");
        btn.setActionCommand("SetTarget");
        btn.addActionListener(this);
        panel.add(btn, GBCHelp.createSimple(2, 4));

        panel.setPreferredSize(new Dimension(400, 140));
        main.add(panel, BorderLayout.CENTER);

        setTitle(XTransApp.res.getString("DialogRunTrans.Title"));
    }
    
    private void setJMS(boolean isJMS)
    {
        m_jmsButton.setSelected(isJMS);
        m_fileButton.setSelected(!isJMS);
        m_isSetJMS = isJMS;
    }
    
    /**
     * Clicking the button that is already selected changes nothing. On a real switch, an XML or
     * text target location is emptied and the text field cleared, so a target must be picked again
     * in the new mode.
     */
    private void radioBtnAction()
    {   
        if(m_jmsButton.isSelected()!=m_isSetJMS)
        {
            //Delete old setting, to let user to select again.
            if(target instanceof XMLStreamLocation)
            {
                ((XMLStreamLocation)target).setStreamLocation("");
            }
            else if(target instanceof TxtStreamLocation)
            {
                ((TxtStreamLocation)target).setStreamLocation("");
            }
            
            tfTarget.setText("");
        }
        
        m_isSetJMS = m_jmsButton.isSelected();
    }

    /**
     * onCommand method.
     * @param cmd
     * @return boolean
     */
    protected boolean onCommand(String cmd) throws Exception
    {
        boolean result = true;
        if (cmd.equals("SetSource"))
        {
            onSetSource();
        }
        else if (cmd.equals("SetTarget"))
        {
            onSetTarget();
        }
        else if(cmd.equals("JMS")|| cmd.equals("File"))
        {   
            radioBtnAction();
        }
        else if (cmd.equals("OK"))
        {
            onOK();
        }
        else
        {
            // Commands not handled here, such as cancel, fall through to the base dialog.
            result = super.onCommand(cmd);
        }
        return result;
    }

    protected void onOK() throws Exception
    {
        // Both checks always run, so with both fields empty two error messages appear one after
        // the other, and the base onOK is skipped.
        boolean isInputValid = true;
        
        if (tfSource.getText().trim().length() == 0)
        {
            DialogError.show(this, "Please select source.");
            isInputValid = false;
        }

        if (tfTarget.getText().trim().length() == 0)
        {
            DialogError.show(this, "Please select target.");
            isInputValid = false;
        }
         
        if(isInputValid)
            super.onOK();
    }
    
    void onSetSource() throws Exception
    {
        // The field and runDialogSourceFilepath change only when openStream returns true; if it
        // returns false, the previous values stay.
        if( source.openStream(this) )
        {
            runDialogSourceFilepath = source.toString();
            tfSource.setText(runDialogSourceFilepath);
        }
    }

    void onSetTarget() throws Exception
    {
        // The current JMS or file mode decides which kind of target saveStream picks.
        if( target.saveStream(this,m_isSetJMS) )
            tfTarget.setText(target.toString());
    }

    /**
     * Refreshes both fields from the current location objects before showing.
     */
    public String showModal() throws Exception
    {
        tfSource.setText(source.toString());
        tfTarget.setText(target.toString());
        initRadiobutton();
        return super.showModal();
    }
    
    public String showModal( SourceViewerForm sourceViewer, TargetForm destView ) throws Exception
    {
        source = sourceViewer.getStreamLocation();
        target = destView.getStreamLocation();
        String currentSourceTabFilepath = source.toString();        
       
        // Three cases: on the first call the form's path is taken as is; if the form's path now
        // differs (ignoring case), the remembered paths are reset to it; otherwise
        // runDialogSourceFilepath is shown, the path last picked here.
        if( sourceTabFilepath == null )
        {
            sourceTabFilepath = currentSourceTabFilepath;
            runDialogSourceFilepath = currentSourceTabFilepath;
            tfSource.setText(sourceTabFilepath);
        }
        else if( !sourceTabFilepath.equalsIgnoreCase( currentSourceTabFilepath ))
        {
            sourceTabFilepath = currentSourceTabFilepath;
            tfSource.setText( sourceTabFilepath );
            runDialogSourceFilepath = currentSourceTabFilepath;
        }
        else
        {
            tfSource.setText( runDialogSourceFilepath );
        }
        
        tfTarget.setText( target.toString() );
        initRadiobutton();
        return super.showModal();
    }
    
    private void initRadiobutton()
    {
        // A database target disables both radio buttons and leaves m_isSetJMS as it was; every
        // other target enables them and sets them from isJMS.
        if(this.target instanceof DBStreamLocation)
        {
            m_jmsButton.setEnabled(false);
            m_fileButton.setEnabled(false);
        }
        else
        {
            m_jmsButton.setEnabled(true);
            m_fileButton.setEnabled(true);
            setJMS(target.isJMS());   
        }
    }
}
