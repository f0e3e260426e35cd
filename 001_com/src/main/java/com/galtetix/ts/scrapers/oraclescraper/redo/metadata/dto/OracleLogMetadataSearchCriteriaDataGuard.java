/*
 * Immutable criteria for finding redo logs in a Data Guard setup, extending the base criteria with
 * a transport delay in seconds and an archive destination id. createFrom upgrades plain criteria
 * by reading both extra values from TsProperties, and copyWithNew clones the criteria for another
 * thread. equals, hashCode and toString fold the two extra fields into the base class results.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.properties.TsProperties;

/**
 * Search criteria of a Data Guard configuration: the archive destination the logs are shipped to
 * and the transport delay of the shipping, on top of the reset SCN, thread and read SCN.
 */
public class OracleLogMetadataSearchCriteriaDataGuard extends OracleLogMetadataSearchCriteria {
	private final int dataguardTransportDelaySeconds;
	private final int destinationId;

	public OracleLogMetadataSearchCriteriaDataGuard(long resetScn, int threadId, long readScn, int dataguardTransportDelaySeconds, int destinationId) {
		super(resetScn, threadId, readScn);
		this.dataguardTransportDelaySeconds = dataguardTransportDelaySeconds;
		this.destinationId = destinationId;
	}

	/**
	 * Data Guard criteria for plain criteria, with the transport delay and archive destination of
	 * the configuration. Data Guard criteria are returned as they are.
	 */
	public static OracleLogMetadataSearchCriteriaDataGuard createFrom(OracleLogMetadataSearchCriteria criteria) {
		if (criteria instanceof OracleLogMetadataSearchCriteriaDataGuard) {
			return (OracleLogMetadataSearchCriteriaDataGuard) criteria;
		}
		// The delay and destination come from TsProperties at the time of this call, not from the
		// criteria passed in.
		return new OracleLogMetadataSearchCriteriaDataGuard(criteria.getResetScn(), criteria.getThreadId(), criteria.getReadScn(),
				TsProperties.getDataGuardLogTransPortDelay(), TsProperties.getOracleArchiveDestinationId());
	}

	public final int getDataguardTransportDelaySeconds() {
		return dataguardTransportDelaySeconds;
	}

	public final int getDestinationId() {
		return destinationId;
	}

	@Override
	public OracleLogMetadataSearchCriteria copyWithNew(int threadId) {
		return new OracleLogMetadataSearchCriteriaDataGuard(getResetScn(), threadId, getReadScn(), dataguardTransportDelaySeconds, destinationId);
	}

	@Override
	public int hashCode() {
		// Chains with the multiplier 31: for a base hash of 10, a delay of 30 and destination 2
		// the result is 31 * (310 + 30) + 2 = 10542.
		return 31 * (31 * super.hashCode() + dataguardTransportDelaySeconds) + destinationId;
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj))
			return false;
		// The cast is reached only after super.equals returned true, so it holds only if
		// super.equals rejects objects that are not of this exact class.
		OracleLogMetadataSearchCriteriaDataGuard other = (OracleLogMetadataSearchCriteriaDataGuard) obj;
		return dataguardTransportDelaySeconds == other.dataguardTransportDelaySeconds && destinationId == other.destinationId;
	}

	@Override
	public String toString() {
		return super.toString() + " [dataguardTransportDelaySeconds=" + dataguardTransportDelaySeconds + ", destinationId=" + destinationId + "]";
	}
}
