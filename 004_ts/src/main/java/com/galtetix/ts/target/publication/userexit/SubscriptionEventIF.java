package com.galtetix.ts.target.publication.userexit;

import java.sql.Connection;
import java.sql.Timestamp;

/**
 * The interface defines methods related to subscription events such as
 * commits and DDL statements.
 *
 */
public interface SubscriptionEventIF {

    /**
     * Returns the subscription event type.
     * Valid event type as follow:
     * <ul>
     * <li>SubscriptionEventTypes.BEFORE_COMMIT_EVENT
     * <li>SubscriptionEventTypes.AFTER_COMMIT_EVENT
     * <li>SubscriptionEventTypes.BEFORE_DDL_EVENT
     * <li>SubscriptionEventTypes.AFTER_DDL_EVENT
     * </ul>
     *
     * @return the subscription event type
     */
    int getEventType();

    /**
     * Returns the shared database connection.
     *
     * @return the JDBC connection object
     */
    Connection getSharedConnection();

    /**
     * Returns the user exit context. Whatever object was set is returned,
     * with no specific type.
     *
     * @return the user exit context from the events
     */
    Object getUserExitSubscriptionContext();

    /**
     * Set the user exit context.
     *
     * @param context the user exit context to set
     */
    void setUserExitSubscriptionContext(Object context);

    /**
     * Returns whether the commit of this event is optional.
     *
     * @return true if the commit is optional
     */
    boolean isCommitOptional();

    /**
     * This method will log the passed in message to the event log.
     *
     * @param message String object which contains the text to write into
     * the event log.
     */
    void logEvent(String message);

    /**
     * Returns the reason for the commit.
     *
     * @return commit reason value
     */
    int getCommitReason();


    /**
     * This method returns the DDL statements that were replicated.
     * @return The DDL statements which were replicated.
     */
    String[] getDdlStatements();

    /**
     * This method returns the schema name where the DDL was run.
     *
     * @return The schema name for the DDL.
     */
    String getDdlSchema();

    /**
     * Sets the DDL statements to use in place of the replicated ones, for
     * example after processing an {@link SubscriptionEventTypes#BEFORE_DDL_EVENT}.
     *
     * @param ddlStatement the ddl statements
     */
    void setDdlStatement(String[] ddlStatement);

    /**
     * When invoking a before DDL event a user exit class can
     * provide a modified schema value used to override
     * the source schema value.
     * @param ddlSchema the ddl schema
     */
    void setDdlSchema(String ddlSchema);

    /**
     * Returns the type of DDL which was run.
     *
     * @return The type of DDL.
     */
    DdlStatementTypes getDdlStatementType();

    /**
     * Returns the table schema where the DDL was run.
     *
     * @return The table schema for DDL.
     */
    String getDdlTableSchema();

    /**
     * When invoking a before DDL event a user exit class can
     * provide a modified table schema value used to override
     * the source table schema value.
     * @param ddlTableSchema the table schema where DDL was run
     */
    void setDdlTableSchema(String ddlTableSchema);

    /**
     * This method returns the timestamp of the source commit.
     *
     * @return The timestamp
     */
    Timestamp getCommitTimeStamp();

    /**
     * This method returns the table name where the DDL was run.
     *
     * @return The table name for the DDL.
     */
    String getDdlTableName();

    /**
     * When invoking a before DDL event a user exit class can
     * modify the table name value.
     * @param ddlTableName the table name where the DDL was run
     */
    void setDdlTableName(String ddlTableName);
}
