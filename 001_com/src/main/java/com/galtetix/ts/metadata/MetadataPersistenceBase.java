package com.galtetix.ts.metadata;

import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.generated.AbstractQuery;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Base for metadata persistence over one JDBC connection. One process-wide, re-entrant metadata
 * lock is shared by all instances through static fields; it records the owning thread, the owning
 * model and how many times that thread has entered.
 */
public abstract class MetadataPersistenceBase {

  /**
   * Waiters wake at least this often, in milliseconds, to recheck the holder.
   */
  private static final long LOCK_WAIT_TIMEOUT = 1000L;
  protected static final Object LOCK = new Object();
  protected static Thread lockHolderThread = null;
  protected static MetadataModel lockHolderModel = null;
  protected static int lockEntryCount = 0;

  public static final int INVALID_ID = -1;
  public static final int NEVER_USED_ID = -2;

  // This interface handles the JDBC part that involves the AbstractQuery pattern
  private final AbstractQuery abstractQueryImpl = new AbstractQueryImpl();

  private Connection pbConnection;
  /**
   * Keyed by exact SQL text; each statement is prepared once per connection and reused until
   * close().
   */
  private HashMap<String, PreparedStatement> preparedStatementsCache = new HashMap<String, PreparedStatement>();

  /**
   * Each new save point is named after this counter, which advances only when the save point is
   * set.
   */
  protected int savePointId = 0;
  protected ArrayList<Savepoint> savePoints = new ArrayList<Savepoint>();

  protected MetadataPersistenceBase(Connection connection) {
    this.pbConnection = connection;
  }

  /**
   * Does nothing unless the calling thread holds the lock; then it drops the lock whatever the
   * entry count.
   */
  public static void breakThreadMetadataLock() {
    if (lockHolderThread == Thread.currentThread()) {
      releaseAllMetadataLock();
    }
  }

  /**
   * Clears ownership whatever the entry count and wakes one waiter; save points are left as they
   * are.
   */
  protected static void releaseAllMetadataLock() {
    synchronized (LOCK) {
      lockEntryCount = 0;
      lockHolderThread = null;
      lockHolderModel = null;
      LOCK.notify();
    }
  }

  public static Thread getMetadataLockHolderThread() {
    return lockHolderThread;
  }

  public static MetadataModel getMetadataLockHolderModel() {
    return lockHolderModel;
  }

  protected Connection getConnection() {
    return pbConnection;
  }

  /**
   * A closed or never-opened connection makes this a no-op.
   */
  public void commit() {
    try {
      if (pbConnection != null) {
        pbConnection.commit();
      }
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
  }

  /**
   * Failures are only traced, never thrown, so this can be called from error paths.
   */
  public void rollback() {
    try {
      if (pbConnection != null) {
        pbConnection.rollback();

      }
    }
    catch (SQLException e) {
      Trace.traceAlways(e);
    }
  }

  /**
   * The connection field is nulled even if closing fails, so a later getPreparedStatement reaches
   * the closed-connection check instead of using it.
   */
  public void close() {
    try {
      Iterator<String> i = preparedStatementsCache.keySet().iterator();
      while (i.hasNext()) {
        // note: we don't remove statements from the cache hash as we go through it;
        // this is OK since we will clear it at the end...
        PreparedStatement prep = preparedStatementsCache.get(i.next());
        DbUtils.closeStatement(prep);
      }

      preparedStatementsCache.clear();

      DbUtils.closeConnection(pbConnection);
    }
    finally {
      pbConnection = null;
    }
  }

  /**
   * Get the implementation of the AbstractQuery interface
   *
   * @return AbstractQuery implementation
   */
  public AbstractQuery getAbstractQueryImplementation() {
    return this.abstractQueryImpl;
  }

  /**
   * Utility function for getting SQL statements.
   *
   * @param sqlString the SQL text to prepare
   * @return cached or newly prepared <code>PreparedStatement</code> for the given string
   */
  protected PreparedStatement getPreparedStatement(String sqlString) {
    if (pbConnection == null) {
      String errorString = "Trying to prepare a statement through a connection that was never created or has been closed! ";
      Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage,
        new Object[]{errorString}));
    }
    try {
      PreparedStatement prepStatement = preparedStatementsCache.get(sqlString);
      if (prepStatement == null) {
        prepStatement = pbConnection.prepareStatement(sqlString);
        preparedStatementsCache.put(sqlString, prepStatement);
      }
      return prepStatement;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
  }

