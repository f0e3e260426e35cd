/*
 * Holds the metadata of one table column: id, name, datatype, length, nullability, two column
 * indexes and whether the column is scraped. Every value comes from the constructor and is read
 * through getters. Only the physical scraped column index and the hidden column name can be
 * changed afterwards.
 */
package com.galtetix.ts.scrapers.oraclescraper;

import com.galtetix.ts.datatype.TsDatatype;

public class ColumnInfo
{
	private int colID;
	private String name;
	private TsDatatype datatype;
	private int length;
	private boolean nullable;
	private int scrapedColumnIndex;
	private int physicalScrapedColumnIndex;
	private boolean isScraped;
	/**
	 * Stays null until setHiddenColName is called.
	 */
	private String  hiddenColName = null;


	public ColumnInfo(int inColID, String inName, TsDatatype inDatatype, int inLength, boolean inNullable,
			int scrapedColumnIndex, int physicalScrapedColumnIndex, boolean isScraped)
	{
		colID = inColID;
		name = inName;
		datatype = inDatatype;
		length = inLength;
		nullable = inNullable;
		this.scrapedColumnIndex = scrapedColumnIndex;
		this.physicalScrapedColumnIndex = physicalScrapedColumnIndex;
		this.isScraped = isScraped;
	}


	public int getColumnID()
	{
		return colID;
	}

	public String getName()
	{
		return name;
	}

	public TsDatatype getDatatype()
	{
		return datatype;
	}

	public int getLength()
	{
		return length;
	}

	public int getScrapedColumnIndex()
	{
		return this.scrapedColumnIndex;
	}


	public int getPhysicalScrapedColumnIndex()
	{
		return this.physicalScrapedColumnIndex;
	}

	public boolean isNullable()
	{
		return nullable;
	}

	/**
	 * Calls datatype.getName(), so a null datatype throws here. Neither isScraped nor the hidden
	 * column name is included in the text.
	 */
	@Override
	public String toString()
	{
		StringBuilder str = new StringBuilder();

		str.append(" colID:").append(colID).append("; name: ").append(name)
				.append("; dataType: ").append(datatype.getName())
				.append("; length: ").append(length)
				.append("; nullable: ").append(nullable)
				.append("; scrapedColumnIndex: ").append(scrapedColumnIndex)
				.append("; physicalColumnIndex: ").append(physicalScrapedColumnIndex)
				.append(";");

		return str.toString();
	}


	public String getHiddenColName() {
		return hiddenColName;
	}

	public void setHiddenColName(String inHiddenColName) {
		hiddenColName = inHiddenColName;
	}

	/**
	 * Replaces the index given at construction; getPhysicalScrapedColumnIndex returns the new
	 * value from then on.
	 */
	public void setPhysicalScrapedColumnIndex(int position)
	{
		this.physicalScrapedColumnIndex = position;
	}

	public boolean isScraped()
	{
		return isScraped;
	}
}
