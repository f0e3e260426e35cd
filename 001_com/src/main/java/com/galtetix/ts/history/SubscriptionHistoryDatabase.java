package com.galtetix.ts.history;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.MetadataConstants;
import com.galtetix.ts.monitoragent.ISSessionsMonitor;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Singleton owning one connection and a set of shared prepared statements. Every public operation
 * is synchronized on the instance, so only one thread uses the statements at a time.
 */
@SuppressWarnings({"StaticMethodOnlyUsedInOneClass", "OverlyComplexClass"})
public class SubscriptionHistoryDatabase implements MetadataConstants {

    // Passed to the embedded database as its cache size in the default URL.
    private final int db_max_cache_size;

    /** The singleton instance of this class. */
    private static SubscriptionHistoryDatabase instance;

    /**
     * Returns the singleton instance of this class, creating it if necessary.
     *
     * @return an instance of this class.
     */
    public static synchronized SubscriptionHistoryDatabase getInstance() {
        // The cache size is read once, when the instance is first created.
        if (instance == null) {
            instance = new SubscriptionHistoryDatabase(
                    TsProperties.getPointbaseCacheSize());
        }
        return instance;
    }

    /**
     * The connection to the subscription history database.
     */
    protected Connection historyConnection = null;

    /**
     * Prepared statement to look up an existing subscription lock in the TS_LOCKS table.
     */
    private PreparedStatement checkForExistingLock;


    /**
     * Prepared statement to set a subscription lock in the TS_HISTORY table.
     */
    private PreparedStatement historySetLockStatement;

    /**
     * Prepared statement to add a subscription lock to the TS_LOCKS table.
     */
    private PreparedStatement locksSetLockStatement;

    /**
     * Prepared statement to set a subscription unlock in the TS_HISTORY table.
     */
    private PreparedStatement historyReleaseLockStatement;

    /**
     * Prepared statement to remove a subscription lock from the TS_LOCKS table.
     */
    private PreparedStatement locksReleaseLockStatement;

    /**
     * Prepared statement to retrieve subscription lock history from the TS_HISTORY table for a specific subscription.
     */
    private PreparedStatement historyGetSubscriptionLockHistory;

    /**
     * Prepared statement to delete a subscription from the TS_LOCKS table.
     */
    private PreparedStatement locksDeleteSubscription;

    /**
     * Prepared statement to delete a subscription from the TS_HISTORY table.
     */
    private PreparedStatement historyDeleteSubscription;

    /**
     * Prepared statement to rename a subscription in the TS_LOCKS table.
     */
    private PreparedStatement locksRenameSubscription;

    /**
     * Prepared statement to rename a subscription in the TS_HISTORY table.
     */
    private PreparedStatement historyRenameSubscription;

    // Next id to hand out for TS_HISTORY and TS_LOCKS rows. It is set from MAX(HISTORYID) + 1 when
    // the connection opens and is only advanced after a successful commit, so ids taken by a
    // rolled-back batch are handed out again.
    private long nextHistoryId = 0;

    /** Constructs the subscription history database and opens its connection. */
    protected SubscriptionHistoryDatabase(final int db_max_cache_size) {
        this.db_max_cache_size = db_max_cache_size;

        loadDriver();

        // Connect to the database.
        openConnection();
    }

