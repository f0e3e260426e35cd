/*
 * Reads one schema record for each captured table from the log stream and stores each table's
 * column counts and logged column text on the matching entry of the shared tables map. Each record
 * is read as a 16-byte common header, then the rest of the header, then the payload. These reads
 * must stay in this order because each getByteData call takes the next bytes of the stream.
 */
package com.galtetix.ts.scrapers.informixscraper;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.util.trace.Trace;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the table schema records from the syscdcv1 log stream and fills in the table information
 * of the captured tables.
 */
public class InformixTableSchemaReader implements InformixConstants{

  private InformixLogApi api = null;
  private Map<Long, InformixTableInfo> tables = null;

  public InformixTableSchemaReader(InformixLogApi api, Map<Long, InformixTableInfo> tables) {
    this.api = api;
    this.tables = tables;
  }

  public int fillTableInfo() throws CdcException {
    ByteBuffer bbuf = null;

    byte[] byteData = null;
    InformixLogHeaderReader hReader = new InformixLogHeaderReader();
    InformixTableInfo tableInfo = null;
    int noTables = tables.size();
    int header_size = 0, payload_size = 0;

    // Expects exactly one schema record per map entry; a record whose table ID is not in the map
    // stops the loop.
    for (int i = 0; i < noTables; i++) {

      byteData = api.getByteData(16);

      bbuf = ByteBuffer.wrap(byteData);
      /* Read Common Header */
      hReader.analyzeCommonHeader(bbuf);
      header_size = hReader.getHeader_size();
      payload_size = hReader.getPayload_size();

      // header_size counts the 16 common bytes already read, so a header_size of 40 reads 24 more
      // bytes here.
      byteData = api.getByteData(header_size - 16);
      bbuf = ByteBuffer.wrap(byteData);
      /* Read Specific Header */
      hReader.analyzeSpecificHeader(bbuf);
      Long tabid = new Long(hReader.getTable_id());
      tableInfo = tables.get(tabid);

      if (tableInfo == null) {
        // Logs every expected table ID before failing, so the unknown ID can be compared with
        // them.
        Trace.traceAlways("The tables we capture changes are: ");
        for (Iterator<Map.Entry<Long, InformixTableInfo>> it = tables.entrySet().iterator(); it.hasNext();) {
          Map.Entry<Long, InformixTableInfo> next = it.next();
          InformixTableInfo value = next.getValue();
          Trace.traceAlways(next.getKey() + " = " + value);
        }
        throw new NecessityException("No table for table ID " + tabid);
      }

      /* Fill up remaining fields in tableinfo object */
      tableInfo.setNoFixedColumns(hReader.getNumfixed());
      tableInfo.setNoVarColumns(hReader.getNumvar());
      tableInfo.setNoFixedBytes(hReader.getFixedbytes());

      /* Read Specific Payload */
      byteData = api.getByteData(payload_size);

      String s = null;
      try {
        // Decodes the payload with the encoding reported by a new syscdcv1 connection.
        s = new String(byteData, InformixUtility.getEncoding());
      } catch (UnsupportedEncodingException e) {
        throw new InformixCdcException(e);
      }
      tableInfo.addColumns(s);

      tables.put(tabid, tableInfo);
      if (Trace.isOn()) {
        Trace.trace("InformixTableSchemaReader - Table:" + tableInfo + ", Logged Columns=" + s.trim());
      }

    } // end for
    // Always returns 0; failures surface only as exceptions.
    return 0;
  } // end fillTableInfo

} // end class
