/*
 * Holds target capabilities, a data encoding name and a map of per-table parameters keyed by
 * integer, handing back the same references it was given.
 */
package com.galtetix.ts.commandlinetools.traceplayer;

import java.util.HashMap;

class TargetParameters {
	private final byte[] targetCapabilities;
	private final String dataEncoding;
	private final HashMap<Integer, TableParameters> tableParameters;

	public TargetParameters(byte[] targetCapabilities, String dataEncoding, HashMap<Integer, TableParameters> tableParameters) {
		this.targetCapabilities = targetCapabilities;
		this.dataEncoding = dataEncoding;
		this.tableParameters = tableParameters;
	}

	public byte[] getTargetCapabilities() {
		return targetCapabilities;
	}

	public String getDataEncoding() {
		return dataEncoding;
	}

	/**
	 * Returns the map itself, so changes made by any caller are seen by every holder.
	 */
	public HashMap<Integer, TableParameters> getTableParameters() {
		return tableParameters;
	}
}