    private void loadDriver() {
        try {
            // A missing driver is rethrown unchecked, so construction fails.
            Class.forName("com.pointbase.jdbc.jdbcUniversalDriver");
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * This routine closes the connection and shuts down the database.  This
     * is to ensure that the log is properly truncated.
     */
    public synchronized void close() {
        if (historyConnection != null) {
            Statement stmt = null;
            try {
                // Uncommitted work is discarded before SHUTDOWN.
                historyConnection.rollback();
                stmt = historyConnection.createStatement();
                stmt.execute("SHUTDOWN");
                historyConnection.close();
            } catch (SQLException e) {
                Trace.traceAlways(e);
            } finally {
                DbUtils.closeStatement(stmt);
                // Cleared even on failure, so the next operation reopens through openConnection.
                historyConnection = null;
            }
        }
    }

    /**
     * Sets the lock for a subscription
     *
     * @param role   The role of the agent owning the subscriptions
     * @param subscriptionNames The list of names of the subscriptions to be locked
     * @param lockUserName    The name of the user requesting the subscription lock
     * @throws AgentException if there is any error locking the subscriptions in the subscription history database 
     */
    @SuppressWarnings({"MagicNumber"})
    public synchronized void lockSubscription(final SubscriptionRole role,
                                              final List<String> subscriptionNames,
                                              String lockUserName)
            throws AgentException {

        // Verify each provided subscriptionName is valid
        for (String subscriptionName : subscriptionNames) {
            validateSubscriptionName(subscriptionName);
        }
        // Verify the provided user name is valid
        lockUserName = validateUserName(lockUserName);

        // Reopens lazily after close(). The prepared statements are valid only once this has run.
        if (historyConnection == null) {
            openConnection();
        }

        // Verify all of the target subscriptions are currently unlocked
        for (String subscriptionName : subscriptionNames) {
            // Every name is checked before anything is written, so one locked name rejects the
            // whole batch. The methods are synchronized on the singleton, so no other call on it
            // can lock a name between this check and the inserts.
            long existingLockId = getExistingLockHistoryId(role, subscriptionName);
            if (existingLockId != -1) {
                // This subscription is currently locked. This is unexpected.
                throw new AgentException(ResourceKey
                        .SubscriptionHistory_unableToSetSubscriptionLock,
                        subscriptionName);
            }
        }

        boolean rollbackRequired = true;
        // getTimeInMillis is epoch milliseconds whatever time zone the Calendar uses. Every name
        // in the batch gets the same timestamp.
        long lockTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();

        String subscriptionName = null;
        try {
            // Ids are counted in a local copy and published to the field only after the commit. If
            // the batch fails, the field is untouched and the same ids are used on the next
            // attempt.
            long nextHistoryId = this.nextHistoryId;
            for (String curSubscriptionName : subscriptionNames) {
                subscriptionName = curSubscriptionName;
                historySetLockStatement.setLong(1, nextHistoryId);
                historySetLockStatement.setByte(2, role.getByteValue());
                historySetLockStatement.setString(3, subscriptionName);
                historySetLockStatement.setLong(4, lockTime);
                historySetLockStatement.setString(5, lockUserName);
                int modified = historySetLockStatement.executeUpdate();
                historySetLockStatement.clearParameters();
                if (modified == 1) {
                    // The lock row reuses the id of the LOCKED history row just inserted. This
                    // shared id is what lets SQL_GET_SUBSCRIPTION_LOCKS join a lock back to the
                    // user and time that set it.
                    locksSetLockStatement.setLong(1, nextHistoryId);
                    locksSetLockStatement.setByte(2, role.getByteValue());
                    locksSetLockStatement.setString(3, subscriptionName);
                    modified = locksSetLockStatement.executeUpdate();
                    locksSetLockStatement.clearParameters();
                    if (modified == 1) {
                        // Increment the nextHistoryId for the next subscription
                        nextHistoryId++;
                    } else {
                        // This exception leaves rollbackRequired true, so the finally block rolls
                        // back the rows already inserted for earlier names in the batch.
                        throw new AgentException(ResourceKey
                                .SubscriptionHistory_unableToSetSubscriptionLock,
                                subscriptionName);
                    }
                }
            }

            // Only commit the subscription locks if no errors have occurred
            historyConnection.commit();
            // Monitor notices follow this point, so they are sent only for locks that are actually
            // committed.
            rollbackRequired = false;

            // Increment the nextHistoryId value on a successful DB commit
            this.nextHistoryId = nextHistoryId;

            // Send a Sub Locked message to the console for each locked subscription
            for (String lockedName : subscriptionNames) {
                fireAsyncMonitorMessage(role, lockedName, lockUserName, LockState.LOCKED);
            }
        } catch (SQLException e) {
            // The rollback is done here, and the flag is cleared so the finally block does not
            // roll back a second time. The exception names the last subscription attempted.
            rollbackRequired = false;
            handleThrowable(e);
            throw new AgentException(ResourceKey
                    .SubscriptionHistory_unableToSetSubscriptionLock,
                    subscriptionName);
        } finally {
            // The flag is still set only when something other than an SQLException escaped the
            // try, so the pending inserts are discarded here.
            if (rollbackRequired) {
                handleThrowable();
            }
        }
    }

    private long getExistingLockHistoryId(final SubscriptionRole role, final String subscriptionName)
            throws AgentException {
        ResultSet rs = null;
        try {
            checkForExistingLock.setString(1, subscriptionName);
            checkForExistingLock.setByte(2, role.getByteValue());
            rs = checkForExistingLock.executeQuery();
            if (rs.next()) {
                // The subscription is currently locked.
                checkForExistingLock.clearParameters();
                return rs.getLong(1);
            } else {
                // The subscription is currently unlocked
                checkForExistingLock.clearParameters();
                // Stored ids start at 0 and only grow, so -1 cannot be mistaken for a real lock
                // id.
                return -1;
            }
        } catch (SQLException e) {
            throw new AgentException(ResourceKey.SubscriptionHistory_SqlError,
                    new Object[]{e.getMessage(), e.getSQLState(), e.getErrorCode()}, e);
        } finally {
            if ( rs != null ) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    Trace.traceAlways(e);
                }
            }
        }
    }

