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
 * This class manages the topmost state of metadata persistence, essentially
 * acting as a session. It holds a shared writable connection and the
 * metadata model lock.
 */
public abstract class MetadataPersistenceBase
{
  /** Special id values. */
  public static final int INVALID_ID = -1;
  /**
   * Both sentinels are negative, so they sit below every save point id, which starts at 0.
   */
  public static final int NEVER_USED_ID = -2;
  
  
  /** Singleton lock support */
  protected static final Object LOCK = new Object();
  
  /**
   * Milliseconds per wait in acquireMetadataLock. A waiter that misses a notify rechecks within
   * this time whether the holder is still alive.
   */
  private static final long LOCK_WAIT_TIMEOUT = 1000L;
  
  
  /** Metadata Model lock. Only one thread and one model can hold it at a time.
   */
  protected static Thread lockHolderThread = null;
  /**
   * lockHolderThread, lockHolderModel and lockEntryCount are set together under LOCK. The
   * re-entrant checks read them without LOCK.
   */
  protected static MetadataModel lockHolderModel = null;
  // The lock is re-entrant for the holding thread, so the count can be larger than 1.
  protected static int lockEntryCount = 0;

  /** Connection used for writing. */
  private Connection pbConnection;
  
  
  /** The AbstractQuery object of this persistence layer */
  private final AbstractQuery abstractQueryImpl = new AbstractQueryImpl();
  
  
  /** Cache for prepared statements, keyed by SQL text.
   */
  private HashMap<String, PreparedStatement> preparedStatementsCache = 
    new HashMap<String, PreparedStatement>();
  
  /** Savepoints tracking. The first id is 0. */
  protected int savePointId = 0;
  /**
   * Index i holds the save point whose id is i. rollbackToSavePoint looks ids up by index.
   */
  protected ArrayList<Savepoint> savePoints = new ArrayList<Savepoint>();

  /**
   * The connection is closed by close().
   */
  protected MetadataPersistenceBase(Connection connection)
  {
    pbConnection = connection;
  }
  
  /** Forcefully releases the whole metadata lock if the current thread holds it.
   */
  public static void breakThreadMetadataLock()
  {
    if (lockHolderThread == Thread.currentThread())
    {
      // The entry count drops straight to zero rather than by one. Unlike releaseMetadataLock, no
      // save points are rolled back here.
      releaseAllMetadataLock();
    }
  }
  
  /*
   * Clear all metadata model lock related info.
   * See releaseMetadataLock()
   */
  protected static void releaseAllMetadataLock()
  {
    synchronized (LOCK)
    {
      lockEntryCount = 0;
      lockHolderThread = null;
      lockHolderModel = null;

      // Notify in case someone is waiting
      LOCK.notify();
    }
  }
  
  /*
   * It is ok to access this method without holding the LOCK lock since
   * this is just the getter method
   * For monitoring purpose only
   * Can return null
   */
  public static Thread getMetadataLockHolderThread()
  {
    return lockHolderThread;
  }
  
  /*
   * It is ok to access this method without holding the LOCK lock since
   * this is just the getter method
   * For monitoring purpose only
   * Can return null
   */
  public static MetadataModel getMetadataLockHolderModel()
  {
    return lockHolderModel;
  }
  
  
  protected Connection getConnection()
  {
    return pbConnection;
  }
  
  /**
   * Does nothing once close() has nulled the connection. SQL failures surface as
   * MetadataPbException.
   */
  public void commit()
  {
    try
    {
      if (pbConnection != null)
      {
        pbConnection.commit();
      }
    }
    catch (SQLException e)
    {
      throw new MetadataPbException(e);
    }
  }
  
  public void rollback()
  {
    try
    {
      if (pbConnection != null)
      {
        pbConnection.rollback();
      }
    }
    catch (SQLException e)
    {
      // Rollback failures are only traced
      Trace.traceAlways(e);
    }
  }
  
