/*
 * Pairs a Byte type code with a list of native types; both are stored as given and returned as-is
 * by the getters.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import java.util.ArrayList;

public class MapItem {
    ArrayList  nativeTypes;
    Byte        type;

    public MapItem(Byte eaType, ArrayList types) {
        nativeTypes = types;
        type = eaType;
    }

    public ArrayList getNativeTypes() {
            return this.nativeTypes;
        }

    public Byte getType() {
            return this.type;
        }

}
