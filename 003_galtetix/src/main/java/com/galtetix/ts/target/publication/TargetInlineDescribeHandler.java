/*
 * Applies inline describe and undescribe messages from the source to the target's metadata and
 * answers each with a confirm-end-table-describe acknowledgement. For a describe, unless the table
 * is parked, it validates dynamic mapping, replaces the source table and column metadata, and
 * assigns the target table. All of this happens under the metadata lock in one transaction that is
 * committed or rolled back. For an undescribe it first stops any table load in progress, then
 * clears the metadata. Acknowledgement 1 means success and 0 means a handled failure, which is
 * then rethrown as CriticalTargetReplicationException.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.enginemsg.TargetInlineDescribeMessageHandler;
import com.galtetix.ts.enginemsg.generated.ConfirmEndTableDescribeMessageBuilder;
import com.galtetix.ts.enginemsg.generated.InlineDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.InlineUndescribeMessageParser;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.jdbcagent.db.dblayer.CustomerDbConnectionLayer;
import com.galtetix.ts.jdbcagent.db.dblayer.DBConnectionsFactory;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.MalformedRequestEngineException;
import com.galtetix.ts.jdbcagent.util.AssignmentUtils;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no state besides the proxy; metadata models, sessions, the mapping-context cache and the
 * replication session are all reached through it.
 */
public class TargetInlineDescribeHandler implements    TargetInlineDescribeMessageHandler {

    private final TargetPublisherProxy targetPublisherProxy;

    /**
     * constructor
     */
    protected TargetInlineDescribeHandler(TargetPublisherProxy targetPublisherProxy) {
        super();
        this.targetPublisherProxy = targetPublisherProxy;
    }

