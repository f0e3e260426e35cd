package com.galtetix.ts;

import com.galtetix.ts.assertion.NecessityException;

/**
 * This Enum is to reflect different packagings available for the Transformation Server.
 */
public enum CdcPackaging {
	/** Log shipper packaging */
	LOG_SHIPPER("LOG_SHIPPER"),
	/** Log shipper reader packaging, identified as LIFT_APPLY */
	LOG_SHIPPER_READER("LIFT_APPLY"),
	/** Special packaging for Kafka consumer. Transaction consistent Kafka apply. */
	TX_CONSISTENT_CONSUMER("TX_CONSISTENT_CONSUMER"),
	/** IIDR packaging */
	IIDR("IIDR"),
	/* RESTful Service API packaging */
	REST("REST");

	/**
	 * fromIdentifier matches on this string, not on name(). The two differ only for
	 * LOG_SHIPPER_READER, whose identifier is LIFT_APPLY.
	 */
	private final String identifier;

	private CdcPackaging(final String identifier) {
		this.identifier = identifier;
	}

	public boolean isLogShipper() {
		return this == LOG_SHIPPER;
	}

	public boolean isLogShipperReader() {
		return this == LOG_SHIPPER_READER;
	}

	public boolean isIIDR() {
		return this == IIDR;
	}

	public boolean isREST() {
		return this == REST;
	}

	/**
	 * True for both the log shipper and the log shipper reader packagings.
	 */
	public boolean isLiftPackaging() {
		return isLogShipper() || isLogShipperReader();
	}

	public boolean isCloudPackaging() {
		return isLogShipper() || isLogShipperReader();
	}

	public String getIdentifier() {
		return this.identifier;
	}

	public boolean isTxConsistentConsumer() {
		return this == TX_CONSISTENT_CONSUMER;
	}

	/**
	 * A null identifier yields IIDR. Any other string must equal an identifier exactly, case
	 * included, or this throws. An empty string also throws.
	 */
	public static CdcPackaging fromIdentifier(String identifier) {
		if (identifier == null) {
			return IIDR;
		}
		for (CdcPackaging packaging : CdcPackaging.values()) {
			if (packaging.getIdentifier().equals(identifier)) {
				return packaging;
			}
		}
		throw new NecessityException("Unknown packaging " + identifier);
	}

}
