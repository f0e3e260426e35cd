package com.galtetix.ts.target.publication.transform;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.datamanagement.Db2RecordsStore;
import com.galtetix.ts.datamanagement.Db2Timestamp12RecordsStore;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.datamanagement.RecordsStore;
import com.galtetix.ts.datamanagement.RowData;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.derivedexpressionmanager.DEDataFieldState;
import com.galtetix.ts.derivedexpressionmanager.DEEvaluateDataSourceIF;
import com.galtetix.ts.derivedexpressionmanager.DEUserExitIF;
import com.galtetix.ts.derivedexpressionmanager.EvaluationFatalException;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.LocalizableUserExitException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jrncontrol.PreservedJournalControlField;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.source.subscription.SubscribedDerivedColumn;
import com.galtetix.ts.source.transform.DerivedExpressionSubscriptionTable;
import com.galtetix.ts.source.transform.DerivedExpressionSubscriptionTableLookup;
import com.galtetix.ts.target.publication.TargetTableKeys;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.UserExitClassLoader;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class implements the DEEvaluateDataSourceIF interface. It manages data for the
 * Derived expression evaluator. It also produces access to user variables and to the source
 * data row for use by the evaluator.
 */

public class DerivedExpressionEvaluatorDataSource implements DEEvaluateDataSourceIF
{
   // These data members pertain to the source data
   private TargetDmlOpIf dmlOp = null;

   // These data members pertain to the target
   private RecordsStore targetCurrImage = null;

   private DerivedExpressionEvaluatorMetadataSource aSubscribedTable;
   private boolean fromTarget;


   // Variables used to access the DB during Derived expression evaluation
   private MetaDataSession m_Session = null;                                       // Fetch records from for %GETCOL
   private SubscribedDerivedColumn m_DerivedColumn = null;                         // The column with the Derived expression
   private long orderSequence = 0;
   private TargetTableKeys m_TargetKeys = null;                                    // Target's recovery keys

   // This holds the records we fetched for each foreign table, the table name is in the key
   private HashMap<String, RecordsStore> m_FetchedRecords = new HashMap<String, RecordsStore>();    // Cache for GETCOL
   // htVars is a repository for user variables.
   private final HashMap<String, Object> i_htVarStore = new HashMap<String, Object>();
   // m_UserExitClassLoader a class loader dedicated to user exits
   private final UserExitClassLoader m_UserExitClassLoader;
   private final HashMap<String, DEUserExitIF> i_htUEStore = new HashMap<String, DEUserExitIF>();

   /**
    * This constructor leaves the table metadata and target keys unset, so only the variable and
    * user exit methods can be used without them.
    */
   public DerivedExpressionEvaluatorDataSource(UserExitClassLoader p_ClassLoader)
   {
      m_UserExitClassLoader = p_ClassLoader;
   }

   /**
    * p_FromTarget selects the event agent type and whether journal control names resolve through
    * the target mapping context.
    */
   public DerivedExpressionEvaluatorDataSource(DerivedExpressionEvaluatorMetadataSource passedSubscribedTable, boolean p_FromTarget, TargetTableKeys p_TargetKeys, UserExitClassLoader p_ClassLoader)
   {
      this.aSubscribedTable = passedSubscribedTable;
      fromTarget = p_FromTarget;
      m_TargetKeys = p_TargetKeys;
      m_UserExitClassLoader = p_ClassLoader;
   }

   public void setMetaDataSession(MetaDataSession p_Session)
   {
      m_Session = p_Session;
   }

   public void setDerivedColumn(SubscribedDerivedColumn p_DerivedColumn)
   {
      m_DerivedColumn = p_DerivedColumn;
   }

   public Connection getUserDbConnection()
   {
      // Null when no metadata session has been set.
      return m_Session == null ? null : m_Session.getDbConnection();
   }

   public void setOrderSequence(long orderSequence)
   {
      this.orderSequence = orderSequence;
   }

   public long getOrderSequence()
   {
      return orderSequence;
   }

