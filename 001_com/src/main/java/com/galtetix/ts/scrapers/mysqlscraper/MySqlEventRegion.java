package com.galtetix.ts.scrapers.mysqlscraper;

import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.GtidLogEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.IncidentEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.PreviousGtidsLogEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.QueryEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.RotateEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.RowsOperationEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.TableMapEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.XidEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.sbr.IntVarEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.sbr.RandEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.sbr.UserVarEventDataRegion;
import com.galtetix.ts.scrapers.mysqlscraper.reader.MysqlConstants;

/*--------------------+--------------------+--------------------+
 * 
 * A region is a combination of two Objects: the Header that is instance type 
 * of Region, and a DataRegion Object whose instance type depends on the event type.
 * The data region covers the whole event, the 19-byte event header included.
 *
 *--------------------+--------------------+--------------------*/
public class MySqlEventRegion extends MysqlEventHeaderRegion implements MysqlConstants {
	
	/**
	 * Every overload starts the data region at the event's offset, so its field offsets count from
	 * the event start, and passes the event length as its length. Example: an event at buffer
	 * offset 100 with length 50 gives a start of 100 and a length of 50.
	 */
	public void setDataRegion(RowsOperationEventDataRegion dataRegion) {
		// Each data region shares this event's buffer instead of copying it, so it is only valid
		// until the buffer is refilled.
		dataRegion.setRegion(buffer,  offset,  getEventLength());		
	}	

	public void setDataRegion(TableMapEventDataRegion dataRegion) {
		dataRegion.setRegion(buffer,  offset,  getEventLength());
	}
	
	public void setDataRegion(RotateEventDataRegion dataRegion) {
		dataRegion.setRegion(buffer,  offset,  getEventLength());
	}
	
	public void setDataRegion(XidEventDataRegion dataRegion) {
		dataRegion.setRegion(buffer,  offset,  getEventLength());		
	}
	
	public void setDataRegion(GtidLogEventDataRegion dataRegion) {
		dataRegion.setRegion(buffer,  offset,  getEventLength());
	}
	
	public void setDataRegion(PreviousGtidsLogEventDataRegion dataRegion) {
		dataRegion.setRegion(buffer,  offset,  getEventLength());
	}	

	public void setDataRegion(IntVarEventDataRegion dataRegion) {
		dataRegion.setRegion(buffer,  offset,  getEventLength());		
	}	
	
	public void setDataRegion(RandEventDataRegion dataRegion) {
		dataRegion.setRegion(buffer,  offset,  getEventLength());		
	}
		
	public void setDataRegion(QueryEventDataRegion dataRegion) {
		dataRegion.setRegion(buffer,  offset,  getEventLength());
	}
	
	public void setDataRegion(UserVarEventDataRegion dataRegion) {
		dataRegion.setRegion(buffer,  offset,  getEventLength());		
	}	
	
	public void setDataRegion(IncidentEventDataRegion dataRegion) {
		dataRegion.setRegion(buffer,  offset,  getEventLength());
	}

	
}
