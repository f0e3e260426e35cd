package com.galtetix.ts.jdbcagent.message;

import com.galtetix.ts.i18n.ResourceKey;

/***************************************************
 * This exception class is used internally to notify
 * the agent that a connection and an engine have been
 * lost.
 *
 **************************************************/
@SuppressWarnings("serial")
public class ClientDisconnectedException extends AgentException
{
    /**
     * Every instance carries this same socket-closed key, with no message parameters.
     */
    private static final ResourceKey rkey = ResourceKey.Agentmsgresources_socket_closed;

	public ClientDisconnectedException()
	{
		super(rkey);
	}
}
