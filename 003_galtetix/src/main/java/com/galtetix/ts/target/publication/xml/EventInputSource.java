package com.galtetix.ts.target.publication.xml;

import com.galtetix.ts.target.publication.userexit.ReplicationEventIF;

import org.xml.sax.InputSource;

/**
 * This class is responsible for passing journal data to the XMLTransformer as a SAX input source.
 */
public class EventInputSource extends InputSource
{
	/** journal data                                */
	ReplicationEventIF event;

	/**
	 * Construct an InputSource.
	 * When using this constructor, XMLTransformer info from the journal data.
	 * 
	 * @param src journal data
	 */
	public EventInputSource(ReplicationEventIF src)
	{
		// Holds the event itself rather than a byte or character stream; EventXmlReader.parse
		// reads it back through getEvent.
		event = src;
	}

	/**
	 * Get ReplicationEvent.
	 * 
	 * @return	get journal data
	 */
	public ReplicationEventIF getEvent()
	{
		return event;
	}
}
