package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.trace.Trace;

public class IndexLeafBlockData extends RegularBlockData {

	/**
	 * Builds up the column location information from the redo change buffer.
	 * Only the rows whose new-row flag is set are processed; when the block header carries no
	 * new-row flags, every row in the block is processed.
	 * Rows sharing a compressed key prefix get the prefix columns of the preceding row that carries it.
	 */
	@Override
	public void extractColumnInfoFromPayLoad(BlockHeader inBlockHeader, ByteArrayDbOrderDecoder inBlockBody, int inNRows) {

		// Extraction runs once per instance. Any later call returns at once and keeps the first
		// header, buffer and rows.
		if (!extracted) {
			extracted = true;

		}
		else {
			return;
		}

		this.blockHeader = inBlockHeader;
		this.changeBuffer = inBlockBody;

		int nBlockRows = inNRows;
		int nRows = 0;
		boolean[] newRow = blockHeader.getNewRow();		
		if (null == newRow) {
			nRows = nBlockRows;
		}
		else {
			for (int i = 0; i < nBlockRows; ++i) {
				if (newRow[i]) {
					nRows++;
				}
			}
		}
		
		afterImage = new LogEntryRowFieldLocator [nRows];	
		
		blockHeader.nrow = nRows;
		
		int o0 = blockHeader.blockSize;
		int l = 0;
		// Rows are stored from the back: j starts at nRows - 1 and counts down. The first selected
		// row in offs[] therefore lands in the last slot.
		for (int i = 0, j = nRows - 1; i < nBlockRows; ++i) {
			int o1 = blockHeader.offs[i];
			// A row's length is the gap to the previous row's offset, starting from blockSize. For
			// example, blockSize 100 with offs 80 then 60 gives lengths 20 and 20. o0 also moves
			// on for skipped rows, so the next length stays right.
			l = o0 - o1;
			o0 = o1;	
			if (null == newRow || true == newRow[i]) {
				changeBuffer.position(blockHeader.blockStartOffset + o1);
				Trace.traceAlways("Reading j = "+j+" from "+o1);
				afterImage[j--] = DmlEntryUtil.readIndexLeafRow(changeBuffer, blockHeader.numColumns, blockHeader.nCompKey, blockHeader.nKeyCol - blockHeader.nCompKey, l);
			}
		}

		if (0 < blockHeader.nCompKey) {
			LogEntryRowFieldLocator loc = null;
			LogEntryRowFieldLocator locLag = null;
			for(int i = 0; i < nRows; i++) {
				loc = afterImage[i];
				// A row whose first column is 0 carries the prefix itself. Later rows copy the
				// prefix columns of the most recent such row. Rows before any such row are left as
				// they are.
				if(0 == loc.firstColumnId) {
					locLag = loc;
				}
				else if(null != locLag) {
					loc.setFirstCol(0);
					for(int j = 0; j < blockHeader.nCompKey; j++) {
						loc.add(j, locLag.offset[j], locLag.length[j], locLag.partial[j]);
					}
				}
			}
		}
		
	}		
}
