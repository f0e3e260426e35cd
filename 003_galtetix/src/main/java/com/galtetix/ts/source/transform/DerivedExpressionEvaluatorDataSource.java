package com.galtetix.ts.source.transform;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datamanagement.Db2RecordsStore;
import com.galtetix.ts.datamanagement.Db2Timestamp12RecordsStore;
import com.galtetix.ts.datamanagement.RecordsStore;
import com.galtetix.ts.datamanagement.RowData;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.derivedexpressionmanager.DEDataFieldState;
import com.galtetix.ts.derivedexpressionmanager.DEEvaluateDataSourceIF;
import com.galtetix.ts.derivedexpressionmanager.DEUserExitIF;
import com.galtetix.ts.derivedexpressionmanager.EvaluationFatalException;
import com.galtetix.ts.derivedexpressionmanager.EvaluationNonFatalException;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.LocalizableUserExitException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.source.subscription.LazyMetadataSession;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.UserExitClassLoader;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Abstract base for derived-expression evaluation. It adds Boolean evaluation and first-row column
 * lookup, caching fetched records per table. It also caches one user exit instance per class name.
 */
public abstract class DerivedExpressionEvaluatorDataSource implements DEEvaluateDataSourceIF {

    private LazyMetadataSession lazyMetadataSession;

    /**
     * Keyed by user exit class name. The first request creates the instance and later requests
     * reuse it.
     */
    private final HashMap<String, DEUserExitIF> userExits = new HashMap<String, DEUserExitIF>();

    private final UserExitClassLoader userExitClassLoader;

    /**
     * Holds the records last loaded by a keyed getColumn call for each theTableName. A keyless
     * call reads the first row from here, and each keyed call replaces the entry.
     */
    private final HashMap<String, RecordsStore> fetchedRecords = new HashMap<String, RecordsStore>();

    protected DerivedExpressionEvaluatorMetadataSource metadataSource;

    public DerivedExpressionEvaluatorDataSource(UserExitClassLoader userExitClassLoader, DerivedExpressionEvaluatorMetadataSource metadataSource) {
        this.metadataSource = metadataSource;
        this.userExitClassLoader = userExitClassLoader;
    }

    @Override
    public final Boolean evalAsBoolean(String derivedExpression, DEDataFieldState state) throws EvaluationNonFatalException,
        EvaluationFatalException {
        Object theResult = evalAsObject(derivedExpression, state, null);

        /*
         * We can not assume that the result from evalAsObject is a Boolean, any other type might be as well...
         */
        if (theResult != null) {
            // A null result passes through as a null Boolean. Any other non-Boolean result is
            // fatal.
            if ((theResult instanceof Boolean) == false) {
                throw new EvaluationFatalException(new LocalizableString(ResourceKey.DerivedExpressionEvaluatorDataSource_NotBoolean));
            }
        }

        return (Boolean) theResult;
    }

