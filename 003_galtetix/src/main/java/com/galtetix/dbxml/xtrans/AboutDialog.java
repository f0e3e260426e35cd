/*
 * Shows an About dialog whose layout is loaded from the res/about.xml resource. onInit fills its
 * labels with the application's full name, the local host name, the build version and the
 * ExprAuidtor.expiryDate value, and uses the full name in the title too.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.core.App;
import com.galtetix.dbxml.framework.TDialog;
import com.galtetix.dbxml.xtrans.common.ExprAuidtor;
import com.galtetix.dbxml.xtrans.common.XApp;

import java.awt.Component;
import java.net.InetAddress;

import javax.swing.JLabel;

public class AboutDialog extends TDialog
{
    public AboutDialog(Component parent) throws Exception {
        super(parent);
    }
    
    protected void onInit() throws Exception {
        loadResource(getClass().getResource("res/about.xml"), null);
        XApp app = (XApp)App.getApp();
        setTitle("About " + app.getFullAppName());
        
        JLabel appLabel = (JLabel) getComponent("AppLabel");
        appLabel.setText(app.getFullAppName());
        JLabel hostNameLabel = (JLabel) getComponent("HostNameLabel");
        String hostname = "";
        JLabel buildVersionLabel = (JLabel)getComponent("BuildVersionLabel");
        // Any failure to resolve the local host is ignored, so the label then reads just
        // "Hostname: " with an empty name.
        try {
            InetAddress ip = InetAddress.getLocalHost();
             hostname = ip.getHostName();
            }
            catch (Exception e) {
            }
               hostNameLabel.setText(new String("Hostname: " + hostname));
        buildVersionLabel.setText(new String("Build Version: " + XApp.getBuildVersion()));
        
        JLabel validLabel = (JLabel) getComponent("ValidLabel");
        validLabel.setText("Valid until " + ExprAuidtor.expiryDate);
        
        
    }
}
