package com.galtetix.ts.commandlinetools.shared.executive.agentmessaging;

import com.galtetix.ts.commandlinetools.shared.UtilityConstants;
import com.galtetix.ts.commandlinetools.shared.parser.ArgFormatConstants;

/**
 * SourceSubscriptionTableMessagingTemplate
 * <p>
 * Command line tools template for agent messaging about source subscription and tables; the tools
 * specify their options and perform their messaging themselves.
 */
public abstract class SourceSubscriptionTableMessagingTemplate extends ExtendedMessagingTemplate implements UtilityConstants, ArgFormatConstants {
}
