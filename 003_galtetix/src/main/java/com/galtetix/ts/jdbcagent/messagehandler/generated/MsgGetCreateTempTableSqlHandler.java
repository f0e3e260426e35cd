/*
 * Returns create-table SQL text built by the agent's database connection, following the same steps
 * as the GET_CREATE_TABLE_SQL handler but with the connection's final flag set to true. After a
 * login check, convert turns the request's column entries into ColumnInfo objects. Those, together
 * with owner, table, key columns, index and tablespace, are passed to createSQLStatement, and the
 * resulting text is returned with status 0.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetCreateTempTableSql;
import com.galtetix.common.eamessage.generated.MsgGetCreateTempTableSql.Request;
import com.galtetix.common.eamessage.generated.MsgGetCreateTempTableSql.Response;
import com.galtetix.ts.jdbcagent.db.dblayer.ColumnInfo;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

import java.util.ArrayList;

/**
 * This class is used for handling messages with type MsgType.GET_CREATE_TEMP_TABLE_SQL.
 */
public final class MsgGetCreateTempTableSqlHandler extends MessageHandler {

    public void handleMessage(MsgGetCreateTempTableSql message, AgentExecutive agentExecutive) throws AgentException {
        agentExecutive.ensureLoggedIn();
        Request request = message.getRequest();
        String sqlStmt = agentExecutive.getDbConnection().createSQLStatement(request.getUser(), request.getTable(),
                convert(request.getColumns()), request.getKeyColumns(), request.getIndexName(), request.getTableSpaceName(), true);
        Response response = message.getResponse();
        response.setSQLStatement(sqlStmt);
        response.setStatus(0);
        response.getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }

    private ArrayList<ColumnInfo> convert(ArrayList<Request.Columns> columns) {
        // Copies name, data type, length or precision, nullability and scale per column in request
        // order; an empty list gives an empty result.
        ArrayList<ColumnInfo> result = new ArrayList<>();
        for(Request.Columns col : columns) {
            ColumnInfo colInfo = new ColumnInfo();
            colInfo.setName(col.getColName());
            colInfo.setDataType(col.getDataType());
            colInfo.setLenPrc(col.getLenPrc());
            colInfo.setNullable(col.getNullable());
            colInfo.setScale(col.getScale());
            result.add(colInfo);
        }
        return result;
    }

    @Override
    public EaMessage createErrorReply(String localizedError) {
        // Here only status 1 and the error text are set; the SQL statement field is left as the
        // new message has it.
        MsgGetCreateTempTableSql message = new MsgGetCreateTempTableSql();
        Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
