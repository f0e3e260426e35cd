package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.xtrans.eng.IXMLStreamReader;
import com.galtetix.dbxml.xtrans.eng.IXMLStreamWriter;
import com.galtetix.dbxml.xtrans.eng.MultipleStreamReader;

/**
 * Location for a multiple-file source. It has no single path, so the path argument is ignored, and
 * open, save and replace prompts always succeed.
 */
class MultipleStreamLocation extends StreamLocation{
	boolean m_isJMSTarget = false;
	MultipleStreamLocation(String filepath){
	}
	
	boolean openStream(java.awt.Dialog owner) {
		return true;
	}

	boolean saveStream(java.awt.Dialog owner, boolean isJMS) throws Exception{
		return true;
	}
	
	void setStreamLocation(String filepath){
	}
	
	/**
	 * Get stream reader
	 * @return Stream reader
	 */
	IXMLStreamReader getReader()  throws Exception{
		return new MultipleStreamReader();
     }
	/**
	 * Get stream writer 
	 * @return Stream writer
	 */
	IXMLStreamWriter getWriter()  throws Exception{
     	// No writer is provided; callers get null.
     	return null;
     }

	/**
	 * If this stream location is a JMS target
	 */
	boolean isJMS(){
		return m_isJMSTarget;
	}

	boolean promptReplace(java.awt.Component owner) {
		return true;
	}
	
	public String toString(){	
		return "Multiple Files";
	}
	
	
}
