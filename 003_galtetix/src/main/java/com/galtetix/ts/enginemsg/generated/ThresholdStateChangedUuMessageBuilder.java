/*
 * Writes a THRESHOLD_STATE_CHANGED_UU engine message that carries no fields. It passes only the
 * message id, an empty mandatory-field list and the request tag to the base class. It renders
 * itself as an XML element that wraps the header and whatever content the base class reports.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;

// @formatter:off
public final
class ThresholdStateChangedUuMessageBuilder
	extends EngineMessageBuilderBase
{
	private static final EngineMessageId MESSAGE_ID = EngineMessageId.THRESHOLD_STATE_CHANGED_UU_ID;
	private static final String MESSAGE_NAME = "THRESHOLD_STATE_CHANGED_UU";
	/**
	 * The array is empty, so the base class is given no required field ids.
	 */
	private static final int[] MANDATORY_FIELDS = new int[0];

	public ThresholdStateChangedUuMessageBuilder (EngineMessageBuilderBuffer messageBuffer, int requestTag)
	{
		super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	public ThresholdStateChangedUuMessageBuilder (int requestTag)
	{
		super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	@Override
	public String toXml ()
	{
		final StringBuilder text = new StringBuilder();
		text.append("<").append(MESSAGE_NAME); headerToXml(text); text.append(">");
		contentToXml(text);
		text.append("</").append(MESSAGE_NAME).append(">");
		return text.toString();
	}

	@Override
	@SuppressWarnings("unused")
	protected void fieldToXml (StringBuilder text, byte[] bytes, int offset, int length, int fieldId)
	{
		// This message defines no fields, so every id reaching this hook raises an AssertionError.
		switch (fieldId)
		{
			default:
				throw new AssertionError(fieldId);
		}
	}
}
// @formatter:on
