package com.galtetix.ts.source.subscription;

import com.galtetix.ts.PrereleaseInfo;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.assertion.NotImplementedException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.datamanagement.DBConnectionManager;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.derivedexpressionmanager.DEDataFieldState;
import com.galtetix.ts.derivedexpressionmanager.DEEvaluateDataSourceIF;
import com.galtetix.ts.derivedexpressionmanager.DEParseException;
import com.galtetix.ts.derivedexpressionmanager.EvaluationFatalException;
import com.galtetix.ts.derivedexpressionmanager.EvaluationNonFatalException;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jrncontrol.JournalControlFieldRegistry;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.JournalBookmarkByteArrayRegion;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LatestBookmarkContextFactory;
import com.galtetix.ts.scrapers.LatestBookmarkEvent;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.history.ScrapedTableContextStorage;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.source.transform.DerivedExpressionEvaluatorDataSource;
import com.galtetix.ts.source.transform.DerivedExpressionEvaluatorMetadataSource;
import com.galtetix.ts.source.transform.DerivedExpressionSubscriptionTableLookup;
import com.galtetix.ts.sql.SqlStatementBuilder;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.UserExitClassLoader;
import com.galtetix.ts.util.trace.Trace;

import java.io.UnsupportedEncodingException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Super class for the transformation operations
 */

public class SubscriptionOperation implements SubscriptionOp
{
  static final   MemoryEstimater estimater                = MemoryEstimater.getMemoryEstimater();
  private static final Object[]  OBJECTS = new Object[0];
  /**
   * The map is filled once in the static initializer and only read afterwards. Keys are journal
   * control field names, looked up by the derived-expression data sources.
   */
  private static final HashMap<String, SourceJcfExtractor> jcfExtractors = new HashMap<String, SourceJcfExtractor>();

  private final boolean isSubscriptionSingleton;

  /**
   * SourceOperation provides operation type, and source data.
   */
  private DataManipulationOperation               sourceOperation;

  /**
   * Identifies the type of operation
   */
  private char                                     operationType;

  /**
   * Indicates the operation type has been filtered. In other words, either the
   * operation was filtered from an update to delete (by the <B>before</B>
   * image) or from an update to insert (by the <B>after</B> image). [update
   * => delete (<B>before</B> image filter) or update => insert (<B>
   * after</B> image filter)]
   */
  private boolean   isFilteredOperation = false;

  /**
   * Contains the before data of the derived columns for this operation.
   */
  private      Object[]                          derivedColumnDataBefore = OBJECTS;

  /**
   * Contains the after data of the derived columns for this operation.
   */
  private      Object[]                          derivedColumnDataAfter  = OBJECTS;

  private SubscribedTableContext          subscribedTableContext;

  private UserExitClassLoader             userExitClassLoader = new UserExitClassLoader(getClass().getClassLoader());

  private final DerivedExpressionBeforeImageDataSource beforeImageDerivedExpressionDataSource;

  private final DerivedExpressionAfterImageDataSource afterImageDerivedExpressionDataSource;

  /**
   * One byte of flags per selected column. Only the first
   * totalSelectedColumns entries are in use.
   */
  private byte              columnFlags[] = {};

  private int derivedColumnCount;

  private int totalSelectedColumns;

  private int scrapedColumnCount;

  private boolean[]   beforeImageScrapedColumnCached  = {};

  private Object[]            beforeImageScrapedColumn                = OBJECTS;

  private boolean[]                                 afterImageScrapedColumnCached = {};

  private Object[]                                  afterImageScrapedColumn       = OBJECTS;

  private MetaDataSession              specialColumnsDbSession           = null;

  private PreparedStatement            specialColumnsPreparedStatement   = null;

  private ResultSet                    specialColumnsResultSet           = null;

  private ReusableDataWrapper[]       specialColumnDataWrappers         = {};

  private int                                       specialColumnArraySize;

  static
  {
    jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_CCID.getName(), new SourceJcfExtractor()
    {
      @Override
      Object extractJcfValue(SubscriptionOperation subOp)
      {
        return subOp.getCommitCycleId();
      }
    });

    jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_TIMSTAMP.getName(), new SourceJcfExtractor()
    {
      @Override
      Object extractJcfValue(SubscriptionOperation subOp)
      {
        return subOp.getTimestamp();
      }
    });

    jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_UTC_TIMESTAMP.getName(),
        new SourceJcfExtractor()
        {
          @Override
          Object extractJcfValue(SubscriptionOperation subOp)
          {
            return subOp.getTimestampWithUtcTimeInSourceTimeZone();
          }
        });

    jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_JOB.getName(), new SourceJcfExtractor()
    {
      @Override
      Object extractJcfValue(SubscriptionOperation subOp)
      {
       
    	  ByteArrayRegion region = new ByteArrayRegion();
          // With this product value and fine-grain commitment control for triggers turned off, the
          // value comes from the source operation itself rather than from its transaction context.
          // The same switch is used for job number, job user, program and user.
          if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER &&
              !TsProperties.useFineGrainCommitmentControlForTriggers())
          {
            subOp.sourceOperation.getJobName(region);
          }
          else
          {
            subOp.getJobName(region);
          }
          try {
			// A null region becomes the registry default. Every JVM must support UTF-8, so the
			// catch is not expected to run.
			String jobName = region.isNull() ? null : new String(region.getBytes(), region.getOffset(), region.getLength(), "UTF-8");
            return subOp.useDefaultIfNull(jobName, JournalControlFieldRegistry.JRN_CONTROL_JOB.getDefaultValue());
          } catch (UnsupportedEncodingException e) {
        	  return null;
          }
      }
    });
    
    jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_JOBNO.getName(), new SourceJcfExtractor()
    {
      @Override
      Object extractJcfValue(SubscriptionOperation subOp)
      {
        ByteArrayRegion region = new ByteArrayRegion();
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER &&
            !TsProperties.useFineGrainCommitmentControlForTriggers())
        {
          subOp.sourceOperation.getJobNumber(region);
        }
        else
        {
          subOp.getJobNumber(region);
        }
        try {
			String jobNumber = region.isNull() ? null : new String(region.getBytes(), region.getOffset(), region.getLength(), "UTF-8");
            return subOp.useDefaultIfNull(jobNumber, JournalControlFieldRegistry.JRN_CONTROL_JOBNO.getDefaultValue());
          } catch (UnsupportedEncodingException e) {
        	  return null;
          }
      }
    });
    
    jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_JOBUSER.getName(), new SourceJcfExtractor()
    {
      @Override
      Object extractJcfValue(SubscriptionOperation subOp)
      {
        
    	ByteArrayRegion region = new ByteArrayRegion();
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER &&
            !TsProperties.useFineGrainCommitmentControlForTriggers())
        {
          subOp.sourceOperation.getJobUser(region);
        }
        else
        {
          subOp.getJobUser(region);
        }
        try {
			String jobUser = region.isNull() ? null : new String(region.getBytes(), region.getOffset(), region.getLength(), "UTF-8");
            return subOp.useDefaultIfNull(jobUser, JournalControlFieldRegistry.JRN_CONTROL_JOBUSER.getDefaultValue());
          } catch (UnsupportedEncodingException e) {
        	  return null;
          }
      }
    });
    
    jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_PROGRAM.getName(), new SourceJcfExtractor()
    {
      @Override
      Object extractJcfValue(SubscriptionOperation subOp)
      {
        ByteArrayRegion region = new ByteArrayRegion();
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER &&
            !TsProperties.useFineGrainCommitmentControlForTriggers())
        {
          subOp.sourceOperation.getProgram(region);
        }
        else
        {
          subOp.getProgram(region);
        }
        try {
			String program = region.isNull() ? null : new String(region.getBytes(), region.getOffset(), region.getLength(), "UTF-8");
            return subOp.useDefaultIfNull(program, JournalControlFieldRegistry.JRN_CONTROL_PROGRAM.getDefaultValue());
          } catch (UnsupportedEncodingException e) {
        	  return null;
          }
      }
    });
    jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_USER.getName(), new SourceJcfExtractor()
    {
      @Override
      Object extractJcfValue(SubscriptionOperation subOp)
      {

    	ByteArrayRegion region = new ByteArrayRegion();
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER &&
            !TsProperties.useFineGrainCommitmentControlForTriggers())
        {
          subOp.sourceOperation.getUserName(region);
        }
        else
        {
          subOp.getUserName(region);
        }
        try {
			String userName = region.isNull() ? null : new String(region.getBytes(), region.getOffset(), region.getLength(), "UTF-8");
            return subOp.useDefaultIfNull(userName, JournalControlFieldRegistry.JRN_CONTROL_USER.getDefaultValue());
          } catch (UnsupportedEncodingException e) {
        	  return null;
          }
      }
    });

    jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_MEMBER.getName(), new SourceJcfExtractor()
    {
      @Override
      Object extractJcfValue(SubscriptionOperation subOp)
      {
        return subOp.useDefaultIfNull(subOp.getMember(), JournalControlFieldRegistry.JRN_CONTROL_MEMBER.getDefaultValue());
      }
    });

    jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_SEQNO.getName(), new SourceJcfExtractor()
    {
      @Override
      Object extractJcfValue(SubscriptionOperation subOp)
      {
        return subOp.getSequenceNumber();
      }
    });
    jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_CNTRRN.getName(), new SourceJcfExtractor()
    {
      @Override
      Object extractJcfValue(SubscriptionOperation subOp)
      {
        return subOp.getSourceRelativeRecordNumber();
      }
    });
    jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_CODE.getName(), new SourceJcfExtractor()
    {
      @Override
      Object extractJcfValue(SubscriptionOperation subOp)
      {
        return subOp.getCode();
      }
    });
    // This is the only extractor that depends on image state. For an update it yields "UB" for the
    // before image and "UP" otherwise.
    jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_ENTTYP.getName(), new SourceBeforeAfterJcfExtractor()
    {
      @Override
      Object extractJcfValue(SubscriptionOperation subOp)
      {
        return subOp.getEntryType(DEDataFieldState.AFTER);
      }
      @Override
      Object extractJcfValue(SubscriptionOperation subOp, DEDataFieldState dfState)
      {
        return subOp.getEntryType(dfState);
      }
    });

    jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_JOURNAL.getName(), new SourceJcfExtractor()
    {
      @Override
      Object extractJcfValue(SubscriptionOperation subOp)
      {
        return ScrapedJournals.getScrapedJournals().getJournalName(subOp.sourceOperation.getJournalId());
      }
    });

    jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_LIBRARY.getName(), new SourceJcfExtractor()
    {
      @Override
      Object extractJcfValue(SubscriptionOperation subOp)
      {
        return subOp.useDefaultIfNull(subOp.getLibrary(), JournalControlFieldRegistry.JRN_CONTROL_LIBRARY.getDefaultValue());
      }
    });

    jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_OBJECT.getName(), new SourceJcfExtractor()
    {
      @Override
      Object extractJcfValue(SubscriptionOperation subOp)
      {
        return subOp.useDefaultIfNull(subOp.getObject(), JournalControlFieldRegistry.JRN_CONTROL_OBJECT.getDefaultValue());
      }
    });

    jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_SYSTEM.getName(), new SourceJcfExtractor()
    {
      // The host name is resolved once, when the map is built, and shared by every operation.
      private final String systemName = TSUtils.getLocalHostName();
      @Override
      Object extractJcfValue(SubscriptionOperation subOp)
      {
        return systemName;
      }
    });
  }

  /**
   * Constructor.
   */
  public SubscriptionOperation(boolean isSubscriptionSingleton)
  {
    // Field initializers run before the constructor body, so userExitClassLoader is already set
    // and both data sources share the same loader.
    this.beforeImageDerivedExpressionDataSource = new DerivedExpressionBeforeImageDataSource(userExitClassLoader);
    this.afterImageDerivedExpressionDataSource = new DerivedExpressionAfterImageDataSource(userExitClassLoader);
    this.isSubscriptionSingleton = isSubscriptionSingleton;
  }

  /**
   * Creates a non-singleton operation of type 'S'.
   */
  public SubscriptionOperation()
  {
    this.beforeImageDerivedExpressionDataSource = new DerivedExpressionBeforeImageDataSource(userExitClassLoader);
    this.afterImageDerivedExpressionDataSource = new DerivedExpressionAfterImageDataSource(userExitClassLoader);
    this.isSubscriptionSingleton = false;
    // This operation is not a singleton, so reset leaves its data references in place. Its type
    // has neither a before nor an after image.
    this.operationType = 'S';
  }

  /**
   * Extractors use this so that a missing value becomes the registry default instead of null.
   */
  protected Object useDefaultIfNull(Object value, Object defaultValue)
  {
    return value == null ? defaultValue : value;
  }

  /**
   * Re-initializes this DataItem with new transaction information.
   */
  public void init(SubscribedTableContext subscribedTableContext, DataManipulationOperation sourceOperation)
      throws DEParseException
  {

    this.subscribedTableContext = subscribedTableContext;
    
    this.derivedColumnCount = subscribedTableContext.getDerivedColumnCount();
    this.totalSelectedColumns = subscribedTableContext.getTotalSelectedColumns();

    // Both derived arrays are replaced together and never shrink. Entries past derivedColumnCount
    // keep whatever an earlier operation left there.
    if (derivedColumnDataBefore.length < derivedColumnCount)
    {
      derivedColumnDataBefore = new Object[derivedColumnCount];
      derivedColumnDataAfter = new Object[derivedColumnCount];
    }

    // A new array starts zeroed. A reused one is zeroed only over the first totalSelectedColumns
    // bytes, which is the only part getColumnFlags exposes.
    if (columnFlags.length < totalSelectedColumns)
    {
      columnFlags = new byte[totalSelectedColumns];
    }
    else
    {
      Arrays.fill(columnFlags, 0, totalSelectedColumns, (byte) 0);
    }
    
    this.sourceOperation = sourceOperation;
    this.operationType = sourceOperation.getOperationType();

    this.isFilteredOperation = false;

    /* Clear the cache flags of the previous operation. */
    Arrays.fill(beforeImageScrapedColumnCached, 0, scrapedColumnCount, false);

    /* Clear the cache flags of the previous operation. */
    Arrays.fill(afterImageScrapedColumnCached, 0, scrapedColumnCount, false);
    
    // The cache flags above are cleared using the previous operation's scrapedColumnCount, so this
    // count must be updated only after clearing. If it were updated first and the new table had
    // fewer scraped columns, stale "cached" flags past the new count would survive. A later
    // operation with more columns would then return the earlier operation's values.
    scrapedColumnCount = sourceOperation.getScrapedTableContext().getScrapedColumns().size();
    // All four scraped-column arrays are reallocated together, so checking one length covers all
    // of them. They only ever grow, and freshly allocated arrays start with every flag false.
    if (beforeImageScrapedColumnCached.length < scrapedColumnCount)
    {
      beforeImageScrapedColumnCached = new boolean[scrapedColumnCount];
      beforeImageScrapedColumn = new Object[scrapedColumnCount];
      afterImageScrapedColumnCached = new boolean[scrapedColumnCount];
      afterImageScrapedColumn = new Object[scrapedColumnCount];
    }

    // For example, a highest special column index of 3 needs 4 slots (0 to 3).
    specialColumnArraySize = subscribedTableContext.getSpecialColumnHighestIndex() + 1;
    if (specialColumnDataWrappers.length < specialColumnArraySize)
    {
      specialColumnDataWrappers = new ReusableDataWrapper[specialColumnArraySize];
    }
  }

  public void reset()
  {
    // Only a singleton drops its references to the previous operation's data here. A non-singleton
    // keeps them until the next init overwrites them. Database resources from the special-columns
    // query are released in both cases.
    if (isSubscriptionSingleton)
    {
      sourceOperation = null;
      operationType = 0;

      /*
       * Clear out the derived column data just in case something is looking for
       * data that isn't there.
       */
      Arrays.fill(derivedColumnDataBefore, 0, derivedColumnCount, null);
      Arrays.fill(derivedColumnDataAfter, 0, derivedColumnCount, null);

      Arrays.fill(beforeImageScrapedColumn, 0, scrapedColumnCount, null);
      Arrays.fill(afterImageScrapedColumn, 0, scrapedColumnCount, null);

      Arrays.fill(specialColumnDataWrappers, 0, specialColumnArraySize, null);
    }

    releaseSpecialColumnsDbResources();
  }

  private void releaseSpecialColumnsDbResources()
  {
    if (specialColumnsResultSet != null)
    {
      DbUtils.closeResultSet(specialColumnsResultSet);
      specialColumnsResultSet = null;
    }

    if (specialColumnsPreparedStatement != null)
    {
      DbUtils.closeStatement(specialColumnsPreparedStatement);
      specialColumnsPreparedStatement = null;
    }

    if (specialColumnsDbSession != null)
    {
      DBConnectionManager.getInstance().releaseMetaDataSession(specialColumnsDbSession);
      specialColumnsDbSession = null;
    }
  }

  public char getOperationType()
  {
    return operationType;
  }

  public OperationClass getOperationClass()
  {
    return OperationClass.DML;
  }

  /**
   * The filtered flag lasts until the next init, and getEntryType uses it to choose the filtered
   * codes.
   */
  public void setFilteredOperationType(char operationType)
  {
    this.operationType = operationType;
    isFilteredOperation = true;
  }

  public Object[] getDerivedColumnDataBefore()
  {
    return derivedColumnDataBefore;
  }

  public Object[] getDerivedColumnDataAfter()
  {
    return derivedColumnDataAfter;
  }

  public SubscribedTableContext getSubscribedTableContext()
  {
    return this.subscribedTableContext;
  }

  /**
   * Returns a implementation of {@link DerivedExpressionEvaluatorDataSource}
   * which can be used to access the before image of this data item.
   */
  public DEEvaluateDataSourceIF getBeforeImageDerivedExpressionDataSource(LazyMetadataSession lazyMetadataSession)
  {
    this.beforeImageDerivedExpressionDataSource.setLazyMetadataSession(lazyMetadataSession);
    return beforeImageDerivedExpressionDataSource;
  }

  /**
   * Returns a implementation of {@link DerivedExpressionEvaluatorDataSource}
   * which can be used to access the after image of this data item.
   */
  public DEEvaluateDataSourceIF getAfterImageDerivedExpressionDataSource(LazyMetadataSession lazyMetadataSession)
  {
    this.afterImageDerivedExpressionDataSource.setLazyMetadataSession(lazyMetadataSession);
    return afterImageDerivedExpressionDataSource;
  }

  /**
   * Indicates this operation has a before image (i.e. operation is a delete or
   * update).
   * 
   * @return true if this operation has a defined before image, false otherwise.
   */
  public boolean hasBeforeImage()
  {
    // A filtered operation is judged by its new type, so an update filtered to an insert reports
    // no before image.
    return ((operationType == 'D') || (operationType == 'U'));
  }

  /**
   * Indicates this operation has an after image (i.e. operation is a insert or
   * update).
   * 
   * @return true if this operation has a defined after image, false otherwise.
   */
  public boolean hasAfterImage()
  {
    return ((operationType == 'I') || (operationType == 'U'));
  }

  public boolean isFilteredOperation()
  {
    return this.isFilteredOperation;
  }

  public String getAfterImageAsDebugString()
  {
    return getScrapedImageAsDebugString(false);
  }

  public String getBeforeImageAsDebugString()
  {
    return getScrapedImageAsDebugString(true);
  }

  private String getScrapedImageAsDebugString(boolean beforeImage)
  {
    final StringBuilder sb = new StringBuilder();
    final ScrapedTableContext<? extends ColumnMetadata> scrapedTableContext = sourceOperation.getScrapedTableContext();
    final int scrapedColumns = scrapedTableContext.getScrapedColumns().size();

    for (int i = 0; i < scrapedColumns; i++)
    {
      if (i != 0)
      {
        sb.append(", ");
      }
      final ColumnMetadata column = scrapedTableContext.getScrapedColumns().get(i);
      sb.append(column.getColumnName());
      sb.append("=");
      if (sourceOperation.isNull(i, beforeImage))
      {
        sb.append("null");
      }
      else
      {
        final Object val = sourceOperation.getObject(i, beforeImage);
        sb.append(val);
      }
    }

    return sb.toString();
  }

  @Override
  public Object getScrapedValue(final ColumnMetadata column, final boolean beforeImage)
  {
    return sourceOperation.getObject(column.getIndex(), beforeImage);
  }

  public String getAfterImageKeyColumnsAsDebugString()
  {
    final StringBuilder sb = new StringBuilder();
    final ScrapedTableContext<? extends ColumnMetadata> scrapedTableContext = sourceOperation.getScrapedTableContext();
    final int keyColumns = scrapedTableContext.getKeyColumnList().size();

    for (int i = 0; i < keyColumns; i++)
    {
      if (i != 0)
      {
        sb.append(", ");
      }
      final ColumnMetadata column = scrapedTableContext.getKeyColumnList().get(i);
      sb.append(column.getColumnName());
      sb.append("=");
      if (sourceOperation.isNull(i, false))
      {
        sb.append("null");
      }
      else
      {
        final Object val = sourceOperation.getObject(i, false);
        sb.append(val);
      }
    }

    return sb.toString();
  }

  public void getColumnFlags(ByteArrayRegion jcfBytes)
  {
    // The region points into the shared flags array rather than a copy. Its contents change at the
    // next init or flag update.
    jcfBytes.setRegion(columnFlags, 0, totalSelectedColumns);
  }

  public int getTotalSelectedColumns()
  {
    return totalSelectedColumns;
  }

  public JournalBookmark getBookmark()
  {
    return this.sourceOperation.getBookmark();
  }

  public void readJournalBookmarkRegion(JournalBookmarkByteArrayRegion bookmarkByteArrayRegion)
  {
    sourceOperation.readJournalBookmarkRegion(bookmarkByteArrayRegion);
  }

  public Timestamp getTimestamp()
  {
    return new Timestamp(this.sourceOperation.getTimestamp());
  }

  public Timestamp getTimestampWithUtcTimeInSourceTimeZone()
  {
    Timestamp timstampWithUtcTimeInSourceTimeZone = null;
    final Timestamp realTimestamp = getTimestamp();

    if (realTimestamp != null)
    {
      final TimeZone sourceTimeZone = TimeZone.getDefault();

      final long timeInMillis = realTimestamp.getTime();

      // The zone offset at that instant is subtracted, so the result's wall-clock fields, read in
      // the default zone, show UTC. For example, with an offset of -5 hours (-18,000,000 ms), a
      // local 12:00 becomes a Timestamp reading 17:00.
      timstampWithUtcTimeInSourceTimeZone = new Timestamp(timeInMillis - sourceTimeZone.getOffset(timeInMillis));
      // Timestamp(long) keeps only millisecond precision, so the original nanos are copied back to
      // keep sub-millisecond digits.
      timstampWithUtcTimeInSourceTimeZone.setNanos(realTimestamp.getNanos());
    }

    return timstampWithUtcTimeInSourceTimeZone;
  }

  public long getCommitCycleId()
  {
    return this.sourceOperation.getTransactionContext().getCommitCycleId();
  }

  public void getProgram(ByteArrayRegion region)
  {
    this.sourceOperation.getTransactionContext().getProgram(region);
  }

  public void getJobUser(ByteArrayRegion region)
  {
    this.sourceOperation.getTransactionContext().getJobUser(region);
  }

  public void getUserName(ByteArrayRegion region)
  {
    this.sourceOperation.getTransactionContext().getUserName(region);
  }

  public void getJobName(ByteArrayRegion region)
  {
    this.sourceOperation.getTransactionContext().getJobName(region);
  }

  public void getJobNumber(ByteArrayRegion region)
  {
    this.sourceOperation.getTransactionContext().getJobNumber(region);
  }

  public boolean isMemberInitialized()
  {
    return this.sourceOperation.isMemberInitialized();
  }

  public String getMember()
  {
    return this.sourceOperation.getMember();
  }

  public String getLibrary()
  {
    return (String) JournalControlFieldRegistry.JRN_CONTROL_LIBRARY.getDefaultValue();
  }

  public String getCode()
  {
    // This class always reports code "R". Library and object likewise return the registry
    // defaults.
    return "R";
  }

  public String getObject()
  {
    return (String) JournalControlFieldRegistry.JRN_CONTROL_OBJECT.getDefaultValue();
  }

  public String getEntryType(DEDataFieldState dfState)
  {
    switch (this.operationType)
    {
      case 'D':
        return this.isFilteredOperation() ? "FD" : "DL";
      case 'I':
        return this.isFilteredOperation() ? "FI" : "PT";
      case 'U':
        // Any state other than BEFORE, including null, gives "UP".
        if (dfState == DEDataFieldState.BEFORE)
        {
          return "UB";
        }
        else
        {
          return "UP";
        }
    }
    throw new NecessityException(operationType);
  }

  public boolean isSourceRelativeRecordNumberInitialized()
  {
    return this.sourceOperation.isSourceRelativeRecordNumberInitialized();
  }

  public int getSourceRelativeRecordNumber()
  {
    return this.sourceOperation.getSourceRelativeRecordNumber();
  }

  public boolean isSequenceNumberInitialized()
  {
    return this.sourceOperation.isSequenceNumberInitialized();
  }

  public long getSequenceNumber()
  {
    return this.sourceOperation.getSequenceNumber();
  }

  public Object getDerivedColumnDataAfter(SubscribedDerivedColumn column)
  {
    return this.derivedColumnDataAfter[column.getColumnIndex()];
  }

  public Object getDerivedColumnDataBefore(SubscribedDerivedColumn column)
  {
    return this.derivedColumnDataBefore[column.getColumnIndex()];
  }

  /**
   * The After Image is same as Before Image if the column value in After Image
   * is null and the column was NULL in Before Image or the column value in After
   * Image is non null, and the column value in Before Image is same as the
   * After
   * Image.
   */
  public boolean isAfterImageSameAsBefore(SubscribedDbColumn column)
  {
    ColumnMetadata scrapedColumnContext = column.getCachedScrapedColumnContext();

    SubscribedTableContext subTableContext = column.getSubscribedTableContext(); 
    // If the operation carries a different scraped table context than the column's table, and DDL
    // resiliency is off, the table is rebound to the operation's context and reloaded before the
    // cached column is refreshed. With DDL resiliency on, the mismatch is an error.
    if (subTableContext.getScrapedTableContext() != this.sourceOperation.getScrapedTableContext())
    {
      if (PrereleaseInfo.isDDLResiliencyEnabled())
      {
        throw new NecessityException("getScrapedTableContext is different for the operation.");
      }
      else
      {
        subTableContext.setScrapedTableContext(this.sourceOperation.getScrapedTableContext());
        subTableContext.reloadTableAndColumnData();
        scrapedColumnContext = this.sourceOperation.getScrapedTableContext().getColumn(column.getColumnName());
        column.setCachedScrapedColumnContext(scrapedColumnContext);
      }
    }
    else if (scrapedColumnContext == null)
    {
      if (PrereleaseInfo.isDDLResiliencyEnabled())
      {
        throw new NecessityException("We have not cached scrapedColumnContext");
      }
      else
      {
        scrapedColumnContext = this.sourceOperation.getScrapedTableContext().getColumn(column.getColumnName());
        column.setCachedScrapedColumnContext(scrapedColumnContext);
      }
    }

    int columnIndex = scrapedColumnContext.getScrapedColumnIndex();
    return this.sourceOperation.isSameAsBeforeImage(columnIndex);
  }

  public ColumnMetadata getScrapedColumnData(SubscribedDbColumn column, boolean beforeImage, ByteArrayRegion byteArrayRegion)
  {
    ColumnMetadata scrapedColumnContext = column.getCachedScrapedColumnContext();
    SubscribedTableContext subTableContext = column.getSubscribedTableContext(); 

    if (subTableContext.getScrapedTableContext() != this.sourceOperation.getScrapedTableContext())
    {
      if (PrereleaseInfo.isDDLResiliencyEnabled())
      {
        throw new NecessityException("getScrapedTableContext is different for the operation.");
      }
      else
      {
        subTableContext.setScrapedTableContext(this.sourceOperation.getScrapedTableContext());
        subTableContext.reloadTableAndColumnData();
        scrapedColumnContext = this.sourceOperation.getScrapedTableContext().getColumn(column);
        column.setCachedScrapedColumnContext(scrapedColumnContext);
      }
    }
    else if (scrapedColumnContext == null)
    {
      if (PrereleaseInfo.isDDLResiliencyEnabled())
      {
        throw new NecessityException("We have not cached scrapedColumnContext");
      }
      else
      {
        scrapedColumnContext = this.sourceOperation.getScrapedTableContext().getColumn(column);
        column.setCachedScrapedColumnContext(scrapedColumnContext);
      }
    }

    int columnIndex = scrapedColumnContext.getScrapedColumnIndex();
    // This fills byteArrayRegion with the raw column bytes from the chosen image. The returned
    // metadata describes how to interpret those bytes.
    this.sourceOperation.getBinary(columnIndex, beforeImage, byteArrayRegion);
    return scrapedColumnContext;
  }

  @Override
  public ColumnMetadata getScrapedColumnData(SubscribedDbColumn column)
  {
    ColumnMetadata scrapedColumnContext = column.getCachedScrapedColumnContext();
    SubscribedTableContext subTableContext = column.getSubscribedTableContext(); 

    if (subTableContext.getScrapedTableContext() != this.sourceOperation.getScrapedTableContext())
    {
      if (PrereleaseInfo.isDDLResiliencyEnabled())
      {
        throw new NecessityException("getScrapedTableContext is different for the operation.");
      }
      else
      {
        subTableContext.setScrapedTableContext(this.sourceOperation.getScrapedTableContext());
        subTableContext.reloadTableAndColumnData();
        scrapedColumnContext = this.sourceOperation.getScrapedTableContext().getColumn(column);
        column.setCachedScrapedColumnContext(scrapedColumnContext);
      }
    }
    else if (scrapedColumnContext == null)
    {
      if (PrereleaseInfo.isDDLResiliencyEnabled())
      {
        throw new NecessityException("We have not cached scrapedColumnContext");
      }
      else
      {
        scrapedColumnContext = subTableContext.getScrapedTableContext().getColumn(column);
        column.setCachedScrapedColumnContext(scrapedColumnContext);
      }
    }
    return scrapedColumnContext;
  }

  public ResultSet queryForSpecialColumns() throws SQLException
  {
    return queryForSpecialColumns(this.sourceOperation.getScrapedTableContext().useRowidWhereClause());

  }

  private ResultSet queryForSpecialColumns(boolean useRowidWhereClause) throws SQLException
  {
    try
    {
      String sql = "SELECT " + subscribedTableContext.getSelectStatementColumnListForSpecialColumns() + " FROM "
          + sourceOperation.getScrapedTableContext().getDbTableName().getFullTableNameEscaped()
          + SqlStatementBuilder.getBuilder().getTableAlias() + " WHERE "
          + sourceOperation.getWhereClause(useRowidWhereClause);

      // The session, statement and result set stay open after a successful return, because the
      // caller reads the returned result set. They are released only by reset or by the error
      // paths below.
      specialColumnsDbSession = DBConnectionManager.getInstance().grabMetaDataSession(1,
          MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName());

      specialColumnsPreparedStatement = specialColumnsDbSession.getDbConnection().prepareStatement(sql);
      sourceOperation.setWhereClauseParams(specialColumnsPreparedStatement, useRowidWhereClause);
      TSUtils.setQueryTimeOut(specialColumnsPreparedStatement);
      specialColumnsResultSet = specialColumnsPreparedStatement.executeQuery();
    }
    catch (SQLException e)
    {
      // ORA-01410: invalid ROWID
      if (e.getErrorCode() == 1410)
      {
        // Invalid ROWID: retry by primary/unique key when the ROWID form was used and keys exist.
        // Otherwise log a no-retry event and report no special columns as null.
        releaseSpecialColumnsDbResources();

        // Try querying against primary/unique key (if it existed)
        if (true == useRowidWhereClause && sourceOperation.getScrapedTableContext().useKeysWhereClause())
        {
          return queryForSpecialColumns(false);
        }
        else
        {
          Trace.traceAlways(e);
          subscribedTableContext.logSelectSpecialColumnsFailedEvent(e, EventType.I_SELECT_SPECIAL_COLUMNS_FAILED_NO_RETRY);
          releaseSpecialColumnsDbResources();
        }
        return null;
      }
      else if (subscribedTableContext.isStaticallySubscribedTable())
      {
        // For statically subscribed tables, every error other than an invalid ROWID is rethrown,
        // so the table-missing and invalid-identifier recovery below only runs for other tables.
        releaseSpecialColumnsDbResources();
        throw e;
      }
      // ORA-00942: table or view does not exist
      else if (e.getErrorCode() == 942)
      {
        releaseSpecialColumnsDbResources();

        // this table is no longer in database, so there will be no special
        // columns
        return null;
      }
      // ORA-00904: invalid identifier
      else if (e.getErrorCode() == 904)
      {
        // A column we are trying to query on does not exist.
        Trace.trace(e);

        subscribedTableContext.logSelectSpecialColumnsFailedEvent(e);

        // Resources are not released here, because the requery reuses specialColumnsDbSession.
        // After it returns, control falls through to the first-row check below.
        requerySpecialColumnsBasedOnLatestTableDefinition(useRowidWhereClause);
      }
      else
      {
        releaseSpecialColumnsDbResources();
        throw e;
      }
    }

    // The result set is handed back already positioned on its first row, so callers read it
    // without calling next(). If no row matches a ROWID lookup, the query is retried once by key.
    // The retry passes false, so recursion never goes deeper than one level.
    if (specialColumnsResultSet != null && specialColumnsResultSet.next())
    {
      return specialColumnsResultSet;
    }
    else
    {
      // Try querying against primary/unique key (if it existed)
      releaseSpecialColumnsDbResources();

      if (true == useRowidWhereClause && sourceOperation.getScrapedTableContext().useKeysWhereClause())
      {
        return queryForSpecialColumns(false);
      }
    }

    return null;
  }

  /*
   * If a table gets a new column added, the query in "queryForSpecialColumns()"
   * can fail as it doesn't have a mapping for it.
   * This call captures the latest table definition and reruns the query for
   * the special columns until it succeeds or fails with a non-retryable error.
   */
  private void requerySpecialColumnsBasedOnLatestTableDefinition(boolean useRowidWhereClause) throws SQLException
  {
    final ScrapedTableContextStorage stcs = ScrapedTableContextStorage.getInstance();
    boolean isSuccessfullRead = false;

    // This loops until a query succeeds, the table is found missing, or a non-retryable error
    // occurs. CdcException and invalid-identifier errors are retried with no limit. An invalid
    // ROWID ends the loop with no result set, and any other SQLException is rethrown.
    while (isSuccessfullRead == false)
    {
      try
      {
        boolean tableExists = true;
        ScrapedTableContext<ColumnMetadata> context = null;
        try
        {
          final LatestBookmarkContext latestBookmarkContext = new LatestBookmarkContextFactory().createContext(
              LatestBookmarkEvent.CAPTURE_TABLE_HISTORY, subscribedTableContext.getTable().getDbTableName());

          context = stcs.captureTableStructureAtomic(subscribedTableContext.getTable().getDbTableName(),
              latestBookmarkContext);
        }
        catch (TableNotFoundException tnfe)
        {
          tableExists = false;
        }

        // A missing table is treated as success with no result set, and the caller then sees null.
        if (tableExists == false)
        {
          // The table no longer exists in the database therefore there are no
          // special columns, so just close the resultSet.
          DbUtils.closeResultSet(specialColumnsResultSet);
          specialColumnsResultSet = null;
        }
        else
        {
          ((SubscribedTableContextDynamic) subscribedTableContext).setSpecialColumnsScrapedTableContext(context);

          String sql = "SELECT " + subscribedTableContext.getSelectStatementColumnListForSpecialColumns() + " FROM "
              + sourceOperation.getScrapedTableContext().getDbTableName().getFullTableNameEscaped()
              + SqlStatementBuilder.getBuilder().getTableAlias() + " WHERE "
              + sourceOperation.getWhereClause(useRowidWhereClause);

          if (specialColumnsPreparedStatement != null)
          {
            DbUtils.closeStatement(specialColumnsPreparedStatement);
            specialColumnsPreparedStatement = null;
          }
          specialColumnsPreparedStatement = specialColumnsDbSession.getDbConnection().prepareStatement(sql);
          sourceOperation.setWhereClauseParams(specialColumnsPreparedStatement, useRowidWhereClause);
          TSUtils.setQueryTimeOut(specialColumnsPreparedStatement);
          specialColumnsResultSet = specialColumnsPreparedStatement.executeQuery();
        }
        isSuccessfullRead = true;
      }
      catch (CdcException e)
      {
        Trace.traceAlways(e);

        subscribedTableContext.logSelectSpecialColumnsFailedEvent(e);
      }
      catch (SQLException e)
      {
        // ORA-01410: invalid ROWID
        if (e.getErrorCode() == 1410)
        {
          Trace.trace(e);
          subscribedTableContext.logSelectSpecialColumnsFailedEvent(e, EventType.I_SELECT_SPECIAL_COLUMNS_FAILED_NO_RETRY);
          specialColumnsResultSet = null;
          isSuccessfullRead = true; // stop retrying
        }
        else
        {
          Trace.traceAlways(e);
          subscribedTableContext.logSelectSpecialColumnsFailedEvent(e);

          // ORA-00904: invalid identifier is retried
          if (e.getErrorCode() != 904)
          {
            throw e;
          }
        }
      }
    }
  }

  public ResultSet getResultSetForSpecialColumns()
  {
    return specialColumnsResultSet;
  }

  public void setSpecialColumnDataWrapper(ReusableDataWrapper value, int columnIndex)
  {
    // The index must be below specialColumnArraySize for the current operation. Slots are cleared
    // by reset only for a singleton.
    specialColumnDataWrappers[columnIndex] = value;
  }

  public ReusableDataWrapper getSpecialColumnDataWrapper(int columnIndex)
  {
    return specialColumnDataWrappers[columnIndex];
  }

  public void addColumnFlag(int columnNumber, byte flags)
  {
    // Flags are combined bitwise. For example, 0x01 followed by adding 0x04 gives 0x05. The index
    // must be below the current totalSelectedColumns for the byte to have been cleared by init.
    columnFlags[columnNumber] |= flags;
  }

  public void removeColumnFlag(int columnNumber, byte flags)
  {
    // This clears only the given bits. For example, 0x05 with 0x04 removed gives 0x01.
    columnFlags[columnNumber] &= ~flags;
  }

  /**
   * Derived Expression Data Source implementation that references the before
   * image columns.
   */
  private final class DerivedExpressionBeforeImageDataSource extends DerivedExpressionEvaluatorDataSource
  {
    /**
     * Constructor
     */
    public DerivedExpressionBeforeImageDataSource(UserExitClassLoader userExitClassLoader)
    {
      super(userExitClassLoader, new DerivedExpressionEvaluatorMirrorMetadataSource());
    }

    public Object evalAsObject(String columnName, DEDataFieldState ddfState,
        DerivedExpressionSubscriptionTableLookup subscriptionTableLookup) throws EvaluationNonFatalException,
        EvaluationFatalException
    {
      // Try to grab data from the scraped column data first
      ColumnMetadata column = sourceOperation.getScrapedTableContext().getColumn(
          columnName);

      // The lookup order is scraped column, then journal control field, then derived column. A
      // name found at an earlier step hides any later match.
      if ((column != null) && (column.isScraped() == true))
      {
        int columnIndex = column.getScrapedColumnIndex();

        // The cache is valid only for the current operation. init clears the flags before the next
        // one.
        if (beforeImageScrapedColumnCached[columnIndex] == true)
        {
          return beforeImageScrapedColumn[columnIndex];
        }

        Object value = sourceOperation.getObject(columnIndex, true);
        beforeImageScrapedColumn[columnIndex] = value;
        beforeImageScrapedColumnCached[columnIndex] = true;

        return value;
      }

      // Next try to grab JCF column
      SourceJcfExtractor jcfExtractor = jcfExtractors.get(columnName);
      if (jcfExtractor != null)
      {
        // Only the entry-type extractor distinguishes before from after, and here it receives the
        // caller's state. The after-image source always calls the one-argument form, which uses
        // AFTER.
        if (jcfExtractor instanceof SourceBeforeAfterJcfExtractor)
        {
          return ((SourceBeforeAfterJcfExtractor) jcfExtractor).extractJcfValue(SubscriptionOperation.this, ddfState);
        }
        else
        {
          return jcfExtractor.extractJcfValue(SubscriptionOperation.this);
        }
      }

      // Next try to grab derived data column value
      SubscribedDerivedColumn derivedColumn = subscribedTableContext.getDerivedColumn(columnName);
      if (derivedColumn != null)
      {
        /*
         * TODO: If further development what to allow simple scenarios like 
         * D_A = 4 or D_B = 'abc' then the process of evaluation will have to occur
         * in the order of segments. This could prove to be inefficient though 
         * because we might have to scan through the jrn_control columns in order
         * to get to the column we need. Maybe we also need to process the 
         * jrn_control columns when encountered in order to get the correct
         * value. Maybe pre-process host variables, jcf columns, constants, 
         * arithmetic functions, etc. in order into a value so we can have data in that order.
         */

        /*
         * Is it necessary to explicitly check to see if this value has already been
         * evaluated? The dependency solver algorithm will only evaluate the 
         * expression if it hasn't been evaluated yet. It'll be interesting
         * to see which provides better runtime performance. That is, relying
         * on the dependency solver to figure out whether the field has been
         * evaluated or not vs. explicitly checking to see if the field has
         * been evaluated before calling the dependency solver evaluate method.
         * The dependency solver might never have to be called which could be
         * more efficient. Saving this as a TODO. 
         */

        int columnIndex = derivedColumn.getColumnIndex();

        // Derived values are read from the array, not evaluated here. They must already have been
        // stored for the current operation, or a value left from an earlier operation is returned.
        return derivedColumnDataBefore[columnIndex];
      }

      // Grab the special column
      SubscribedDbColumn dbTableColumn = subscribedTableContext
          .getDbTableColumn(columnName);
      // Special columns get no value from the before image and fall through to the not-found
      // error.
      if ((dbTableColumn != null) && (dbTableColumn.isSpecialColumn() == true))
      {

      }

      throw new EvaluationFatalException(
          ResourceKey.DerivedExpressionEvaluatorDataSource_ColumnDataNotFound,
          new Object[] { columnName });
    }

    /**
     * Unlike the after-image source, this returns 0 instead of throwing.
     */
    public long getOrderSequence()
    {
      // This probably shouldn't be called for this scenario ever
      return 0;
    }

    public void setOrderSequence(long orderSequence)
    {
      // This probably shouldn't be called for this scenario ever
    }

  }

  /**
   * Derived Expression Data Source implementation that references the after
   * image columns.
   */
  private final class DerivedExpressionAfterImageDataSource extends DerivedExpressionEvaluatorDataSource
  {
    /**
     * Constructor
     */
    public DerivedExpressionAfterImageDataSource(UserExitClassLoader userExitClassLoader)
    {
      super(userExitClassLoader, new DerivedExpressionEvaluatorMirrorMetadataSource());
    }

    public Object evalAsObject(String columnName, DEDataFieldState ddfState, DerivedExpressionSubscriptionTableLookup subscriptionTableLookup)
        throws EvaluationNonFatalException, EvaluationFatalException
    {
      // A BEFORE reference is answered by the before-image source. Operations with no before
      // image, such as an insert, yield null instead of an error.
      if (ddfState == DEDataFieldState.BEFORE)
      {
        if (hasBeforeImage())
        {
          return beforeImageDerivedExpressionDataSource.evalAsObject(columnName, ddfState, subscriptionTableLookup);
        }
        else
        {
          return null;
        }
      }
      else
      {
        ScrapedTableContext<?> scrapedTableContext = sourceOperation.getScrapedTableContext();

        // Try to grab data from the scraped column data first
        ColumnMetadata column = scrapedTableContext.getColumn(columnName);
        if ((column != null) && (column.isScraped() == true))
        {
          int columnIndex = column.getScrapedColumnIndex();

          if (SubscriptionOperation.this.afterImageScrapedColumnCached[columnIndex] == true)
          {
            return afterImageScrapedColumn[columnIndex];
          }

          // A scraped column that is also a special column selected from the database cannot be
          // used in an after-image expression and is a fatal error. The check runs before the
          // value is cached, so a special column never enters the cache.
          if (column.isSelectedFromDatabase() == true)
          {
            SubscribedDbColumn subDbColumn = subscribedTableContext.getDbTableColumn(columnName);
            if (subDbColumn != null && subDbColumn.isSpecialColumn() == true)
            {

              throw new EvaluationFatalException(ResourceKey.DerivedExpressionEvaluatorDataSource_SpecialColumn, new String[] { TransformationServerProduct.getProductName(), columnName });
            }
          }

          Object value = sourceOperation.getObject(columnIndex, false);
          SubscriptionOperation.this.afterImageScrapedColumn[columnIndex] = value;
          SubscriptionOperation.this.afterImageScrapedColumnCached[columnIndex] = true;

          return value;
        }

        // Now try to grab a JCF column
        SourceJcfExtractor jcfExtractor = jcfExtractors.get(columnName);
        if (jcfExtractor != null)
        {
          return jcfExtractor.extractJcfValue(SubscriptionOperation.this);
        }

        // Next try to grab derived data column value
        SubscribedDerivedColumn derivedColumn = subscribedTableContext
            .getDerivedColumn(columnName);
        if (derivedColumn != null)
        {
          /*
           * TODO: If further development what to allow simple scenarios like 
           * D_A = 4 or D_B = 'abc' then the process of evaluation will have to occur
           * in the order of segments. This could prove to be inefficient though 
           * because we might have to scan through the jrn_control columns in order
           * to get to the column we need. Maybe we also need to process the 
           * jrn_control columns when encountered in order to get the correct
           * value. Maybe pre-process host variables, jcf columns, constants, 
           * arithmetic functions, etc. in order into a value so we can have data in that order.
           */

          /*
           * Is it necessary to explicitly check to see if this value has already been
           * evaluated? The dependency solver algorithm will only evaluate the 
           * expression if it hasn't been evaluated yet. It'll be interesting
           * to see which provides better runtime performance. That is, relying
           * on the dependency solver to figure out whether the field has been
           * evaluated or not vs. explicitly checking to see if the field has
           * been evaluated before calling the dependency solver evaluate method.
           * The dependency solver might never have to be called which could be
           * more efficient. Saving this as a TODO.
           */

          int columnIndex = derivedColumn.getColumnIndex();

          return derivedColumnDataAfter[columnIndex];
        }

        // Grab the special column
        SubscribedDbColumn dbTableColumn = subscribedTableContext
            .getDbTableColumn(columnName);
        if ((dbTableColumn != null) && (dbTableColumn.isSpecialColumn() == true))
        {

          throw new EvaluationFatalException(ResourceKey.DerivedExpressionEvaluatorDataSource_SpecialColumn, new String[] { TransformationServerProduct.getProductName(), columnName });
        }

        throw new EvaluationFatalException(
            ResourceKey.DerivedExpressionEvaluatorDataSource_ColumnDataNotFound,
            new Object[] { columnName });
      }
    }

    /**
     * @see com.galtetix.ts.derivedexpressionmanager.DEEvaluateDataSourceIF#getOrderSequence()
     */
    public long getOrderSequence()
    {
      // This probably shouldn't be called for this scenario ever
      throw new NotImplementedException("DerivedExpressionAfterImageDataSource.getOrderSequence");
    }

    /**
     * @see com.galtetix.ts.derivedexpressionmanager.DEEvaluateDataSourceIF#setOrderSequence(long)
     */
    public void setOrderSequence(long orderSequence)
    {
      // This probably shouldn't be called for this scenario ever
      throw new NotImplementedException("DerivedExpressionAfterImageDataSource.setOrderSequence");
    }

  }

  private final class DerivedExpressionEvaluatorMirrorMetadataSource implements DerivedExpressionEvaluatorMetadataSource
  {

    /**
     * @see com.galtetix.ts.source.transform.DerivedExpressionEvaluatorMetadataSource#getDbTableName()
     */
    public DbTableName getDbTableName()
    {
      return subscribedTableContext.getTable().getDbTableName();
    }

    /**
     * @see com.galtetix.ts.source.transform.DerivedExpressionEvaluatorMetadataSource#getSubscriptionName()
     */
    public String getSubscriptionName()
    {
      return subscribedTableContext.getTargetOrSourceName();
    }
  }

  private static abstract class SourceJcfExtractor
  {

    abstract Object extractJcfValue(SubscriptionOperation subOp);
  }

  private static abstract class SourceBeforeAfterJcfExtractor extends SourceJcfExtractor
  {
    abstract Object extractJcfValue(SubscriptionOperation subOp, DEDataFieldState dfState);
  }

  public int getJournalId()
  {
    return this.sourceOperation.getJournalId();
  }

  @Override
  public String toString()
  {
    return sourceOperation.toString();
  }

  /**
   * Returns the estimated data memory needed by the operation.
   */
  public long getMemoryEstimate()
  {
    // This adds the shallow size of each field: 4 bytes per int or char field, a reference size
    // per object field, and object overhead for each DB object currently held. For example, 10
    // wrapper slots with 8-byte references add 10 * (8 + 96) = 1040 bytes plus the array overhead.
    return estimater.getObjectOverhead() +
            4 + (sourceOperation != null ? sourceOperation.getMemoryEstimate() : 0) +
            4 +
            4 +
            estimater.getObjectReferenceSize() +
            estimater.getObjectReferenceSize() +
            estimater.getObjectReferenceSize() +
            estimater.getObjectOverhead() +
            estimater.getObjectOverhead() +
            estimater.getObjectOverhead() +
            estimater.getByteArrayMemoryEstimate(columnFlags.length) +
            4 +
            4 +
            4 +
            estimater.getObjectOverhead() + 
            estimater.getBooleanArrayMemoryEstimate(beforeImageScrapedColumnCached.length) + 
            estimater.getObjectReferenceSize() +
            estimater.getObjectOverhead() + 
            estimater.getBooleanArrayMemoryEstimate(afterImageScrapedColumnCached.length) +
            estimater.getObjectReferenceSize() +
            estimater.getObjectReferenceSize() + (specialColumnsDbSession != null ? estimater.getObjectOverhead() : 0) +
            estimater.getObjectReferenceSize() + (specialColumnsPreparedStatement != null ? estimater.getObjectOverhead() : 0) +
            estimater.getObjectReferenceSize() + (specialColumnsResultSet != null ? estimater.getObjectOverhead() : 0) +
            estimater.getArrayOverhead() + 
            (specialColumnDataWrappers.length * (estimater.getObjectReferenceSize() + 96)) + // 96 is our estimate for roughly what a ReusableDataWrapper is
            4; 
  }

  /**
   * @return Returns the sourceOperation.
   */
  public SourceOperation getSourceOperation()
  {
    return sourceOperation;
  }

  @Override
  public ReusableDataWrapper getTableColumnDataWrapper(SubscribedDbColumn column) throws ForcefulTerminationException, SQLException
  {
    // This class reads special column values through the result set and wrappers above, not
    // through this method.
    throw new NotImplementedException("SubscriptionOperation does not get data from result set");
  }

}