  public void close()
  {
    // Free the statements
    try
    {
      // Cached statements are closed before the connection.
      Iterator<String> iterator = preparedStatementsCache.keySet().iterator();
      while (iterator.hasNext())
      {
        PreparedStatement statement = preparedStatementsCache.get(iterator.next());
        DbUtils.closeStatement(statement);
      }
      preparedStatementsCache.clear();
      
      // Close the connection
      DbUtils.closeConnection(pbConnection);
    }
    finally
    {
      // Runs even if closing throws. Afterwards commit and rollback do nothing, and
      // getPreparedStatement fails its necessity check.
      pbConnection = null;
    }
  }
  
  public AbstractQuery getAbstractQueryImplementation()
  {
    return abstractQueryImpl;
  }
  
  /**
   * If there is already a prepared statement with the same text, use the
   * existing prepared statement instead of creating a new one
   */
  protected PreparedStatement getPreparedStatement(String sql)
  {
    if (pbConnection == null)
    {
      String errorString = "Trying to prepare a statement through a connection that " +
      		                 "was never created or has been closed! ";
      Necessity.sourceNecessity(false, 
                                new LocalizableString(ResourceKey.NecessityDetailMessage, new Object[] {errorString}), 
                                null);
    }

    try
    {
      // The key is the exact SQL text. A cached statement stays open until close().
      PreparedStatement statement = preparedStatementsCache.get(sql);
      if (statement == null)
      {
        statement = pbConnection.prepareStatement(sql);
        preparedStatementsCache.put(sql, statement);
      }
      return statement;
    }
    catch(SQLException e)
    {
      throw new MetadataPbException(e);
    }
  }

