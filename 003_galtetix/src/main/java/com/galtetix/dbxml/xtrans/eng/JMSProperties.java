/*
 * Wraps the mutable list of JMSMessageProperty entries that JMSHeader reads, writes and replaces
 * as a whole.
 */
package com.galtetix.dbxml.xtrans.eng;

import java.util.ArrayList;

/**
 * List of JMS message properties.
 */
public class JMSProperties {
	private ArrayList properties = new ArrayList();
	
	public JMSProperties() {
		super();
	}
	
	/**
	 * Reports only the entry count, for example "Number of String Properties: 3".
	 */
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		int size = properties.size();
		
		sb.append( "Number of String Properties: ");
		sb.append( String.valueOf( size ) );
		
		return sb.toString();
	}
	
	public ArrayList getProperties() {
		return properties;
	}
	public void setProperties(ArrayList properties) {
		this.properties = properties;
	}
}