   public void setDmlOp(TargetDmlOpIf dmlOp)
   {
      // The cached CURR image belongs to one operation, so it is dropped only when a different
      // operation arrives; setting the same operation again keeps it.
      if (this.dmlOp != dmlOp)
      {
         this.dmlOp = dmlOp;
         targetCurrImage = null;
      }
   }

   public boolean containsVar(String strVarId)
   {
      return i_htVarStore.containsKey(strVarId);
   }

   public Object getVar(String strVarId)
   {
      return i_htVarStore.get(strVarId);
   }

   public Object putVar(String strVarId, Object objValue)
   {
         try
         {
            return i_htVarStore.put(strVarId, objValue);
         }
         catch (NullPointerException x)
         {
            return null;
      }
   }

   /**
    * Clears only the user variables; cached user exits and fetched rows are kept.
    */
   public void removeAllVars()
   {
      i_htVarStore.clear();
   }

   public Object removeVar(String strVarId)
   {
         return i_htVarStore.remove(strVarId);
   }

   /**
    * Locate, load, and instantiate the UserExit module
    *
    * @param className    the user exit module class name
    * @return DEUserExitIF the loaded user exit class
    */
   public DEUserExitIF getUserExit(String className) 
      throws LocalizableUserExitException
   {
      Class<?> cTmp = null;

      // First check to see if we loaded this userExit previously
      DEUserExitIF ueiTmp = i_htUEStore.get(className); 

      try
      {
         if (ueiTmp == null)
         {
            cTmp = m_UserExitClassLoader.loadClass(className);
            
            // Must have a public default constructor.
            ueiTmp = (DEUserExitIF) cTmp.newInstance();
            
            // Add user exit object to i_htUEStore.
            putUserExit(className, ueiTmp);
         }

         return ueiTmp;

      }
      catch (IllegalAccessException e)
      {
         // A no-access constructor is not an acceptable user exit class.
         throw new LocalizableUserExitException(new LocalizableString(
            ResourceKey.UserExitProxy_NoConstructor,
            new String[] {className , e.getMessage()}), e);
      }
      catch (InstantiationException e)
      {
         // The default constructor threw an exception, which is not acceptable.
         throw new LocalizableUserExitException(new LocalizableString(
            ResourceKey.UserExitProxy_ContructorMissingOrThrewException,
            new String[]{className,e.getMessage()}), e);
      }
      catch (LinkageError e)
      {
         throw new LocalizableUserExitException(new LocalizableString(
            ResourceKey.UserExitProxy_InvalidUserExit,
            new String[]{className},
            TSUtils.getLocalizableExceptionMessage(e)), e);
      }
      catch (AssertionError e)
      {
         throw new LocalizableUserExitException(new LocalizableString(
            ResourceKey.UserExitProxy_UserExitError,
            TSUtils.getLocalizableExceptionMessage(e)), e);
      }
      catch(VirtualMachineError e)
      {
         throw e;
      }
      catch(ThreadDeath e)
      {
         Trace.traceAlways(e);
         throw new NecessityException(e);
      }
      catch (Error e)
      {
         throw new LocalizableUserExitException(new LocalizableString(
            ResourceKey.UserExitProxy_UserExitError,
            new String[]{className},
            TSUtils.getLocalizableExceptionMessage(e)), e);
      }
      catch (RuntimeException e)
      {
         throw new LocalizableUserExitException(new LocalizableString(
            ResourceKey.UserExitProxy_UserExitError,
            TSUtils.getLocalizableExceptionMessage(e)), e);
      }
      catch (ClassNotFoundException e)
      {
         throw new LocalizableUserExitException(new LocalizableString(
            ResourceKey.UserExitProxy_UserExitClassMissing,
            new String[]{className},
            TSUtils.getLocalizableExceptionMessage(e)), e);
      }

   }

   public DEUserExitIF putUserExit(String strUEId, DEUserExitIF ueiValue)
   {
         try
         {
            return i_htUEStore.put(strUEId, ueiValue);
         }
         catch (ClassCastException | NullPointerException e)
         {
            return null;
      }
   }

   public DEUserExitIF removeUserExit(String strUEId)
   {
         try
         {
            return i_htUEStore.remove(strUEId);
         }
         catch (ClassCastException e)
         {
            return null;
      }
   }

