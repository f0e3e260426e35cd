/*
 * Reads the two eight-byte seeds of a random-seed event at fixed offsets after the 19-byte event
 * header, and passes itself to a visitor through accept. Each getter positions the shared buffer
 * relative to this region's offset before reading, so calls move that position.
 */
package com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.sbr;

import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.mysqlscraper.MysqlEventRegionVisitable;
import com.galtetix.ts.scrapers.mysqlscraper.MysqlEventRegionVisitor;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.MysqlEventRegion;
import com.galtetix.ts.scrapers.mysqlscraper.reader.MysqlConstants;

public class RandEventDataRegion extends MysqlEventRegion implements MysqlConstants, MysqlEventRegionVisitable {
	private final static Item SEED1 = new Item(MYSQL_EVENT_HEADER_SIZE, 8);
	/**
	 * The second seed follows the first: 19 + 8 = 27, running through offset 34.
	 */
	private final static Item SEED2 = new Item(SEED1.getOffset() 
			+ SEED1.getLength(), 8); 
	
	public long getSeed1() {
		// The position is absolute, so the read does not depend on where an earlier call left the
		// buffer.
		this.buffer.position(this.offset + SEED1.getOffset());
		return this.buffer.getLong();
	}
	
	public long getSeed2() {
		this.buffer.position(this.offset + SEED2.getOffset());
		return this.buffer.getLong();
	}

	@Override
	public String toString() {
		// Calling the getters here moves the shared buffer position as a side effect.
		StringBuilder builder = new StringBuilder();
		builder.append("RandEventDataRegion [getSeed1()=");
		builder.append(getSeed1());
		builder.append(", getSeed2()=");
		builder.append(getSeed2());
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
