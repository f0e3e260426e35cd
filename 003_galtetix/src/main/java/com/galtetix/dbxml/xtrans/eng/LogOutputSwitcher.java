/*
 * Writes rejected records to text log files, one line per call. It keeps one open writer per
 * reject-log URL in m_out, so repeated writes to the same file reuse it. Only definitions that
 * have a URL and whose reject log type is Text are logged, and the rest are skipped without
 * notice. close ends every cached writer and empties the cache, so a later write opens the file
 * again with a new FileOutputStream.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class for the Log stream and its generation	
 */
public class LogOutputSwitcher
{
    //Log url
    private String m_logURL;
	
    //log type, e.g. Text, XML or any customizer log type
    private String m_logType;
	
    private Hashtable m_out = new Hashtable();
	
    /**
     * Synchronized so concurrent callers share the cache and each line is written whole.
     */
    public synchronized void writeLog(ElementDef def, RawDataAttr attr)
    {
        if(def==null)
        {
            return;
        }
        if( attr==null || def.m_rejectLogSetting.m_rejectLogURL==null || !def.m_rejectLogSetting.m_rejectLogType.equals("Text") ) 
        {
            return;
        }
       	        
        TextStreamWriter out = (TextStreamWriter) m_out.get(def.m_rejectLogSetting.m_rejectLogURL);
       	       
        if(out==null)
        {
            String encoding = "";
            if( !m_out.containsKey( def.m_rejectLogSetting.m_rejectLogURL ) )
            {
                // If the writer cannot be created, the stack trace is printed and this record is
                // dropped; nothing is cached, so the next call tries again.
                try	
                {
                    out = new TextStreamWriter(new FileOutputStream(new File(def.m_rejectLogSetting.m_rejectLogURL)));					
                    encoding = def.m_rejectLogSetting.m_rejectLogEncoding;	
                    out.setOutput( TransDef.getEncoding( encoding ) );
                    out.quoteChar = '\0'; //no quote
									
                    m_out.put(  def.m_rejectLogSetting.m_rejectLogURL, out );																			
			
                }
                catch (Exception e){e.printStackTrace(); out = null;}					
            }						
        }
        if(out!=null)
        {
            out.outputLine(attr.getValue());
        }
    }
		
    /**
     * Close the log writer.
     * It will close all writer event it is opened.
     */
    public void close() throws Exception
    {
        if (!m_out.isEmpty())
        {
            // Every cached value is cast to IXMLStreamWriter, so each writer put in m_out must
            // implement it.
            Enumeration keys = m_out.keys();

            while (keys.hasMoreElements())
            {
                ((IXMLStreamWriter) m_out.get(keys.nextElement())).close(true);
            }
        }

        m_out.clear();
    }
}
