/*
 * An AgentException with a no-argument constructor, so every instance reports the same fixed
 * socket-closed resource key with no parameters and no cause.
 */
package com.galtetix.ts.jdbcagent.message;

import com.galtetix.ts.i18n.ModuleResourceKey;
import com.galtetix.ts.i18n.ResourceKey;

/**
 * Represents fact that client end of connection closed.
 * @see AgentException for details on specialization
 */
public class ClientDisconnectedException extends AgentException
{
	private static final ModuleResourceKey rkey = ResourceKey.Agentmsgresources_socket_closed;

	public ClientDisconnectedException()
	{
		super(rkey);
	}
}
