package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.util.trace.Trace;

/**
 * This class implements the ability to extract the log parts associated with table columns
 * from the supplemental part of an undo log entry.
 * 
 */
public class CompressedUndoRawData extends TableData
{
	
	public CompressedUndoRawData(RawDmlWithUndo rawData)
	{
		super(rawData);
	}

	
	/**
	 * Called to walk the column information contained in the redo and undo log parts.
	 */
	@Override
	public void extractColumnInfoFromPayLoad(RawDmlWithUndo rawData)
	{
		// Extraction runs only once per instance, and later calls return at once.
		if (extracted)
			return;
		extracted = true;

		beforeFirstCol = Integer.MAX_VALUE;
		afterFirstCol = Integer.MAX_VALUE;
		beforeLastCol = Integer.MIN_VALUE;
		afterLastCol = Integer.MIN_VALUE;

	    int biFieldCount = 1;
	    // kdoOp 3 carries no before-image field, so the supplemental part is part 4 instead of
	    // part 5.
	    if (3 == rawData.undoKdoInfo.kdoOp)
	    {
	        biFieldCount = 0; 
	    }
	    else
	    {
	        biFieldCount = 1; 
	    }
		int supplePart = 3 + biFieldCount + 1;
		redoType = rawData.parts.getType(0*3+1);
		if (Trace.isOn()) Trace.trace("CompressdUndoRawData: redoType" + redoType + " logPos: " + rawData.rawHead.rawDataInfo.jrnHdr.getCurrentPosition().toString());
	
        hasBefore = false;
        hasAfter = false;
        // An entry that ends before the supplemental part is ignored, with neither image flagged.
        if (supplePart > rawData.rawRedo.getPartsList().lastPart(0)){
            if (Trace.isOn()) Trace.trace("Ignoring entry " + rawData.toString());
            return;
        }
        else{
        	rawData.extractSuppleInfoFromPayLoad(supplePart);
        	if (0 != rawData.kdoSuppInfo.numSuppCol){
        		// determine which image is present for the update columns
        		if (2 == rawData.kdoSuppInfo.sqlOp || 1 == rawData.kdoSuppInfo.sqlOp){
        			hasAfter = true;
        		}
        		if (4 == rawData.kdoSuppInfo.sqlOp || 1 == rawData.kdoSuppInfo.sqlOp){
        			hasBefore = true;
                }
    		}
        }
        if (false == hasBefore && false == hasAfter){
            return;
        }
		
		// Both images become column-to-part lists built only from this undo entry.
		useColumnList = true;
		useUndoOnly = true;
		initializeImages();
		int sqlOp = rawData.kdoSuppInfo.sqlOp;
		int part = rawData.supplePart + 1;
		// extract the column number in the supplemental part
		int[] columnIds = null;
		rawData.parts.moveToPart(0, part++);
		columnIds = new int[rawData.kdoSuppInfo.numSuppCol];
		for (int i = 0; i < columnIds.length; i++){
			columnIds[i] = rawData.parts.changeData.getShort() & 0x0FFFF;
		}
		// Skips the part that follows the column id list.
		part += 1;
		if (1 == sqlOp) {	// Update Operation
		    // For an update the flags are worked out again from the column ids, not from sqlOp.
		    hasBefore = false; 
	    	hasAfter = false;
	    	boolean isBeforeImage = true;
	    	// With undo kdoOp 2, the list is taken as all before image unless the first id
	    	// repeats. A repeat means it starts with the after image.
	    	if (2 == rawData.undoKdoInfo.kdoOp){
	    		// Use Undo Op to determine hasBefore and hasAfter
		    	for (int colIdx = 0; colIdx < columnIds.length; colIdx++){
		    		// if the number of supplemental column needed to restore update operation is
		    		// greater than 1/2 total number of needed supplemental columns, there should always 
		    		// be 2 supplemental columns for one update column
		    		// first 1/2 of the supplemental columns are supplemental columns for
		    		// after image, the second 1/2 are supplemental columns for the
		    		// before image
		    		if (colIdx != 0 && columnIds[colIdx] == columnIds[0]){
		    			// the first column id repeats, so the supplemental
		    			// columns start with the after image
		    			isBeforeImage = false;
		    			break;
		    		}
		    	}
	    		if (isBeforeImage)
            		hasBefore = true; 
	    		else
            		hasAfter = true;
	    	} else {	// Use Redo Op to determine hasBefore and hasAfter
	    		isBeforeImage = false;
	    		hasAfter = true;
	    	}
	    	for (int colIdx = 0; colIdx < columnIds.length; colIdx++){
	    		// column id is from 1 to number of columns in row image
	    		int colId = columnIds[colIdx];
	    		// once the first column id repeats, the remaining
	    		// supplemental columns are for the before image
	    		if (colIdx != 0 && colId == columnIds[0])
				{
	    			isBeforeImage = true;
		    		hasBefore = true; 
				}
	    		populateImage(colId, part, isBeforeImage);
	    		part ++;
	    	}
		} else if (4 == sqlOp){	// Delete Operation
	    	for (int colIdx = 0; colIdx < columnIds.length; colIdx++){
	    		populateImage(columnIds[colIdx], part, true);
	    		++part;
	    	}
		} else if (2 == sqlOp){ // Insert Operation
	    	for (int colIdx = 0; colIdx < columnIds.length; colIdx++){
	    		populateImage(columnIds[colIdx], part, false);
	    		++part;
	    	}
		}
        if (Trace.isOn()){
    		Trace.trace(rawData.toString());
        	Trace.trace("hasBefore: " + hasBefore + " first/last: " + beforeFirstCol + "/" + beforeLastCol);
    		Trace.trace("hasAfter: " + hasAfter + " first/last: " + afterFirstCol + "/" + afterLastCol);
        }
	
	}
	
	private void populateImage(int colId, int part, boolean isBeforeImage){
		// Converts the 1-based column id to a 0-based index and widens the first/last range of the
		// chosen image.
		colId--;
		if (isBeforeImage)
		{
			beforeImage[colId] = part;
			if (beforeLastCol < colId)
			{
				beforeLastCol = colId;
			}
			if (beforeFirstCol > colId)
			{
				beforeFirstCol = colId;
			}
		}
		else{
			afterImage[colId] = part;
			if (afterLastCol < colId)
			{
				afterLastCol = colId;
			}
			if (afterFirstCol > colId)
			{
				afterFirstCol = colId;
			}
		}
		
	}
	
	@Override
	public String toString() {
	    return "CompressedUndoRawData";
	}
	
}
