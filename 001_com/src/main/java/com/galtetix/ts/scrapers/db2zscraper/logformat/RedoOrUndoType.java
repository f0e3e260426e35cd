/*
 * Maps the numeric redo/undo id of a log entry to a constant and reports whether it is undo-only
 * or redo-only.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;

// rec_llid, redo and undo
public enum RedoOrUndoType {
    LGDBOTH(0), // Insert, delete
    LGDRE(1),   // redo
    LGDUN(2);   // undo

    private RedoOrUndoType(int id) {
        this.id = id;
    }

    /**
     * Ids 0 to 2 match a constant; any other id throws NecessityException.
     */
    static RedoOrUndoType fromId(int id) {
        for (RedoOrUndoType redoOrUndoType : RedoOrUndoType.values()) {
            if (redoOrUndoType.id == id) {
                return redoOrUndoType;
            }
        }
        throw new NecessityException("Unknown redo or undo type: " + id);
    }
    
    private int id;

    /**
     * LGDBOTH answers false here and in isRedoOnly.
     */
    public boolean isUndoOnly() {
        return this == LGDUN;
    }
    
    public boolean isRedoOnly(){
        return this == LGDRE;
    }
}
