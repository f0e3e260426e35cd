/*
 * Exposes the inherited EAMessagesConstants to the metadata database layer without adding members
 * of its own.
 */
package com.galtetix.ts.jdbcagent.db.dmmddblayer;

import com.galtetix.ts.EAMessagesConstants;

public interface DMMDAccessConstants extends EAMessagesConstants
{

}
