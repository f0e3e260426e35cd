/*
 * Exposes a user-variable event as two views over the backing array, the variable's name and the
 * bytes that follow it up to the checksum. setRegion reads the name length once and caches it;
 * both getters depend on that cached length, so setRegion must run before either getter. Each
 * getter refills and returns one reused ByteArrayRegion rather than a new one.
 */
package com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.sbr;

import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.mysqlscraper.MysqlEventRegionVisitable;
import com.galtetix.ts.scrapers.mysqlscraper.MysqlEventRegionVisitor;
import com.galtetix.ts.scrapers.mysqlscraper.events.deserializer.MysqlEventRegion;
import com.galtetix.ts.scrapers.mysqlscraper.reader.MysqlConstants;
import com.galtetix.ts.util.ByteArrayRegion;

import java.nio.ByteBuffer;

public class UserVarEventDataRegion extends MysqlEventRegion implements MysqlConstants, MysqlEventRegionVisitable {

	private final static Item SIZE_OF_USER_VARNAME = new Item(MYSQL_EVENT_HEADER_SIZE, 1);
	/**
	 * The name starts at 19 + 1 = 20; its length is not fixed here and comes from the length byte
	 * read in setRegion.
	 */
	private final static Item USER_VARNAME = new Item(SIZE_OF_USER_VARNAME.getOffset() 
			+ SIZE_OF_USER_VARNAME.getLength(), -1); 
	private final ByteArrayRegion userVarNameRegion = new ByteArrayRegion();
	private final ByteArrayRegion userVarDataRegion = new ByteArrayRegion();
	/**
	 * Cached by setRegion and reused by both getters until the next setRegion call.
	 */
	private int sizeOfUserVarName;
	@Override
	public void setRegion(ByteBuffer buffer, int offset, int length) {

		super.setRegion(buffer, offset, length);
		buffer.position(offset + SIZE_OF_USER_VARNAME.getOffset());
		// The name length is read only here, so a region reused for another event must go through
		// setRegion again.
		this.sizeOfUserVarName =  buffer.get();

	}

	public ByteArrayRegion getUserVarName(){
		// array() needs an array-backed buffer; the same userVarNameRegion instance is returned on
		// every call, so a caller holding it sees it change on the next call.
		userVarNameRegion.setRegion(this.buffer.array(), this.offset + USER_VARNAME.getOffset(),sizeOfUserVarName);
		return this.userVarNameRegion;
	}

	public ByteArrayRegion getUserVarValueDataRegion() {
		// The value begins right after the name, for example offset 100 with a 5-byte name gives
		// 100 + 20 + 5 = 125.
		int userVarDataOffset =   this.offset +  USER_VARNAME.getOffset() + sizeOfUserVarName;
		// The value length is the region length minus the 19-byte header, the length byte, the name and the 4-byte
		// checksum. For example, length 59 and name 5 give 59 - 19 - 1 - 5 - 4 = 30.
		int userVarDataLength = (this.length - USER_VARNAME.getOffset() - sizeOfUserVarName) - CHECKSUM_LENGTH;
		// This instance is also reused, so each call overwrites the region returned by the
		// previous one.
		userVarDataRegion.setRegion(this.buffer.array(), userVarDataOffset,userVarDataLength);
		return this.userVarDataRegion;
	}


	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("UserVarEventDataRegion [getUserVarName()=");
		builder.append(getUserVarName());
		builder.append(", getUserVarValueDataRegion()=");
		builder.append(getUserVarValueDataRegion());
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
