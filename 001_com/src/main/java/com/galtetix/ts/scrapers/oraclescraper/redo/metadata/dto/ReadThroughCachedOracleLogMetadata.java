/*
 * Serves redo log file lookups for one redo thread and reset SCN from a
 * CascadingOracleRedoLogFileLookup held in memory. It rebuilds that lookup from the DAO delegate
 * whenever a requested SCN is not covered or falls in a log that is not yet archived. The
 * constructor creates the delegate, fixes the Data Guard delay and destination (or marks them -1)
 * and builds the file validator. Each lookup then runs isCacheRefreshRequired, refreshCache and
 * createSearchCriteria in that order. The cache field is shared state: clear() drops it, lookups
 * replace it, and the member preference and corruption calls act on whatever cache the last lookup
 * built.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.oraclescraper.redo.asm.OracleASMConfig;
import com.galtetix.ts.scrapers.oraclescraper.redo.asm.OracleRedoASMDbConnection;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.OracleLogMetadataDAOFactory;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.OracleLogMetadataDAOable;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.MetadataNotFoundException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.oracle.OracleRedoNativeApi;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides a cached access to the OracleLogMetadata access interface.
 * On cache miss, the delegate will be called to perform the metadata lookup.
 */
public class ReadThroughCachedOracleLogMetadata {
    /**
     * Thread and reset SCN are fixed per instance and go into every search criteria built by
     * createSearchCriteria.
     */
    private final int threadId;
    private final long resetScn;

    /**
     * Both Data Guard values are -1 outside Data Guard mode; createSearchCriteria reads them only
     * when the mode is Data Guard.
     */
    private final int dataguardTransportDelaySeconds;
    private final int dataguardDestinationId;
    private final OracleConfigurationMode configurationMode;
    /**
     * Handed to every lookup that refreshCache builds.
     */
    private final OracleRedologFileInfoValidator fileInfoValidator;

    /**
     * Counts lookups answered by the existing cache without a refresh.
     */
    @TsStatistic
    public volatile long cacheHits;

    /**
     * Counts refreshes, plus every direct delegate query made by
     * isSearchScnEarlierThanEarliestEntry.
     */
    @TsStatistic
    public volatile long cacheMisses;



    /**
     * Null until the first lookup and after clear(); a refresh replaces it with a new lookup
     * object.
     */
    private CascadingOracleRedoLogFileLookup cache;
    /**
     * Queried on every refresh; it also holds the multi-member preference once one is set.
     */
    private OracleLogMetadataDAOable delegate;

    private static final int NOT_INITIALIZED = -1;

    /**
     * Destination used for a physical standby instead of the configured archive destination id.
     */
    private static final int PHYSICAL_STANDBY_FIXED_DESTINATION = 1;

    /**
     * The delegate is created before the Data Guard values and the validator; a
     * CustomerDatabaseException while reading the ASM settings is rethrown as
     * EnvironmentUserException, so the constructor fails instead of leaving fileInfoValidator
     * unset.
     */
    public ReadThroughCachedOracleLogMetadata(int threadId, Connection customerDatabaseConnection, MetadataModel model, long resetScn, OracleConfigurationMode configurationMode, String subscriptionName, OracleRedoNativeApi nativeApi) throws EnvironmentUserException {
        super();

        this.threadId = threadId;
        this.resetScn = resetScn;
        this.configurationMode = configurationMode;


        OracleLogMetadataDAOFactory factory = new OracleLogMetadataDAOFactory();
        delegate = factory.createOracleLogMetadataDAO(customerDatabaseConnection, model, resetScn, subscriptionName, nativeApi);

        // This is a dataguard setup ... otherwise mark the dataguard values as not initialized
        if (configurationMode.isDataguard()) {
            dataguardTransportDelaySeconds = TsProperties.getDataGuardLogTransPortDelay();

            OracleDataguardConfiguration dataguardConfiguration = extractDataguardConfiguration();
            // A physical standby always reads destination 1; any other Data Guard setup takes the
            // destination id from the properties.
            if (dataguardConfiguration.isPhysicalStandbyConfiguration()) {
                dataguardDestinationId = PHYSICAL_STANDBY_FIXED_DESTINATION;
            } else {
                dataguardDestinationId = TsProperties.getOracleArchiveDestinationId();
            }
        } else {
            dataguardTransportDelaySeconds = NOT_INITIALIZED;
            dataguardDestinationId = NOT_INITIALIZED;
        }

        try {
            OracleASMConfig asmConfig = extractAsmConfiguration();
            fileInfoValidator = OracleRedologFileInfoValidator.createValidator(asmConfig, configurationMode);
        } catch (CustomerDatabaseException e) {
            throw new EnvironmentUserException(e);
        }

    }

