/*
 * Sends SAX-style document events to every registered target handler, or records each event as a
 * StepRecord in a queue while buffering is enabled. To use the buffer, turn it on with
 * setEnabled(true), later turn it off, and then either call flush to replay the recorded events to
 * all targets or call clear to drop them. flush does nothing while buffering is still on, so
 * setEnabled(false) must come first.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.TQueue;
import com.galtetix.dbxml.xsd.IDocumentHandler;

import java.util.Vector;

import org.xml.sax.Attributes;

public class XMLStreamBuffer implements IDocumentHandler {
	/**
	 * Target handlers. Every forwarded or replayed event goes to each one in the order addTarget
	 * added them, and an exception from one handler stops delivery to the rest.
	 */
	private Vector m_forwardList;
	/**
	 * Recorded events waiting for flush or clear; events are added here only while m_isBufferOn is
	 * true.
	 */
	private TQueue m_buffer;
	private boolean m_isBufferOn = false;

	public XMLStreamBuffer() {
		m_forwardList = new Vector();
		m_buffer = new TQueue();
	}

	public void startDocument() throws java.lang.Exception {
		if (m_isBufferOn) {
			StepRecord step = new StepRecord(StepRecord.StartDocument);
			m_buffer.push(step);
		} else {
			for (int i = 0; i < m_forwardList.size(); i++) {
				IDocumentHandler handler = (IDocumentHandler) m_forwardList.get(i);
				handler.startDocument();
			}
		}
	}

	public void endDocument() throws java.lang.Exception {
		if (m_isBufferOn) {
			StepRecord step = new StepRecord(StepRecord.EndDocument);
			m_buffer.push(step);
		} else {
			for (int i = 0; i < m_forwardList.size(); i++) {
				IDocumentHandler handler = (IDocumentHandler) m_forwardList.get(i);
				handler.endDocument();
			}
		}
	}

	public void startElement(String name, Attributes atts)
		throws java.lang.Exception {
		if (m_isBufferOn) {
			StepRecord step = new StepRecord(StepRecord.StartElement, name, atts);
			m_buffer.push(step);
		} else {
			for (int i = 0; i < m_forwardList.size(); i++) {
				IDocumentHandler handler = (IDocumentHandler) m_forwardList.get(i);
				handler.startElement(name, atts);
			}
		}
	}

	public void endElement(String name) throws java.lang.Exception {
		if (m_isBufferOn) {
			StepRecord step = new StepRecord(StepRecord.EndElement, name);
			m_buffer.push(step);
		} else {
			for (int i = 0; i < m_forwardList.size(); i++) {
				IDocumentHandler handler = (IDocumentHandler) m_forwardList.get(i);
				handler.endElement(name);
			}
		}
	}

	public void characters(char[] ch, int start, int length)
		throws java.lang.Exception {
		if (m_isBufferOn) {
			// The record copies the characters, so the caller may reuse its array after this call
			// returns.
			StepRecord step = new StepRecord(StepRecord.ElementContent, ch, start, length);
			m_buffer.push(step);
		} else {
			for (int i = 0; i < m_forwardList.size(); i++) {
				IDocumentHandler handler = (IDocumentHandler) m_forwardList.get(i);
				handler.characters(ch, start, length);
			}
		}
	}

	public void addTarget(IDocumentHandler handler) {
		m_forwardList.add(handler);
	}

	public void setEnabled(boolean turnOn) {
		m_isBufferOn = turnOn;
	}

	public boolean isEnabled() {
		return m_isBufferOn;
	}

	public void flush() throws java.lang.Exception {
		if (m_isBufferOn) {
			return;
		}
		// Each popped record is removed, so a second flush with no new events sends nothing; the
		// handler method called depends on the record's m_actType.
		while (!m_buffer.isEmpty()) {
			StepRecord step = (StepRecord) m_buffer.pop();
			if (step.m_actType == StepRecord.StartElement) {
				for (int i = 0; i < m_forwardList.size(); i++) {
					IDocumentHandler handler = (IDocumentHandler) m_forwardList.get(i);
					handler.startElement(step.m_string, step.m_attr);
				}
			} else if (step.m_actType == StepRecord.ElementContent) {
				for (int i = 0; i < m_forwardList.size(); i++) {
					IDocumentHandler handler = (IDocumentHandler) m_forwardList.get(i);
					handler.characters(step.m_chars, step.m_start, step.m_length);
				}
			} else if (step.m_actType == StepRecord.EndElement) {
				for (int i = 0; i < m_forwardList.size(); i++) {
					IDocumentHandler handler = (IDocumentHandler) m_forwardList.get(i);
					handler.endElement(step.m_string);
				}
			} else if (step.m_actType == StepRecord.StartDocument) {
				for (int i = 0; i < m_forwardList.size(); i++) {
					IDocumentHandler handler = (IDocumentHandler) m_forwardList.get(i);
					handler.startDocument();
				}
			} else if (step.m_actType == StepRecord.EndDocument) {
				for (int i = 0; i < m_forwardList.size(); i++) {
					IDocumentHandler handler = (IDocumentHandler) m_forwardList.get(i);
					handler.endDocument();
				}
			}
		}

	}

	/**
	 * Discards recorded events without sending them to any target; the targets and the buffering
	 * flag are left as they are.
	 */
	public void clear() {
		m_buffer.clear();
	}

	private static class StepRecord {
		int m_actType;
		String m_string;
		Attributes m_attr;
		char[] m_chars;
		int m_start;
		int m_length;

		/**
		 * Event kind codes stored in m_actType and tested by flush; flush pops and skips a record
		 * with any other code.
		 */
		static int StartElement = 0;
		static int ElementContent = 1;
		static int EndElement = 2;
		static int StartDocument = 3;
		static int EndDocument = 4;

		StepRecord(int type) {
			m_actType = type;
		}

		StepRecord(int type, String str) {
			m_actType = type;
			m_string = str;
		}

		StepRecord(int type, String str, Attributes atr) {
			m_actType = type;
			m_string = str;
			m_attr = atr;
		}

		StepRecord(int type, char[] c, int start, int length) {
			m_actType = type;
			// Copies just the slice, so the stored array starts at index 0: start 5 and length 3
			// store ch[5..7] as a 3-char array with m_start 0 and m_length 3.
			m_chars = String.valueOf(c, start, length).toCharArray();
			m_start = 0;
			m_length = length;
		}
	}

}
