package com.galtetix.ts.commandlinetools.shared.executive.agentmessaging;

import com.galtetix.ts.commandlinetools.shared.TagOptionNames;
import com.galtetix.ts.commandlinetools.shared.UtilityConstants;

/**
 * ExtendedMessagingTemplate
 * <p>
 * <p>
 * Command line tools template for extended agent messaging
 * <p>
 */
public abstract class ExtendedMessagingTemplate extends BasicMessagingTemplate implements UtilityConstants, TagOptionNames {
}
