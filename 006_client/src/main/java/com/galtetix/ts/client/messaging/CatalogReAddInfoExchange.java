/*
 * Re-adds a list of catalog tables on the source through a three-stage step machine that shares
 * the inherited step, numSteps and exchanges fields. The first call builds a single exchange
 * holding a Query_2033. The second fills that query from the request's "catalogTableList" and
 * enqueues it. The third checks the reply, reporting failure with the re-adding-table message.
 * Each call to doReAddCatalogTables advances step by one, so stages run strictly in order.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_2033;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.resources.Messages;

/**
 * This information exchange re-adds a list of catalog tables to the selection list
 */
public class CatalogReAddInfoExchange extends InfoExchange {

    /* (non-Javadoc)
     * @see com.galtetix.ts.client.messaging.InfoExchange#InfoExchange(com.galtetix.ts.client.messaging.MessageBroker, com.galtetix.ts.client.model.Request)
     */
    public CatalogReAddInfoExchange(MessageBroker messageBroker, Request request) {
        super(messageBroker, request);
    }

    /**
     * Handles requests to re-add catalog tables on the source platform.
     *
     * @return true once the exchange has completed.
     */
    private boolean doReAddCatalogTables() {
        boolean finished = false;

        // Create the query that will carry the list of tables
        if (step == 0) {
            exchanges = new MessageExchange[1];
            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_2033(dummyDataSource));
            numSteps = 2;
        }
        else if (step == 1) {
            MessageExchange infoExc = exchanges[0];
            AbstractQuery query = (AbstractQuery)infoExc.getQuery();
            // The message format version is set once per query, before any table entries are
            // added.
            query.setAgentID(hackAgentId);
            query.setInt("msgFormatVersion", MSG_FORMAT_VERSION);
            PropertyMap props = request.getProperties();

            // Precondition: the request must hold a PropertyMap array under this key, or the loop
            // below fails. An empty array sends the query with no table entries.
            PropertyMap[] tableMap = (PropertyMap[])props.get("catalogTableList");

            for (int i = 0; i < tableMap.length; i++) {
                String userName = tableMap[i].getString("catalogUserName");
                String databaseName = tableMap[i].getString("catalogDatabase");
                String tableName = null;

                // Both a null and an empty database name fall back to the bare user name. For
                // example, database "DB1" with user "ADMIN" gives "DB1.ADMIN", and database ""
                // with user "ADMIN" gives "ADMIN".
                if ((databaseName != null) && (databaseName.length() > 0)) {
                    tableName = databaseName + "." + userName;
                }
                else {
                    tableName = userName;
                }
                // The path and table name are added as a pair for each table, so the i-th dbPath
                // lines up with the i-th dbTableName.
                query.addString("dbPath", tableName);
                query.addString("dbTableName", tableMap[i].getString("catalogTableName"));
            }

            enqueue(infoExc);
        }
        else if (step == 2) {
            MessageExchange infoExc = exchanges[0];
            AbstractQuery query = (AbstractQuery)infoExc.getQuery();

            // The check's outcome does not change the flow: the exchange finishes whether or not
            // the re-add succeeded.
            checkResult(Messages.UPDATE_SOURCE_ERROR_READDING_TABLE, query);
            finished = true;
        }

        step++;
        return finished;
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.client.messaging.InfoExchange#performNextStep()
     */
    @Override
    public boolean performNextStep() {
        boolean finished = true;
        // When the base step is not ready, this returns false without running a stage or advancing
        // step.
        if(super.performNextStep()) {
            assert step <= numSteps : "too many steps " + step + " >= " + numSteps;

            String request = this.request.getRequestType();
            if(request == "REQUEST_READD_CATALOG_TABLES") {
                finished = doReAddCatalogTables();
            } else {
                assert(false) : "Unknown request type " + request;
            }
        } else {
            finished = false;
        }
        return finished;
    }
}
