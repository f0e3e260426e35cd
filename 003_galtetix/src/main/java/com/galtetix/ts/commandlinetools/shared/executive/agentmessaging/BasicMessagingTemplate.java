package com.galtetix.ts.commandlinetools.shared.executive.agentmessaging;

import com.galtetix.ts.commandlinetools.shared.TagOptionNames;
import com.galtetix.ts.commandlinetools.shared.UtilityConstants;

/**
 * BasicMessagingTemplate
 * <p>
 * Basic template for agent messaging tools
 */
public abstract class BasicMessagingTemplate extends AgentMessagingBase implements UtilityConstants, TagOptionNames {
}
