package com.galtetix.ts.commandlinetools.shared.executive.agentmessaging;

import com.galtetix.ts.commandlinetools.shared.TagOptionNames;
import com.galtetix.ts.commandlinetools.shared.UtilityConstants;

/**
 * ExtendedMessagingSynchTemplate
 * <p>
 * Command line tools template for synchronous extended agent messaging
 */
public abstract class ExtendedMessagingSynchTemplate extends BasicMessagingTemplate implements UtilityConstants, TagOptionNames {
}
