/*
 * Runs one transform in its own thread so the caller stays free. The engine reads through the
 * given reader and writes through the given writer. Afterwards the caller reads the result message
 * or the caught exception. Counts, stop, pause and resume are passed straight to the same engine,
 * so they can be used while run is in progress.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.xtrans.eng.DBStreamWriter;
import com.galtetix.dbxml.xtrans.eng.IXMLStreamReader;
import com.galtetix.dbxml.xtrans.eng.IXMLStreamWriter;
import com.galtetix.dbxml.xtrans.eng.TransEng;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;

public class TransformRunning extends Thread{

	private IXMLStreamWriter m_writer = null;
	private IXMLStreamReader m_reader = null;
	private TransDef m_def = null;
	private Exception m_exception = null;
	private String m_msg = "";

	/**
	 * One engine per thread object, shared by run and by the control and count methods called from
	 * other threads.
	 */
	private TransEng m_eng = new TransEng();

	public TransformRunning(IXMLStreamWriter writer,IXMLStreamReader reader, TransDef def){
		m_writer = writer;
		m_reader = reader;
		m_def = def;
	}

	public Exception getException(){
		return m_exception;
	}
	public String getMessage(){
		return m_msg;
	}

	public int getElementCount(){
		return m_eng.getElementCount();
	}

	public int getOutputElement(){
		return m_eng.getOutputElementCount();
	}

	public void run() {
		try{
			m_eng.transform(m_def, m_reader, m_writer);
			Runtime.getRuntime().gc();
			String msg = XTransApp.res.getString("XTransView.CompleteMsg");
			boolean isEDIFailed = false, isDBFailed = false;
			if (m_writer instanceof DBStreamWriter)
			    isDBFailed = ((DBStreamWriter)m_writer).hasFailure();
			// The message starts as the completion text and is replaced by an error text when a
			// failure flag is set; only a DBStreamWriter reports failure here.
			if (isEDIFailed&&isDBFailed)
				msg = XTransApp.res.getString("XTransView.ErrEDIToDB");
			else if (isEDIFailed)
				msg = XTransApp.res.getString("XTransView.ErrEDITrans");
			else if (isDBFailed)
				msg = XTransApp.res.getString("XTransView.ErrMasterTrans");

			// m_msg stays empty if transform throws; in that case only getException returns a
			// non-null result.
			m_msg = msg;
		}catch(Exception e){
			m_exception = e;
		}
	}
	public void stopTransform(){
		m_eng.stopTransform();
	}
	public void pauseTransform() {
		m_eng.pauseTransform();
	}
	public void resumeTransform() {
		m_eng.resumeTransform();
	}
	public boolean isPaused() {
		return m_eng.isPaused();
	}
}