   /**
    * gets the column value for an operation.
    * @param strId    The column name
    * @param ddfState  Object state
    * @return          The value
    * @throws com.galtetix.ts.derivedexpressionmanager.EvaluationFatalException
    */
   public Boolean evalAsBoolean(String strId, DEDataFieldState ddfState)
      throws EvaluationFatalException
   {
      Boolean bTmp;
      Object obj = null;
      if (ddfState == DEDataFieldState.CURR)
      {
         // The CURR path is handed no subscription table lookup here.
         obj = getCurrValue(strId, null);
      }
      else if (ddfState == DEDataFieldState.BEFORE)
      {
         obj = getValue(strId, true);
      }
      else
      {
         obj = getValue(strId, false);
      }
      // A null value passes through as a null Boolean; any other non-Boolean value is fatal.
      if (obj != null && !(obj instanceof Boolean))
      {
         throw new EvaluationFatalException(new LocalizableString(
            ResourceKey.DerivedExpressionEvaluatorDataSource_NotBoolean));
      }
      bTmp = (Boolean) obj;
      return bTmp;
   }


    public Object evalAsObject(String strId, DEDataFieldState ddfState, DerivedExpressionSubscriptionTableLookup subscriptionTableLookup) 
        throws EvaluationFatalException
   {
      if (ddfState == DEDataFieldState.CURR)
      {
         return getCurrValue(strId, subscriptionTableLookup);
      }
      else if (ddfState == DEDataFieldState.BEFORE)
      {
         return getValue(strId, true);
      }
      else
      {
         return getValue(strId, false);
      }
   }

   public Object getColumn(String columnName,
                           String tableName,
                           String encoding,
                           Object defaultResult,
                           boolean needDefaultResultComputed,
                           HashMap<String, Object> keyValuePairs,
                           HashMap<String,String> encodingSpecifications,
                           DerivedExpressionSubscriptionTable derivedExpressionSubscriptionTable)
      throws EvaluationFatalException
   {
      // Both caches key on the table name exactly as given, so the same table spelled in different
      // case is fetched and cached separately.
      Object value = null;
      final String srcOrTgtName = aSubscribedTable.getSubscriptionName();
      try
      {
         EventAgentType evtAgtType = EventAgentType.forBooleanValue(!fromTarget);
         RecordsStore recordsStore;

         // A non-empty key map means the row must be fetched now.
         if (keyValuePairs.size() != 0)
         {
            // The keys are in keyValuePairs so we had better fetch this
            switch (TransformationServerProduct.getProduct())
            {
               // Product code 1 selects a Db2 records store, using the 12-digit timestamp variant
               // only when both environment checks pass.
               case TransformationServerProduct.TSUDB:
                  if (TsUdbEnvironment.isDb2Udb97AndUp() && TsUdbEnvironment.isDbTimestampInClassPath())
                     recordsStore = new Db2Timestamp12RecordsStore();
                  else
                     recordsStore = new Db2RecordsStore();
                  break;

               default:
                  recordsStore = new RecordsStore();
            }
            // The store fetches through this session, so it must be set before load.
            recordsStore.setMetaDataSession(m_Session);
            try
            {
               recordsStore.load(srcOrTgtName, tableName, columnName, encoding, keyValuePairs, null, derivedExpressionSubscriptionTable);
            }
            catch (SQLException e)
            {
               String [] param = new String[] {tableName};
               EventLogger.logEvent(EventType.W_GETCOL_FETCHING_PROBLEM,
                                     param,
                                     TSUtils.getLocalizableExceptionMessage(e),
                                     evtAgtType,
                                     srcOrTgtName,
                                     e,
                                     getClass());
               // The warning is logged before the fatal exception, so the event log records the
               // failing table even if the caller swallows the exception.
               throw new EvaluationFatalException(new LocalizableString(ResourceKey.W_GETCOL_FETCHING_PROBLEM,
                                                                        param,
                                                                        TSUtils.getLocalizableExceptionMessage(e)),
                                                  e);

            }
            // Each keyed fetch replaces the entry for this table name. The map is never cleared in
            // this class, so a later keyless reference reads the most recent keyed fetch, even one
            // made for an earlier operation.
            m_FetchedRecords.put(tableName, recordsStore);
            if (recordsStore.getNumberOfRecords() == 0)
            {
               return this.getColumnDefault(recordsStore.getColumnType(columnName), defaultResult, needDefaultResultComputed);
            }
         }
         else
         {
            // We get here when this is a "select" rather than an "update" statement.  Just get record
            // we already have.  No fetch is needed.
            if (!m_FetchedRecords.containsKey(tableName))
            {
               // Something is wrong.
               // There is no CURR image, no rows were fetched, yet a column from this table is referenced
               // in the statement.  Log a warning and fall back to the default.
               EventLogger.logEvent(EventType.W_GETCOL_NO_KEYS, new Object[]{tableName}, null, evtAgtType, srcOrTgtName, getClass());
               return getColumnDefault(null, defaultResult, needDefaultResultComputed);
            }
            else
            {
               recordsStore = m_FetchedRecords.get(tableName);
               if (recordsStore.getNumberOfRecords() == 0)
               {
                  return this.getColumnDefault(recordsStore.getColumnType(columnName), defaultResult, needDefaultResultComputed);
               }
            }
         }


         // Only the first fetched row is used, even when the keys match several rows.
         RowData rowData = recordsStore.getFirstRow();
         if (rowData != null)
         {
            value = rowData.getColumnValue(columnName);
         }
         else
         {
            String [] param = new String[] {tableName, columnName};
            EventLogger.logEvent(EventType.W_GETCOL_NO_COLUMN, param, null, evtAgtType, srcOrTgtName, getClass());
            value = getColumnDefault(recordsStore.getColumnType(columnName), defaultResult, needDefaultResultComputed);
         }
      }
      catch (EnvironmentUserException e)
      {
         // Environment errors from the records store end the evaluation.
         throw new EvaluationFatalException(e);
      }
      return value;
   }


