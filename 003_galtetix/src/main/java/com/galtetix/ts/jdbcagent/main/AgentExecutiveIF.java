/*
 * The two calls a reply sender needs: the bundle used to localize text, and sending a reply
 * message.
 */
package com.galtetix.ts.jdbcagent.main;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.ts.i18n.CdcResourceBundle;
import com.galtetix.ts.jdbcagent.message.AgentException;

public interface AgentExecutiveIF {
	public abstract CdcResourceBundle getResourceBundle();
	public abstract void sendReply(EaMessage message)
			throws AgentException;

}
