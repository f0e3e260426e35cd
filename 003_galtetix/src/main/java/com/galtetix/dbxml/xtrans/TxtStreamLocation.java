/*
 * Represents a text (.txt or .csv) stream endpoint that is either a local file or a JMS
 * connection, holding one location string whose meaning depends on the JMS flag. openStream and
 * saveStream update that string through file or connection dialogs, and saveStream also fixes the
 * flag. getReader always treats the string as a file path, while getWriter and promptReplace
 * branch on the flag. Writers returned here own their output stream and close it together with the
 * text writer.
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
import com.galtetix.dbxml.xtrans.eng.TextStreamReader;
import com.galtetix.dbxml.xtrans.eng.TextStreamWriter;

import java.awt.Component;
import java.awt.Dialog;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@SuppressWarnings("ucd")
class TxtStreamLocation extends StreamLocation {

    /**
     * File path for file targets, or the connection name chosen in the JMS dialog for JMS targets;
     * toString returns it as is.
     */
    String m_streamURL;

    /**
     * Set only by saveStream; it selects the JMS branch in getWriter and skips the overwrite
     * prompt.
     */
    boolean m_isJMSTarget = false;

    TxtStreamLocation(String streamURL) {
        m_streamURL = streamURL;
    }

    /**
     * text writer that also closes the underlying OutputStream when closed
     */
    private static class myTextStreamWriter extends TextStreamWriter {
        OutputStream outs;

        myTextStreamWriter(OutputStream out) {
            super(out);
            outs = out;
        }

        /**
         * The finally block closes the wrapped stream even when the base close throws, so the file
         * handle or JMS writer is released whatever the success flag says.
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

    @Override
    boolean openStream(Dialog owner) {
        File file = DlgFileChooser.showOpen(owner, null, new File(m_streamURL),
                ".txt;.csv/Text Files (*.txt;*.csv)");
        // A cancelled dialog keeps the previous location rather than clearing it.
        m_streamURL = (file != null ? file.getAbsolutePath() : m_streamURL);
        return (file != null);
    }

    @Override
    boolean saveStream(Dialog owner, boolean isJMS) throws Exception {
        m_isJMSTarget = isJMS;
        if (!isJMS) {
            File file = DlgFileChooser.showSave(owner, null, new File(m_streamURL),
                    ".txt;.csv/Text Files (*.txt;*.csv)");
            m_streamURL = (file != null ? file.getAbsolutePath() : m_streamURL);
        } else {
            DialogJMSConnect dlg = new DialogJMSConnect(owner);
            // Any result other than OK leaves the location as it was.
            if (dlg.showModal().equals("OK")) {
                m_streamURL = dlg.getSelectedConn();
            }
        }
        return (m_streamURL != null);
    }

    void setStreamLocation(String filepath) {
        m_streamURL = filepath;
    }

    @Override
    IXMLStreamReader getReader() throws Exception {
        File in = new File(m_streamURL);
        return new TextStreamReader(in);
    }

    @Override
    IXMLStreamWriter getWriter() throws Exception {
        myTextStreamWriter sw;
        if (!m_isJMSTarget) {
            File file = new File(m_streamURL);
            // FileOutputStream creates or truncates the file, so any confirmation from
            // promptReplace has to come before this call.
            OutputStream out = new FileOutputStream(file);
            sw = new myTextStreamWriter(out);
        } else {
            // The location is looked up as a connection name, and its message properties are
            // prepared for the txt type before the writer wraps the connection.
            JMSConnection conn = XApp.getJMSConnection(m_streamURL);
            JMSConnectionProperties connProps = conn.m_connectionProperties;
            JMSMessageProperties msgProps = connProps.getJMSMessageProperties();
            msgProps.prepareMessageType("txt", "");
            JMSWriter out = new JMSWriter(conn);
            sw = new myTextStreamWriter(out);
        }
        return sw;
    }

    @Override
    boolean isJMS() {
        return m_isJMSTarget;
    }

    @Override
    boolean promptReplace(Component owner) {
        boolean replace = true;
        if (!m_isJMSTarget) {
            File f = new File(m_streamURL);
            // Only an explicit No answer sets replace to false; Yes or a dismissed dialog that
            // returns null keeps it true, and JMS targets or missing files are never prompted.
            if (f.exists()) {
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

    public String toString() {
        return m_streamURL;
    }

}
