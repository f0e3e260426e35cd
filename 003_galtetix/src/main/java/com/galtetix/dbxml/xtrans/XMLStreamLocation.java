/*
 * XML counterpart of the text stream location: one location string serves as a file path or, after
 * saveStream picks JMS, as a connection name. Reads always open the location as a file. getWriter
 * writes either to a file or to a JMS connection whose message type is prepared as xml.
 * promptReplace asks before an existing file is overwritten.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DialogChooser;
import com.galtetix.dbxml.framework.DlgFileChooser;
import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.dbxml.xtrans.eng.IXMLStreamReader;
import com.galtetix.dbxml.xtrans.eng.IXMLStreamWriter;
import com.galtetix.dbxml.xtrans.eng.JMSConnection;
import com.galtetix.dbxml.xtrans.eng.JMSConnectionProperties;
import com.galtetix.dbxml.xtrans.eng.JMSMessageProperties;
import com.galtetix.dbxml.xtrans.eng.JMSWriter;
import com.galtetix.dbxml.xtrans.eng.XMLStreamReader;
import com.galtetix.dbxml.xtrans.eng.XMLStreamWriter;

import java.awt.Component;
import java.awt.Dialog;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

class XMLStreamLocation extends StreamLocation {
    String m_streamURL = null;

    /**
     * Fixed by saveStream; getWriter, promptReplace and isJMS branch on it.
     */
    boolean m_isJMSTarget = false;

    XMLStreamLocation(String streamURL) {
        m_streamURL = streamURL;
    }

    /**
     * stream writer that also closes the underlying OutputStream when closed
     */
    private static class myXMLStreamWriter extends XMLStreamWriter {

        private OutputStream outs;

        myXMLStreamWriter(OutputStream out) {
            super(out);
            outs = out;
        }

        /**
         * Closes the wrapped stream in finally so it is released even if the base writer's close
         * fails.
         */
        public void close(boolean success) throws Exception {
            try {
                super.close(success);
            } finally {
                if (outs != null) {
                    outs.close();
                }
            }
        }
    }

    boolean openStream(Dialog owner) throws Exception {

        File file = DlgFileChooser.showOpen(owner, null, new File(m_streamURL), ".xml/XML Files (*.xml)");

        // Cancelling keeps the old location and returns false.
        m_streamURL = (file != null ? file.getAbsolutePath() : m_streamURL);

        return (file != null);
    }

    boolean saveStream(Dialog owner, boolean isJMS) throws Exception {

        m_isJMSTarget = isJMS;

        if (!isJMS) {
            File file = DlgFileChooser.showSave(owner, null, new File(m_streamURL), ".xml/XML Files (*.xml)");
            m_streamURL = (file != null ? file.getAbsolutePath() : m_streamURL);
        } else {

            DialogJMSConnect dlg = new DialogJMSConnect(owner);
            // Only an OK result replaces the location with the selected connection name.
            if (dlg.showModal().equals("OK")) {
                m_streamURL = dlg.getSelectedConn();
            }
        }

        // False only when the location ends up null.
        return (m_streamURL != null);
    }

    void setStreamLocation(String streamURL) {
        m_streamURL = streamURL;
    }

    IXMLStreamReader getReader() throws Exception {
        File file = new File(m_streamURL);
        return new XMLStreamReader(file);
    }

    IXMLStreamWriter getWriter() throws Exception {
        myXMLStreamWriter sw;
        if (!m_isJMSTarget) {
            File f = new File(m_streamURL);
            // Opening the FileOutputStream creates or truncates the file, so promptReplace belongs
            // before this call.
            OutputStream out = new FileOutputStream(f);
            sw = new myXMLStreamWriter(out);
        } else {

            JMSConnection conn = XApp.getJMSConnection(m_streamURL);
            JMSConnectionProperties connProps = conn.m_connectionProperties;
            JMSMessageProperties msgProps = connProps.getJMSMessageProperties();
            // Message properties are prepared for the xml type before the JMS writer wraps the
            // connection.
            msgProps.prepareMessageType("xml", "");
            JMSWriter out = new JMSWriter(conn);
            sw = new myXMLStreamWriter(out);
        }
        return sw;
    }

    boolean promptReplace(Component owner) {
        boolean replace = true;

        if (!m_isJMSTarget) {
            File f = new File(m_streamURL);

            if (f.exists()) {
                // Only a No answer returns false; Yes, a dismissed dialog that returns null, a
                // missing file or a JMS target all keep true.
                Object result = DialogChooser.show(owner, "Replace Warning ", "Do you want to replace the \""
                        + f.getName() + "\" ?", new Object[] { "Yes", "No" });
                if (result != null) {
                    if (result.toString().equals("No")) {
                        replace = false;
                    }
                }
            }
        }

        return replace;
    }

    boolean isJMS() {
        return m_isJMSTarget;
    }

    /**
     * Returns the raw location, which may be a connection name rather than a path.
     */
    public String toString() {
        return m_streamURL;
    }

}
