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
import com.galtetix.ts.jrncontrol.JournalControlFieldDef;
import com.galtetix.ts.jrncontrol.JournalControlFieldRegistry;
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
import java.util.Map;

/**
 * Supplies field values, script variables and user-exit instances to the derived-expression
 * evaluator for one subscribed table. %CURR rows are cached per DML operation, and getColumn
 * fetches are cached per table name.
 */
public class DerivedExpressionEvaluatorDataSource implements DEEvaluateDataSourceIF
{
    private TargetDmlOpIf dmlOp = null;
    /**
     * Cached current target row for dmlOp. It is cleared whenever a different operation is set, so
     * a fetched row is never reused across operations.
     */
    private RecordsStore targetCurrImage = null;

    private DerivedExpressionEvaluatorMetadataSource aSubscribedTable;

    /**
     * Stores the value of isFromTarget.
     */
    private boolean fromTarget;

    private MetaDataSession m_Session = null;

    private SubscribedDerivedColumn m_DerivedColumn = null;

    private long orderSequence = 0;

    private TargetTableKeys m_TargetKeys = null;

    /**
     * Keyed by table name. A later keyed fetch for a table replaces the earlier one, and getColumn
     * calls without keys read from whichever fetch came last.
     */
    private HashMap<String, RecordsStore> m_FetchedRecords = new HashMap<String, RecordsStore>();

    /**
     * Value store.
     */
    private final HashMap<String, Object> i_htVarStore = new HashMap<String, Object>();

    private final UserExitClassLoader m_UserExitClassLoader;

    /**
     * User exit store.
     */
    private final HashMap<String, DEUserExitIF> i_htUEStore = new HashMap<String, DEUserExitIF>();

    /**
     * Creates a new DerivedExpressionEvaluatorDataSource object.
     *
     * @param userExitClassLoader the user exit class loader
     */
    public DerivedExpressionEvaluatorDataSource(UserExitClassLoader userExitClassLoader)
    {
        // This constructor leaves aSubscribedTable and m_TargetKeys null. getColumn and the
        // evaluation methods dereference them, so such an instance serves only the variable and
        // user-exit methods.
        m_UserExitClassLoader = userExitClassLoader;
    }

    /**
     * Creates a new DerivedExpressionEvaluatorDataSource object.
     *
     * @param passedSubscribedTable the passed subscribed table
     * @param p_FromTarget whether the data comes from the target
     * @param p_TargetKeys Prebuilt target table keys metadata needed to evaluate %CURR
     * @param userExitClassLoader the user exit class loader
     */
    public DerivedExpressionEvaluatorDataSource(DerivedExpressionEvaluatorMetadataSource passedSubscribedTable, boolean p_FromTarget, TargetTableKeys p_TargetKeys, UserExitClassLoader userExitClassLoader)
    {
        aSubscribedTable = passedSubscribedTable;
        fromTarget = p_FromTarget;
        m_TargetKeys = p_TargetKeys;
        m_UserExitClassLoader = userExitClassLoader;
    }

    /**
     * Sets the metaDataSession attribute of the DerivedExpressionEvaluatorDataSource object.
     *
     * @param p_Session The new metaDataSession value
     */
    public void setMetaDataSession(MetaDataSession p_Session)
    {
        m_Session = p_Session;
    }

    /**
     * Sets the derivedColumn attribute of the DerivedExpressionEvaluatorDataSource object.
     *
     * @param p_DerivedColumn The new derivedColumn value
     */
    public void setDerivedColumn(SubscribedDerivedColumn p_DerivedColumn)
    {
        m_DerivedColumn = p_DerivedColumn;
    }

    /**
     * Gets the userDbConnection attribute of the DerivedExpressionEvaluatorDataSource object.
     *
     * @return The userDbConnection value
     */
    public Connection getUserDbConnection()
    {
        // Null until setMetaDataSession is called.
        return (m_Session == null) ? null : m_Session.getDbConnection();
    }

    /**
     * Sets the orderSequence attribute of the DerivedExpressionEvaluatorDataSource object.
     *
     * @param pOrderSequence The new orderSequence value
     */
    public void setOrderSequence(long pOrderSequence)
    {
        orderSequence = pOrderSequence;
    }