    /**
     * Unlocks a collection of subscriptions
     *
     * @param role   The role of the agent owning the subscriptions
     * @param subscriptionNames The list of names of the subscriptions to be unlocked
     * @param userName    The name of the user requesting the subscription unlock
     * @param comment      The comment string provided by the unlocker explaining the unlock
     * @throws AgentException if there is any error unlocking the subscriptions in the subscription history database
     *
     */
    public synchronized void unlockSubscription(final SubscriptionRole role,
                                                final List<String> subscriptionNames,
                                                String userName, String comment)
            throws AgentException {

        // An empty list is rejected here, while lockSubscription accepts one and simply commits
        // nothing.
        Necessity.necessity(subscriptionNames.size() != 0);
        for (String subscriptionName : subscriptionNames) {
            subscriptionName = validateSubscriptionName(subscriptionName);
        }
        userName = validateUserName(userName);
        comment = validateComment(comment);

        boolean rollbackRequired = true;
        long unlockTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();

        if (historyConnection == null) {
            openConnection();
        }

        String subscriptionName = null;
        try {
            long nextHistoryId = this.nextHistoryId;
            for (String curSubscriptionName : subscriptionNames) {
                subscriptionName = curSubscriptionName;
                locksReleaseLockStatement.setString(1, subscriptionName);
                locksReleaseLockStatement.setByte(2, role.getByteValue());
                int modified = locksReleaseLockStatement.executeUpdate();
                locksSetLockStatement.clearParameters();
                // A name with no lock row for this role deletes nothing. It is skipped without a
                // history entry or notice.
                if (modified == 1) {
                    historyReleaseLockStatement.setLong(1, nextHistoryId);
                    historyReleaseLockStatement.setByte(2, role.getByteValue());
                    historyReleaseLockStatement.setString(3, subscriptionName);
                    historyReleaseLockStatement.setLong(4, unlockTime);
                    historyReleaseLockStatement.setString(5, userName);
                    historyReleaseLockStatement.setString(6, comment);
                    modified = historyReleaseLockStatement.executeUpdate();
                    historySetLockStatement.clearParameters();
                    if (modified == 1) {
                        nextHistoryId++;

                        // Each subscription unlock is committed on its own
                        historyConnection.commit();
                        rollbackRequired = false;

                        // Store the nextHistoryId value on a successful DB commit
                        this.nextHistoryId = nextHistoryId;

                        // Send a Sub Unlocked message to the console
                        fireAsyncMonitorMessage(role, subscriptionName, userName, LockState.UNLOCKED);
                    } else {
                        throw new AgentException(ResourceKey
                                .SubscriptionHistory_unableToReleaseSubscriptionLock);
                    }
                }
            }
        } catch (SQLException e) {
            rollbackRequired = false;
            handleThrowable(e);
            throw new SubscriptionHistoryPbException(e);
        } finally {
            if (rollbackRequired) {
                handleThrowable();
            }
        }
    }

    /**
     * Unlocks all locked subscriptions for a particular role.
     *
     * @param role The role of the agent owning the subscriptions
     * @param userName  The name of the user requesting the subscription unlock
     * @param comment    The comment string provided by the unlocker explaining the unlock
     * @throws com.galtetix.ts.jdbcagent.message.AgentException if there is any error unlocking the 
     * subscriptions in the subscription history database
     */
    public synchronized void unlockAllSubscriptions(
            final SubscriptionRole role,
            String userName, String comment) throws AgentException {
        userName = validateUserName(userName);
        comment = validateComment(comment);

        boolean rollbackRequired = true;
        long unlockTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();

        if (historyConnection == null) {
            openConnection();
        }

        long nextHistoryId = this.nextHistoryId;

        try {
            // getSubscriptionLocks is synchronized on the same instance. The re-entrant lock lets
            // it run inside this method.
            List<SubscriptionLock> allLocks = getSubscriptionLocks(role);
            for (SubscriptionLock lock : allLocks) {
                String subscriptionName = lock.getSubscriptionName();
                locksReleaseLockStatement.setString(1, subscriptionName);
                locksReleaseLockStatement.setByte(2, role.getByteValue());
                int modified = locksReleaseLockStatement.executeUpdate();
                locksSetLockStatement.clearParameters();
                if (modified == 1) {
                    historyReleaseLockStatement.setLong(1, nextHistoryId);
                    historyReleaseLockStatement.setByte(2, role.getByteValue());
                    historyReleaseLockStatement.setString(3, subscriptionName);
                    historyReleaseLockStatement.setLong(4, unlockTime);
                    historyReleaseLockStatement.setString(5, userName);
                    historyReleaseLockStatement.setString(6, comment);
                    modified = historyReleaseLockStatement.executeUpdate();
                    historySetLockStatement.clearParameters();
                    if (modified == 1) {
                        // The in-memory counter is advanced only for rows that were really deleted
                        // and recorded.
                        nextHistoryId++;
                    } else {
                        throw new AgentException(ResourceKey
                                .SubscriptionHistory_unableToReleaseSubscriptionLock);
                    }
                }
            }
            // Only commit the subscription unlocks if no errors have occured
            historyConnection.commit();
            // All releases in one transaction: one failed name leaves every lock of the role in
            // place.
            rollbackRequired = false;

            // Increment the nextHistoryId value on a successful DB commit
            this.nextHistoryId = nextHistoryId;

            // Send a Sub Unlocked message to the console
            for (SubscriptionLock lock : allLocks) {
                fireAsyncMonitorMessage(role, lock.getSubscriptionName(), 
                        userName, LockState.UNLOCKED);
            }
        } catch (SQLException e) {
            rollbackRequired = false;
            handleThrowable(e);
            throw new SubscriptionHistoryPbException(e);
        } finally {
            if (rollbackRequired) {
                handleThrowable();
            }
        }
    }