    @Override
    public void handleInlineDescribeMessage(InlineDescribeMessageParser message) throws CriticalTargetReplicationException {

        // Stays null unless the running pipeline's apply session lends a connection; its nullness
        // later decides who commits and closes the database connection.
        Connection applyConnection = null;
        CustomerDatabaseParams params = MetadataManager.getMetadataManager().getCustomerDatabaseParamsForDb(targetPublisherProxy.getCustomerDatabaseName());
        MetadataModel metadataModel = targetPublisherProxy.getMetadataModelDataChannel();
        CustomerDbConnectionLayer dbCustConnection = null;
        // Created before the try block so the catch blocks can still acknowledge with the
        // described table id.
        InlineDescribeInfo inlineDescribeInfo = new InlineDescribeInfo(targetPublisherProxy);
        // True from lock acquisition until the commit succeeds; the finally block rolls back
        // whenever an exception lands in that window.
        boolean mustRollbackMetadataTxn = false;
        try {
            // A malformed message fails here and is answered with acknowledgement 0.
            inlineDescribeInfo.read(message);
            DbTableName sourceDbTableName = inlineDescribeInfo.getDbTableName();
            String schemaName = sourceDbTableName.getSchemaName();
            String tableName = sourceDbTableName.getTableName();

            // Do not create the metadata for parked tables.
            boolean parkTable = false;
            TargetMappingContext mappingContext = targetPublisherProxy.getMappingContextIfExists(schemaName, tableName);
            // A table counts as parked only when a cached mapping context exists and is INACTIVE;
            // a parked table gets no metadata changes but is still acknowledged with 1.
            if ((mappingContext != null)&&(mappingContext.getTableState() == TargetMappingContext.TargetTableState.INACTIVE)) {
                parkTable = true;
            }

            if (!parkTable) {
                // =================
                // Create Table
                // =================

                metadataModel.acquireMetadataLock();
                mustRollbackMetadataTxn = true;

                // ensure permitted
                MappingValidation mappingPermission = new MappingValidation();
                List<LocalizableString> errors = new ArrayList<>();
                mappingPermission.ensureDynamicMappingPermitted(targetPublisherProxy.getSrcID(), targetPublisherProxy.getSubscriptionName(), sourceDbTableName, metadataModel, errors);
                // Any collected error is chained into one EnvironmentUserException, which is
                // caught below and acknowledged with 0.
                if (errors.size() > 0) {
                    throw new EnvironmentUserException(TSUtils.chainLocalizableString(errors));
                }

                TsSourceMetadata sourceMetadata = new TsSourceMetadata(targetPublisherProxy.getSrcID());

                // Clear source metadata on apply
                sourceMetadata.clearTargetMetadata(targetPublisherProxy.getSubscriptionName(), inlineDescribeInfo.getDbTableName(), metadataModel);

                // Logged after the old target metadata is cleared and before the new source
                // metadata is inserted.
                EventLogger.logTargetEvent(EventType.I_INLINE_DESCRIBE, new String[] { TransformationServerProduct.getProductName(), sourceDbTableName.toString() }, null, targetPublisherProxy.getSrcName(), getClass());

                // add in the source table metadata
                targetPublisherProxy.getSourceTableDM().insert(metadataModel, inlineDescribeInfo.getSourceTable(metadataModel));

                // Inserts one source column row per described column, in the order the describe
                // info yields them.
                while (inlineDescribeInfo.hasNextColumn()) {
                    targetPublisherProxy.getSourceColumnDM().insert(metadataModel, inlineDescribeInfo.nextSourceColumn(metadataModel));
                }

                // The apply connection of session 0 is borrowed only while the pipeline runs and
                // the session exists.
                if (!targetPublisherProxy.getSubscriptionController().isPipelineStopped()) {
                    MetaDataSession session = targetPublisherProxy.getSubscriptionController().getApplyTargetDbSession(0);
                    if (session != null) {
                        applyConnection = session.getDbConnection();
                    }
                }

                // Reusing the apply connection keeps the assignment on the apply path's own
                // connection; otherwise a new connection is opened and owned here.
                if (applyConnection != null) {
                    dbCustConnection = DBConnectionsFactory.createDBConnection(params, applyConnection);
                } else {
                    dbCustConnection = DBConnectionsFactory.createDBConnection(params);
                }

                // add in the target table metadata
                AssignmentUtils.assignTable(
                        targetPublisherProxy.getSrcName(), getSourceTablePath(schemaName), tableName,
                        schemaName, tableName,
                        "", "",
                        TsAssignment.Assigntype.STANDARD, // assigned as standard
                        false, // source location is non-integer
                        0, null, // doesn't use location
                        dbCustConnection, metadataModel, true); // overwrite if metadata exists

                // getSourceTable is called again only to obtain the described table's id for the
                // version update.
                targetPublisherProxy.updateTargetProductVersionOnDescribe(metadataModel, targetPublisherProxy.getSrcID(),
                        inlineDescribeInfo.getSourceTable(metadataModel).getTableId());
                // Committing and then clearing the flag stops the finally block from rolling back
                // a completed transaction.
                metadataModel.commit();
                mustRollbackMetadataTxn = false;

                // Only a connection opened here is committed; a borrowed apply connection is left
                // to its owner.
                if (null == applyConnection) {
                    dbCustConnection.commit();
                }

                // remove the context
                targetPublisherProxy.removeMappingContextFromCache(sourceDbTableName);
            }

            // Sent after both the normal and the parked path, always with the described table id.
            sendAcknowledgementForInlineDescribe(inlineDescribeInfo.getDescribedTableId(), (byte) 1);
        } catch (MalformedRequestEngineException e) {
            // Each handled failure type is acknowledged with 0 before being rethrown; exception
            // types not caught here propagate without any acknowledgement.
            sendAcknowledgementForInlineDescribe(inlineDescribeInfo.getDescribedTableId(), (byte) 0);
            throw new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object[]) null, targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
        } catch (AgentException e) {
            sendAcknowledgementForInlineDescribe(inlineDescribeInfo.getDescribedTableId(), (byte) 0);
            throw new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object[]) null, targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
        } catch (EnvironmentUserException e) {
            sendAcknowledgementForInlineDescribe(inlineDescribeInfo.getDescribedTableId(), (byte) 0);
            throw new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object[]) null, targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
        } finally {
            // Rolls back only when the lock was taken and the commit was not reached.
            if (mustRollbackMetadataTxn) {
                metadataModel.rollback();
            }

            // Closes the connection only when it was opened here, never a borrowed apply
            // connection.
            if (applyConnection == null && null != dbCustConnection) {
                DbUtils.closeConnection(dbCustConnection.getConnection());
                dbCustConnection = null;
            }
        }
    }

    @Override
    public void handleInlineUnDescribeMessage(InlineUndescribeMessageParser message) throws CriticalTargetReplicationException {

        InlineUnDescribeInfo inlineUnDescribeInfo = new InlineUnDescribeInfo(targetPublisherProxy);
        try {
            inlineUnDescribeInfo.read(message);
            DbTableName sourceDbTableName = inlineUnDescribeInfo.getDbTableName();
            String schemaName = sourceDbTableName.getSchemaName();
            String tableName = sourceDbTableName.getTableName();

            // If we have a loading table then enter drain mode since the source table has been unpublished
            TargetMappingContext mappingContext = targetPublisherProxy.getMappingContextIfExists(schemaName, tableName);

            // Only a table whose cached context is LOADING has its load stopped, with reason DDL,
            // before the metadata is removed.
            if ((mappingContext != null)&&(mappingContext.getTableState() == TargetMappingContext.TargetTableState.LOADING)){
                // The table id comes from the raw message and is narrowed to int for the
                // controller call.
                int tableId = (int) message.getTableIdentifier();

                // stop loading the table
                TargetSubscriptionController subController = targetPublisherProxy.getSubscriptionController();
                subController.stopAbortTableLoadDrain(tableId, true, TargetSubscriptionController.TableLoadAbortReason.DDL);
            }

            // now do the undescribe
            DbTableName dbTableName = inlineUnDescribeInfo.getDbTableName();
            // Unlike the describe path, clearing and committing here use the data-channel metadata
            // model without taking the metadata lock.
            TsSourceMetadata sourceMetadata = new TsSourceMetadata(targetPublisherProxy.getSrcID());

            // Clear source metadata on apply
            sourceMetadata.clearTargetMetadata(targetPublisherProxy.getSubscriptionName(), dbTableName,
                    targetPublisherProxy.getMetadataModelDataChannel());
            // Committed before the cached mapping context is dropped, so a later lookup rebuilds
            // it from the committed metadata.
            targetPublisherProxy.getMetadataModelDataChannel().commit();

            // remove the mapping context
            targetPublisherProxy.removeMappingContextFromCache(dbTableName);

            sendAcknowledgementForInlineDescribe(inlineUnDescribeInfo.getDescribedTableId(), (byte) 1);
        }  catch (MalformedRequestEngineException e) {
            // Only malformed messages are caught on this path; they are acknowledged with 0 and
            // rethrown.
            sendAcknowledgementForInlineDescribe(inlineUnDescribeInfo.getDescribedTableId(), (byte) 0);
            throw new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object[]) null, targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
        }
    }

    /**
     * Prefixes the given path with a '.' unless it already starts with one.
     *
     * @param path
     * @return normalized path
     */
    private String getSourceTablePath(String path) {
        // For example "SALES" becomes ".SALES" while ".SALES" is returned unchanged; an empty path
        // throws StringIndexOutOfBoundsException from charAt.
        String result = path;
        if (path.charAt(0) != '.') {
            result = '.' + path;
        }
        return result;
    }

    /**
     * send the Acknowledgement to publisher for the describes.
     * 
     * @param describedTableId
     * @param acknowledgement
     */
    private void sendAcknowledgementForInlineDescribe(int describedTableId, byte acknowledgement) {
        ConfirmEndTableDescribeMessageBuilder confirmEndTableDesribeMesssage = new ConfirmEndTableDescribeMessageBuilder(0);
        confirmEndTableDesribeMesssage.putTableIdentifier(describedTableId);
        confirmEndTableDesribeMesssage.putAcknowledgement(acknowledgement);
        // The message is sent and then flushed at once, so the acknowledgement does not sit in the
        // session's buffer.
        targetPublisherProxy.getReplicationSession().sendDataMessage(confirmEndTableDesribeMesssage);
        targetPublisherProxy.getReplicationSession().flushDataMessages();
    }

}
