/*
 * Parses a transformation map definition from a character stream and builds its TS reader on the
 * shared connection. Failures are traced and rethrown, and finish closes the reader's top-level
 * queries.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.xtrans.eng.doc.TransDef;
import com.galtetix.ts.datamanagement.XmlJdbcConnectDM;
import com.galtetix.ts.util.trace.Trace;

import java.io.Reader;
import java.sql.Connection;

public class TSDBTransSet {
	public TransDef transdef;
	public TSDBStreamReader dbReader;

	public TSDBTransSet (Reader in, XmlJdbcConnectDM dm, Connection sharedConn) throws Exception {
		try {
			transdef = TransDef.readMapDef(in);
			dbReader = new TSDBStreamReader(transdef, dm, sharedConn);
		}
		catch(Exception e) {
			Trace.traceAlways(e);
			throw e;
		}
	}
	
	public void finish() throws Exception{
		if(this.dbReader != null){
			this.dbReader.finish();
		}
	}
}
