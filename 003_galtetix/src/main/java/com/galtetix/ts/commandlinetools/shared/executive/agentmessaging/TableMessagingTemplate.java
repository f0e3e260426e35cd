/*
 * Declares an empty abstract base that joins ExtendedMessagingTemplate with the utility and
 * argument-format constant interfaces.
 */
package com.galtetix.ts.commandlinetools.shared.executive.agentmessaging;

import com.galtetix.ts.commandlinetools.shared.UtilityConstants;
import com.galtetix.ts.commandlinetools.shared.parser.ArgFormatConstants;

/**
 * Adds no members; subclasses can use inherited constants such as NUMERIC_FORMAT without
 * qualification.
 */
public abstract class TableMessagingTemplate extends ExtendedMessagingTemplate implements UtilityConstants, ArgFormatConstants {
	
}
