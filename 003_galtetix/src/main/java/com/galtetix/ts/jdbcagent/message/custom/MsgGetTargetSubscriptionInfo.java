/*
 * Answers a request for the target connection details of a named subscription. The Request carries
 * only that name, set with setSubscriptionName. getHandler gives a Handler, which checks
 * authentication and looks up the target database user and password. It passes both through
 * TsEncryptor.encryptAndEncode, adds the engine port, and collects the source tables that belong
 * to the subscription's source. All of this goes into a Response sent as the reply. If handling
 * fails, getErrorReplyMessage builds a Response with only the error text set.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.generated.TsSrcTables;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.TsEncryptor;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class MsgGetTargetSubscriptionInfo extends CustomMessage {
    /**
     * The subscription name is the whole payload; there is no getter, and the Handler reads the
     * private field directly.
     */
    public static class Request extends CustomMessageRequest {
        static final long serialVersionUID = 1;
        private String sub;

        @Override
        public CustomMessageHandler getHandler() {
            return new Handler();
        }

        public void setSubscriptionName(String sub) {
            this.sub = sub;
        }
    }

    /**
     * The Handler fills these fields directly. On success error stays null; an error reply sets
     * only error, so the other fields keep their defaults (null, 0).
     */
    public static class Response implements Serializable {
        static final long serialVersionUID = 1;

        private String user;
        private String password;
        private int enginePort;
        private ArrayList<DescribedTableInfo> describedTables;
        private String error;

        /**
         * One entry per source table of the subscription, copied from its TsSrcTables row.
         */
        public static class DescribedTableInfo implements Serializable {
            private static final long serialVersionUID = 1L;
            public int id;
            public String path;
            public String name;
        }

        public String getUser() {
            return user;
        }

        public String getPassword() {
            return password;
        }

        public String getError() {
            return error;
        }

        public int getEnginePort() {
            return enginePort;
        }

        public ArrayList<DescribedTableInfo> getDescribedTables() {
            return describedTables;
        }
    }

    public static class Handler extends CustomMessageHandler {
        @Override
        public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException {
            // Runs before any credentials are looked up or a reply is built.
            agentExecutive.ensureAuthenticated();
            String subName = ((Request) requestObj).sub;
            Response response = new Response();

            CustomerDatabaseParams params = MetadataManager.getMetadataManager().getTargetCustomerDatabaseParamsForSub(subName);
            String user = params.getUser();
            String password = params.getPassword();

            // The user name and password go into the reply only in the form encryptAndEncode
            // returns, so the receiver must decode and decrypt them.
            user = TsEncryptor.encryptAndEncode(user);
            password = TsEncryptor.encryptAndEncode(password);

            response.user = user;
            response.password = password;
            response.enginePort = TsProperties.getEnginePort();

            // The subscription name also serves as the source system id; the srcid of the row
            // found here filters the tables below.
            TsSources sub = agentExecutive.getMetadataModel().getTsSourcesModel().queryBySrcSysId(subName);
            response.describedTables = new ArrayList<Response.DescribedTableInfo>();
            // Every table is scanned and only those whose srcid matches the subscription's source
            // are kept, in the order queryAll returns them; with no match the list stays empty
            // rather than null.
            for (TsSrcTables table : agentExecutive.getMetadataModel().getTsSrcTablesModel().queryAll()) {
                if (table.getSrcid() != sub.getSrcid()) {
                    continue;
                }
                Response.DescribedTableInfo describedTableInfo = new Response.DescribedTableInfo();
                describedTableInfo.id = table.getSrctableid();
                describedTableInfo.path = table.getTablepath();
                describedTableInfo.name = table.getTablename();
                response.describedTables.add(describedTableInfo);
            }

            // The reply is sent only after the table list is complete.
            agentExecutive.sendReply(message, response);
        }

        @Override
        public Serializable getErrorReplyMessage(String localizedError) {
            Response content = new Response();
            content.error = localizedError;
            return content;
        }
    }
}
