/*
 * Reads a THRESHOLD_STATE_CHANGED_UU message, which defines no fields. It offers no accessors, and
 * toXml prints only the header in an otherwise empty element.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;

// @formatter:off
public final
class ThresholdStateChangedUuMessageParser
	extends EngineMessageParserBase
{
	private static final EngineMessageId MESSAGE_ID = EngineMessageId.THRESHOLD_STATE_CHANGED_UU_ID;
	private static final String MESSAGE_NAME = "THRESHOLD_STATE_CHANGED_UU";

	protected ThresholdStateChangedUuMessageParser (byte[] bytes, int offset, int length)
	{
		super(MESSAGE_ID, bytes, offset, length);
	}


	@Override
	@SuppressWarnings("unused")
	protected int arrangeMessageFields (int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived)
	{
		// There is nothing to arrange or check here, so the arrays are left untouched whatever
		// fields arrived.
		return -1;
	}

	@Override
	public String toXml ()
	{
		final StringBuilder text = new StringBuilder();
		text.append("<").append(MESSAGE_NAME); headerToXml(text); text.append(">");
		text.append("</").append(MESSAGE_NAME).append(">");
		return text.toString();
	}
}
// @formatter:on
