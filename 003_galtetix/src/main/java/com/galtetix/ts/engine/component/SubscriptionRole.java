package com.galtetix.ts.engine.component;

import com.galtetix.ts.eventlog.EventAgentType;

/**
 * Role of the subscription within the replication system.
 * <P>
 * There are two possible roles a server configured to replicate information can assume. As a source engine, the engine
 * sits on the source system. As a target engine, the engine runs on the target system.
 */
public enum SubscriptionRole
{
	/** Subscription is to act as a source and capture work from a source server */
	SOURCE("0", (byte)0),
	/** Subscription is to act as a target and publish work to a target server */
	TARGET("1", (byte)1);

	/**
	 * String value of this source or target role as stored in the database.
	 */
	private final String value;
	/**
	 * Byte form of the role: 0 for SOURCE, 1 for TARGET.
	 */
	private final byte byteValue;

	/**
	 * Constructor.
	 * 
	 * @param s
	 *            String value for this SubscriptionRole instance
	 * @param b
	 *            Byte value for this SubscriptionRole instance
	 */
	private SubscriptionRole(String s, byte b)
	{
		value = s;
		byteValue = b;
	}

	/**
	 * Returns the string value of this subscription role instance.
	 * 
	 * @return String value of this subscription role instance
	 */
	public String getSqlValue()
	{
		return value;
	}

	public byte getByteValue()
	{
		return byteValue;
	}

	/**
	 * Return character value of role.
	 * 
	 * @return Character value of role
	 */
	public String getCharValue()
	{
		// The character form is 'P' for SOURCE and 'S' for TARGET.
		if (this == SubscriptionRole.SOURCE)
			return String.valueOf('P');
		else
			return String.valueOf('S');
	}

	/**
	 * Returns the subscription role instance for the provided string value.
	 * 
	 * @param s
	 *            String value of a subscription role
	 * @return subscription role constant
	 */
	public static SubscriptionRole forStringVal(String s)
	{
		// Anything other than the target value is treated as source
		if (s.equals(SubscriptionRole.TARGET.value))
			return TARGET;
		else
			return SOURCE;
	}

	public static SubscriptionRole forEventAgentType(EventAgentType evtAgtType)
	{
		SubscriptionRole role = null;
		// Switching on a null type throws NullPointerException. A type other than SOURCE or TARGET
		// yields null.
		switch (evtAgtType)
		{
			case SOURCE:
				role = SubscriptionRole.SOURCE;
				break;
			case TARGET:
				role = SubscriptionRole.TARGET;
				break;
			default:
				role = null;
		}
		return role;
	}

	public static SubscriptionRole forBooleanValue(boolean isSource)
	{
		// false maps to TARGET.
		return isSource ? SOURCE : TARGET;
	}

	public static SubscriptionRole forByteValue(byte byteVal)
	{
		// Only 0 maps to SOURCE; any other byte, such as 5 or -1, gives TARGET. This is the
		// reverse of forStringVal, where unknown values give SOURCE.
		switch(byteVal) {
		case (byte)0: return SubscriptionRole.SOURCE;
		default: return SubscriptionRole.TARGET;
		}
	}
}
