/*
 * One rule mapping a network datatype, optionally narrowed by native datatype name and length, to
 * a column datatype. The isMatch method tests a candidate triple against it, with a null native
 * name and a length of -1 acting as wildcards.
 */
package com.galtetix.ts.datatype;

/**
 * A single entry of the network datatype to native datatype map.
 * 
 * @see TsDatatypeRegistry#buildNetworkDatatypeMap(TsDatatypesBase)
 */
class DatatypeMapEntry {
    static final String NATIVE_DATATYPE_ANY = null;
    static final int LENGTH_ANY = -1;

    private final int networkDatatype;
    private final String nativeDatatype;
    private final int length;
    private final TsDatatype columnDatatype;

    DatatypeMapEntry(int networkDatatype, String nativeDatatype, int length, TsDatatype columnDatatype) {
        this.networkDatatype = networkDatatype;
        this.nativeDatatype = nativeDatatype;
        this.length = length;
        this.columnDatatype = columnDatatype;
    }

    boolean isMatch(int inNetworkDatatype, String inNativeDatatype, int inLength) {
        if (inNetworkDatatype != networkDatatype) {
            return false;
        }
        // The wildcard test is a reference comparison with null. For example, an entry with a null
        // native name and length 10 matches any name with length 10.
        if ((nativeDatatype != NATIVE_DATATYPE_ANY) && (!nativeDatatype.equals(inNativeDatatype))) {
            return false;
        }
        if ((length != LENGTH_ANY) && (length != inLength)) {
            return false;
        }
        return true;
    }

    TsDatatype getTargetDatatype() {
        return columnDatatype;
    }

    int getNetworkDatatype() {
        return networkDatatype;
    }
}