    /**
     * Built from the physical standby TNS name and install directory properties; the constructor
     * uses it only to choose the destination id.
     */
    public OracleDataguardConfiguration extractDataguardConfiguration() {
        String oraclePhysicalStandbyTnsName = TsProperties.getOraclePhysicalStandbyTnsName();
        String oraclePhysicalStandbyInstallDir = TsProperties.getOraclePhysicalStandbyDbInstallDir();

        return new OracleDataguardConfiguration(oraclePhysicalStandbyTnsName, oraclePhysicalStandbyInstallDir);
    }


    /**
     * Returns the next redo log file for the given scn, refreshing the cache if required.
     * @param  readScn
     * @return next redo log file, or null if no metadata was found
     * @throws EnvironmentUserException
     */
    public OracleRedoFileInfo findNextAvailableOracleRedologFileInfoFor(long readScn) throws EnvironmentUserException {
        // A MetadataNotFoundException from either the refresh or the cache lookup yields null, so
        // callers see no next file rather than an exception.
        try {
	        if (isCacheRefreshRequired(cache, readScn)) {
	        	cacheMisses++;
	            cache = refreshCache(readScn);
	        } else {
	        	cacheHits++;
	        }

	        return cache.getNextRedoLogFile(readScn);
        }
        catch (MetadataNotFoundException e) {
        	return null;
        }
    }

    /**
     * The next lookup then sees a null cache and refreshes.
     */
    public void clear() {
        this.cache = null;
    }

    /**
     * @param readScn
     * @return                  log containing metadata on the given scn
     */
    public OracleRedoFileInfo findOracleRedologFileInfoFor(long readScn) throws EnvironmentUserException {
        // Same refresh-then-read flow as findNextAvailableOracleRedologFileInfoFor, but asks for
        // the file whose range holds readScn rather than the next one.
        try {
	        if (isCacheRefreshRequired(cache, readScn)) {
	        	cacheMisses++;
	            cache = refreshCache(readScn);
	        } else {
	        	cacheHits++;
	        }

	        return cache.findOracleRedologFileInfoFor(readScn);
        }
        catch (MetadataNotFoundException e) {
        	return null;
        }
    }

    /**
     * Can trigger a refresh and updates the hit or miss counter like any lookup.
     */
    public boolean isLogEntryExistsInOracleMetadata(long readScn) throws EnvironmentUserException {
        return findOracleRedologFileInfoFor(readScn) != null;
    }

    /**
     * Reads only the current cache: it never refreshes, leaves the counters unchanged and returns
     * false when no lookup has built a cache yet.
     */
    public boolean isLogEntryExistsInCache(long readScn) throws EnvironmentUserException {
        return cache != null && cache.findOracleRedologFileInfoFor(readScn) != null;
    }


    /**
     * Finds the next preferred member in a multimember file.
     * @param higherPreferrenceFile null to find the most preferred, otherwise find the next one less preferred
     * @return preferred multimember file info
     * @throws EnvironmentUserException
     */
    public OracleRedoFileInfo findNextPreferredMultiMemberFile(OracleRedoFileInfo higherPreferrenceFile) throws EnvironmentUserException {
        // Works on the cache built by an earlier lookup.
        return cache.findNextPreferredMultiMemberFile(higherPreferrenceFile);
    }

	/**
	 * Marks the given member id as least preferred ...
	 */
	public void markAsLeastPreferredMember(int memberId) {
	    // With a preference already on the delegate, the delegate re-ranks it itself. Otherwise a
	    // set is derived from the cached metadata, re-ranked, and stored on the delegate. An empty
	    // cache leaves everything unchanged.
	    if (delegate.containsMultiMemberPreference()) {
	        delegate.markAsLeastPreferredMember(memberId);
	    } else {
	        if (cache.containsAnyMetadata()) {
                PreferredMemberSet preferredMemberSet = cache.computePreferredMemberSet();
                PreferredMemberSet resortedPreferredSet = preferredMemberSet.markAsLeastPreferred(memberId);

                delegate.setMultiMemberPreference(resortedPreferredSet);
	        }
	    }
	}

	public void markFileCorrupted(OracleRedoFileInfo fileInfo) {
		cache.markFileCorrupted(fileInfo);
	}

