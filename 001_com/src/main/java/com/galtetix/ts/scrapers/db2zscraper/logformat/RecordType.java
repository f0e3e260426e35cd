/*
 * Maps numeric log record type ids to named constants that carry a readable description, and
 * answers which kind of record a constant is. Only code in this package can call fromId, which
 * turns an id into a constant; callers then branch on the is... predicates.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;

// Log record type
public enum RecordType {
    LRHURCT(0x20, "UR Control"),
    LRHURUN(0x200, "Undo record"),
    LRHURRE(0x400, "Redo record"),
    LRHUNRE(0x400 + 0x200, "Undo or redo record"),
    LRHRMC3(0x4000, "Resource Mgr Assigned record");

    private RecordType(int id, String description) {
        this.id = id;
        this.description = description;
    }

    /**
     * Linear scan over all constants; for example 0x600 (0x400 + 0x200) returns LRHUNRE, and any
     * id matching no constant throws NecessityException rather than returning null.
     */
    static RecordType fromId(int id) {
        for (RecordType recordType : RecordType.values()) {
            if (recordType.id == id) {
                return recordType;
            }
        }
        throw new NecessityException("Unknown record type id: " + id);
    }

    private int id;
    private String description;

    public boolean isUndoRecord() {
        return this == LRHURUN;
    }

    public boolean isRedoRecord() {
        return this == LRHURRE;
    }

    /**
     * True only for LRHURUN and LRHURRE; the combined LRHUNRE constant answers false here.
     */
    public boolean isUndoRedoRecord() {
        return this == LRHURUN || this == LRHURRE;
    }

    public boolean isUrControlRecord() {
        return this == LRHURCT;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Produces text such as "RecordType [name=LRHURCT, id=32, description=UR Control", with
        // the id printed in decimal.
        StringBuilder builder = new StringBuilder();
        builder.append("RecordType [name=");
        builder.append(name());
        builder.append(", id=");
        builder.append(id);
        builder.append(", description=");
        builder.append(description);
        return builder.toString();
    }
}