    /**
     * Returns a list containing the subscriptionLocks of the given role found in the subscription history table TS_LOCKS
     *
     * @return a list containing all of the subscriptionLocks found in the subscription history table
     * @throws AgentException if there is any error retrieving the subscription locks from the subscription history
     *                          database.
     */
    public synchronized List<SubscriptionLock> getSubscriptionLocks(final SubscriptionRole role)
            throws AgentException {
        List<SubscriptionLock> locks = new ArrayList<SubscriptionLock>();
        ResultSet rs = null;
        PreparedStatement statement = null;
        try {
            if (historyConnection == null) {
                openConnection();
            }
            statement = historyConnection.prepareStatement(SQL_GET_SUBSCRIPTION_LOCKS);
            statement.setByte(1, role.getByteValue());
            // The join on HISTORYID returns, for each current lock of the role, the user and action
            // time from the history row written when the lock was set.
            rs = statement.executeQuery();
            while (rs.next()) {
                String subscriptionName = rs.getString(1);
                String userName = rs.getString(2);
                long lockTime = rs.getLong(3);
                SubscriptionLock lock = new SubscriptionLock(
                        subscriptionName, userName, lockTime);
                locks.add(lock);
            }

            return locks;
        } catch (SQLException e) {
            throw new AgentException(ResourceKey.SubscriptionHistory_SqlError, new Object[]{e.getMessage(),
                        e.getSQLState(), e.getErrorCode()}, e);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(statement);
        }
    }

    /**
     * Returns a list containing the subscription lock history for a particular subscription name.
     * The history list size is limited by the maxNumRecords parameter.
     *
     * @param role The role of the agent owning the subscription
     * @param subscriptionName     The name of the subscription to return the subscription lock history for.
     * @param maxNumRecords The maximum number of records to return.
     * @return A list of subscription lock history for a particular subscription.
     * @throws AgentException If there is an error getting the subscription lock history from the subscription history
     *          database.
     */
    public synchronized List<SubscriptionLockHistory> getSubscriptionLockHistory(
            final SubscriptionRole role, final String subscriptionName,
            final int maxNumRecords) throws AgentException {
        List<SubscriptionLockHistory> histories = new ArrayList<SubscriptionLockHistory>();

        String subName = validateSubscriptionName(subscriptionName);

        ResultSet rs = null;
        try {
            if (historyConnection == null) {
                openConnection();
            }
            historyGetSubscriptionLockHistory.setString(1, subName);
            historyGetSubscriptionLockHistory.setByte(2, role.getByteValue());
            rs = historyGetSubscriptionLockHistory.executeQuery();
            // rs.next() is evaluated before the cap, so the cursor moves one row past the last one
            // kept. A maxNumRecords of zero or less gives an empty list.
            for (int numRecords = 0; rs.next() && numRecords < maxNumRecords; numRecords++) {
                String userName = rs.getString(1);
                long actionTime = rs.getLong(2);
                // LOCKSTATE holds the LockState value written as a literal by the set and release
                // SQL.
                LockState lockState = LockState.valueOf(rs.getByte(3));
                String comment = rs.getString(4);

                SubscriptionLockHistory lockHistory = new SubscriptionLockHistory(subName, lockState,
                                    actionTime, userName, comment);

                histories.add(lockHistory);
            }
            historyGetSubscriptionLockHistory.clearParameters();
        } catch (SQLException e) {
            throw new AgentException(ResourceKey.SubscriptionHistory_SqlError, new Object[]{e.getMessage(),
                        e.getSQLState(), e.getErrorCode()}, e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    Trace.traceAlways(e);
                }
            }
        }

