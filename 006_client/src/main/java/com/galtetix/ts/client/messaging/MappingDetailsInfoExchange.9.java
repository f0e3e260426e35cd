package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.Query;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_3018;
import com.galtetix.ts.client.messaging.common.LocaleComparator;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;

public class MappingDetailsInfoExchange extends InfoExchange implements ModelConstants {

    private ArrayList messageList;
    /**
     * Exchange fields left null until a request needs them. Each send method requires its exchange
     * to be created first.
     */
    private ExchangeGetSourceTableInfo mappingGetTableInfo;
    private ExchangeGetSourceDerivedColumns mappingGetDerivedColumnsExchange;
    private ExchangeGetSourceColumnSelection mappingGetColumnSelectionExchange;
    private ExchangeGetSourceColumnUnicode mappingGetColumnUnicodeExchange;
    private ExchangeGetSourceMBCSTranslation mappingGetMBCSTranslationExchange;
    private ExchangeMBCSGetSourceColumnEncodings mappingSourceColumnEncodingsExchange;
    private ExchangeGetSourceColumnAlias mappingGetColumnAliasExchange;
    private MessageExchange destinationTableExchange = null;
    private MessageExchange derivedColumnsGetExchange = null;
    private MessageExchange derivedColumnsAddExchange = null;
    private MessageExchange derivedColumnsDeleteExchange = null;
    private MessageExchange columnSelectionExchange = null;
    private MessageExchange columnUnicodeExchange = null;
    private MessageExchange columnMBCSExchange = null;
    private MessageExchange columnAttributesExchange = null;
    private MessageExchange rowFilterExchange = null;
    private MessageExchange targetTablePropertiesExchange = null;
    private MessageExchange targetDbColumnsExchange = null;
    private MessageExchange targetValueTranslationsExchange = null;
    private MessageExchange targetConflictResolutionExchange = null;
    private MessageExchange targetUserExitExchange = null;
    private MessageExchange targetSQLStatementExchange = null;
    private MessageExchange targetRowIdentifierExchange = null;
    private MessageExchange targetMemberIdentifierExchange = null;
    private MessageExchange sourceColumnEncodingsExchange = null;
    private MessageExchange targetColumnEncodingsExchange = null;
    private MessageExchange targetAssignExchange = null;
    private MessageExchange storedProcedureExchange = null;
    private MessageExchange assignedTableIndexExchange = null;
    private MessageExchange targetXmlAssignmentExchange = null;
    private MessageExchange targetXmlMessageExchange = null;
    private MessageExchange targetAvailabilityExchange = null;
    private MessageExchange targetKafkaKeyColumnsExchange = null;

    private boolean doVerifyMemberIdentifierExpression() {
        boolean finished = false;

        // This is a three-call state machine. Step 0 builds the single Query_3018 exchange, step 1
        // fills and enqueues it, and step 2 reads the reply. step is advanced after every call,
        // and only step 2 returns true.
        if (step == 0) {
            exchanges = new MessageExchange[1];
            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_3018(dummyDataSource));

            numSteps = 2;
        } else if (step == 1) {
            // Get the current request using the current step and build
            // contexts from the request.

            PropertyMap requestProperties = request.getProperties();

            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

            query.setAgentID(hackAgentId);

            String targetDatabase = requestProperties.getString("dataStoreName");

            // A missing data store name is sent as an empty string rather than null.
            if (targetDatabase == null) {
                query.setString("destinedDBName", "");
            } else {
                query.setString("destinedDBName", targetDatabase);
            }

            query.setString("destinedUserName", requestProperties.getString("targetUser"));
            query.setString("destinedTableName", requestProperties.getString("targetTableName"));
            String memberName = requestProperties.getString("memberIdentifierName");
            query.setString("memberName", memberName);

            query.setString("memberIDExpression", requestProperties.getString("memberIdentifierExpression"));

            enqueue(messageExchange);
        } else if (step == 2) {
            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
            request.getProperties();

            // A failed check is reported through the error context, but the request still
            // finishes. The caller must look at the error state, not the return value.
            if (!checkResult(query)) {
                Object[] context = getErrorContext();

                updateErrorContext(MessageFormat.format(Messages.MAPPING_DETAILS_ERROR_VERIFYING_MEMBER_IDENTIFIER, context));
            }

            finished = true;
        }

