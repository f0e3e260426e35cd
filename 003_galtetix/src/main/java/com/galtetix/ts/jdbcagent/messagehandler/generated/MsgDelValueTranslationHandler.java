/*
 * Deletes value translations for one target column of a subscription's table assignment and
 * replies with the outcome. handleMessage checks the login, passes the request fields to
 * delValTranslation, and commits the metadata model only after every delete has run. If an
 * AgentException is thrown partway, neither the commit nor the OK reply is reached.
 * delValTranslation first resolves the subscription, source table, target table and column ids
 * through TargetAgentUtils, then removes one translation row per request entry. createErrorReply
 * builds the failure reply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgDelValueTranslation;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;
import java.util.Iterator;

public final class MsgDelValueTranslationHandler extends MessageHandler
{
            public void handleMessage(MsgDelValueTranslation message, AgentExecutive agentExecutive) throws AgentException {
                // The login check runs before the metadata model is touched, so a caller who is
                // not logged in changes nothing.
                agentExecutive.ensureLoggedIn();

                MsgDelValueTranslation.Request request = message.getRequest();

                MetadataModel metadataModel = agentExecutive.getMetadataModel();
                // The request's srcsysid is what the helper treats as the subscription name in
                // every lookup.
                delValTranslation(
                    request.getSrcsysid(),
                    request.getSrcPath(),
                    request.getSrcTable(),
                    request.getTgtUser(),
                    request.getTgtTable(),
                    request.getTgtCol(),
                    request.getValueTranslation(),
                    metadataModel
                );
                metadataModel.commit();

                // Fill statusInfo in reply buffer
                message.getResponse().setStatus(0 /* OK */);

                // On success the status info holds one empty string, while the error reply puts
                // the localized message in the same list.
                message.getResponse().getStatusInfo().add( /* localized */ "");


                agentExecutive.sendReply(message);
            }


        /**
         * Resolves every id first and deletes only after all lookups and the assignment check have
         * run. Each request entry removes the row matching the source table, target table, column,
         * translation type and from value. It does not commit; handleMessage does that.
         */
        private void delValTranslation(String subscriptionName,
                                       String srcPath,
                                       String srcTableName,
                                       String tgtSchemaName,
                                       String tgtTableName,
                                       String tgtColumn,
                                       ArrayList<MsgDelValueTranslation.Request.ValueTranslation> valueTranslations,
                                       MetadataModel metadataModel) throws AgentException {
            // Ids are resolved in dependency order: the source table lookup needs the subscription
            // id, and the assignment check below needs both table ids.
            int subscriptionId = TargetAgentUtils.getSubscriptionId(subscriptionName, metadataModel);
            int sourceTableId = TargetAgentUtils.getSourceTableId(
                                    subscriptionId,
                                    subscriptionName,
                                    srcPath,
                                    srcTableName,
                                    metadataModel);
            int targetTableId = TargetAgentUtils.getTargetTableId(subscriptionName,
                                                                  tgtSchemaName,
                                                                  tgtTableName,
                                                                  metadataModel);
            // Its result is not used, and it runs before any row is deleted.
            TargetAgentUtils.ensureAssignmentExist(
                                                   subscriptionName,
                                                   sourceTableId,
                                                   srcPath,
                                                   srcTableName,
                                                   targetTableId,
                                                   tgtSchemaName,
                                                   tgtTableName,
                                                   metadataModel);

            TsColumns column = TargetAgentUtils.getTargetTableColumn(targetTableId,
                                                                     tgtSchemaName,
                                                                     tgtTableName,
                                                                     tgtColumn,
                                                                     metadataModel);
            String valueType;
            String oldValue;
            String newValue;
            // An empty list deletes nothing, and the handler still commits and replies OK.
            Iterator<MsgDelValueTranslation.Request.ValueTranslation> it = valueTranslations.iterator();
            while (it.hasNext()) {
                MsgDelValueTranslation.Request.ValueTranslation valueTranslation = it.next();
                oldValue = valueTranslation.getFromValue();
                newValue = valueTranslation.getToValue();
                // The literal <NULL> in either value marks a null side, compared without regard to
                // case. The from value is tested first, so a pair with both sides <NULL> counts as
                // N2V. Examples: from "<null>" to "X" gives N2V, from "A" to "<NULL>" gives V2N,
                // and from "A" to "B" gives V2V. A null from value, or a null to value when the
                // from value is not <NULL>, would throw NullPointerException here.
                if (oldValue.equalsIgnoreCase("<NULL>")) 
                {
                    valueType = "N2V";
                } 
                else if(newValue.equalsIgnoreCase("<NULL>")) 
                {
                    valueType = "V2N";
                }
                else
                {
                    valueType = "V2V";
                }
                // The key uses the from value exactly as sent, case included, so the to value only
                // decides the translation type and never narrows which row is deleted.
                metadataModel.getTsTranslationModel().deleteByKey(sourceTableId, targetTableId, column.getColumnid(), valueType, valueTranslation.getFromValue());
            }
        }

        /**
         * Builds a new message rather than reusing the request, with status 1 and the localized
         * text as its only status info.
         */
        public EaMessage createErrorReply(String localizedError) {
            MsgDelValueTranslation message = new MsgDelValueTranslation();
            MsgDelValueTranslation.Response response = message.getResponse();

            // Fill statusInfo in reply buffer
            response.setStatus(1 /* ERROR */);
            response.getStatusInfo().add(localizedError);

            return message;
        }
    

    }
