/*
 * Reads an integer-variable event's one-byte type and eight-byte value at fixed offsets just past
 * the 19-byte event header, and passes itself to a visitor through accept. Each getter sets the
 * shared buffer's position before reading, so every call, toString included, moves that position.
 */
package com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.sbr;

import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.mysqlscraper.MysqlEventRegionVisitable;
import com.galtetix.ts.scrapers.mysqlscraper.MysqlEventRegionVisitor;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.MysqlEventRegion;
import com.galtetix.ts.scrapers.mysqlscraper.reader.MysqlConstants;

public class IntVarEventDataRegion extends MysqlEventRegion implements MysqlConstants, MysqlEventRegionVisitable {

	/**
	 * The type byte sits at offset 19 from the start of the region.
	 */
	private final static Item INT_VAR_TYPE = new Item(MYSQL_EVENT_HEADER_SIZE, 1);
	/**
	 * The value starts at 19 + 1 = 20 and spans 8 bytes, through offset 27.
	 */
	private final static Item INT_VAR_VALUE = new Item(INT_VAR_TYPE.getOffset() 
			+ INT_VAR_TYPE.getLength(), 8); 

	public int getType() {
		this.buffer.position(this.offset + INT_VAR_TYPE.getOffset());
		// get() yields a signed byte, so a type byte above 127 comes back as a negative int.
		return this.buffer.get();	
	}


	public long getValue() {
		this.buffer.position(this.offset + INT_VAR_VALUE.getOffset());
		return this.buffer.getLong();
	}



	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("IntVarEventDataRegion [getType()=");
		builder.append(getType());
		builder.append(", getValue()=");
		builder.append(getValue());
		builder.append(", getMysqlEventHeaderRegion()=");
		builder.append(getMysqlEventHeaderRegion());
		builder.append(", getCheckSum()=");
		builder.append(getCheckSum());
		builder.append("]");
		return builder.toString();
	}


	@Override
	public void accept(MysqlEventRegionVisitor v) {
		v.visit(this);

	}
}