  /**
   * Acquires the metadata model lock for this model. The lock is re-entrant for
   * the holding thread. While another live thread holds the lock, this waits and
   * periodically reports the waiting and holding threads.
   */
  public boolean acquireMetadataLock()
  {
    Thread currentThread = Thread.currentThread();

    // The re-entry path runs without LOCK and only counts another entry.
    if (lockHolderThread == currentThread)
    {
      // The same thread asking with a different model is a hard failure, not a wait.
      if (lockHolderModel == this)
      {
        lockEntryCount++;
        return true;
      }
      else
      {
        String errorString = "lockHolderModel is a different instance; lockHolderThread = " + lockHolderThread.getName();
        throw new NecessityException(errorString);
      }
    }

    synchronized (LOCK)
    {
      long startWaitingTime = Clock.currentTimeMillis();
      // Waits while a live thread holds the lock. A holder thread that has died no longer blocks
      // the loop.
      while (lockHolderThread != null && lockHolderThread.isAlive())
      {
        // An interrupt does not end the wait, and the loop continues.
        try
        {
          // Wait a little bit. If nobody call notify(), this is equal to a sleep.
          LOCK.wait(LOCK_WAIT_TIMEOUT);
          // A release sets the holder to null before it notifies.
          if (null == lockHolderThread)
            break;
        }
        catch (InterruptedException e)
        { // can happen, no need to do anything
        }

        long currentTime = Clock.currentTimeMillis();
        // Every 60000 ms of waiting, traces and dumps both threads, then restarts the interval.
        // For example, a 130 s wait produces two reports.
        if (currentTime - startWaitingTime > 60000)
        {
          startWaitingTime = currentTime;
          Trace.traceErrorAlways(currentThread.getName() + " requests the metadata lock while it is being held by " + lockHolderThread.getName());
          TSUtils.dumpThread(currentThread);
          TSUtils.dumpThread(lockHolderThread);
        }
      }

      // Reached with a non-null holder only when the loop ended because that thread is no longer
      // alive.
      if (lockHolderThread != null)
        breakThreadMetadataLock();

      // Any state left by a previous holder is logged as a failed assumption and then overwritten
      // below.
      if (lockHolderModel != null)
      {
        String errorString = "lockHolderModel";
        Assumption.logCombinedAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[] { errorString }));
      }
      if (lockEntryCount != 0)
      {
        String errorString = "lockEntryCount";
        Assumption.logCombinedAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[] { errorString }));
      }

      lockEntryCount = 1;
      lockHolderThread = currentThread;
      // The subclass must be a MetadataModel, or this cast throws ClassCastException.
      lockHolderModel = (MetadataModel) this;
    }
    return true;
  }
  
  /**
   * Acquires the metadata model lock and sets a save point on the connection.
   * Returns the id of the new save point.
   */
  public int acquireMetadataLockAndSetSavePoint()
  {
    boolean result = acquireMetadataLock();
    if (result)
    {
      // The first call names its save point "0" and returns 0, and the next call names it "1".
      String name = Integer.toString(savePointId);
      Savepoint setSavepoint;
      try
      {
        setSavepoint = getConnection().setSavepoint(name);
        savePoints.add(setSavepoint);
        // The id advances only when the save point is set.
        return savePointId++;
      }
      catch (SQLException e)
      {
        // The lock taken above is released before the error propagates.
        releaseMetadataLock();
        throw new MetadataPbException(e);
      }
    }
    return INVALID_ID;
  }
  
  /**
   * Rolls back to the given save point and releases the metadata model lock once.
   */
  public void rollbackToSavePoint(int savePointId)
  {
    Thread currentThread = Thread.currentThread();

    if (currentThread == lockHolderThread)
    {
      if (this == lockHolderModel)
      {
        // An out-of-range id skips the rollback but still releases one lock entry.
        if (savePointId > INVALID_ID && savePointId < savePoints.size())
        {
          try
          {
            Savepoint savePoint = savePoints.get(savePointId);
            getConnection().rollback(savePoint);
          }
          catch (SQLException e)
          {
            throw new MetadataPbException(e);
          }
          // remove all savepoints with an ID greater than or equal to the savepointId
          for (int i = savePoints.size() - 1;i >= savePointId; i --)
          {
            savePoints.remove(i);
          }
          // The next save point reuses this id, which keeps each index equal to its id.
          this.savePointId = savePointId;
        }
        // Releases one entry, pairing with the acquire in acquireMetadataLockAndSetSavePoint.
        releaseMetadataLock();
      }
      else
      {
        String errorString = "lockHolderModel is a different instance; lockHolderThread = " + lockHolderThread.getName();
        Assumption.logCombinedAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[] { errorString }));
      }
    }
    else
    {
      // A call from a thread that does not hold the lock is only logged. Nothing is rolled back or
      // released.
      String errorString = "lockHolderModel is a different instance; lockHolderThread = " + lockHolderThread.getName() + 
                                "; attempt to rollbackToSavePoint by " + currentThread.getName();
      Assumption.logCombinedAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[] { errorString }));
    }
  }
  
  /**
   * Releases the metadata model lock once. When the last entry is released,
   * any outstanding save points are rolled back.
   */
  public void releaseMetadataLock()
  {
    Thread currentThread = Thread.currentThread();

    if (currentThread == lockHolderThread)
    {
      if (lockHolderModel == this)
      {
        // Inner entries only decrement. Save points and the connection are touched only on the
        // last release.
        if (lockEntryCount > 1)
        {
          lockEntryCount--;
        }
        else
        {
          // Put the entire lock modifications (not the releasing)
          // in a synchronized block
          synchronized (LOCK)
          {
            // Keep this order
            lockEntryCount = 0;
            lockHolderThread = null;
            lockHolderModel = null;
            // A non-zero counter means save points set under this lock were never rolled back to
            // id 0. The whole connection is then rolled back, discarding uncommitted work.
            if (savePointId != 0)
            {
              String errorString = Integer.toString(savePointId) + "save points neither committed nor rolled back; lockHolderThread = " + currentThread.getName();
              Assumption.logCombinedAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[] { errorString }));
              try
              {
                getConnection().rollback();
                savePointId = 0;
                savePoints.clear();
              }
              catch (SQLException e)
              {
                throw new MetadataPbException(e);
              }
            }

            // Notify in case someone is waiting
            LOCK.notify();
          }
        }
      }
      else
      {
        String errorString = "lockHolderModel is a different instance; lockHolderThread = " + lockHolderThread.getName() + "; attempt to release by " + currentThread.getName();
        Assumption.logCombinedAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[] { errorString }));
      }
    }
    else
    {
      String errorString = "Metadata lock release called but lock not owned.";
      Assumption.logCombinedAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[] { errorString }));
    }
  }

}
