/*
 * Modal registration dialog that shows the local host name read-only and collects an authorization
 * code. The static show method picks an owner window, builds the content with init and reports
 * whether the dialog ended with "OK". A "getKey" command starts a process for a URL read from the
 * resources and then shows an information message. On OK the trimmed code goes to
 * XTransCMD.register, and TransEng.init is cleared before the dialog closes. If any of that
 * throws, the error is shown and super.onOK is not reached.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.BDIDialog;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.DialogMsg;
import com.galtetix.dbxml.framework.GBCHelp;
import com.galtetix.dbxml.framework.TTextField;
import com.galtetix.dbxml.xtrans.eng.TransEng;
import com.galtetix.dbxml.xtrans.eng.XTransCMD;
import com.galtetix.ts.util.CdcProcessBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.TextField;
import java.net.InetAddress;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class DialogAuth extends BDIDialog {
    /**
     * Kept as a field so onOK can read the code that init placed in the panel.
     */
    private TextField tfKey = new TextField();
    
    DialogAuth(Dialog owner) {
        super(owner);
    }
    
    DialogAuth(Frame owner) {
        super(owner);
    }
    
    /**
     * The dialog is parented to the top-level owner when that is a Dialog or Frame; otherwise it
     * gets a null Frame owner.
     */
    public static boolean show(Component owner) {
        BDIDialog dlg;
        Component topOwner = getTopOwner(owner);
        if (topOwner == null)
            dlg = new DialogAuth((Frame)null);
        else if (topOwner instanceof Dialog)
            dlg = new DialogAuth((Dialog)topOwner);
        else if (topOwner instanceof Frame)
            dlg = new DialogAuth((Frame)topOwner);
        else
            dlg = new DialogAuth((Frame)null);
        try {
            ((DialogAuth)dlg).init();
            // Any result other than "OK", such as a cancel, gives false, as does any exception
            // from init or showing.
            return dlg.showModal().equals("OK");
        } catch(Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
    
    private void init() throws Exception {
    	Container main = getContentPane();
    	main.setLayout(new BorderLayout());
        
    	JPanel panel = new JPanel();
    	panel.setBorder(new EmptyBorder(8, 12, 8, 8));
        panel.setLayout(new GridBagLayout());

        panel.add(new JLabel("Host Name: "), GBCHelp.createSimple(0, 0));
        TTextField tfHostName = new TTextField();
        // getLocalHost throws when the local name cannot be resolved; init passes that up to show,
        // which then returns false.
        InetAddress ip = InetAddress.getLocalHost();
        tfHostName.setText(ip.getHostName());
        tfHostName.setEditable(false);
		panel.add(tfHostName,GBCHelp.createSimple(1, 0));
        
        panel.add(new JLabel("Authorization Code:  "), GBCHelp.createSimple(0, 1));
        
        panel.add(tfKey, GBCHelp.createHGrow(1, 1, 1, 1));
        panel.setPreferredSize(new Dimension(300, 60));
    	main.add(panel, BorderLayout.CENTER);

        //添加确认、取消信息框
        dimBtnSize = new Dimension(100,27);
        JPanel confirmPanel = getConfirmPanel();
    	main.add(confirmPanel, BorderLayout.SOUTH);
       	setTitle("Register DB/XML Transform");
    }

    protected boolean onCommand(String cmd) throws Exception {
        if (cmd.equals("getKey")) {
            onGetKey();
            return true;
        } else {
            return super.onCommand(cmd);
        }
    }

    /**
     * The finally block shows the message whether the process started or not, even after the catch
     * returns.
     */
    protected void onGetKey() throws Exception {
       	try {
			String keyURL = XTransApp.res.getString("DialogAuth.KeyURL");
       		new CdcProcessBuilder(keyURL).start();
       	} catch(Exception e){
       		return;
       	} finally {
			DialogMsg.show(this, "Infomation", XTransApp.res.getString("DialogAuth.msg"));
       	}
    }

    protected void onOK() throws Exception{
    	try {
    		String authcode = tfKey.getText().trim();

            XTransCMD.register(authcode);

            // Reached only when register did not throw, so the flag is cleared and the dialog
            // closed only for an accepted code.
            TransEng.init = false;
            
        	super.onOK();
    	} catch(Exception e){
    		DialogError.show(this, e);
    	}
    }
    
}
