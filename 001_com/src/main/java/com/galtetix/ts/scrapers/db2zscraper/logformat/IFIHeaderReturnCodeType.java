package com.galtetix.ts.scrapers.db2zscraper.logformat;

/**
 * Z/OS: IFI, Instrumentation Facility Interface.
 * Return code found in the IFI header; unknown ids map to UNKNOWN.
 */
public enum IFIHeaderReturnCodeType {
	SUCCESS(0),
	FAIL(1),
	UNKNOWN(-1);
	
	private int id;

	IFIHeaderReturnCodeType(int id) {
		this.id = id;
	}


	/**
	 * Linear scan over the values. Unmatched ids map to UNKNOWN, and so does -1, which is
	 * UNKNOWN's own id.
	 */
	static IFIHeaderReturnCodeType fromId(int id) {
		for(IFIHeaderReturnCodeType type : IFIHeaderReturnCodeType.values()) {
			if (type.id == id) {
				return type;
			}
		}
		return UNKNOWN;
	}
}
