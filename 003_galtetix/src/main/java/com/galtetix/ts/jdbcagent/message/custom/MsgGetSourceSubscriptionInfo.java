/*
 * Lists the tables described for a named subscription. The Handler looks up the subscription's
 * target record by name and collects the table ids of its described-table rows. It then resolves
 * each id to a schema and table name and replies with a list of TableInfo entries. Error replies
 * carry only the error text and leave the table list null.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.generated.SrcDescribedTables;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.model.TableNamesIdentityModel;

import java.io.Serializable;
import java.util.ArrayList;

public class MsgGetSourceSubscriptionInfo extends CustomMessage {

    public static class Request extends CustomMessageRequest {

        static final long serialVersionUID = 1L;

        /**
         * Set through setSubscriptionName and read directly by Handler, which can reach this
         * private field because both classes are nested in the same outer class.
         */
        private String sub;

        @Override
        public CustomMessageHandler getHandler() {
            return new Handler();
        }

        public void setSubscriptionName(String sub) {
            this.sub = sub;
        }
    }

    public static class Response implements Serializable {

        static final long serialVersionUID = 1L;

        public static class TableInfo implements Serializable {
            private static final long serialVersionUID = 1L;
            public int id;
            public String schema;
            public String name;
        }

        /**
         * An empty list on success when the subscription has no described tables; null in an error
         * reply.
         */
        private ArrayList<TableInfo> tables;
        /**
         * Null on success, since this Response has no separate success flag.
         */
        private String error;

        public String getError() {
            return error;
        }

        public ArrayList<TableInfo> getTables() {
            return tables;
        }
    }

    public static class Handler extends CustomMessageHandler {

        @Override
        public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException {
            agentExecutive.ensureAuthenticated();

            Response response = new Response();

            // Resolves the subscription name to its target row, whose target id keys the
            // described-tables query below.
            TsTargets sub = agentExecutive.getMetadataModel().getTsTargetsModel().queryBySubName(((Request) requestObj).sub);
            // Ids are collected first in query order, and any duplicates are kept.
            ArrayList<Integer> ids = new ArrayList<Integer>();

            for (SrcDescribedTables describedTable : agentExecutive.getMetadataModel().getSrcDescribedTablesModel().queryBySubscriptionId(sub.getTgtid())) {
                ids.add(describedTable.getTableId());
            }

            // The list is created before the loop, so a subscription with no tables yields an
            // empty list rather than null.
            response.tables = new ArrayList<Response.TableInfo>();
            for (int id : ids) {
                TableNamesIdentity ti = TableNamesIdentityModel.getByID(id);
                Response.TableInfo thisOne = new Response.TableInfo();
                thisOne.id = id;
                thisOne.schema = ti.getSchemaName();
                thisOne.name = ti.getTableName();
                response.tables.add(thisOne);
            }

            // A reply is sent without an error field set, which is how a client tells it apart
            // from an error reply.
            agentExecutive.sendReply(message, response);
        }

        @Override
        public Serializable getErrorReplyMessage(String localizedError) {
            Response content = new Response();
            // tables stays null here, unlike the success path.
            content.error = localizedError;
            return content;
        }
    }

}
