/*
 * Declares callbacks for fragment, group and log-event messages, each taking the matching
 * generated parser; none may throw a checked exception.
 */
package com.galtetix.ts.enginemsg;

import com.galtetix.ts.enginemsg.generated.FragmentMessageParser;
import com.galtetix.ts.enginemsg.generated.GroupMessageParser;
import com.galtetix.ts.enginemsg.generated.LogEventMessageParser;

public interface DefaultMessageHandler extends MessageHandler {
	
	void handleFragmentMessage(FragmentMessageParser fragmentMessage);

	void handleGroupMessage(GroupMessageParser groupMessage);
	
	void handleLogEventMessage(LogEventMessageParser logEventMessage);

}