   private Object getColumnDefault(TsDatatype datatype, Object defaultResult, boolean needDefaultResultComputed)
      throws EvaluationFatalException
   {
      // Without a known datatype no default can be computed
      if (!needDefaultResultComputed || datatype == null)
         return defaultResult;
      else
      {
         return datatype.getDerivedExpressionDefaultValue();
      }
   }


   /**
    * Gets the CURR image value of a column.
    *
    * @param strColumnName The column name
    * @param subscriptionTableLookup: Collection of DerivedExpressionSubscriptionTables to be used
    *                                 for metadata lookup of identifiers, such as column names and type.
    * @return value        the value of the column
    * @throws com.galtetix.ts.derivedexpressionmanager.EvaluationFatalException
    */
    private Object getCurrValue(String strColumnName, DerivedExpressionSubscriptionTableLookup subscriptionTableLookup)
      throws EvaluationFatalException
   {
      RecordsStore recordsStore;
      Object value = null;

      final String srcOrTgtName = aSubscribedTable.getSubscriptionName();
      final String primaryTableName = aSubscribedTable.getDbTableName().getFullTableNameEscaped();
      try
      {
         // strColumnName is the publishedColumnName so we need to figure out
         // which table I'm working on and go get the CURR image.
         ColumnIF targetColumn = getTargetColumn(strColumnName);
         Object columnDefault = null;
         EventAgentType evtAgtType = EventAgentType.forBooleanValue(!fromTarget);
         // There are two scenarios for getting CURR
         if (null != targetCurrImage)          // We have the CURR image so we can go get this value from there
         {
            recordsStore = targetCurrImage;
         }
         else // this is the derived value case.
         {
            // Get the values of the key columns of the target table.
            if (m_TargetKeys.isThereKey() && m_TargetKeys.isThereCorrectKey())
            {
               // The correct key may have been set by the last query.  Make sure key is current for this query.
               m_TargetKeys.markKeysIncludeThisColumn(m_DerivedColumn.getColumnID() - 1);  // Mark it as OK again
               // Check for the possibility that this column can not be part of a key
               if (!m_TargetKeys.isThereCorrectKey())
               {// Diagnostic Event
                  String [] param = new String[] {m_DerivedColumn.getExpression().toString(), m_DerivedColumn.getColumnName().toString()};
                  EventLogger.logEvent(EventType.E_CURR_EVALUATION_FATAL_ERROR, param, null, evtAgtType, srcOrTgtName, getClass());
                  throw new EvaluationFatalException(new LocalizableString(ResourceKey.DerivedExpressionEvaluatorDataSource_UnableToEvauateFunction, new String[]{"%CURR", m_DerivedColumn.getColumnName().toString()}));
               }
            }

            HashMap<String, Object> whereClause = new HashMap<String, Object>();

            // Now go get the value of the columns mentioned in the key
            int [] key = m_TargetKeys.getMostImportantCorrectKey();
            // No usable key is treated as an empty key rather than null.
            if (key == null)
               key = new int[0];

            // Build select statement.

            // key has 0 based numbers and represents the ordinal position of columns in the key
            Enumeration<ColumnIF> enumeration = aSubscribedTable.getPublishedColumns();
            while (enumeration.hasMoreElements())
            {
               final ColumnIF currColumnIF = enumeration.nextElement();
               final String colName = currColumnIF.getColumnName();
               // Column IDs are 1-based here too, so the ID is shifted to the 0-based key position
               // before testing membership.
               if (m_TargetKeys.isColumnPartOfKey(key, currColumnIF.getColumnID() - 1))
               {// add the value to the where clause hashmap for the load specifying the key
                  // Get the value from the target
                  // This code assumes that the current adapter is the target.
                  Object obj = getTgtCurrKeyValue(colName);
                  whereClause.put(colName, obj);
               }
            }

            switch (TransformationServerProduct.getProduct())
            {
               case TransformationServerProduct.TSUDB:
                  if (TsUdbEnvironment.isDb2Udb97AndUp() && TsUdbEnvironment.isDbTimestampInClassPath())
                     recordsStore = new Db2Timestamp12RecordsStore();
                  else
                     recordsStore = new Db2RecordsStore();
                  break;

               default:
                  recordsStore = new RecordsStore();
            }
            recordsStore.setMetaDataSession(m_Session);

            try
            {
               DerivedExpressionSubscriptionTable subscribedTable = subscriptionTableLookup.lookup(aSubscribedTable.getDbTableName());
               recordsStore.load(srcOrTgtName, primaryTableName, null, null, whereClause, null, subscribedTable);
               // The store is cached before its row count is checked, so a zero-row result is also
               // cached and later calls for the same operation skip both the fetch and the
               // zero-row event below.
               targetCurrImage  = recordsStore;
            }
            catch (Exception e)
            {
               String [] param = new String[] {primaryTableName};
               EventLogger.logEvent(EventType.W_CURR_FETCHING_PROBLEM,
                                     param,
                                     TSUtils.getLocalizableExceptionMessage(e),
                                     evtAgtType,
                                     srcOrTgtName,
                                     e,
                                     getClass());
               // A failed CURR fetch does not abort evaluation. A nullable column yields null, and
               // a non-nullable one yields its type's default.
               if (targetColumn != null && !targetColumn.isNullable())
               {
                  columnDefault = getColumnDefault(getTgtColumnType(strColumnName), null, true);
               }
               return columnDefault;
            }

            if (recordsStore.getNumberOfRecords() == 0)
            {
               EventLogger.logEvent(EventType.W_CURR_NO_RECORDS, new Object[]{primaryTableName}, null, evtAgtType, srcOrTgtName, getClass());
               // With no matching row, the same rule applies: null for nullable columns, and the
               // type default for non-nullable ones.
               if (targetColumn != null && !targetColumn.isNullable())
               {
                  columnDefault = getColumnDefault(recordsStore.getColumnType(strColumnName), null, true);
               }
               return columnDefault;
            }
         }

         RowData rowData = recordsStore.getFirstRow();
         if (rowData != null)
         {
            value = rowData.getColumnValue(strColumnName);
         }
         else
         {
            String [] param = new String[] {primaryTableName, strColumnName};
            EventLogger.logEvent(EventType.W_CURR_NO_COLUMN, param, null, evtAgtType, srcOrTgtName, getClass());
            // A missing row also yields null for nullable columns, and the type default otherwise.
            if (targetColumn != null && !targetColumn.isNullable())
            {
               columnDefault = getColumnDefault(recordsStore.getColumnType(strColumnName), null, true);
            }
            value = columnDefault;
         }
      }
      catch (EnvironmentUserException e)
      {
         throw new EvaluationFatalException(e);
      }
      return value;
   }

