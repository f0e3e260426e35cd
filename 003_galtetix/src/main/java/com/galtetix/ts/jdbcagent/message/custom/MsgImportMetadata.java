/*
 * Imports metadata from a directory on request. The Request carries the directory and a peer port.
 * The Handler checks login, then builds a MetadataImporter from that port and the agent's metadata
 * model and database connection, and imports from the directory. When the import returns it
 * replies with an empty Response; if handling fails, getErrorReplyMessage gives a Response
 * carrying the error text.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.MetadataImporter;

import java.io.File;
import java.io.Serializable;

public class MsgImportMetadata extends CustomMessage {
    public static class Request extends CustomMessageRequest {
        static final long serialVersionUID = 1;

        private File metadataDirectory;

        private int peerPort;

        @Override
        public CustomMessageHandler getHandler() {
            return new Handler();
        }

        public File getMetadataDirectory() {
            return metadataDirectory;
        }

        public void setMetadataDirectory(File metadataDirectory) {
            this.metadataDirectory = metadataDirectory;
        }

        public int getPeerPort() {
            return peerPort;
        }

        public void setPeerPort(int peerPort) {
            this.peerPort = peerPort;
        }
    }

    public static class Response implements Serializable {
        static final long serialVersionUID = 1;

        /**
         * Null means success; only the error reply sets it.
         */
        private String error = null;

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

    }

    public static class Handler extends CustomMessageHandler {
        @Override
        public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException {
            // This handler calls the login check, not the authentication check, before the import
            // touches the metadata model.
            agentExecutive.ensureLoggedIn();
            Request request = (Request) requestObj;
            // A new importer is made for each request; the reply below is sent only after
            // importMetadata returns, so an error-free Response means the import finished.
            new MetadataImporter(request.peerPort, agentExecutive.getMetadataModel(), agentExecutive.getDbConnection())
                    .importMetadata(request.metadataDirectory);
            agentExecutive.sendReply(message, new Response());
        }

        @Override
        public Serializable getErrorReplyMessage(String localizedError) {
            Response content = new Response();
            content.setError(localizedError);
            return content;
        }
    }

}
