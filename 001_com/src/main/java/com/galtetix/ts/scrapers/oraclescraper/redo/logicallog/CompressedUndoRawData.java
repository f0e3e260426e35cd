package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.util.trace.Trace;

/**
 * Builds before and after image maps from the supplemental column list in the undo parts. Each map
 * is indexed by 0-based column and holds the part number of that column's data.
 */
public class CompressedUndoRawData extends TableData {

	public CompressedUndoRawData(RawDmlWithUndo rawData) {
		super(rawData);
	}
	
	@Override
	public void extractColumnInfoFromPayLoad(RawDmlWithUndo rawData) {

		// Extraction runs only once per object.
		if (extracted) { return; }
		extracted = true;
	
		int biFieldCount;
		// The extremes make the first populateImage call set first and last. If no column is
		// stored they stay MAX/MIN.
		beforeFirstCol = Integer.MAX_VALUE;
		afterFirstCol = Integer.MAX_VALUE;
		beforeLastCol = Integer.MIN_VALUE;
		afterLastCol = Integer.MIN_VALUE;

        // kdoOp 3 has no bi part, so the supplemental part is 4 instead of 5.
        if (3 == rawData.undoKdoInfo.kdoOp) {
            biFieldCount = 0;   // no bi-fields
        } else {
            biFieldCount = 1;   // bi field
        }
		// log info is after all the undo parts
		int supplePart = (3 + // parts preceding the possible bi part
						biFieldCount +      // possible bi part if need to undo a link
						1); // data part that starts with kdoSuppInfo header

		// get type of columns part
		redoType = rawData.parts.getType(1);

		if (Trace.isOn()) {
		     Trace.trace("CompressdUndoRawData: redoType" + redoType + " logPos: " + rawData.rawHead.rawDataInfo.jrnHdr.getCurrentPosition().toString());
		}
		hasBefore = false;
		hasAfter = false;

		// if there are no undo parts for column info then nothing to do so return.
        if (supplePart > rawData.rawRedo.getPartsList().lastPart(0)) {
            // ignore records which do not have column information in the Undo records.
    		if (Trace.isOn()) {
    		     Trace.trace("Ignoring entry " + rawData.toString());
    		}
             return;
        }

        rawData.extractSuppleInfoFromPayLoad(supplePart);
        
        // sqlOp 1 gives both images, 2 gives after only and 4 gives before only. If numSuppCol is
        // 0, both flags stay false and the method returns below.
        if (0 != rawData.kdoSuppInfo.numSuppCol) {
        	if (2 == rawData.kdoSuppInfo.sqlOp || 1 == rawData.kdoSuppInfo.sqlOp) 
        		hasAfter = true;
        	if (4 == rawData.kdoSuppInfo.sqlOp || 1 == rawData.kdoSuppInfo.sqlOp) 
        		hasBefore = true;
        }
        
        // don't process if there are no images.
   		if (false == hasBefore && false == hasAfter) return;
   		
		useColumnList = true;
		useUndoOnly = true; // use only undo records not redo records

		initializeImages();

		int sqlOp = rawData.kdoSuppInfo.sqlOp;
		int part = rawData.supplePart + 1; // get part after log info
		int i;

        // get the data with the column list
		rawData.parts.moveToPart(0,part++);
		
	    int[] columnIds = new int[rawData.kdoSuppInfo.numSuppCol];
	    for (i=0; i<columnIds.length; i++) {
	        columnIds[i] = rawData.parts.changeData.getShort() & 0xFFFF;
	    }
	    part++;		// move to next part.

	    // A repeat of the first column id marks where the before image starts. Example, kdoOp not
	    // 2, ids {3,5,3,5,7}: 3 and 5 go to the after image. From index 2 on they go to the before
	    // image. Column 7 is not in ids[0..2], so it is also copied to the after image.
	    if (1 == sqlOp) {
	        // both before and after image
	        hasBefore = false;
	        hasAfter = false;
	        boolean isBeforeImage = true;
	        // use data logged in the redo entry to determine which columns are part of the images.
            if (2 == rawData.undoKdoInfo.kdoOp) {
                // this is a lock so set appropriate flags
                for (i=0; i<columnIds.length; i++) {
                    // a later repeat of the first column id means the list does not start with the before image
                    if (0 != i && columnIds[i] == columnIds[0]) {
                        isBeforeImage = false;  // after column found so can leave the for loop
                        break;
                    }
                }
                if (isBeforeImage) {
                    hasBefore = true;
                } else {
                    hasAfter = true;
                }
            } else {
                // complete before and after image no columns to be locked
                isBeforeImage = false;
                hasAfter = true;
            }
	        boolean beforeSameAsAfter = false;
	        int beforeSameAsAfterIndex = -1;
	        for (i=0; i<columnIds.length; i++) {
	            int colId = columnIds[i];
	            if (0 != i && colId == columnIds[0]) {
	                if (!isBeforeImage) {
                        // We have reached the start of the before image and there is no before/after transition
	                    beforeSameAsAfter = true;
	                    beforeSameAsAfterIndex = i;
	                }
	                isBeforeImage = true;
	                hasBefore = true;
	            }
		        populateImage(colId, part, isBeforeImage);
		        
		        // if this is the before image and before image is not afterimage then move all columns not in
		        // the before image to the after image /too
		        boolean setAfterImage = true;
	            if (beforeSameAsAfter && i > beforeSameAsAfterIndex) {
	                // create duplicate entry for the afterimage of the each column not included in the before image
	                for (int j = 0; j <= beforeSameAsAfterIndex; j++) {
	                    if (colId == columnIds[j]) {
	                        setAfterImage = false;
	                        break;
	                    }
	                }
	                if (setAfterImage) {
		    	        populateImage(colId, part, false); // after image
	                }
	            }				
				part++;
	        }
	    } else if (4 == sqlOp) {
	        // before image only
	        for (i=0; i<columnIds.length; i++) {
		        populateImage(columnIds[i], part, true);
				part++;
	        }
	    } else if (2 == sqlOp) {
	        // after image only
	        for (i=0; i<columnIds.length; i++) {
		        populateImage(columnIds[i], part, false);
				part++;
	        }
	    }

	    if (Trace.isOn()) {
		     Trace.trace(rawData.toString());
		     Trace.trace("hasBefore: " + hasBefore + " first/last: " + beforeFirstCol + "/" + beforeLastCol);
		     Trace.trace("hasAfter: " + hasAfter + " first/last: " + afterFirstCol + "/" + afterLastCol);
	    }
	}
	private void populateImage(int colId, int part, boolean isBeforeImage) {
        // Column ids are 1-based, so id 1 maps to index 0.
        colId--; // decrement 1 to get an index
        if (isBeforeImage) {
            beforeImage[colId] = part;
            if (beforeLastCol < colId) beforeLastCol = colId;
            if (beforeFirstCol > colId) beforeFirstCol = colId;
        } else {
            afterImage[colId] = part;
            if (afterLastCol < colId) afterLastCol = colId;
            if (afterFirstCol > colId) afterFirstCol = colId;
        }
	}

	/**
	 * Return a String representing the object.
	 */
	@Override
	public String toString()
	{
		return("CompressedUndoRawData");
	}
}
