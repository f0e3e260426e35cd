package com.galtetix.ts.scrapers.informixscraper;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.util.trace.Trace;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;

public class InformixTableSchemaReader implements InformixConstants {

	/** The api. */
	private InformixLogApi api = null;
	/** the tables information. */
	private Map<Long, InformixTableInfo> tables = null;



	/**
	 * Instantiates a new informix table schema reader.
	 *
	 * @param api the api
	 * @param tables the tables
	 */
	public InformixTableSchemaReader(InformixLogApi api, Map<Long, InformixTableInfo> tables) {
        this.api = api;
		this.tables = tables;
	}

 

	/**
	 * Reads exactly one header and column-list record per known table, in stream order. The stream
	 * must hold tables.size() records. Always returns 0.
	 */
	public int fillTableInfo() throws CdcException {
		ByteBuffer  bbuf = null;
		byte[] byteData = null;
		InformixLogHeaderReader hReader = new InformixLogHeaderReader();
		InformixTableInfo tableInfo = null;
		int noTables = tables.size();
		int header_size = 0;
		int payload_size =0;
		for (int i = 0; i < noTables; i++) {
			// read the 16-byte common header first, then the rest of the header
			byteData = api.getByteData(16);
			bbuf = ByteBuffer.wrap(byteData);
			hReader.analyzeCommonHeader(bbuf);
			header_size = hReader.getHeader_size();
			payload_size = hReader.getPayload_size();
			// header_size includes the 16 common bytes already consumed, so only the remainder is
			// read here.
			byteData = api.getByteData(header_size - 16);
			bbuf = ByteBuffer.wrap(byteData);
			hReader.analyzeSpecificHeader(bbuf);
			Long tabid = new Long(hReader.getTable_id());
			tableInfo = tables.get(tabid);
			// A table id that is not being captured is fatal. The known ids are traced first to
			// help diagnose the mismatch.
			if (tableInfo == null) {
				Trace.traceAlways("The tables we capture changes are: ");
				Iterator<Long> it = tables.keySet().iterator();
				while (it.hasNext()) {
					Long key = it.next();
					InformixTableInfo value = tables.get(key);
					Trace.traceAlways(key + " = " + value);
				}
				throw new NecessityException("No table for table ID " + tabid);
			}
			// now add the information read to the appropriate table info object
			tableInfo.setNoFixedColumns(hReader.getNumfixed());
			tableInfo.setNoVarColumns(hReader.getNumvar());
			tableInfo.setNoFixedBytes(hReader.getFixedbytes());
			byteData = api.getByteData(payload_size);
			String s = null;
			try {
				// The payload is the column list, decoded with the configured Informix encoding
				// before parsing.
				s = new String(byteData,InformixUtility.getEncoding());
			} catch (UnsupportedEncodingException e) {
				throw new InformixCdcException(e);
			}
			tableInfo.addColumns(s);
			// put the table info object back into the hash map with updated info
			tables.put(tabid, tableInfo);
			if (Trace.isOn()) {
				Trace.trace("InformixTableSchemaReader - Table:" + tableInfo  + ", Logged Columns="  + s.trim());
			}
		}
		return 0;
	}

}
