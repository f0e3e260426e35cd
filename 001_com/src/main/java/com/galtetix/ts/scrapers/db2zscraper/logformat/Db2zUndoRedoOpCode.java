/*
 * Maps one log entry to a one-character operation code: 'I' for insert, 'D' for delete, and 'U',
 * 'b' or 'a' for updates. The update code depends on the entry's update variation and on whether
 * the LGDB region marks the record as undo-only or redo-only. Compensation updates and unmatched
 * combinations return 0.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

class Db2zUndoRedoOpCode {
	
	char from(Db2zLogRecordHeaderRegion headerRegion, Db2zLogRecordLGDBRegion lgdbRegion, Db2zLogRecordEntryRegion entryRegion) {
		// 0 is returned whenever no branch below matches.
		char opCode = 0;
		LogRecordEntryOpFlag entryOpFlag = entryRegion.getLogRecordEntryOperationVariation();
		if( entryOpFlag.isInsert()) {
			opCode = 'I';
		} else if( entryOpFlag.isDelete()) {
			opCode = 'D';
		} else if( entryOpFlag.isUpdate()) {
			LogRecordEntryVarnFlag entryVarnFlag = entryRegion.getLogRecordEntryUpdateVariation();
			RedoOrUndoType redoUndoType = lgdbRegion.getRedoOrUndo();
			LogRecordHeaderCompensationFlag compensationFlag = headerRegion.getCompensationFlag();
			// A compensation update record gets no code and returns 0.
			if (!compensationFlag.isCompensationRecord()) {
				if( entryVarnFlag.isVarn2() || entryVarnFlag.isVarn9()) {
					opCode = 'U';
				} else if ( entryVarnFlag.isVarn4() || entryVarnFlag.isVarn5() || entryVarnFlag.isVarn678() ||
							( (redoUndoType.isUndoOnly()) && (entryVarnFlag.isVarn1() || entryVarnFlag.isVarn3()))) {
					// Tests run in order, so a variation that satisfies both this test and the
					// next one gets 'b'. Varn1 and varn3 land here only for undo-only records, and
					// in the next branch only for redo-only records.
					opCode = 'b';
				} else if (entryVarnFlag.isVarn6() || entryVarnFlag.isVarn7() || entryVarnFlag.isVarn8() || entryVarnFlag.isVarn45() ||
						((redoUndoType.isRedoOnly()) && (entryVarnFlag.isVarn1() || entryVarnFlag.isVarn3()))) {
						opCode = 'a';
				}
				
			}
		}
		return opCode;
	}

}