   private TsDatatype getTgtColumnType(String tgtColName)
   {
      ColumnIF column;
      TsDatatype datatype;
      Enumeration<ColumnIF> e = aSubscribedTable.getPublishedColumns();
      while (e.hasMoreElements())
      {
         column = e.nextElement();
         if (column.getColumnName().equalsIgnoreCase(tgtColName))
         {
            datatype = column.getTsDatatype();
            return datatype;
         }
      }
      return null;
   }

   /**
    * The scan does not stop at a match, so when names differ only in case the last match wins.
    * getTgtColumnType returns the first.
    */
   private ColumnIF getTargetColumn(String tgtColName)
   {
      ColumnIF column;
      ColumnIF targetColumn = null;
      Enumeration<ColumnIF> e = aSubscribedTable.getPublishedColumns();
      while (e.hasMoreElements())
      {
         column = e.nextElement();
         if (column.getColumnName().equalsIgnoreCase(tgtColName))
         {
             targetColumn = column;
         }
      }
      return targetColumn;
   }

   /**
    * Find the data object for this target column name and return its CURR value from the database column.
    * @param colName Target column name (published name)
    * @return The Object representing the value.
    * @throws EvaluationFatalException
    */
   private Object getTgtCurrKeyValue(String colName)
      throws EvaluationFatalException
   {
      ColumnIF column;
      Enumeration<ColumnIF> e = aSubscribedTable.getPublishedColumns();
      int i=0;
      while (e.hasMoreElements())
      {
         column = e.nextElement();
         if (column.getColumnName().equalsIgnoreCase(colName))
         {
            // The index is the column's position in the published column list and selects the
            // matching data wrapper, so that list must be in wrapper order.
            return loadTgtCurrKeyValue(i);
         }
         i++;
      }
      return null;
   }