        return histories;
    }

    @SuppressWarnings("MagicNumber")
    private String validateUserName(String userName) throws AgentException {
        // Null and empty names are both rejected. The USERNAME column is NOT NULL.
        if ((userName == null) || ("".equals(userName))) {
            throw new AgentException(ResourceKey.SubscriptionHistory_userNameNotSpecified);
        }
        // LEN_USER_NAME matches the varchar(128) USERNAME column, so a name of exactly 128
        // characters is accepted and 129 is rejected.
        if (userName.length() > LEN_USER_NAME) {
            throw new AgentException(ResourceKey.SubscriptionHistory_userNameTooLong,
                    userName, Integer.toString(LEN_USER_NAME));
        }
        return userName;
    }

    @SuppressWarnings("MagicNumber")
    private String validateSubscriptionName(final String subscriptionName) throws AgentException {
        if ((subscriptionName == null) || ("".equals(subscriptionName))) {
            throw new AgentException(ResourceKey.SubscriptionHistory_subscriptionNameNotSpecified);
        }
        // LEN_SUBSCRIPTION matches the varchar(30) SUBSCRIPTIONNAME column in both tables. Both
        // names in a rename must fit it.
        if (subscriptionName.length() > LEN_SUBSCRIPTION) {
            throw new AgentException(ResourceKey.SubscriptionHistory_subscriptionNameTooLong,
                    subscriptionName, Integer.toString(LEN_SUBSCRIPTION));
        }

        return subscriptionName;
    }

    @SuppressWarnings("MagicNumber")
    private String validateComment(final String comment) throws AgentException {
        // A null comment becomes the empty string because the COMMENT column is NOT NULL. Lock
        // rows store '' for the same reason.
        if (comment == null) {
            return "";
        }
        // LEN_COMMENT matches the varchar(2400) COMMENT column.
        if (comment.length() > LEN_COMMENT) {
            throw new AgentException(ResourceKey.SubscriptionHistory_commentTooLong,
                    Integer.toString(LEN_COMMENT));
        }
        return comment;
    }

    private void fireAsyncMonitorMessage(final SubscriptionRole role, final String subscriptionName,
                                         final String lockUserName, final LockState lockState) {
        // Both the executive and its monitor agent may be absent. The notice is then dropped, and
        // the database change still stands.
        ReplicationExecutive re = ReplicationExecutive.getInstance();
        if (re != null) {
            ISSessionsMonitor monitor = re.getMonitorAgent();
            if (monitor != null) {
                monitor.sendSubscriptionLockChanged(role, subscriptionName, lockUserName, lockState);
            }
        }
    }

    // The exception is not used. The rollback discards the uncommitted work of the failed call.
    private void handleThrowable(final SQLException e) {
        if (historyConnection != null) {
            try {
                historyConnection.rollback();
            } catch (SQLException e1) {
                Trace.traceAlways(e1);
            }
        }
    }

    // Reached only from finally blocks when a non-SQL exception escaped, so the trace records that
    // the rollback happened.
    private void handleThrowable() {
        if (historyConnection != null) {
            try {
                historyConnection.rollback();
                Trace.traceAlways("Unchecked exception occurred updating subscription history. The changes are rolled back.");
            } catch (SQLException e1) {
                Trace.traceAlways(e1);
            }
        }
    }

    /**
     * Handles processing when a subscription is dropped.
     * @param role The role of the agent owning the subscription
     * @param subscriptionName The subscription that has been dropped
     */
    public synchronized void subscriptionDeleted(final SubscriptionRole role, final String subscriptionName)
            throws AgentException {
        boolean rollbackRequired = true;
        validateSubscriptionName(subscriptionName);

        try {
            if (historyConnection == null) {
                openConnection();
            }

            // First delete from the locks table
            locksDeleteSubscription.setString(1, subscriptionName);
            locksDeleteSubscription.setByte(2, role.getByteValue());
            //noinspection UnusedAssignment
            int modified = locksDeleteSubscription.executeUpdate();
            locksDeleteSubscription.clearParameters();

            // Now delete from the history table
            historyDeleteSubscription.setString(1, subscriptionName);
            // Rows of the same name under another role are kept.
            historyDeleteSubscription.setByte(2, role.getByteValue());
            modified = historyDeleteSubscription.executeUpdate();
            historyDeleteSubscription.clearParameters();

            historyConnection.commit();
            rollbackRequired = false;

            // This notice is sent whether or not a lock row existed, with an empty user name.
            fireAsyncMonitorMessage(role, subscriptionName, "", LockState.UNLOCKED);
        } catch (SQLException e) {
            rollbackRequired = false;
            handleThrowable(e);
            throw new SubscriptionHistoryPbException(e);
        } finally {
            if (rollbackRequired) {
                handleThrowable();
            }
        }
    }

    /**
     * Handles processing when a subscription name has changed.
     * @param role The role of the agent owning the subscription
     * @param oldName The subscription that has been renamed
     * @param newName The new name for the subscription
     */
    public synchronized void subscriptionNameChanged(final SubscriptionRole role, String oldName, String newName)
            throws AgentException {
        oldName = validateSubscriptionName(oldName);
        newName = validateSubscriptionName(newName);
        boolean rollbackRequired = true;
        try {
            if (historyConnection == null) {
                openConnection();
            }

            // First update the subscriptionName field in the locks table
            locksRenameSubscription.setString(1, newName);
            locksRenameSubscription.setString(2, oldName);
            locksRenameSubscription.setByte(3, role.getByteValue());
            locksRenameSubscription.executeUpdate();
            locksRenameSubscription.clearParameters();

            // Now modify the subscription name in the history table
            historyRenameSubscription.setString(1, newName);
            historyRenameSubscription.setString(2, oldName);
            historyRenameSubscription.setByte(3, role.getByteValue());
            historyRenameSubscription.executeUpdate();
            historyRenameSubscription.clearParameters();

            historyConnection.commit();
            rollbackRequired = false;
        } catch (SQLException e) {
            rollbackRequired = false;
            handleThrowable(e);
            throw new SubscriptionHistoryPbException(e);
        } finally {
            if (rollbackRequired) {
                handleThrowable();
            }
        }
    }

    /**
     * Opens the database, and creates a new database and user, if needed.
     *
     * @throws SubscriptionHistoryPbException if there is any error opening connections to the 
     * subscription history database
     */
    synchronized void openConnection() {
        // Repeat calls are no-ops while a connection is held. After close() nulls the field, the
        // next public call reopens it here.
        if (historyConnection != null) {
            return;
        }

        // The system property replaces the whole URL. The default places the embedded database
        // under the instance directory and passes db_max_cache_size as the cache size.
        String dbUrl = 
                (System.getProperty(DEV_PB_EVT_URL,
                        "jdbc:pointbase:embedded:history,database.home=" 
                        + TSUtils.getInstanceDir() 
                        + File.separator + "history"
                        + ",pbembedded.lic=conf/pbembedded.lic,cache.size=" + db_max_cache_size));

        try {
            historyConnection = createConnection(dbUrl, "V04", "HISTORY_USER_PASSWORD");
        } catch (SQLException e) {
            // The connection failed; create the missing user or database.
            if ("ZD020".equals(e.getSQLState())) {
                // No such user in database -- create user, database exists.
                createUser(dbUrl);
                try {
                    // Try again, using the new user.
                    Connection userConn = createConnection(dbUrl, "V04", "HISTORY_USER_PASSWORD");
                    historyConnection.close();
                    historyConnection = userConn;
                    // User has been created, create subscription history tables.
                    createTables();
                } catch (SQLException e1) {
                    throw new SubscriptionHistoryPbException(e);
                }
            } else if ("ZN006".equals(e.getSQLState())) {
                // No such database: create database.
                createDatabase(dbUrl);
                createUser(dbUrl);
                try {
                    // Try again.
                    Connection userConn = createConnection(dbUrl, "V04", "HISTORY_USER_PASSWORD");
                    historyConnection.close();
                    historyConnection = userConn;
                } catch (SQLException e1) {
                    throw new SubscriptionHistoryPbException(e);
                }
                // The tables are created only after the swap, so they are built on the V04
                // connection.
                createTables();
            } else {
                throw new SubscriptionHistoryPbException(e);
            }
        }

        try {
            // Every prepared statement below is bound to this connection. It must exist, be open
            // and be writable before they are created.
            if (historyConnection == null) {
                throw new AssertionError("Event connection historyConnection must be allocated.");
            }
            if (historyConnection.isClosed()) {
                throw new AssertionError("Event connection historyConnection must be open.");
            }
            if (historyConnection.isReadOnly()) {
                throw new AssertionError("Event connection historyConnection must be writable.");
            }
        } catch (SQLException e1) {
            throw new SubscriptionHistoryPbException(e1);
        }
        // Statements are prepared again on every successful open, so after a reconnect they never
        // refer to a closed connection.
        try {
            checkForExistingLock = historyConnection.prepareCall("SELECT HISTORYID FROM TS_LOCKS WHERE SUBSCRIPTIONNAME = ? AND AGENTTYPE = ?");
            historySetLockStatement = historyConnection.prepareStatement(SQLP_HISTORY_SET_LOCK);
            locksSetLockStatement = historyConnection.prepareStatement(SQLP_LOCKS_SET_LOCK);
            historyReleaseLockStatement = historyConnection.prepareStatement(SQLP_HISTORY_RELEASE_LOCK);
            locksReleaseLockStatement = historyConnection.prepareStatement(SQLP_LOCK_RELEASE_LOCK);
            historyGetSubscriptionLockHistory = historyConnection.prepareStatement(SQLP_GET_SUBSCRIPTION_LOCK_HISTORY);
            locksDeleteSubscription = historyConnection.prepareStatement(SQLP_LOCKS_DELETE_SUBSCRIPTION);
            historyDeleteSubscription = historyConnection.prepareStatement(SQLP_HISTORY_DELETE_SUBSCRIPTION);
            locksRenameSubscription = historyConnection.prepareStatement(SQLP_LOCKS_RENAME_SUBSCRIPTION);
            historyRenameSubscription = historyConnection.prepareStatement(SQLP_HISTORY_RENAME_SUBSCRIPTION);

            ResultSet rs = null;
            PreparedStatement QUERY_MAX_HISTORY_ID = null;
            try {
            QUERY_MAX_HISTORY_ID = historyConnection.prepareStatement(SQLP_QUERY_MAX_HISTORY_ID);
            rs = QUERY_MAX_HISTORY_ID.executeQuery();
                // MAX over an empty table still returns one row holding SQL NULL, and getLong maps
                // NULL to 0. A new database therefore starts at id 1, and the else branch runs
                // only if no row comes back at all. With an existing maximum of 41, the next id is
                // 42.
                boolean result = rs.next();

                if (result) {
                nextHistoryId = rs.getLong(1) + 1;
                } else {
                    nextHistoryId = 0;
                }
                rs.close();
            } finally {
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(QUERY_MAX_HISTORY_ID);
            }
        } catch (SQLException e) {
            throw new SubscriptionHistoryPbException(e);
        }
    }

    /**
     * Create the subscription history tables in the new database.
     */
    private void createTables() {
        try {
            // Create subscription history tables.
            DbUtils.runSqlStatements(historyConnection, SQL_CREATE_HISTORY_TABLES);
            historyConnection.commit();
        } catch (SQLException e) {
            throw new SubscriptionHistoryPbException(e);
        }
    }

    /**
     * Create a new database, and initialize sysadmin and public passwords.
     *
     * @param dbUrl the url of the database
     */
    private void createDatabase(final String dbUrl) {
        Statement statement = null;
        try {
            // A connection already held would be reused by createUser, so no new database is
            // created.
            if (historyConnection != null) {
                Trace.traceAlways("Cannot create database when historyConnection != null");
                return;
            }
            // The ",new" suffix makes the driver create the database. The connection stays in
            // historyConnection for createUser to reuse.
            historyConnection = createConnection(dbUrl + ",new", "PBSYSADMIN", "PBSYSADMIN");
            statement = historyConnection.createStatement();
            statement.execute("ALTER USER PBPUBLIC PASSWORD public_password_placeholder");
            statement.execute("CREATE USER SUPPORT PASSWORD SUPPORT DEFAULT ROLE READALL");
            statement.execute("GRANT READALL TO SUPPORT");
            statement.execute("CREATE ROLE MDMANAGER");
            historyConnection.commit();

            statement.execute("ALTER USER PBSYSADMIN PASSWORD sysadmin_password_placeholder");
            historyConnection.commit();
        } catch (SQLException e) {
            if (historyConnection != null) {
                DbUtils.closeConnection(historyConnection);
            }
            throw new SubscriptionHistoryPbException(e);
        } finally {
            DbUtils.closeStatement(statement);
        }
    }

    /**
     * Create the database user that will own the subscription history tables.
     *
     * @param dbUrl the url of the database
     */
    private void createUser(final String dbUrl) {
        Statement statement = null;
        try {
            if (historyConnection == null) {
                // Only opens an administrative connection when none is held, such as when the
                // database exists but the user does not.
                historyConnection = createConnection(dbUrl, "PBSYSADMIN", "sysadmin_password_placeholder");
            }
            statement = historyConnection.createStatement();

            statement.execute("CREATE USER V04 PASSWORD HISTORY_USER_PASSWORD DEFAULT ROLE MDMANAGER");
            statement.execute("GRANT MDMANAGER TO V04");
            statement.execute("CREATE SCHEMA V04 AUTHORIZATION V04");
            historyConnection.commit();
        } catch (SQLException e) {
            throw new SubscriptionHistoryPbException(e);
        } finally {
            DbUtils.closeStatement(statement);
        }
    }

    /**
     * Creates a new connection to a database using the provided user name and password.
     *
     * @param dbUrl the url of the database
     * @param userName the name of the user that will be creating the connection
     * @param password the password of the using to be used in the connection creation
     * @return A connection to the database
     * @throws SQLException if the connection cannot be opened or configured
     */
    private Connection createConnection(final String dbUrl, final String userName,
            final String password) throws SQLException {
        Connection connection = DriverManager.getConnection(dbUrl, userName, password);
        // With auto-commit off, every change here stays pending until a method commits it or rolls
        // it back. This is what makes multi-row locks and unlocks atomic.
        connection.setAutoCommit(false);
        return connection;
    }

    /** The SQL prepared statement for setting a subscription lock on a subscription a particular agent. */
    private static final String SQLP_HISTORY_SET_LOCK =
            "INSERT INTO TS_HISTORY(HISTORYID, KIND, AGENTTYPE, SUBSCRIPTIONNAME, ACTIONTIME, USERNAME, LOCKSTATE, COMMENT) "
                    + "VALUES(?," + HistoryKind.LOCK_HISTORY.getStringValue() + ",?," + "?," + "?," + "?,"
                    + LockState.LOCKED.getStringValue() + ",'')";

    // Each TS_LOCKS row carries the HISTORYID of the TS_HISTORY row that recorded the lock. The
    // foreign key cascades deletes and updates from that history row.
    private static final String SQLP_LOCKS_SET_LOCK =
            "INSERT INTO TS_LOCKS(HISTORYID,AGENTTYPE,SUBSCRIPTIONNAME) VALUES (?,?,?)";

    /** The SQL prepared statement for releasing a subscription lock on a subscription a particular agent. */
    private static final String SQLP_HISTORY_RELEASE_LOCK = "INSERT INTO TS_HISTORY(HISTORYID, KIND, AGENTTYPE, SUBSCRIPTIONNAME, ACTIONTIME, USERNAME, LOCKSTATE, COMMENT) "
                    + "VALUES(?," + HistoryKind.LOCK_HISTORY.getStringValue() + ",?," + "?," + "?," + "?,"
                    + LockState.UNLOCKED.getStringValue() + ",?)";

    private static final String SQLP_LOCK_RELEASE_LOCK = "DELETE FROM TS_LOCKS WHERE SUBSCRIPTIONNAME = ? AND AGENTTYPE = ?";

    /** The SQL prepared statement for querying the next availalbe history ID value. */
    private static final String SQLP_QUERY_MAX_HISTORY_ID = "SELECT MAX(HISTORYID) FROM TS_HISTORY";

    /** The SQL query that will retreive the subscription locks of one role store in the history table. */
    private static final String SQL_GET_SUBSCRIPTION_LOCKS =
            "SELECT HISTORY.SUBSCRIPTIONNAME, USERNAME, ACTIONTIME FROM TS_HISTORY AS HISTORY, TS_LOCKS AS LOCKS " +
                    "WHERE HISTORY.HISTORYID = LOCKS.HISTORYID AND LOCKS.AGENTTYPE = ?";

    /** The SQL prepared statement for querying the lock of a specific subscription from the locks table. */
    private static final String SQLP_GET_SUBSCRIPTION_LOCK =
            "SELECT HISTORYID FROM TS_LOCKS WHERE SUBSCRIPTIONNAME = ? AND AGENTTYPE = ?";

    /** The SQL prepared statement for querying subscription lock logs for a specific subscription from the history table. */
    private static final String SQLP_GET_SUBSCRIPTION_LOCK_HISTORY =
            "SELECT USERNAME, ACTIONTIME, LOCKSTATE, COMMENT FROM TS_HISTORY "
                    + "WHERE SUBSCRIPTIONNAME = ?  AND KIND = " + HistoryKind.LOCK_HISTORY.getStringValue()
                    + " AND AGENTTYPE = ?";

    /** The SQL prepared statement for deleting a subscription from the history table. */
    private static final String SQLP_HISTORY_DELETE_SUBSCRIPTION =
            "DELETE FROM TS_HISTORY WHERE SUBSCRIPTIONNAME = ? AND AGENTTYPE = ?";

    /** The SQL prepared statement for deleting a subscription from the locks table. */
    private static final String SQLP_LOCKS_DELETE_SUBSCRIPTION =
            "DELETE FROM TS_LOCKS WHERE SUBSCRIPTIONNAME = ? AND AGENTTYPE = ?";

    /** The SQL prepared statement for renaming a subscription name in the history table. */
    private static final String SQLP_HISTORY_RENAME_SUBSCRIPTION =
            "UPDATE TS_HISTORY SET SUBSCRIPTIONNAME = ? WHERE SUBSCRIPTIONNAME = ? AND AGENTTYPE = ?";

    /** The SQL prepared statement for renaming a subscription name in the locks table. */
    private static final String SQLP_LOCKS_RENAME_SUBSCRIPTION =
            "UPDATE TS_LOCKS SET SUBSCRIPTIONNAME = ? WHERE SUBSCRIPTIONNAME = ? AND AGENTTYPE = ?";

    /** System property to set the development URL to pointbase. */
    private static final String DEV_PB_EVT_URL = "com.galtetix.ts.event.pburl";

    /** The maximum length of a subscription name. */
    @SuppressWarnings({"MagicNumber"})
    private static final int LEN_SUBSCRIPTION = 30;

    /** The maximum length of a userName string. */
    @SuppressWarnings({"MagicNumber"})
    private static final int LEN_USER_NAME = 128;

    /** The maximum length of a comment string. */
    @SuppressWarnings({"MagicNumber"})
    private static final int LEN_COMMENT = 2400;


    /** The SQL to create the history tables. */
    private static final String SQL_CREATE_HISTORY_TABLES =

            "create table ts_history (historyId bigint not null, " +
                    "kind smallint not null, " +
                    "agentType smallint not null, " +
                    "subscriptionName varchar(30) not null, " +
                    "actionTime bigint not null, " +
                    "userName varchar(128) not null, " +
                    "comment varchar(2400) not null, " +
                    "lockState smallint, " +

                    "constraint ts_history_pk primary key (historyId) " +
                    ") ORGANIZATION INDEX;" +

                    "create index ts_history_idx on ts_history (subscriptionName asc);" +

                    "create table ts_locks (historyId bigint not null " +

                    "foreign key references ts_history(historyId) " +
                    "  on delete cascade on update cascade, " +
                    "agentType smallint not null, " +
                    "subscriptionName varchar(30) not null, " +

                    "constraint ts_locks_pk primary key (historyId)" +
                    ") ORGANIZATION INDEX;" +

                    "create index ts_locks_idx on ts_history (subscriptionName asc);";
}
