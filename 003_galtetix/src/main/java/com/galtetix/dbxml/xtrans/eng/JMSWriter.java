package com.galtetix.dbxml.xtrans.eng;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Writer class for JMS.
 * Buffers the output; flushing sends the buffered content
 * to the JMS connection as a text message.
 */
public class JMSWriter extends ByteArrayOutputStream {

	public JMSWriter(JMSConnection jmsConn) throws Exception {
		// The buffer starts at 1024 bytes and grows as content is written.
		super(INIT_SIZE);
		m_JMSConnection = jmsConn;
	}

	public void flush() throws IOException {
		// The writer passes itself to sendTextMsg, and nothing here resets the buffer.
		m_JMSConnection.sendTextMsg(this);
	}

	public void close(boolean success) throws Exception {
		close();
	}

	private static final int INIT_SIZE = 1024;
	JMSConnection m_JMSConnection = null;
}