   /**
    * Find the corresponding data object and get it's value.
    *
    * @param colName      Source column name (published name)
    * @param getBeforeImage Indicates whether or not to get the before image (e.g. for
    *                      use with update journal control fields).
    * @return The CDCColObject representing the value.
    * @throws EvaluationFatalException
    */
   private Object getValue(String colName, boolean getBeforeImage)
      throws EvaluationFatalException
   {
      ColumnIF dataCol;
      Enumeration<ColumnIF> e = aSubscribedTable.getSubscribedColumnIFs();
      int i=0;
      while (e.hasMoreElements())
      {
         dataCol = e.nextElement();

         // On the target side, a name starting with '&' is looked up in the target journal control
         // fields once a subscribed column whose name starts with '&' is reached.
         if (fromTarget && dataCol.getColumnName().charAt(0) == '&' && colName.startsWith("&"))
         {
            return getTargetJrnCtrlFieldData(colName, getBeforeImage);
         }

         if (dataCol.getColumnName().equalsIgnoreCase(colName))
         {
            // The index is the position in the subscribed column list, not the column ID, and
            // selects the data wrapper for that column.
            return loadSrcValue(i, getBeforeImage);
         }
         i++;
      }

      // This is checking to see if the column being searched for is among the Journal Control Columns.
      if (!fromTarget)
      {
         // On the source side, a name that is not a subscribed column is looked up among journal
         // control columns. On the target side, it ends in the exception below.
         return getJrnCtrlFieldData(colName);
      }


      throw new EvaluationFatalException(new LocalizableString(ResourceKey.DerivedExpressionEvaluatorDataSource_ColumnDataNotFound, new String[]{colName}));
   }

