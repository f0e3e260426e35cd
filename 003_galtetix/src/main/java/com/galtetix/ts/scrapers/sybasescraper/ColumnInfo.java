/*
 * Holds the metadata of one scraped table column. The constructor copies each argument into its
 * field and derives the null flag from the status bits. toString prints every field as name=value
 * pairs.
 */
package com.galtetix.ts.scrapers.sybasescraper;

public class ColumnInfo implements SybaseConstants
{
  protected int scrapedColumnIndex;
  protected String name;
  protected int datatype;  
  protected int status;
  protected int length;
  protected int scale;
  protected int precision;
  protected boolean nullable;
  protected int offset;
  
  public ColumnInfo(int inScrapedColumnIndex,
                    String inName, 
                    int inDatatype, 
                    int inStatus,
                    int inLength,
                    int inScale,
                    int inPrecision,
                    int inOffset)
  {
    scrapedColumnIndex = inScrapedColumnIndex;
    name = inName;
    datatype = inDatatype;
    status = inStatus;
	length = inLength;
	scale = inScale;
	precision = inPrecision;
	// This reads the status field, so it must stay after status is assigned. Only bit 0x8 is
	// tested: status 0x18 gives true, and status 0x10 gives false.
	nullable = (status & 0x8) == 0x8;
	offset = inOffset;
	
  }

  @Override
  public String toString() {
      // This gives output such as "scrapedColumnIndex=0, name=id, datatype=56, ...,
      // nullable=false, offset=4", with each field in the order it is declared.
      StringBuilder builder = new StringBuilder();
      builder.append("scrapedColumnIndex=" + scrapedColumnIndex);
      builder.append(", name=" + name);
      builder.append(", datatype=" + datatype);
      builder.append(", status=" + status);
      builder.append(", length=" + length);
      builder.append(", scale=" + scale);
      builder.append(", precision=" + precision);
      builder.append(", nullable=" + nullable);
      builder.append(", offset=" + offset);
      return builder.toString();
  }
}
