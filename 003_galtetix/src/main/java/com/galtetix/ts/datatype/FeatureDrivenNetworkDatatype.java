package com.galtetix.ts.datatype;

import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;

/**
 * This holds a feature's auto-mapping settings and its network type. It has no setters, so the
 * values are fixed once constructed.
 */
public class FeatureDrivenNetworkDatatype {
	
	/*This option tracks the user specified automapping option
	 * User can specify that target data types should be automatically
	 * generated for unsupported data types
	 * */
	private MbcsAutoMapping mbcsAutomappingOption;
	
	//This option tracks entries or metadataconfig.xml that is for UserDefinedNetworkDatatype
	private MbcsAutoMappingDataHandling mbcsAutoMappingDataHandling;
	
	//This field keeps track of what will be the network type for the new network type
	private int networkDataType;

	/**
	 * @param mbcsAutomappingOption
	 * @param mbcsAutoMappingDataHandling
	 */
	public FeatureDrivenNetworkDatatype(MbcsAutoMapping mbcsAutomappingOption,
			MbcsAutoMappingDataHandling mbcsAutoMappingDataHandling, int networkDataType) {
		// Nulls are not checked. They are stored and returned unchanged by the getters.
		this.mbcsAutomappingOption = mbcsAutomappingOption;
		this.mbcsAutoMappingDataHandling = mbcsAutoMappingDataHandling;
		// The network type is stored as given, with no check against known types.
		this.networkDataType = networkDataType;
	}

	/**
	 * @return the mbcsAutomappingOption
	 */
	public MbcsAutoMapping getMbcsAutomappingOption() {
		return mbcsAutomappingOption;
	}

	/**
	 * @return the mbcsAutoMappingDataHandling
	 */
	public MbcsAutoMappingDataHandling getMbcsAutoMappingDataHandling() {
		return mbcsAutoMappingDataHandling;
	}

	/**
	 * @return the networkDataType
	 */
	public int getNetworkDataType() {
		return networkDataType;
	}
}
