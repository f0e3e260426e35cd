/*
 * Answers a version-tag query with one of three agent tag constants, chosen from the product's
 * source support, a database-environment check and the metadata manager's read-only flag, and
 * replies with status 0. It does not call ensureLoggedIn before answering. createErrorReply
 * instead builds a fresh message that carries only status 1 and the given text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetVersionTag;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.jdbcagent.main.AgentConsts;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.util.TsUdbEnvironment;

/**
 * Message handler for MsgGetVersionTag message type.
 */
public final class MsgGetVersionTagHandler extends MessageHandler {

    /**
     * Handles message.
     * @param message message.
     * @throws AgentException on error
     */
    public void handleMessage(MsgGetVersionTag message, AgentExecutive agentExecutive)
            throws AgentException {
        MsgGetVersionTag.Response response = message.getResponse();

        // source capable agents report the source tag when database access is read only
        String version;
        // Source-capable agents (source supported together with the environment check) and agents
        // where isNetezzaDR holds choose between the source and general tags; every other agent
        // reports the target tag.
        if ((TransformationServerProduct.isSourceSupported() && TsUdbEnvironment.isDashDBSupportedAsSource()) || TransformationServerProduct.isNetezzaDR()) {
            // Read-only access to the customer database yields the source tag; with write access
            // the general tag is reported.
            if (MetadataManager.getMetadataManager().getCustomerDatabaseParams().getReadOnlyAccessToDb()) {
                version = AgentConsts.MSG_VERSION_TAG_SOURCE;
            } else {
                version = AgentConsts.MSG_VERSION_TAG;
            }
        } else {
            version = AgentConsts.MSG_VERSION_TAG_TARGET;
        }
        response.setVersionTag(version);
        
        // Status 0 with one empty info entry marks success, matching the single text entry that
        // the error reply carries.
        response.setStatus(0);
        response.getStatusInfo().add("");

        agentExecutive.sendReply(message);
    }

    /**
     * Creates error reply.
     * @param localizedError localized error
     * @return error reply
     */
    public EaMessage createErrorReply(String localizedError) {
        MsgGetVersionTag message = new MsgGetVersionTag();
        MsgGetVersionTag.Response response = message.getResponse();

        // A new message is built rather than the request reused, so the error reply holds only
        // status 1 and the localized text.
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);

        return message;
    }
}