    /**
     * Gets the orderSequence attribute of the DerivedExpressionEvaluatorDataSource object.
     *
     * @return The orderSequence value
     */
    public long getOrderSequence()
    {
        return orderSequence;
    }

    /**
     * Sets the dmlOp attribute of the DerivedExpressionEvaluatorDataSource object.
     *
     * @param pDmlOp The new dmlOp value
     */
    public void setDmlOp(TargetDmlOpIf pDmlOp)
    {
        // Identity comparison. Setting the same operation again keeps the cached %CURR row, and
        // any other operation, including null, discards it.
        if (dmlOp != pDmlOp)
        {
            dmlOp = pDmlOp;
            targetCurrImage = null; //NOPMD
        }
    }

    /**
     * Returns <code>true</code> if a variable with the specified identifying name exists in this script.
     * 
     * @param strVarId The identifying name of the variable used in the expression.
     * @return {@code true} if the specified variable exists; {@code false} otherwise.
     */
    public boolean containsVar(String strVarId)
    {
        return i_htVarStore.containsKey(strVarId);
    }

    /**
     * Returns the value of the specified script variable.
     * 
     * @param strVarId The identifying name of the variable used in the expression.
     * @return An Object instance corresponding to the current value of the specified variable.
     */
    public Object getVar(String strVarId)
    {
        return i_htVarStore.get(strVarId);
    }

    /**
     * Assigns the given value to the specified script variable.
     * 
     * @param strVarId The identifying name of the variable being assigned to.
     * @param objValue The value to be assigned to the variable.
     * @return The value of the specified variable prior to the assignment of the new value.
     */
    public Object putVar(String strVarId, Object objValue)
    {
        try
        {
            // Returns the previous value. That is null when the name was unbound or was bound to
            // null.
            return i_htVarStore.put(strVarId, objValue);
        }
        catch (NullPointerException x)
        {
            return null;
        }
    }

    /**
     * Removes all script variable-value associations from this script.
     * 
     * @see DEDataSourceIF#removeVar(String)
     */
    public void removeAllVars()
    {
        i_htVarStore.clear();
    }

    /**
     * Removes the specified variable reference from this script.
     * 
     * @param strVarId The identifying name of the variable.
     * @return The value of the specified variable prior to its removal.
     * @see DEDataSourceIF#removeAllVars()
     */
    public Object removeVar(String strVarId)
    {
        return i_htVarStore.remove(strVarId);
    }

    /**
     * Returns the <code>DEUserExitIF</code> object identified by the specified identifying name.
     * 
     * @param className The identifying name of the user exit from which to obtain the object.
     * @return The <code>DEUserExitIF</code> object identified by the specified identifying name.
     * @throws LocalizableUserExitException if any problem occurred when retrieving the user exit.
     * @see DEDataSourceIF#putUserExit(java.lang.String, com.galtetix.ts.derivedexpressionmanager.DEUserExitIF)
     */
    public DEUserExitIF getUserExit(String className) throws LocalizableUserExitException
    {
        // Instances are cached by class name. Each user exit class is instantiated once per data
        // source, and its state persists across evaluations.
        DEUserExitIF ueiTmp = i_htUEStore.get(className);

        try
        {
            if (ueiTmp == null)
            {
                Class<?> cTmp = m_UserExitClassLoader.loadClass(className);
                // The class must have an accessible no-argument constructor.
                // IllegalAccessException and InstantiationException are reported as constructor
                // problems.
                ueiTmp = (DEUserExitIF) cTmp.newInstance();
                putUserExit(className, ueiTmp);
            }
            return ueiTmp;
        }
        catch (IllegalAccessException e)
        {
            throw new LocalizableUserExitException(new LocalizableString(ResourceKey.UserExitProxy_NoConstructor, new String[] { className, e.getMessage()}), e);
        }
        catch (InstantiationException e)
        {
            throw new LocalizableUserExitException(new LocalizableString(ResourceKey.UserExitProxy_ContructorMissingOrThrewException, new String[] { className, e.getMessage()}), e);
        }
        catch (LinkageError e)
        {
            throw new LocalizableUserExitException(new LocalizableString(ResourceKey.UserExitProxy_InvalidUserExit, new String[] { className }, TSUtils.getLocalizableExceptionMessage(e)), e);
        }
        catch (AssertionError e)
        {
            throw new LocalizableUserExitException(new LocalizableString(ResourceKey.UserExitProxy_UserExitError, TSUtils.getLocalizableExceptionMessage(e)), e);
        }
        catch (VirtualMachineError e)
        {
            // VM errors pass through unwrapped. They are not reported as user exit failures.
            throw e;
        }
        catch (ThreadDeath e)
        {
            Trace.traceAlways(e);
            throw new NecessityException(e);
        }
        catch (Error e)
        {
            throw new LocalizableUserExitException(new LocalizableString(ResourceKey.UserExitProxy_UserExitError, new String[] { className }, TSUtils.getLocalizableExceptionMessage(e)), e);
        }
        catch (RuntimeException e)
        {
            throw new LocalizableUserExitException(new LocalizableString(ResourceKey.UserExitProxy_UserExitError, TSUtils.getLocalizableExceptionMessage(e)), e);
        }
        catch (ClassNotFoundException e)
        {
            throw new LocalizableUserExitException(new LocalizableString(ResourceKey.UserExitProxy_UserExitClassMissing, new String[] { className }, TSUtils.getLocalizableExceptionMessage(e)), e);
        }
    }

