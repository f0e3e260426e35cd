package com.galtetix.ts.commandlinetools.shared.executive.agentmessaging;

import com.galtetix.ts.commandlinetools.shared.UtilityConstants;
import com.galtetix.ts.commandlinetools.shared.parser.ArgFormatConstants;

/**
 * SourceSubscriptionMessagingTemplate
 * <p>
 * Command line tools template for agent messaging about source subscriptions; the tools
 * specify their options and perform their messaging themselves.
 */
public abstract class SourceSubscriptionMessagingTemplate extends ExtendedMessagingTemplate implements UtilityConstants, ArgFormatConstants {
}
