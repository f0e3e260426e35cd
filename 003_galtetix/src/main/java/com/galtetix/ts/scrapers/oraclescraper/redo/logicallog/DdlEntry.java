/*
 * Read-only view of a DDL redo entry on top of the common redo entry contract. The text and
 * default schema come back as raw bytes, left for the caller to decode. getAction gives the
 * statement kind as an Action constant rather than as the bare command type code.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

/**
 * A redo entry that carries a DDL statement: its text, the schema it ran in, the object it acts on,
 * its nesting level and the kind of statement.
 */
public interface DdlEntry extends OracleRedoLogEntry {

    /**
     * The kinds of DDL statement the redo marks, by their Oracle command type code.
     */
    public enum Action {
        /**
         * The code -1 lies outside all listed codes, so UNKNOWN also serves as the fallback that
         * intToAction returns.
         */
        UNKNOWN(-1),
        DROP_TABLE(12),
        ALTER_TABLE(15),
        CREATE_SYNONYM(19),
        DROP_SYNONYM(20),
        CREATE_VIEW(21),
        DROP_VIEW(22),
        CREATE_TRIGGER(59),
        ALTER_TRIGGER(60),
        DROP_TRIGGER(61),
        CREATE_MATERIALIZED_VIEW_LOG(71),
        ALTER_MATERIALIZED_VIEW_LOG(72),
        DROP_MATERIALIZED_VIEW_LOG(73),
        CREATE_MATERIALIZED_VIEW(74),
        ALTER_MATERIALIZED_VIEW(75),
        DROP_MATERIALIZED_VIEW(76),
        TRUNCATE_TABLE(85),
        ALTER_VIEW(88),
        CREATE_PUBLIC_SYNONYM(110),
        DROP_PUBLIC_SYNONYM(111),
        ENABLE_TRIGGER(118),
        DISABLE_TRIGGER(119),
        CREATE_SUMMARY(172),
        ALTER_SUMMARY(173),
        DROP_SUMMARY(174),
        ALTER_SYNONYM(192),
        ALTER_PUBLIC_SYNONYM(193);

        private final int code;

        private Action(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * The action of a command type code; UNKNOWN for a code not listed here.
         */
        public static Action intToAction(int code) {
            // Linear scan over values(), which returns a fresh array on each call. For example,
            // code 85 stops at TRUNCATE_TABLE, while code 13 matches no constant, leaves the loop
            // and falls through to UNKNOWN.
            for (Action action : values()) {
                if (action.code == code) {
                    return action;
                }
            }
            return UNKNOWN;
        }
    }

    public byte[] getDdlText();

    public byte[] getDefaultSchema();

    public long getBaseObjectId();

    public long getNestingLevel();

    public Action getAction();
}