    /**
     * Assigns the given <code>DEUserExitIF</code> object to be identified by the given identifying name and returns the
     * previous <code>DEUserExitIF</code> object identified by the given identifying name.
     * 
     * @param strUEId The identifying name of the user exit from which to obtain the previous current value.
     * @param ueiValue The <code>DEUserExitIF</code> object to be assigned with the specified identifying name.
     * @return The previous <code>DEUserExitIF</code> object identified by the given identifying name.
     * @see DEDataSourceIF#getUserExit(java.lang.String)
     */
    public DEUserExitIF putUserExit(String strUEId, DEUserExitIF ueiValue)
    {
        try
        {
            return i_htUEStore.put(strUEId, ueiValue);
        }
        catch (ClassCastException e)
        {
            return null;
        }
        catch (NullPointerException e)
        {
            return null;
        }
    }

    /**
     * Removes the given <code>DEUserExitIF</code> object identified by the given identifying name.
     * 
     * @param strUEId The identifying name of the user exit from which to obtain the object.
     * @return The removed <code>DEUserExitIF</code> object.
     * @see DEDataSourceIF#putUserExit(java.lang.String, com.galtetix.ts.derivedexpressionmanager.DEUserExitIF)
     */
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

    /** {@inheritDoc} */
    public Boolean evalAsBoolean(String strId, DEDataFieldState ddfState) throws EvaluationFatalException
    {
        Object obj = null;
        // CURR reads the current target row. BEFORE reads the source before image, and any other
        // state reads the current source image.
        if (ddfState == DEDataFieldState.CURR)
        {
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

        // A null value passes through as a null Boolean, while any non-Boolean value is fatal.
        if (obj != null && !(obj instanceof Boolean))
        {
            throw new EvaluationFatalException(new LocalizableString(ResourceKey.DerivedExpressionEvaluatorDataSource_NotBoolean));
        }
        return (Boolean) obj;
    }

    /** {@inheritDoc} */
    public Object evalAsObject(String strId, DEDataFieldState ddfState, DerivedExpressionSubscriptionTableLookup subscriptionTableLookup) throws EvaluationFatalException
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

    /** {@inheritDoc} */
    public Object getColumn(String columnName, String tableName, String encoding, Object defaultResult, boolean needDefaultResultComputed, HashMap<String, Object> keyValuePairs, HashMap<String, String> encodingSpecifications, DerivedExpressionSubscriptionTable derivedExpressionSubscriptionTable) throws EvaluationFatalException
    {
        // With key values, this fetches from tableName and caches the store. Without key values,
        // it reuses the last fetch for that table. Only the first row is read. With no row, the
        // result is defaultResult, or the column type's derived-expression default when
        // needDefaultResultComputed is set.
        Object value = null;
        RecordsStore recordsStore;

        String srcOrTgtName = aSubscribedTable.getSubscriptionName();

        // The event is attributed to the source agent when the data does not come from the target.
        EventAgentType evtAgtType = EventAgentType.forBooleanValue(!fromTarget);

        try
        {
            if (0 != keyValuePairs.size())
            {
                // ---------------------------------------------
                // determine if db2 version for heterogeneity
                // ---------------------------------------------

                if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSUDB)
                {
                    // Db2Timestamp12RecordsStore is used only on Db2 UDB 9.7 and up with the
                    // timestamp class on the classpath. Otherwise plain Db2RecordsStore is used.
                    if (TsUdbEnvironment.isDb2Udb97AndUp() && TsUdbEnvironment.isDbTimestampInClassPath())
                    {
                        recordsStore = new Db2Timestamp12RecordsStore();
                    }
                    else
                    {
                        recordsStore = new Db2RecordsStore();
                    }
                }
                else
                {
                    // ----------------------------------------
                    // otherwise use UDB version for homogeneity
                    // ----------------------------------------
                    recordsStore = new RecordsStore();
                }

                recordsStore.setMetaDataSession(m_Session);
                try
                {
                    recordsStore.load(srcOrTgtName, tableName, columnName, encoding, keyValuePairs, null, derivedExpressionSubscriptionTable);
                }
                catch (SQLException e)
                {
                    String[] param = { tableName };
                    EventLogger.logEvent(EventType.W_GETCOL_FETCHING_PROBLEM, param, TSUtils.getLocalizableExceptionMessage(e), evtAgtType, srcOrTgtName, e, getClass());

                    throw new EvaluationFatalException(new LocalizableString(ResourceKey.W_GETCOL_FETCHING_PROBLEM, param, TSUtils.getLocalizableExceptionMessage(e)), e);
                }
                // The store is cached even when empty, so a later keyless call for this table also
                // yields the default.
                m_FetchedRecords.put(tableName, recordsStore);

                if (recordsStore.getNumberOfRecords() == 0)
                {
                    return getColumnDefault(recordsStore.getColumnType(columnName), defaultResult, needDefaultResultComputed);
                }
            }
            else
            {
                // A keyless call with no earlier fetch for this table logs a warning and returns
                // the default without querying.
                if (!m_FetchedRecords.containsKey(tableName))
                {
                    EventLogger.logEvent(EventType.W_GETCOL_NO_KEYS, new Object[] { tableName }, null, evtAgtType, srcOrTgtName, getClass());
                    return getColumnDefault(null, defaultResult, needDefaultResultComputed);
                }
                recordsStore = m_FetchedRecords.get(tableName);

                if (recordsStore.getNumberOfRecords() == 0)
                {
                    return getColumnDefault(recordsStore.getColumnType(columnName), defaultResult, needDefaultResultComputed);
                }
            }

            RowData rowData = recordsStore.getFirstRow();
            if (rowData != null)
            {
                value = rowData.getColumnValue(columnName);
            }
            else
            {
                String[] param = { tableName, columnName };
                EventLogger.logEvent(EventType.W_GETCOL_NO_COLUMN, param, null, evtAgtType, srcOrTgtName, getClass());
                value = getColumnDefault(recordsStore.getColumnType(columnName), defaultResult, needDefaultResultComputed);
            }

            return value;
        }
        catch (EnvironmentUserException e)
        {
            throw new EvaluationFatalException(e);
        }
    }