	/**
	 * Returns true, if the given searchScn is earlier in time than the earliest scn
	 * for which a redolog is available from in the metadata
	 * @return returns true in case of error
	 */
    public boolean isSearchScnEarlierThanEarliestEntry(long readScn) {
        // Bypasses the cache and queries the delegate directly; warnings are collected but not
        // logged here.
        OracleLogMetadataSearchCriteria searchCriteria = createSearchCriteria(readScn);
        List<LocalizableString> warnings = new ArrayList<>();

        try {
            cacheMisses++;
            OracleRedoFileInfoSet<OracleRedoFileInfo> extractMetadata = delegate.extractMetadata(searchCriteria, warnings);

            if (!extractMetadata.containsAnyMetadata()) {
                return false;
            } else {
                // The first entry is treated as the earliest. Example: with firstScn 1000, readScn
                // 999 gives true and readScn 1000 gives false; an empty result gives false and a
                // lookup error gives true.
                OracleRedoFileInfo firstEntry = extractMetadata.getEntries().get(0);
                assert firstEntry != null;
                if (readScn >= firstEntry.getFirstScn()) {
                    return false;
                }
            }

            return true;
        } catch (EnvironmentUserException e) {
            Trace.traceAlways(e);
            return true;
        }
	}


    /**
     * All warnings from one extraction are chained into a single W_EXTRACT_REDOLOGINFO event. An
     * empty result still becomes the cache, and isCacheRefreshRequired then forces another refresh
     * on the next lookup.
     */
    private CascadingOracleRedoLogFileLookup refreshCache(long readScn) throws EnvironmentUserException {
        OracleLogMetadataSearchCriteria criteria = createSearchCriteria(readScn);
        List<LocalizableString> warnings = new ArrayList<>();

        OracleRedoFileInfoSet<OracleRedoFileInfo> oracleRedoFileInfoSet = delegate.extractMetadata(criteria, warnings);

        if (warnings.size() != 0){
            LocalizableString logMsg = TSUtils.chainLocalizableString(warnings);

            EventLogger.logEvent(EventType.W_EXTRACT_REDOLOGINFO,
                    null,
                    logMsg,
                    EventAgentType.SOURCE,
                    "SHAREDSCRAPE",
                    getClass());
        }

        return new CascadingOracleRedoLogFileLookup(oracleRedoFileInfoSet, fileInfoValidator);
    }

	/**
	 * Combines the ASM settings from the properties with the Exadata check into the config the
	 * validator is built from.
	 */
	private OracleASMConfig extractAsmConfiguration() throws CustomerDatabaseException {
		// create ASMConfig
	    String asmUser = TsProperties.getOracleAsmUser();
	    String asmPassword = TsProperties.getOracleAsmPassword();
	    boolean isExadataSource = OracleRedoASMDbConnection.isExaDataSource();

		return new OracleASMConfig(asmUser, asmPassword, isExadataSource);
	}


    /**
     * Data Guard criteria add the transport delay and destination id; other modes search by reset
     * SCN, thread and read SCN only.
     */
    private OracleLogMetadataSearchCriteria createSearchCriteria(long readScn) {
        OracleLogMetadataSearchCriteria criteria = null;

        if (configurationMode.isDataguard()) {
            criteria = new OracleLogMetadataSearchCriteriaDataGuard(resetScn, threadId, readScn, dataguardTransportDelaySeconds, dataguardDestinationId);
        } else {
            criteria = new OracleLogMetadataSearchCriteria(resetScn, threadId, readScn);
        }
        return criteria;
    }

    /**
     * A refresh is needed for a missing or empty cache, an SCN the cache does not cover, or a
     * covering log that is not archived. Example: an archived file covering SCNs 100 to 199
     * answers readScn 150 without a reload, while a log that is not yet archived reloads on every
     * lookup.
     */
    private boolean isCacheRefreshRequired(CascadingOracleRedoLogFileLookup cache, long readScn) throws EnvironmentUserException {
        if (cache == null) {
            return true;
        } else if (!cache.containsAnyMetadata()) {
            return true;
        } else if (!cache.containsOracleRedologFileInfoFor(readScn)) {
            return true;
        }

        OracleRedoFileInfo fileInfo = cache.findOracleRedologFileInfoFor(readScn);

        if (fileInfo.isArchived()) {
            return false;   // we do not need to reload already archived information
        } else {
            return true;    // not yet archived, reload
        }
    }
}