  /**
   * Re-entry by the holding thread through the same model only raises the count; through another
   * model it throws. Other threads block until the holder releases the lock or its thread has
   * died. Every path that returns gives true.
   */
  public boolean acquireMetadataLock() {
    Thread currentThread = Thread.currentThread();
    if (lockHolderThread == currentThread) {
      if (lockHolderModel == this) {
        lockEntryCount++;
        return true;
      }
      String errorString = "lockHolderModel is a different instance; lockHolderThread = " + lockHolderThread.getName();
      throw new NecessityException(errorString);
    }
    // Wait for this lock to be available and set it when it becomes available.
    synchronized (LOCK) {
      long startWaitingTime = Clock.currentTimeMillis();
      // A holder thread that is no longer alive stops blocking the wait.
      while (lockHolderThread != null && lockHolderThread.isAlive()) {
        try {
          // Check at short intervals and warn if waiting too long
          LOCK.wait(LOCK_WAIT_TIMEOUT);
          if (null == lockHolderThread) {
            break;
          }
        }
        catch (InterruptedException ex) {
          // Ignore exception
        }
        long currentTime = Clock.currentTimeMillis();
        // Reports at most once per 60 seconds of waiting, with both threads dumped, then starts a
        // new interval.
        if ((currentTime - startWaitingTime) > 60000) {
          startWaitingTime = currentTime;
          Trace.traceErrorAlways(
            currentThread.getName() + " requests the metadata lock while it is being held by " + lockHolderThread.getName());
          TSUtils.dumpThread(currentThread);
          TSUtils.dumpThread(lockHolderThread);
        }
      }
      if (lockHolderThread != null) {
        breakThreadMetadataLock();
      }
      // Set up the lockHolderThread info so only this thread can re-access the lock and then in the
      // a multi-threaded environment, no other thread will see the lock as being
      // available
      if (lockHolderModel != null) {
        String errorString = "lockHolderModel";
        Assumption.logCombinedAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage,
          new Object[]{errorString}));
      }
      if (lockEntryCount != 0) {
        String errorString = "lockEntryCount";
        Assumption.logCombinedAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage,
          new Object[]{errorString}));
      }
      // A fresh acquisition starts the count at 1; each acquire must be matched by one
      // releaseMetadataLock.
      lockEntryCount = 1;
      lockHolderThread = currentThread;
      // The cast requires every instance that takes the lock to be a MetadataModel; any other
      // subclass gets a ClassCastException here.
      lockHolderModel = (MetadataModel) this;
      return true;
    }
  }

  /**
   * Returns the save point number to pass to rollbackToSavePoint, or -1 if the lock was not
   * obtained.
   */
  public int acquireMetadataLockAndSetSavePoint() {
    boolean result = acquireMetadataLock();
    if (result) {
      String name = Integer.toString(savePointId);

      try {
        Savepoint setSavepoint = getConnection().setSavepoint(name);
        savePoints.add(setSavepoint);

        return savePointId++;
      }
      catch (SQLException e) {
        releaseMetadataLock();
        throw new MetadataPbException(e);
      }
    }
    return -1;

  }

  /**
   * Rolls back to the given save point, drops it and every later one, then releases one lock
   * entry. An out-of-range id skips the rollback but still releases. A call from a thread or model
   * that does not hold the lock is only logged.
   */
  public void rollbackToSavePoint(int savePointId) {

    Thread currentThread = Thread.currentThread();
    if (currentThread == lockHolderThread) {
      if (this == lockHolderModel) {
        if ((savePointId > -1) && savePointId < savePoints.size()) {

          try {
            Savepoint savePoint = savePoints.get(savePointId);
            getConnection().rollback(savePoint);
          }
          catch (SQLException e) {
            throw new MetadataPbException(e);
          }
          // Removing from the end keeps the lower indexes valid while the list shrinks.
          for (int i = savePoints.size() - 1; i >= savePointId; --i) {
            savePoints.remove(i);
          }
          this.savePointId = savePointId;
        }
        releaseMetadataLock();
      }
      else {
        String errorString = "lockHolderModel is a different instance; lockHolderThread = " + lockHolderThread.getName();
        Assumption.logCombinedAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage,
          new Object[]{errorString}));
      }
    }
    else {
      String errorString = "lockHolderModel is a different instance; lockHolderThread = " + lockHolderThread.getName() +
        "; attempt to rollbackToSavePoint by " + currentThread.getName();
      Assumption.logCombinedAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage,
        new Object[]{errorString}));
    }
  }

  /**
   * Each call undoes one acquire; the last one clears ownership and wakes a waiter. Calls by a
   * non-holder are logged, not thrown.
   */
  public void releaseMetadataLock() {
    Thread currentThread = Thread.currentThread();
    // Relinquish the lock setup if the current thread holds the lock, then wake up other threads who have been waiting
    if (currentThread == lockHolderThread) {
      if (lockHolderModel == this) {
        if (lockEntryCount > 1) {
          lockEntryCount--;
        }
        else {
          synchronized (LOCK) {
            // We must relinquish the lock setup because the next time we run we may be in a different thread.
            lockEntryCount = 0;
            lockHolderThread = null;
            lockHolderModel = null;

            // A nonzero counter at the final release means save points were left unresolved; the
            // whole transaction is rolled back and the counter reset.
            if (savePointId != 0) {

              String errorString = Integer.toString(savePointId) +
                "save points neither committed nor rolled back; lockHolderThread = " + currentThread.getName();
              Assumption.logCombinedAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage,
                new Object[]{errorString}));

              try {
                getConnection().rollback();
                savePointId = 0;
                savePoints.clear();
              }
              catch (SQLException e) {
                throw new MetadataPbException(e);
              }
            }

            // Wake up other threads who have been waiting for this lock
            LOCK.notify();
          }
        }
      }
      else {
        String errorString = "lockHolderModel is a different instance; lockHolderThread = " +
          lockHolderThread.getName() + "; attempt to release by " + currentThread.getName();
        Assumption.logCombinedAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage,
          new Object[]{errorString}));
      }
    }
    else {
      String errorString = "Metadata lock release called but lock not owned.";
      Assumption.logCombinedAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage,
        new Object[]{errorString}));
    }
  }

}