        step++;

        return finished;
    }

    /**
     * Drops the references to the exchange objects and the message list held by this instance.
     */
    private void dispose() {
        messageList = null;
        mappingGetTableInfo = null;
        mappingGetDerivedColumnsExchange = null;
        mappingGetColumnSelectionExchange = null;
        mappingGetColumnUnicodeExchange = null;
        mappingGetMBCSTranslationExchange = null;
        mappingSourceColumnEncodingsExchange = null;
        mappingGetColumnAliasExchange = null;
        destinationTableExchange = null;
        derivedColumnsGetExchange = null;
        derivedColumnsAddExchange = null;
        derivedColumnsDeleteExchange = null;
        columnSelectionExchange = null;
        columnUnicodeExchange = null;
        columnMBCSExchange = null;
        columnAttributesExchange = null;
        rowFilterExchange = null;
        targetTablePropertiesExchange = null;
        targetDbColumnsExchange = null;
        targetValueTranslationsExchange = null;
        targetConflictResolutionExchange = null;
        targetUserExitExchange = null;
        targetSQLStatementExchange = null;
        targetRowIdentifierExchange = null;
        targetMemberIdentifierExchange = null;
        sourceColumnEncodingsExchange = null;
        targetColumnEncodingsExchange = null;
        targetAssignExchange = null;
        storedProcedureExchange = null;
        assignedTableIndexExchange = null;
        targetXmlAssignmentExchange = null;
        targetXmlMessageExchange = null;
        targetAvailabilityExchange = null;
    }

    // 'Y', 'y', '1' or the byte value 1 mean enabled.
    private boolean isEnabled(byte value) {
        boolean enabled = false;
        if (value == 'Y' || value == 'y' || value == '1' || value == 1) {
            enabled = true;
        }

        return enabled;
    }

    /**
     * Any id not in this list becomes 'N'. Lower-case 'i', 'd' and 'u' are not kept. For example,
     * 'I' stays 'I', but 'i', 'n' and 'x' all become 'N'.
     */
    private char convertToDisableIfNecessary(char id) {
        char newId = 'N';
        switch (id) {
            case 'Y':
            case 'y':
            case 'A':
            case 'a':
            case 'B':
            case 'b':
            case 'I':
            case 'D':
            case 'U':
                newId = id;
        }

        return newId;
    }

    private void sendTargetColumnEncodingsRequest() {
        PropertyMap requestProperties = request.getProperties();

        // targetColumnEncodingsExchange starts as null, so it must be given a query before this
        // runs.
        Query query = targetColumnEncodingsExchange.getQuery();

        query.setAgentID(hackAgentId);

        String value = requestProperties.getString("sourceId");
        query.setString("publicationID", value);

        String sourceDatabase = requestProperties.getString("publishedDatabase");
        String sourceUser = requestProperties.getString("publishedUser");

        // The source path is "database.user" only when a database name is present. "SALES" and
        // "ADMIN" give "SALES.ADMIN", while a null or empty database sends the user alone.
        if (sourceDatabase != null && sourceDatabase.length() > 0) {
            sourceUser = sourceDatabase + "." + sourceUser;
        }

        String sourceTable = requestProperties.getString("publishedTableName");

        query.setString("dbPath", sourceUser);
        query.setString("publishedTableName", sourceTable);

        // target column properties
        String targetDatabase = requestProperties.getString("targetDatabase");
        String user = requestProperties.getString("targetUser");
        String table = requestProperties.getString("targetTableName");

        if (targetDatabase == null) {
            query.setString("destinedDBName", "");
        } else {
            query.setString("destinedDBName", targetDatabase);
        }

        query.setString("destinedUserName", user);
        query.setString("destinedTableName", table);

        enqueue(targetColumnEncodingsExchange);
    }

    private void sendTargetAvailabilityPropertiesRequest() {
        PropertyMap requestProperties = request.getProperties();

        // targetAvailabilityExchange starts as null, so it must be given a query before this runs.
        Query query = targetAvailabilityExchange.getQuery();

        query.setAgentID(hackAgentId);

        String value = requestProperties.getString("sourceId");
        query.setString("publicationID", value);

        String sourceDatabase = requestProperties.getString("publishedDatabase");
        String sourceUser = requestProperties.getString("publishedUser");

        if (sourceDatabase != null && sourceDatabase.length() > 0) {
            sourceUser = sourceDatabase + "." + sourceUser;
        }

        String sourceTable = requestProperties.getString("publishedTableName");

        query.setString("dbPath", sourceUser);
        query.setString("publishedTableName", sourceTable);

        // target column properties
        String targetDatabase = requestProperties.getString("targetDatabase");
        String user = requestProperties.getString("targetUser");
        String table = requestProperties.getString("targetTableName");

        if (targetDatabase == null) {
            query.setString("destinedDBName", "");
        } else {
            query.setString("destinedDBName", targetDatabase);
        }

        query.setString("destinedUserName", user);
        query.setString("destinedTableName", table);

        enqueue(targetAvailabilityExchange);
    }

    private boolean unloadTargetColumnEncodingsRequest() {
        boolean success = false;
        MessageExchange messageExchange = targetColumnEncodingsExchange;
        AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

        if (checkResult(query)) {

            Result result = query.getResult();

            // get column mappings and their encoding types
            Context[] contexts = result.getContexts("EncodingColumns", null);

            // A reply with no EncodingColumns contexts still counts as success and leaves the
            // column list unchanged.
            if (contexts != null) {
                PropertyMap requestProperties = request.getProperties();
                PropertyMap[] columnMap = (PropertyMap[]) requestProperties.get("targetColumnList");

                for (int i = 0; i < contexts.length; i++) {
                    String destinedColumnName = contexts[i].getString("destinedColumnName", "");
                    // A missing encoding type is stored as -1.
                    byte type = contexts[i].getByte("EncodingType", (byte) -1);
                    String dbEncoding = contexts[i].getString("ColumnEncoding", "");
                    String userEncoding = contexts[i].getString("DataEncoding", "");

                    int index = MappingDetailsInfoExchange.destinedColumnNameToIndex(columnMap, destinedColumnName);
                    // Columns whose name gives an index outside targetColumnList are skipped. The
                    // matching PropertyMaps in the request's own list are updated in place.
                    if (index >= 0 && index < columnMap.length) {
                        columnMap[index].put("mbcsEncodingType", new Integer(type));
                        columnMap[index].put("mbcsEncodingDatabase", dbEncoding);
                        columnMap[index].put("mbcsEncodingOverried", userEncoding);
                    }

                }
            }
            success = true;
        }

        return success;
    }

    private boolean unloadTargetAvailabilityPropertiesRequest() {
        boolean success = false;
        MessageExchange messageExchange = targetAvailabilityExchange;
        AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

        if (checkResult(query)) {

            Result result = query.getResult();

            PropertyMap requestProperties = request.getProperties();

            // Each missing flag is stored as 0, so these three keys are always set after a
            // successful reply.
            requestProperties.put("structureChanges", new Byte(result.getByte("structureChanges", (byte) 0)));
            requestProperties.put("onStructureChangeError", new Byte(result.getByte("onStructureChangeError", (byte) 0)));
            requestProperties.put("onDMLChangeError", new Byte(result.getByte("onDMLChangeError", (byte) 0)));

            success = true;
        }

        return success;
    }

    private void sendTargetKafkaKeyColumnsRequest() {

        PropertyMap requestProperties = request.getProperties();

        // The get and set Kafka key column requests share targetKafkaKeyColumnsExchange, which
        // must already hold a query.
        Query query = targetKafkaKeyColumnsExchange.getQuery();

        query.setAgentID(hackAgentId);

        setTargetDBRequestHeader(query, requestProperties);

        enqueue(targetKafkaKeyColumnsExchange);
    }

    private boolean unloadTargetKafkaKeyColumnsRequest() {

        boolean success = false;
        MessageExchange messageExchange = targetKafkaKeyColumnsExchange;
        AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

        if (checkResult(query)) {

            Result result = query.getResult();

            PropertyMap requestProperties = request.getProperties();

            String[] keyCols = result.getStrings("keyColumns", null);

            PropertyMap[] colList = null;

            // When the reply has no keyColumns, null is stored rather than an empty array, so
            // readers of kafkaKeyColumnList must handle null.
            if (keyCols != null) {
                colList = new PropertyMap[keyCols.length];
                for (int i = 0; i < keyCols.length; ++i) {
                    colList[i] = new PropertyMap();
                    // Each name is wrapped in a PropertyMap under "columnName", the same key the
                    // set request reads back.
                    colList[i].put("columnName", keyCols[i]);
                }
            }

            requestProperties.put("kafkaKeyColumnList", colList);

            success = true;
        }

        return success;
    }

    private void sendSetTargetKafkaKeyColumnsRequest() {

        PropertyMap requestProperties = request.getProperties();

        Query query = targetKafkaKeyColumnsExchange.getQuery();

        query.setAgentID(hackAgentId);

        setTargetDBRequestHeader(query, requestProperties);

        PropertyMap[] keyCols = (PropertyMap[]) requestProperties.get("kafkaKeyColumnList");

        // A null list sends no keyColumns at all. Otherwise the names are sent in list order.
        if (keyCols != null) {
            for (PropertyMap col : keyCols) {
                query.addString("keyColumns", col.getString("columnName"));
            }
        }

        enqueue(targetKafkaKeyColumnsExchange);
    }

    private boolean unloadSetTargetKafkaKeyColumnsRequest() {
        boolean success = false;
        MessageExchange messageExchange = targetKafkaKeyColumnsExchange;
        AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

        // Both checkResult and the fallback error report use the Kafka key column update message.
        if (checkResult(Messages.MAPPING_DETAILS_ERROR_UPDATING_KAFKA_KEY_COLUMNS, query)) {
            success = true;
        } else {
            Object[] context = getErrorContext();

            updateErrorContext(MessageFormat.format(Messages.MAPPING_DETAILS_ERROR_UPDATING_KAFKA_KEY_COLUMNS, context));
        }

        return success;
    }

    // Dispatches the next step of the current request to its handler.
    @Override
    public boolean performNextStep() {
        boolean finished = true;

        if (super.performNextStep()) {
            assert (step <= numSteps) : "too many steps " + step + " >= " + numSteps;

            String requestType = request.getRequestType();

            // Request types are matched with ==, by reference, so the request must carry the same
            // interned string literal. A type with equal text built at run time matches no branch.
            if (requestType == "REQUEST_GET_MAPPING_SOURCE_COLUMNS") {
                finished = this.doGetMappingSourceColumns();
            } else if (requestType == "REQUEST_GET_MAPPING_TARGET_COLUMNS") {
                finished = this.doGetMappingTargetColumns();
            } else if (requestType == "REQUEST_GET_TABLE_MAPPING_USER_EXITS") {
                finished = this.doGetMappingUserExits();
            } else if (requestType == "REQUEST_SET_MAPPING_SOURCE_COLUMNS") {
                finished = this.doSetMappingSourceColumns();
            } else if (requestType == "REQUEST_DEASSIGN_ASSIGN_MAPPING") {
                finished = this.doDeassignAssignTableMapping();
            } else if (requestType == "REQUEST_SET_MAPPING_TARGET_COLUMNS") {
                finished = this.doSetMappingTargetColumns();
            } else if (requestType == "REQUEST_SET_COLUMN_MAPPING") {
                finished = this.doSetColumnMapping();
            } else if (requestType == "REQUEST_GET_NATIVE_DATATYPES") {
                finished = this.doGetNativeDataTypes();
            } else if (requestType == "REQUEST_GET_NETWORK_DATATYPES") {
                finished = this.doGetNetworkDataTypes();
            } else if (requestType == "REQUEST_VERIFY_TARGET_EXPRESSION") {
                finished = this.doVerifyTargetExpression();
            } else if (requestType == "REQUEST_VERIFY_XML_EXPRESSION") {
                finished = this.doVerifyXMLExpression();
            } else if (requestType == "REQUEST_VERIFY_DERIVED_COLUMN") {
                finished = this.doVerifyDerivedColumn();
            } else if (requestType == "REQUEST_VERIFY_ROW_SELECTION_EXPRESSION") {
                finished = this.doVerifyRowSelectionExpression();
            } else if (requestType == "REQUEST_VERIFY_TARGET_ROW_SELECTION_EXPRESSION") {
                finished = this.doVerifyTargetRowSelectionExpression();
            } else if (requestType == "REQUEST_VERIFY_MEMBER_IDENTIFIER_EXPRESSION") {
                finished = this.doVerifyMemberIdentifierExpression();
            } else if (requestType == "REQUEST_CREATE_STORED_PROCEDURE_TABLE_IMAGES") {
                finished = this.doCreateStoredProcedureTableImages();
            } else if (requestType == "REQUEST_SET_USER_EXIT") {
                finished = this.doSetUserExit();
            } else {
                // With assertions disabled, an unknown request type falls through with finished
                // still true, so the request ends at once without doing anything.
                assert false : "Unknown request type " + requestType;
            }
        } else {
            // A false result from the base class means this step was not run, so the request is
            // reported as not finished.
            finished = false;
        }

        return finished;
    } // performNextStep

    class DetectionInfo {

        public boolean detectColumn;
        public boolean compareColumn;

        public DetectionInfo(boolean detectColumn, boolean compareColumn) {
            this.detectColumn = detectColumn;
            this.compareColumn = compareColumn;
        }

        @Override
        public String toString() {
            StringBuffer buf = new StringBuffer();
            // The output has the form "[true,false]", with detectColumn first and compareColumn
            // second.
            buf.append("[").append(detectColumn).append(",").append(compareColumn).append("]");

            return buf.toString();
        }
    } // DetectionInfo

    /**
     * Non-derived columns sort before derived ones, and within each group columns sort by
     * ascending id. For example, {derived false, id 5} comes before {derived true, id 1}.
     */
    class ColumnSorter implements LocaleComparator {
        @Override
        public int compare(Object o1, Object o2) {
            PropertyMap m1 = (PropertyMap) (o1);
            PropertyMap m2 = (PropertyMap) (o2);

            boolean derived1 = m1.getBoolean("derived");
            boolean derived2 = m2.getBoolean("derived");

            if (derived1 != derived2) {
                if (!derived1) {
                    return -1;
                } else {
                    return 1;
                }
            }

            int id1 = m1.getInt("id");
            int id2 = m2.getInt("id");

            return id1 - id2;
        }

    }

    // Utility method to set the source table information on a query.
    private void setQueryWithSourceTableInfo(Query query, PropertyMap requestProperties) {
        // source properties
        String sourceID = requestProperties.getString("sourceId");

        String sourceDatabase = requestProperties.getString("publishedDatabase");
        String sourceUser = requestProperties.getString("publishedUser");

        // A non-empty database is prefixed to the user with a dot to form dbPath. "SALES" and
        // "ADMIN" give "SALES.ADMIN".
        if (sourceDatabase != null && sourceDatabase.length() > 0) {
            sourceUser = sourceDatabase + "." + sourceUser;
        }

        String sourceTable = requestProperties.getString("publishedTableName");

        query.setString("publicationID", sourceID);
        query.setString("dbPath", sourceUser);
        query.setString("publishedTableName", sourceTable);
    }

    /**
     * The four entries fill placeholders {0} to {3} of the MessageFormat error messages, in this
     * order: data store handle, subscription, source table and target table.
     */
    private Object[] getErrorContext() {
        Object[] context = new Object[4];
        PropertyMap properties = request.getProperties();

        context[0] = properties.getString("dataStoreHandle");

        String subscription = properties.getString("name");
        // When the subscription has no name, the source id is shown in its place.
        if (subscription == null || subscription.length() == 0) {
            subscription = properties.getString("sourceId");
        }

        context[1] = subscription;
        context[2] = properties.getString("sourceTableName");
        context[3] = properties.getString("targetTableName");

        return context;
    }
} // class MappingDetailsInfoExchange
