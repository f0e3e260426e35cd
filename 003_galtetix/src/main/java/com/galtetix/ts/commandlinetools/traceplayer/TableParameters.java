/*
 * Holds the MBCS translation and DIF response bytes recorded for one table, as collected per table
 * id by SourceOperationIdTraceReader.findTargetParameters.
 */
package com.galtetix.ts.commandlinetools.traceplayer;

public class TableParameters
{
	private final byte[] mbcsTranslationResponse;
	private final byte[] difResponse;

	/**
	 * Both arrays are stored and returned as given, so callers share the same instances.
	 */
	public TableParameters(byte[] mbcsTranslationResponse, byte[] difResponse)
	{
		this.mbcsTranslationResponse = mbcsTranslationResponse;
		this.difResponse = difResponse;
	}

	public byte[] getMbcsTranslationResponse() { return mbcsTranslationResponse; }

	public byte[] getDifResponse() { return difResponse; }
}
