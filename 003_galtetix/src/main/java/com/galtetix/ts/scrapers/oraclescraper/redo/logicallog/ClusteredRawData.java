package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.util.trace.Trace;

/**
 * This class is used to walk the column information contained in the supplemental plog 
 * to assist extracting data for clustered tables.
 *
 */
public class ClusteredRawData extends TableData
{
	/**
	 * mapping between column id and log part number for before image columns
	 */
	private int[] suppleBeforeImage = null;
	
	/**
	 * mapping between column id and log part number for after image columns
	 */
	private int[] suppleAfterImage = null;
	
	/**
	 * first column for before image
	 */
	private int suppleBeforeFirstCol = Integer.MAX_VALUE;
	/**
	 * last column for before image
	 */
	private int suppleBeforeLastCol = Integer.MIN_VALUE;
	/**
	 * first column for after image
	 */
	private int suppleAfterFirstCol = Integer.MAX_VALUE;
	/**
	 * last column for after image
	 */
	private int suppleAfterLastCol = Integer.MIN_VALUE;
	
	/**
	 * constructor.
	 * calls parent class constructor 
	 */
	public ClusteredRawData(RawDmlWithUndo rawData)
	{
		super(rawData);
		suppleBeforeImage = null;
		suppleAfterImage = null;
		suppleBeforeFirstCol = Integer.MAX_VALUE;
		suppleBeforeLastCol = Integer.MIN_VALUE;
		suppleAfterFirstCol = Integer.MAX_VALUE;
		suppleAfterLastCol = Integer.MIN_VALUE;
	}
	
	@Override
	public void extractColumnInfoFromPayLoad(RawDmlWithUndo rawData) 
			throws LogParserException
	{
		super.extractColumnInfoFromPayLoad(rawData);
		if (!hasBefore && !hasAfter)
			return;
		
		if( true == useColumnList )
		{
			// No need to process the supplemental part
			return;
		}
		
		// The part after the supplemental header holds the column id list. The part after that is
		// skipped at the later increment, so value parts start two past the header.
		int part = rawData.supplePart + 1;

		int numColumns = rawData.rawRedo.logicalLogEntry.numColumns;
		suppleBeforeImage = new int[numColumns];
		suppleAfterImage = new int[numColumns];
		for (int i = 0; i < numColumns; i++)
		{
			// -1 marks a column with no supplemental part. moveToPart then works out its position
			// from the image parts instead.
			suppleBeforeImage[i] = -1;	
			suppleAfterImage[i] = -1;
		}
		
		if (0 < rawData.kdoSuppInfo.numSuppCol)
		{
			// extract the column number in the supplemental part
			int[] columnIds = null;
			rawData.parts.moveToPart(0, part++);
			columnIds = new int[rawData.kdoSuppInfo.numSuppCol];
			for (int i = 0; i < columnIds.length; i++)
			{
				columnIds[i] = rawData.parts.changeData.getShort() & 0x0FFFF;
			}
			part++;

			// this is the case when the first column value is updated
			int sqlOp = rawData.kdoSuppInfo.sqlOp;
			// For an update that flags only one image, a repeat of the first column id means the
			// supplemental list carries both images, so both flags are set.
			if (1 == sqlOp && (false == hasBefore || false == hasAfter))
			{
				for (int colIdx = 0; colIdx < columnIds.length; colIdx++)
				{
					int colId = columnIds[colIdx];
					// condition is that the number of supplemental column for the before
					// image is greater than 1/2 total number of supplemental column
					if (colIdx != 0 && colId == columnIds[0])
					{
						hasBefore = true;
						hasAfter = true;
					}
				}
			}
			// when hasAfter is true, the supplemental information starts
			// with the after image and switches to the before image once
			// the first column id repeats
			// when hasAfter is false, all supplemental information
			// is for the before image
			boolean isBeforeImage = false;
			// suppleBeforeLastCol and suppleAfterLastCol
			// hold zero-based column indexes
			int[] image = null;
			if (hasAfter)
			{
				image = suppleAfterImage;
				isBeforeImage = false;
			}
			else
			{
				image = suppleBeforeImage;
				isBeforeImage = true;
			}
			// An id that repeats the first id switches the remaining columns from the after image
			// to the before image. That switch can happen at most once.
			for (int colIdx = 0; colIdx < columnIds.length; colIdx++)
			{
				// column id is from 1 to number of columns in row image
				int colId = columnIds[colIdx];
				// if the number of supplemental column needed to restore update/delete operation is
				// greater than 1/2 total number of needed supplemental columns, there should always
				// be 2 supplemental columns for one update/delete column
				// first 1/2 of the supplemental columns are supplemental columns for
				// after image, the second 1/2 are supplemental columns for the
				// before image
				if (false == isBeforeImage && colIdx != 0 && colId == columnIds[0])
				{
					image = suppleBeforeImage;
					isBeforeImage = true;
				}
				// Column ids are 1-based, so id 1 goes to index 0. Each id takes the next part in
				// list order, so the order of the ids decides the part numbers.
				image[colId - 1] = part++;
				if (isBeforeImage)
				{
					if (suppleBeforeLastCol < (colId - 1))
					{
						suppleBeforeLastCol = (colId - 1);
					}
					if (suppleBeforeFirstCol > (colId - 1))
					{
						suppleBeforeFirstCol = (colId - 1);
					}
				}
				else
				{
					if (suppleAfterLastCol < (colId - 1))
					{
						suppleAfterLastCol = (colId - 1);
					}
					if (suppleAfterFirstCol > (colId - 1))
					{
						suppleAfterFirstCol = (colId - 1);
					}
				}
			}
		}
		// Widens the base column range so supplemental columns pass the firstCol/lastCol check in
		// moveToPart. Each image whose flag is set is widened.
		if (hasBefore)
		{
			if (suppleBeforeFirstCol < beforeFirstCol)
				beforeFirstCol = suppleBeforeFirstCol;
			if (suppleBeforeLastCol > beforeLastCol)
				beforeLastCol = suppleBeforeLastCol;
		}
		if (hasAfter)
		{
			if (suppleAfterFirstCol < afterFirstCol)
				afterFirstCol = suppleAfterFirstCol;
			if (suppleAfterLastCol > afterLastCol)
				afterLastCol = suppleAfterLastCol;
		}

	}
	
