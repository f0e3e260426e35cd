package com.galtetix.ts.commandlinetools.shared.executive.agentmessaging;

import com.galtetix.ts.commandlinetools.shared.UtilityConstants;
import com.galtetix.ts.commandlinetools.shared.parser.ArgFormatConstants;

/**
 * SubscriptionTableMessagingTemplate
 * <p>
 * Command line tools template for agent messaging about a subscription's tables; the tools
 * specify their options and perform their messaging themselves.
 */
public abstract class SubscriptionTableMessagingTemplate extends ExtendedMessagingTemplate implements UtilityConstants, ArgFormatConstants {
}