    /**
     * With key-value pairs, the matching records are loaded from the user database and cached
     * under theTableName. Without pairs, the last cached records for that table are reused. An
     * empty store or a missing first row falls back to getColumnDefault.
     */
    @Override
    public final Object getColumn(String theColumnName, String theTableName, String recordsRetrivalExpression,
        Object defaultValue, boolean useFetchedFirstRecord, HashMap<String, Object> keyValuePairs,
        HashMap<String, String> keyEncodingSpecifications, DerivedExpressionSubscriptionTable derivedExpressionSubscriptionTable) throws EvaluationFatalException {
        Object value = null;
        RecordsStore recordsStore;
        String tableName;
        String subscriptionName;

        // tableName is the subscription's own table and only fills event-log messages.
        // theTableName is the table actually queried and the cache key.
        tableName = metadataSource.getDbTableName().getFullTableName();
        subscriptionName = metadataSource.getSubscriptionName();

        try {
            /*
             * If keyValuePairs are given, we need to parse the expression and fill a new RecordsStore with all records that match the keyValuePairs.
             */
            if (keyValuePairs.size() != 0) {
                // product 1 uses the DB2 records stores
                if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSUDB) {
                    // The timestamp-12 store is chosen only when both environment checks pass.
                    // Otherwise the plain DB2 store is used.
                    if (TsUdbEnvironment.isDb2Udb97AndUp() && TsUdbEnvironment.isDbTimestampInClassPath()) {
                        recordsStore = new Db2Timestamp12RecordsStore();
                    } else {
                        recordsStore = new Db2RecordsStore();
                    }
                } else {
                    recordsStore = new RecordsStore();
                }

                // The only way to see if we have valid metadata here is to try to put it there:
                try {
                    // records are not fetched from memory. Data are fetched from user db.
                    recordsStore.setMetaDataSession(this.lazyMetadataSession.getSession());
                    // Requires setLazyMetadataSession to have been called first, because the
                    // session comes from that field.
                    recordsStore.load(subscriptionName, theTableName, theColumnName, recordsRetrivalExpression,
                        keyValuePairs, keyEncodingSpecifications, derivedExpressionSubscriptionTable);
                } catch (SQLException e) {
                    // The failure is logged as an event and also rethrown, so the evaluation
                    // stops.
                    String fillers[] = { tableName };
                    EventLogger.logEvent(EventType.W_GETCOL_FETCHING_PROBLEM, fillers, TSUtils.getLocalizableExceptionMessage(e),
                        EventAgentType.SOURCE, subscriptionName, e, this.getClass());
                    throw new EvaluationFatalException(new LocalizableString(ResourceKey.W_GETCOL_FETCHING_PROBLEM, fillers,
                        TSUtils.getLocalizableExceptionMessage(e)), e);
                }
                // Stored even when empty. A following keyless call for the same table then returns
                // the default instead of logging W_GETCOL_NO_KEYS.
                this.fetchedRecords.put(theTableName, recordsStore);

                if (recordsStore.getNumberOfRecords() == 0) {
                    return getColumnDefault(recordsStore.getColumnType(theColumnName), defaultValue, useFetchedFirstRecord);
                }
            }
            /*
             * If no keyvalue pairs are supplied we should retrieve the first value from a previous fetching of records on the keys.
             */
            else {
                // This is a keyless call with no earlier keyed fetch for this table. No column
                // type is known here, so null is passed and the caller's default comes back.
                if (!this.fetchedRecords.containsKey(theTableName)) {
                    Object fillers[] = { tableName };
                    EventLogger.logEvent(EventType.W_GETCOL_NO_KEYS, fillers, null, EventAgentType.SOURCE, subscriptionName, this.getClass());
                    return getColumnDefault(null, defaultValue, useFetchedFirstRecord);
                }
                recordsStore = this.fetchedRecords.get(theTableName);
                if (recordsStore.getNumberOfRecords() == 0) {
                    return getColumnDefault(recordsStore.getColumnType(theColumnName), defaultValue, useFetchedFirstRecord);
                }
            }

            /*
             * Fetch the first row from the cached records structure in order to get the column data.
             */
            RowData firstRow = (recordsStore).getFirstRow();

            // A null first row despite a non-zero record count is logged as W_GETCOL_NO_COLUMN,
            // and the default is used.
            if (firstRow != null) {
                value = firstRow.getColumnValue(theColumnName);
            } else {
                String fillers[] = { theTableName, theColumnName };
                EventLogger.logEvent(EventType.W_GETCOL_NO_COLUMN, fillers, null, EventAgentType.SOURCE, subscriptionName, this.getClass());
                value = getColumnDefault(recordsStore.getColumnType(theColumnName), defaultValue, useFetchedFirstRecord);
            }
        } catch (EnvironmentUserException e) {
            // Environment errors from the store are reported as fatal evaluation errors.
            throw new EvaluationFatalException(e);
        }

