/*
 * Row-level operations on one table, each driven by an AgentMessage: delete, insert, select with
 * an optional row limit, single-row select, and update, which takes both the new values and the
 * before image.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.AgentMessage;

import java.util.ArrayList;

public interface  DBStatementLayerIF {

    int delete(AgentMessage p_searchKey) throws AgentException;

    int insert(AgentMessage p_insertedMessage) throws AgentException;

    ArrayList<AgentMessage> select(AgentMessage p_searchKey, String p_SQLString) throws AgentException;

    ArrayList<AgentMessage> select(AgentMessage p_searchKey, String p_SQLString, int numRows) throws AgentException;

    AgentMessage selectOne(AgentMessage p_searchKey) throws AgentException;

    int update(AgentMessage p_updatedMessage, AgentMessage p_beforeImage) throws AgentException;

}
