/*
 * Pairs an IANA charset name with an Oracle charset id and an Oracle charset name. The
 * package-private class has no setters, so its values stay as passed to the constructor.
 */
package com.galtetix.ts.util.oracle;

class CharsetMapping {

	private String ianaName;
	// assumption that Oracle Charsets Ids are <= 0x7fff
	private short oracleCharsetId;
	private String ocarcleCharsetName;

	CharsetMapping(String ianaName, short oracleCharsetId, String ocarcleCharsetName) {
		this.ianaName = ianaName;
		this.oracleCharsetId = oracleCharsetId;
		this.ocarcleCharsetName = ocarcleCharsetName;
	}

	public String getIanaName() {
		return ianaName;
	}

	public short getOracleCharsetId() {
		return oracleCharsetId;
	}

	public String getOcarcleCharsetName() {
		return ocarcleCharsetName;
	}

	@Override
	public String toString() {
		// Produces three newline-terminated lines, one per field, with each value wrapped in
		// braces.
		StringBuilder builder = new StringBuilder();

		builder.append("IANA name {").append(ianaName).append("}\n");
		builder.append("Oracle CharsetId  {").append(oracleCharsetId).append("}\n");
		builder.append("Oracle Charset Name  {").append(ocarcleCharsetName).append("}\n");

		return builder.toString();
	}
}
