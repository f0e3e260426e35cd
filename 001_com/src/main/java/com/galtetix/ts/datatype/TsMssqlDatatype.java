/*
 * Adds to the general datatype description the MSSQL bulk-copy datatype that goes with it, and
 * makes that value part of equality and hashing. The two constructors differ only in taking one
 * network type or an array of feature-driven ones. Equality and hash code defer to the superclass
 * first, then add the bulk-copy datatype.
 */
package com.galtetix.ts.datatype;

import com.galtetix.ts.target.apply.mssql.fastload.BcpMsSqlDatatype;

public class TsMssqlDatatype extends TsDatatype{

    /**
     * The MSSQL bulk-copy (BCP) datatype that matches this datatype.
     */
    private final BcpMsSqlDatatype bcpMsSqlDatatype;

    TsMssqlDatatype(int id, String name, int category, int networkType, int eaDatatype, boolean isLengthParameterRequired, boolean isScaleParameterRequired, boolean isVariableLength, boolean isReadOnly, int describedLength, int maxLength, int minScale, int maxScale, boolean isSearchable, boolean supportsSetGetBytes, TsDatatypeSupport dataTypeSupport, MbcsUserOverride supportMbcsOverride, BcpMsSqlDatatype bcpMsSqlDatatype, int nativeDatatypeId) {
        // The seventh superclass argument is always false here, so callers of either constructor
        // cannot set it.
        super(
                id, name, category, networkType, eaDatatype, 
                isLengthParameterRequired, false, isScaleParameterRequired, isVariableLength, isReadOnly, describedLength, maxLength, minScale, maxScale, isSearchable, supportsSetGetBytes, dataTypeSupport, supportMbcsOverride, nativeDatatypeId);
        this.bcpMsSqlDatatype = bcpMsSqlDatatype;
    }

    TsMssqlDatatype(int id, String name, int category, FeatureDrivenNetworkDatatype[] networkTypes, int eaDatatype, boolean isLengthParameterRequired, boolean isScaleParameterRequired, boolean isVariableLength, boolean isReadOnly, int describedLength, int maxLength, int minScale, int maxScale, boolean isSearchable, boolean supportsSetGetBytes, TsDatatypeSupport dataTypeSupport, MbcsUserOverride supportMbcsOverride, BcpMsSqlDatatype bcpMsSqlDatatype, int nativeDatatypeId) {
        super(
                id, name, category, networkTypes, eaDatatype, 
                isLengthParameterRequired, false, isScaleParameterRequired, isVariableLength, isReadOnly, describedLength, maxLength, minScale, maxScale, isSearchable, supportsSetGetBytes, dataTypeSupport, supportMbcsOverride, nativeDatatypeId);
        this.bcpMsSqlDatatype = bcpMsSqlDatatype;
    }

    public BcpMsSqlDatatype getBcpMsSqlDatatype() {
        return this.bcpMsSqlDatatype;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // A null bulk-copy datatype adds 0, so with a superclass hash of 7 the result is 31 * 7 +
        // 0 = 217.
        result = prime * result + ((this.bcpMsSqlDatatype == null) ? 0 : this.bcpMsSqlDatatype.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The superclass check runs before getClass, so obj has already passed the superclass
        // rules when the class test rejects a plain TsDatatype with equal fields.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TsMssqlDatatype other = (TsMssqlDatatype)obj;
        // Two instances that both have a null bulk-copy datatype count as equal here, which
        // matches hashCode using 0 for null.
        if (this.bcpMsSqlDatatype == null) {
            if (other.bcpMsSqlDatatype != null) {
                return false;
            }
        } else if (!this.bcpMsSqlDatatype.equals(other.bcpMsSqlDatatype)) {
            return false;
        }
        return true;
    }
}
