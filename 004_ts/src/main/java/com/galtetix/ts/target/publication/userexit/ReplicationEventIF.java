package com.galtetix.ts.target.publication.userexit;

import java.sql.Connection;

/**
 * The interface defines methods required to get data from subscribed
 * publisher table in order to process the data in the user exit
 *
 */
public interface ReplicationEventIF {

    /**
     * The field represents the published table data is sent to a user exit
     */
    int TSES_APPLY_TO_TABLE = 1;

    /**
     * The field represents the event server is used to capture the change of the
     * subscribed publisher table and the change is sent to a target queue
     */
    int TSES_SEND_TO_QUEUE = 2;

    /**
     * Returns the replication event type that triggered this listener.
     *
     * @return the given replication event type
     */
    int getEventType();

    /**
     * Returns the subscribed file name.
     *
     * @return the subscribed publisher file name
     */
    String getTableName();

    /**
     * Returns the subscribed table path.
     *
     * @return the subscribed table file path.
     */
    String getTablePath();

    /**
     * Returns the subscribed source member name.
     *
     * @return the subscribed publisher member name
     */
    String getSourceMemberName();

    /**
     * Returns the current journal header information representing the
     * before image of the replication event. The interface defines methods
     * required to retrieve the journal header values related to the event
     * being replicated.
     *
     * @return the journal header information of the before image for the
     * specific replication event.
     */
    JournalHeaderIF getBeforeJournalHeader();

    /**
     * Returns the journal header information related to the journal entry
     * being replicated. The interface defines methods required to process
     * the journal header values related to the event being replicated.
     *
     * @return the journal header information for the specific replication event
     */
    JournalHeaderIF getJournalHeader();

    /**
     * Returns the DataRecordIF object that represents the mapped data of a
     * row in the target table. Please note that it is possible
     * to have a target table that is different to a source (publisher)
     * table.
     *
     * @return the DataRecordIF.
     */
    DataRecordIF getData();

    /**
     * Returns the DataRecordIF object that represents the data of a row in
     * the subscribed source table. Please note that it is possible
     * to have a target table that is different to a source (publisher)
     * table.
     *
     * @return the DataRecordIF.
     */
    DataRecordIF getSourceData();

    /**
     * Returns the DataRecordIF object that represents the mapped before
     * image of the data in a row in the target table
     * before the update. Please note that it is possible
     * to have a target table that is different to a source (publisher)
     * table.
     *
     * @return the DataRecordIF.
     */
    DataRecordIF getBeforeData();

    /**
     * Returns the DataRecordIF object that represents the before
     * image of the data in a row in the source table
     * before the update.
     *
     * @return the DataRecordIF.
     */
    DataRecordIF getSourceBeforeData();

    /**
     * This method returns a DataRecordIF object that represents the most
     * current version of the row. It may return null if the current data
     * is not available.
     *
     * @return the DataRecordIF.
     */
    DataRecordIF getCurrentData();

    /**
     * This method sets the operation of the event server for which processing
     * must take place.
     *
     * @param operation Valid values are:
     *                  <ul>
     *                  <li>{@link EventServerIF#APPLY_TO_TABLE} - This operation
     *                  applies the replication event to the target table.
     *                  <li>{@link EventServerIF#SEND_TO_QUEUE} - This operation
     *                  applies the replication event to the target message queue.
     *                  </ul>
     */
    void setEventServerOperation(int operation);

    /**
     * This method sets the output message queue information where
     * any replication events are applied.
     *
     * @param queueName    the name of the target queue
     * @param queueOptions the queue options
     */
    void setEventServerQueue(String queueName, String queueOptions);

    /**
     * Returns the shared database connection.
     *
     * @return the JDBC connection object
     */
    Connection getSharedConnection();

    /**
     * Returns the event server.
     *
     * @return the {@link EventServerIF} instance
     */
    EventServerIF getEventServer();

    /**
     * Returns the user exit context.
     *
     * @return the user exit context
     */
    Object getUserExitSubscriptionContext();

    /**
     * Sets the user exit context.
     *
     * @param context the user exit context object
     */
    void setUserExitSubscriptionContext(Object context);

    /**
     * Writes a message to the event log.
     *
     * @param message the message to log
     */
    void logEvent(String message);
}
