/*
 * Holds JMS connection properties and sends a text message on each call by launching a new
 * JNDIJMSProcessLauncher with those properties and the given byte stream.
 */
package com.galtetix.dbxml.xtrans.eng;

import java.io.ByteArrayOutputStream;

public class JMSConnection {

	//JMS connection properties
	public JMSConnectionProperties m_connectionProperties = null;

	public JMSConnection(JMSConnectionProperties connProperties) {
		m_connectionProperties = connProperties;
	}

	public void sendTextMsg(ByteArrayOutputStream input) throws JNDIJMSProcessException {
		JNDIJMSProcessLauncher jndiJMS = new JNDIJMSProcessLauncher();
		jndiJMS.launch(m_connectionProperties, input);
	}

}
