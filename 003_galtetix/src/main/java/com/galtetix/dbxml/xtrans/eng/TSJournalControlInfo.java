/*
 * Parses project content as a transformation map definition and copies its journal control entries
 * into m_journals as an array; this method does not set m_datatypes.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.BZUtils;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;

import java.io.StringReader;

public class TSJournalControlInfo {
	public String[] m_datatypes;
	public String[] m_journals;
	
	public static TSJournalControlInfo retrieveJournalControlInfo (String projectContent) throws Exception {
		TSJournalControlInfo tableInfo = new TSJournalControlInfo();
		StringReader st = new StringReader(projectContent);
		TransDef def = TransDef.readMapDef(st);
		DBReaderDef dbReaderDef = (DBReaderDef)def.docDef.m_readerDef;
		tableInfo.m_journals = BZUtils.vectorToArray(dbReaderDef.m_tsJournalCtrlTree.m_journals);
		
		return tableInfo;
	}
}