   /**
    * Get journal control field data for a given field name.
    *
    * @param colName Source column name (published name)
    * @return The value of the journal control columns.
    * @throws EvaluationFatalException
    */
   private Object getJrnCtrlFieldData(String colName)
      throws EvaluationFatalException
   {
      // Go through the metadata for a match

      HashMap<String, Object> jrnCtrlColumns = aSubscribedTable.getSubscribedJournalColumns();
      Iterator<String> keys = jrnCtrlColumns.keySet().iterator();
      while (keys.hasNext())
      {
         // Names are matched ignoring case, so the map cannot be used as a direct lookup and is
         // scanned instead.
         String currColName = keys.next();
         if (currColName.equalsIgnoreCase(colName))
            return jrnCtrlColumns.get(currColName);
      }

      throw new EvaluationFatalException(new LocalizableString(ResourceKey.DerivedExpressionEvaluatorDataSource_JounalControlDataNotFound, new String[]{colName}));
   }

   /**
    * This is like the method above but we can specify which image to use
    *
    *
    * @param colIndex   index of the data object to load
    * @param getBeforeImage Used in cases where we need to get a value from the before image.
    * @return The CDCColObject representing the value.
    * @throws EvaluationFatalException
    */
   private Object loadSrcValue(int colIndex, boolean getBeforeImage)
      throws EvaluationFatalException
   {

      ImageType imageType = ImageType.INVALID;

      if (getBeforeImage)
      {
         // An insert has no before image, so a BEFORE reference evaluates to null.
         if (dmlOp.isInsert())
            return null;
         imageType = ImageType.SOURCE_BEFORE;
      }
      else if (dmlOp.isDelete())
      {
         imageType = ImageType.SOURCE_BEFORE;
      }
      else
      {
         imageType = ImageType.SOURCE_AFTER;
      }

      ReusableDataWrapper wrapper = dmlOp.getTargetMappingContext().getPipelineThreadSpecificContext().getDataWrappers(imageType).get(colIndex);

      // The wrapper is shared per pipeline thread and refilled on each read, so its value must be
      // consumed before the next read of the same column.
      dmlOp.readReusableDataWrapper(colIndex, imageType, wrapper);

      return wrapper.asObject();
   }

   /**
    * This is like the method above but for target table lookups
    *
    * @param colIndex   index of the data object to load
    * @return The CDCColObject representing the value.
    * @throws EvaluationFatalException
    */
   private Object loadTgtCurrKeyValue(int colIndex)
      throws EvaluationFatalException
   {
      ImageType imageType = ImageType.INVALID;
      // An insert has no target before image, so its key values are read from the target after
      // image.
      if (dmlOp.isInsert())
      {
         imageType = ImageType.TARGET_AFTER;
      }
      else
      {
         imageType = ImageType.TARGET_BEFORE;
      }
      ReusableDataWrapper wrapper = dmlOp.getTargetMappingContext().getPipelineThreadSpecificContext().getDataWrappers(imageType).get(colIndex);

      // This wrapper is also shared and refilled, so the returned value reflects only this read.
      dmlOp.readReusableDataWrapper(colIndex, imageType, wrapper);

      return wrapper.asObject();
   }

   private Object getTargetJrnCtrlFieldData(String colName, boolean getBeforeImage)
      throws EvaluationFatalException
   {
      PreservedJournalControlField preservedJcf = null;
      ImageType jcfLookupImage = ImageType.JOURNAL_CONTROL;

      // It is a target journal control field.
      if (getBeforeImage && dmlOp.getFormalOpType() == OperationType.UPDATE )
      {
          jcfLookupImage = ImageType.JOURNAL_CONTROL_BEFORE;
          preservedJcf = dmlOp.getTargetMappingContext().getPreservedBeforeJournalControlField(colName);
      }
      else
      {
         preservedJcf = dmlOp.getTargetMappingContext().getPreservedJournalControlField(colName);
      }

      // Extraction reads from the operation's non-reusable form, using the image chosen above.
      return preservedJcf.getTargetJcfExtractor().extractJcfValue(dmlOp.getNonReusableDmlOp(),jcfLookupImage);

   }





}
