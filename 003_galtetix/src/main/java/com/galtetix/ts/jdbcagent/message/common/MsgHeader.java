package com.galtetix.ts.jdbcagent.message.common;

import com.galtetix.ts.jdbcagent.message.AgentMessage;

/**
 * Common header for messages between engine and agent.
 */
public class MsgHeader extends AgentMessage {

}
