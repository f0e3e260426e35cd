/*
 * Gives XML content as a UTF-8 byte stream for a diff input. The content comes from either a
 * memento or a plain string, depending on which constructor was used. When a memento is given, it
 * is saved through a UTF-8 writer into memory and the bytes are wrapped. When a string is given,
 * it is encoded directly. Name, type and image are fixed values.
 */
package com.galtetix.ts.client.messaging.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.graphics.Image;

public class XMLMementoInput implements IDiffInput 
{
	private static final String UTF_8 = "UTF-8"; //$NON-NLS-1$
	private XMLMementoForFormatting dmXMLMemento;
	private String xmlText = null;

	public XMLMementoInput(XMLMementoForFormatting xml) 
	{
		dmXMLMemento = xml;
	}

	public XMLMementoInput(String xmlText) 
	{
		this.xmlText = xmlText;
	}

	public Image getImage() 
	{
		return null;
	}

	public String getName() 
	{
		return "no name"; //$NON-NLS-1$
	}

	public String getType() 
	{
		return "no type"; //$NON-NLS-1$
	}
	
	public InputStream getContents() 
	{
		ByteArrayInputStream stream = null;

		if (dmXMLMemento != null) 
		{
			try
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				OutputStreamWriter writer = new OutputStreamWriter(out, UTF_8);
				dmXMLMemento.save(writer);
				stream = new ByteArrayInputStream(out.toByteArray());
			}
			catch (IOException ioe) 
			{
				// On an IOException the error is traced, if tracing is on, and getContents returns
				// null.
				if (Trace.isTraceEnabled())
				{
					Trace.trace(Trace.ERROR, ioe.getMessage(), null, ioe);
				}
			}
		}
		else
		{
			// Here xmlText must be non-null, so either a memento or a string must have been given
			// to the constructor.
			byte[] currentXMLBytes = xmlText.getBytes(StandardCharsets.UTF_8);
			stream = new ByteArrayInputStream(currentXMLBytes);
		}
			
		return stream;
	}

	public String getCharset() 
	{
		// Both branches of getContents encode as UTF-8, which is why this value is fixed.
		return UTF_8;
	}

}
