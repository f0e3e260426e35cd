/*
 * Pairs the general data type description kept by TsDatatype with a BCP MS SQL data type from the
 * fastload code, so one object carries both. The two package-private constructors differ only in
 * taking one network type or an array of feature-driven network types. Both pass the other values
 * to the parent and then store the BCP type, which the getter returns.
 */
package com.galtetix.ts.datatype;

import com.galtetix.ts.target.apply.mssql.fastload.BcpMsSqlDatatype;

/**
 * Encapsulates a MSSQL specific data type information.
 * 
 */
public class TsMssqlDatatype extends TsDatatype {

	/**
	 * The MSSQL data type
	 */
	private final BcpMsSqlDatatype bcpMsSqlDatatype;

	TsMssqlDatatype(int id, String name, int category, int networkType,
			int eaDatatype, boolean isLengthParameterRequired,
			boolean isScaleParameterRequired, boolean isVariableLength,
			boolean isReadOnly, int describedLength, int maxLength,
			int minScale, int maxScale, boolean isSearchable,
			boolean supportsSetGetBytes,
			TsDatatypeSupport dataTypeSupport, 
			MbcsUserOverride supportMbcsOverride,
			BcpMsSqlDatatype bcpMsSqlDatatype, int nativeDatatypeId) {
		// Passes a fixed false after isLengthParameterRequired, so callers cannot set that parent
		// argument.
		super(id, name, category, networkType, eaDatatype,
		        isLengthParameterRequired, false, isScaleParameterRequired, isVariableLength,
		        isReadOnly, describedLength, maxLength, minScale, maxScale,
				isSearchable, supportsSetGetBytes, dataTypeSupport, supportMbcsOverride,
		        nativeDatatypeId);
		this.bcpMsSqlDatatype = bcpMsSqlDatatype;
	}
	
    TsMssqlDatatype(int id, String name, int category, FeatureDrivenNetworkDatatype[] networkTypes,
			int eaDatatype, boolean isLengthParameterRequired,
			boolean isScaleParameterRequired, boolean isVariableLength,
			boolean isReadOnly, int describedLength, int maxLength,
			int minScale, int maxScale, boolean isSearchable,
			boolean supportsSetGetBytes,
			TsDatatypeSupport dataTypeSupport, 
			MbcsUserOverride supportMbcsOverride,
			BcpMsSqlDatatype bcpMsSqlDatatype, int nativeDatatypeId) {
        // Forwards the same way as the single-network-type constructor, including the fixed false.
        super(id, name, category, networkTypes, eaDatatype,
                isLengthParameterRequired, false, isScaleParameterRequired, isVariableLength,
                isReadOnly, describedLength, maxLength, minScale, maxScale,
                isSearchable, supportsSetGetBytes, dataTypeSupport, supportMbcsOverride,
                nativeDatatypeId);
        this.bcpMsSqlDatatype = bcpMsSqlDatatype;
    }

	/**
	 * Gets the BCP MS SQL data type encapsulated by this object.
	 * 
	 * @return Returns the BCP MS SQL data type.
	 */
	public BcpMsSqlDatatype getBcpMsSqlDatatype() {
		// Returns the final value from the constructor; null is not rejected there.
		return bcpMsSqlDatatype;
	}
}
