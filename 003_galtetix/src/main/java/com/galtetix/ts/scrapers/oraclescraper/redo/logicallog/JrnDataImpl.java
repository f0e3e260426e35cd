/*
 * Defines the per-row column access that JrnData passes its column queries to: column ranges,
 * presence, lengths, data regions and column iteration. Implementations also report their size
 * through MemoryEstimatable.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.util.ByteArrayRegion;

import java.util.Iterator;

public abstract class JrnDataImpl 
implements MemoryEstimatable
{

	public abstract int beforeLastCol(int row) throws LogParserException;
	public abstract int afterFirstCol(int row);
	public abstract int afterLastCol(int row);
	public abstract boolean isColumnPresent(int column, int row, boolean isBeforeImage) throws LogParserException;
	public abstract int getColumnLength(int column, int row, boolean isBeforeImage) throws LogParserException;
	public abstract ColumnPresent getColumnData(int column, int row, boolean isBeforeImage, ByteArrayRegion byteArray) throws LogParserException;
	public abstract Iterator<Integer> getColumnListIterator(int row, boolean isBeforeImage) throws LogParserException;
	public abstract int getNumberOfRows();
	/**
	 * JrnData passes the row index as the first argument and the column as the second.
	 */
	public abstract void setAfterFirstCol(int coli,int colv);
	public abstract void setAfterLastCol(int coli, int colv);
	
	
}