        return value;
    }

    /**
     * Method getColumnDefault
     *
     * If calculation of default result is called before entering this method, we end up creating a TsDatatype object. If we can optimize the code to only call
     * getColumnType(String) when really needed, we get cleaner atomatic regression analysis. Otherwise failures in trying to access the column type would pop in if
     * defaultValue is not used anyway.
     *
     * @param columnType
     * @param defaultValue
     * @param useFetchedFirstRecord
     * @return Object
     * @throws EvaluationFatalException
     */
    private Object getColumnDefault(TsDatatype columnType, Object defaultValue, boolean useFetchedFirstRecord) throws EvaluationFatalException {

        // When useFetchedFirstRecord is false, or no column type is known, the caller's
        // defaultValue is returned unchanged. Otherwise the datatype's derived-expression default
        // replaces it.
        if (!useFetchedFirstRecord || columnType == null) {
            return defaultValue;
        }
        return columnType.getDerivedExpressionDefaultValue();
    }

    @Override
    public final Connection getUserDbConnection() throws SQLException {
        // A connection is requested from the lazy session on every call, so setLazyMetadataSession
        // must come first.
        return this.lazyMetadataSession.getSession().getDbConnection();
    }

    @Override
    public final DEUserExitIF getUserExit(String userExitClassName) throws LocalizableUserExitException {
        // The user exit is loaded through userExitClassLoader and instantiated on first request
        // only. newInstance needs an accessible no-argument constructor.
        if (this.userExits.get(userExitClassName) == null) {
            try {
                // The cast is unchecked. A class that does not implement DEUserExitIF fails only
                // when the new instance is assigned, and that ClassCastException goes through the
                // RuntimeException branch.
                @SuppressWarnings("unchecked")
                Class<DEUserExitIF> userExitClass = (Class<DEUserExitIF>) this.userExitClassLoader.loadClass(userExitClassName);

                // LinkageError, AssertionError, VirtualMachineError and ThreadDeath must stay
                // above the Error clause. This lets out-of-memory errors and thread death escape
                // the user-exit wrapping.
                DEUserExitIF newOne = userExitClass.newInstance();
                this.userExits.put(userExitClassName, newOne);
            } catch (IllegalAccessException e) {
                throw new LocalizableUserExitException(new LocalizableString(ResourceKey.UserExitProxy_NoConstructor,
                    new String[] { userExitClassName, e.getMessage() }), e);
            } catch (InstantiationException e) {
                throw new LocalizableUserExitException(new LocalizableString(ResourceKey.UserExitProxy_ContructorMissingOrThrewException,
                    new String[] { userExitClassName, e.getMessage() }), e);
            } catch (LinkageError e) {
                /*
                 * I don't know if a UserExit class can throw LinkageError but we can at least catch it if possible
                 */
                throw new LocalizableUserExitException(new LocalizableString(ResourceKey.UserExitProxy_InvalidUserExit,
                    new String[] { userExitClassName }, TSUtils.getLocalizableExceptionMessage(e)), e);
            } catch (AssertionError e) {
                /*
                 * I don't know if a UserExit class can throw AssertionError but we can catch it just to be sure...
                 */
                throw new LocalizableUserExitException(new LocalizableString(ResourceKey.UserExitProxy_UserExitError,
                    new String[] { userExitClassName }, TSUtils.getLocalizableExceptionMessage(e)), e);
            } catch (VirtualMachineError vme) {
                /*
                 * This could be OOM (Out of memory) which would be a serious problem for the sync liner to proceed, so we better throw an Error here...
                 */
                throw vme;
            } catch (ThreadDeath e) {
                // Thread death is always traced and turned into a NecessityException, not into a
                // user-exit error.
                Trace.traceAlways(e);
                throw new NecessityException(e);
            } catch (Error e) {
                // Any other Error - be happy with a LocalizableException
                throw new LocalizableUserExitException(new LocalizableString(ResourceKey.UserExitProxy_UserExitError,
                    new String[] { userExitClassName }, TSUtils.getLocalizableExceptionMessage(e)), e);
            } catch (RuntimeException e) {
                throw new LocalizableUserExitException(new LocalizableString(ResourceKey.UserExitProxy_UserExitError,
                    new String[] { userExitClassName }, TSUtils.getLocalizableExceptionMessage(e)), e);
            } catch (ClassNotFoundException e) {
                throw new LocalizableUserExitException(new LocalizableString(ResourceKey.UserExitProxy_UserExitClassMissing,
                    new String[] { userExitClassName }, TSUtils.getLocalizableExceptionMessage(e)), e);
            }
        }

        return this.userExits.get(userExitClassName);
    }

    public final void setLazyMetadataSession(LazyMetadataSession lazyMetadataSession) {
        this.lazyMetadataSession = lazyMetadataSession;
    }
}
