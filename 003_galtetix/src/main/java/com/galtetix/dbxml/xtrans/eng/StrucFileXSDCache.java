/*
 * Parses XSD schema files into Schema objects and keeps them in a shared static cache keyed by
 * file name, so a later request for the same name can return the parsed schema without rereading
 * the file.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.Cache;
import com.galtetix.dbxml.xsd.Schema;
import com.galtetix.dbxml.xsd.XSDParser;

import java.io.FileInputStream;

import org.xml.sax.InputSource;

public class StrucFileXSDCache {

	private static int DEFAULT_SIZE=10;
	private static int m_cacheSize=DEFAULT_SIZE;
	private static Cache m_schemaCache=new Cache(DEFAULT_SIZE);
	
	public static Schema getMessage(String filename)
	  throws Exception {
		Schema schema=(Schema)m_schemaCache.getObject(filename);
		if (schema==null) {
			FileInputStream input=new FileInputStream(filename);
			try {
				InputSource in=new InputSource(input);
				XSDParser parser=new XSDParser();
				schema=parser.parse(in);
			} finally {
				// The stream is closed even when parsing fails; in that case nothing is cached.
				input.close();
			}
			m_schemaCache.addObject(filename, schema);
		}
		return schema;
	}
}