    /**
     * When needDefaultResultComputed is false or datatype is null, defaultResult is returned
     * unchanged.
     */
    private Object getColumnDefault(TsDatatype datatype, Object defaultResult, boolean needDefaultResultComputed) throws EvaluationFatalException
    {
        if (!needDefaultResultComputed || datatype == null) return defaultResult;
        return datatype.getDerivedExpressionDefaultValue();
    }

    /**
     * Reads strColumnName from the current target row that matches this operation's key. The
     * result is cached in targetCurrImage until a different dmlOp is set. If the fetch fails,
     * finds no rows or yields no row, it returns null, or the type default when the target column
     * is not nullable.
     */
    private Object getCurrValue(String strColumnName, DerivedExpressionSubscriptionTableLookup subscriptionTableLookup) throws EvaluationFatalException
    {
        Object value = null;
        RecordsStore recordsStore;

        String srcOrTgtName = aSubscribedTable.getSubscriptionName();

        String primaryTableName = aSubscribedTable.getDbTableName().getFullTableNameEscaped();

        try
        {
            ColumnIF targetColumn = getTargetColumn(strColumnName);
            Object columnDefault = null;

            EventAgentType evtAgtType = EventAgentType.forBooleanValue(!fromTarget);

            if (null != targetCurrImage)
            {
                recordsStore = targetCurrImage;
            }
            else
            {
                // Column IDs are shifted down by one to get key indexes, e.g. column ID 3 is key
                // index 2. If marking the derived column leaves no correct key, the derived column
                // may change every usable key, so the old key image cannot be found and evaluation
                // stops.
                if (m_TargetKeys.isThereKey() && m_TargetKeys.isThereCorrectKey())
                {
                    // ---------------------------------------------------------
                    // assure that this derived column does not change the key
                    // ---------------------------------------------------------
                    m_TargetKeys.markKeysIncludeThisColumn(m_DerivedColumn.getColumnID() - 1);
                    if (!m_TargetKeys.isThereCorrectKey())
                    {
                        // ---------------------------------
                        // unable to determine old key image
                        // ---------------------------------
                        String[] param = { m_DerivedColumn.getExpression().toString(), m_DerivedColumn.getColumnName().toString() };

                        EventLogger.logEvent(EventType.E_CURR_EVALUATION_FATAL_ERROR, param, null, evtAgtType, srcOrTgtName, getClass());

                        throw new EvaluationFatalException(new LocalizableString(ResourceKey.DerivedExpressionEvaluatorDataSource_UnableToEvauateFunction, new String[] { "%CURR", m_DerivedColumn.getColumnName().toString() }));
                    }
                }

                HashMap<String, Object> whereClause = new HashMap<String, Object>();
                int[] key = m_TargetKeys.getMostImportantCorrectKey();

                // An empty array stands in for a missing key, so the loop below can still ask
                // isColumnPartOfKey.
                if (key == null) // no key in table
                {
                    key = new int[0];
                }

                Enumeration<ColumnIF> enumeration = aSubscribedTable.getPublishedColumns();
                ColumnIF currColumnIF;

                while (enumeration.hasMoreElements())
                {
                    currColumnIF = enumeration.nextElement();
                    String colName = currColumnIF.getColumnName();
                    Object obj;

                    // Columns that belong to the chosen key add their current target values to the
                    // where clause, keyed by column name.
                    if (m_TargetKeys.isColumnPartOfKey(key, currColumnIF.getColumnID() - 1))
                    {
                        obj = getTgtCurrKeyValue(colName);
                        whereClause.put(colName, obj);
                    }
                }

                if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSUDB)
                {
                    if (TsUdbEnvironment.isDb2Udb97AndUp() && TsUdbEnvironment.isDbTimestampInClassPath())
                    {
                        recordsStore = new Db2Timestamp12RecordsStore();
                    }
                    else
                    {
                        recordsStore = new Db2RecordsStore();
                    }
                }
                else
                {
                    recordsStore = new RecordsStore();
                }
                recordsStore.setMetaDataSession(m_Session);
                try
                {
                    DerivedExpressionSubscriptionTable subscribedTable = subscriptionTableLookup.lookup(aSubscribedTable.getDbTableName());
                    recordsStore.load(srcOrTgtName, primaryTableName, null, null, whereClause, null, subscribedTable);

                    // The store is cached before its record count is checked, so an empty fetch is
                    // also kept for the rest of this operation. A failed load is not cached, and
                    // the next call retries it.
                    targetCurrImage = recordsStore;
                }
                catch (Exception e)
                {
                    String[] param = { primaryTableName };
                    EventLogger.logEvent(EventType.W_CURR_FETCHING_PROBLEM, param, TSUtils.getLocalizableExceptionMessage(e), evtAgtType, srcOrTgtName, e, getClass());
                    if (targetColumn != null && !targetColumn.isNullable())
                    {
                        // No fetched store is available here, so the type comes from the published
                        // column metadata.
                        columnDefault = getColumnDefault(getTgtColumnType(strColumnName), null, true);
                    }
                    return columnDefault;
                }

                if (recordsStore.getNumberOfRecords() == 0)
                {
                    EventLogger.logEvent(EventType.W_CURR_NO_RECORDS, new Object[] { primaryTableName }, null, evtAgtType, srcOrTgtName, getClass());
                    if (targetColumn != null && !targetColumn.isNullable())
                    {
                        columnDefault = getColumnDefault(recordsStore.getColumnType(strColumnName), null, true);
                    }
                    return columnDefault;
                }
            } // end of else if no target image

            RowData rowData = recordsStore.getFirstRow();
            if (rowData != null)
            {
                value = rowData.getColumnValue(strColumnName);
            }
            else
            {
                String[] param = { primaryTableName, strColumnName };
                EventLogger.logEvent(EventType.W_CURR_NO_COLUMN, param, null, evtAgtType, srcOrTgtName, getClass());
                if (targetColumn != null && !targetColumn.isNullable())
                {
                    columnDefault = getColumnDefault(recordsStore.getColumnType(strColumnName), null, true);
                }
                value = columnDefault;
            }

            return value;

        }
        catch (EnvironmentUserException e)
        {
            throw new EvaluationFatalException(e);
        }
    }

    /**
     * Returns the type of the first published column whose name matches ignoring case, or null if
     * none matches.
     */
    private TsDatatype getTgtColumnType(String tgtColName)
    {
        Enumeration<ColumnIF> e = aSubscribedTable.getPublishedColumns();
        while (e.hasMoreElements())
        {
            ColumnIF column = e.nextElement();
            if (column.getColumnName().equalsIgnoreCase(tgtColName))
            {
                return (column.getTsDatatype());
            }
        }
        return null;
    }

    /**
     * Scans every published column, so a later match ignoring case replaces an earlier one.
     * Returns null if none matches.
     */
    private ColumnIF getTargetColumn(String tgtColName)
    {
        ColumnIF targetColumn = null;
        Enumeration<ColumnIF> e = aSubscribedTable.getPublishedColumns();
        while (e.hasMoreElements())
        {
            ColumnIF column = e.nextElement();
            if (column.getColumnName().equalsIgnoreCase(tgtColName))
            {
                targetColumn = column;
            }
        }
        return targetColumn;
    }

    /**
     * Gets the current target value of the given key column.
     *
     * @param colName the name of the published key column
     * @return The tgtCurrKeyValue value, or null if the column is not published
     * @exception EvaluationFatalException if the value cannot be read
     */
    private Object getTgtCurrKeyValue(String colName) throws EvaluationFatalException
    {
        // i is the position among the published columns and indexes the target data wrappers, so
        // the wrapper order must follow the published column order.
        Enumeration<ColumnIF> e = aSubscribedTable.getPublishedColumns();
        int i = 0;
        while (e.hasMoreElements())
        {
            ColumnIF column = e.nextElement();
            String colNamE = column.getColumnName();
            if (colNamE.equalsIgnoreCase(colName))
            {
                return loadTgtCurrKeyValue(i);
            }
            i++;
        }
        return null;
    }

    /**
     * i is the position among the subscribed columns and indexes the source data wrappers, so the
     * wrapper order must follow the subscribed column order.
     */
    private Object getValue(String colName, boolean getBeforeImage) throws EvaluationFatalException
    {
        Enumeration<ColumnIF> e = aSubscribedTable.getSubscribedColumnIFs();
        ColumnIF dataCol = null;
        int i = 0;
        while (e.hasMoreElements())
        {
            dataCol = e.nextElement();
            if (fromTarget && dataCol.getColumnName().charAt(0) == '&' && colName.startsWith("&"))
            {
                return getTargetJrnCtrlFieldData(colName, getBeforeImage);
            }
            else
            {
                if (dataCol.getColumnName().equalsIgnoreCase(colName))
                {
                    return loadSrcValue(i, getBeforeImage);
                }
            }
            i++;
        }

        // On the source side, an unmatched name falls back to the journal control fields. On the
        // target side it is fatal.
        if (!fromTarget)
        {
            return getJrnCtrlFieldData(colName);
        }

        throw new EvaluationFatalException(new LocalizableString(ResourceKey.DerivedExpressionEvaluatorDataSource_ColumnDataNotFound, new String[] { colName }));
    }

    private Object getJrnCtrlFieldData(String colName) throws EvaluationFatalException
    {
        // The scan ignores case, which the map's own lookup would not do.
        HashMap<String, Object> jrnCtrlColumns = aSubscribedTable.getSubscribedJournalColumns();
        Iterator<Map.Entry<String, Object>> entries = jrnCtrlColumns.entrySet().iterator();
        while (entries.hasNext())
        {
            Map.Entry<String, Object> next = entries.next();
            String key = next.getKey();
            if (key.equalsIgnoreCase(colName))
            {
                return next.getValue();
            }
        }
        throw new EvaluationFatalException(new LocalizableString(ResourceKey.DerivedExpressionEvaluatorDataSource_JounalControlDataNotFound, new String[] { colName }));
    }

    private Object loadSrcValue(int colIndex, boolean getBeforeImage) throws EvaluationFatalException
    {
        ImageType imageType = ImageType.INVALID;

        // The before image of an insert is null. A delete has no after image, so its current value
        // comes from the source before image.
        if (getBeforeImage)
        {
            if (dmlOp.isInsert())
            {
                return null;
            }
            imageType = ImageType.SOURCE_BEFORE;
        }
        else
        {
            if (dmlOp.isDelete())
            {
                imageType = ImageType.SOURCE_BEFORE;
            }
            else
            {
                imageType = ImageType.SOURCE_AFTER;
            }
        }
        // The wrapper belongs to the pipeline thread, image type and column index, and it is
        // refilled on every read.
        ReusableDataWrapper wrapper = (ReusableDataWrapper) dmlOp.getTargetMappingContext().getPipelineThreadSpecificContext().getDataWrappers(imageType).get(colIndex);
        dmlOp.readReusableDataWrapper(colIndex, imageType, wrapper);
        return wrapper.asObject();
    }

    private Object loadTgtCurrKeyValue(int colIndex) throws EvaluationFatalException
    {
        ImageType imageType = ImageType.INVALID;

        // An insert has no target before image, so its key values come from the target after
        // image. Other operations use the target before image.
        if (dmlOp.isInsert())
        {
            imageType = ImageType.TARGET_AFTER;
        }
        else
        {
            imageType = ImageType.TARGET_BEFORE;
        }

        ReusableDataWrapper wrapper = (ReusableDataWrapper) dmlOp.getTargetMappingContext().getPipelineThreadSpecificContext().getDataWrappers(imageType).get(colIndex);
        dmlOp.readReusableDataWrapper(colIndex, imageType, wrapper);

        return wrapper.asObject();
    }

    private Object getTargetJrnCtrlFieldData(String colName, boolean getBeforeImage) throws EvaluationFatalException
    {
        PreservedJournalControlField preservedJcf = null;

        ImageType jcfLookupImage = ImageType.JOURNAL_CONTROL;

        JournalControlFieldDef journalControlFieldDefByName = JournalControlFieldRegistry.getJournalControlFieldDefByName(colName);

        // The before-image journal control value is used only for an UPDATE whose field keeps a
        // before image. In every other case the current value is returned, even when BEFORE was
        // requested.
        if (getBeforeImage && dmlOp.getFormalOpType() == OperationType.UPDATE && journalControlFieldDefByName.isWithBeforeImage())
        {
            jcfLookupImage = ImageType.JOURNAL_CONTROL_BEFORE;
            preservedJcf = dmlOp.getTargetMappingContext().getPreservedBeforeJournalControlField(colName);
        }
        else
        {
            preservedJcf = dmlOp.getTargetMappingContext().getPreservedJournalControlField(colName);
        }

        return preservedJcf.getTargetJcfExtractor().extractJcfValue(dmlOp.getNonReusableDmlOp(), jcfLookupImage);
    }
}
