/*
 * Reads source database settings from a transformation definition's reader definition.
 * getConnection passes the driver, the URL and a Properties set holding user, password and the
 * extra properties string to XApp.getConnection. getParameters returns only the URL and user under
 * the "url" and "user" keys, without the password.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;

import java.sql.Connection;
import java.util.Properties;

public class TSProjectSrcDBConn {
	public static final String URL_KEY = "url";
	public static final String USER_KEY = "user";
	
	public static Connection getConnection(TransDef transDef)
	throws Exception{
		String driver = "";
		String url = "";

		Properties props = new Properties();
		Connection result = null;

		TransDef def = transDef;
			DBReaderDef dbReaderDef = (DBReaderDef)def.docDef.m_readerDef;

			driver = dbReaderDef.m_driver;
			url = dbReaderDef.m_url;

			props.setProperty("user", dbReaderDef.m_user);
			props.setProperty("password", dbReaderDef.getPassword());
			props.setProperty("properties", dbReaderDef.m_properties);
		
			result = XApp.getConnection(driver, url, props);

		return result;
	}
	
	public static Properties getParameters(TransDef transDef) throws Exception {
		Properties props = null;
		
		TransDef def = transDef;
		DBReaderDef dbReaderDef = (DBReaderDef)def.docDef.m_readerDef;
		props = new Properties();
		props.setProperty(URL_KEY, dbReaderDef.m_url);
		props.setProperty(USER_KEY, dbReaderDef.m_user);
		return props;
	}
}