	@Override
	protected boolean moveToPart(int column, int row, boolean isBeforeImage)
	{
		int entry = -1;
		int part = -1;
		// after extractColumnInfoFromPayLoad, any column is
		// either in before image or after image
		// so suppleFirstCol and suppleLastCol represent
		// the first and last column for either before image
		// or after image
		if (column >= firstCol(row, isBeforeImage) && column <= lastCol(row, isBeforeImage))
		{
			if (false == useColumnList)
			{
				entry = 0;
				int suppleLastCol;
				if (isBeforeImage)
				{
					part = suppleBeforeImage[column];
					suppleLastCol = suppleBeforeLastCol;
				}
				else
				{
					part = suppleAfterImage[column];
					suppleLastCol = suppleAfterLastCol;
				}
				// columns not in the supplemental part follow
				// the image parts sequentially
				if (-1 == part)
				{
					// Example: firstCol 2, column 7, suppleLastCol 4 and numSuppCol 3 give 7-2=5,
					// then 5-3=2. For the before image that becomes part 6 of entry 0.
					part = column - firstCol(row, isBeforeImage);
					// columns after the last supplemental column are shifted
					// by the number of supplemental columns
					if (column > suppleLastCol)
					{
						part = part - rawData.kdoSuppInfo.numSuppCol;
					}
					// A negative offset means the column has no image part of its own, so it is
					// reported as not present.
					if (0 > part)
					{
						return false;
					}
					if (isBeforeImage)
					{
						entry = 0;
						part += 4;
					}
					else
					{
						entry = 1;
						part += 2;
					}
				}
			}
			else
			{
				if (isBeforeImage)
				{
					entry = 0;
					part = beforeImage[column];
				}
				else
				{
					entry = 1;
					// With undo-only data the after image is also read from entry 0.
					if (useUndoOnly)
					{
						entry = 0;
					}
					part = afterImage[column];
				}
			}
			if (Trace.isOn())
			{
				Trace.trace("ClusteredRawData: " + (isBeforeImage ? "before" : "after") 
							+ "image column " + column
							+ " => moveToPart(" + entry + "," + part + ")");
			}
			// -1 means no part was recorded for this column, so nothing is positioned.
			if (-1 == part)
			{
				return false;
			}
			rawData.parts.moveToPart(entry, part);
		}
		else
		{
			// column is not present
			return false;
		}
		return true;
	}

	@Override
	public String toString()
	{
		return "ClusteredRawData";
	}
}
