package com.galtetix.ts.datatype;

/**
 * Support flags for one datatype. The source side covers refresh, mirror and skip, and the target
 * side covers FastLoad and JDBC apply. A bit set records where source values are read from. Fields
 * are set only by the constructors.
 */
public class TsDatatypeSupport {
	/**
	 * The datatype can be refreshed.
	 */
	static final boolean REFRESH_SUPPORTED = true;

	/**
	 * The datatype can not be refreshed.
	 */
	static final boolean REFRESH_NOT_SUPPORTED = false;

	/**
	 * CDC has been tested with the datatype.
	 */
	static final boolean MIRROR_SUPPORTED = true;

	/**
	 * The datatype is not supported by CDC.
	 */
	static final boolean MIRROR_NOT_SUPPORTED = false;

	/**
	 * Engine can skip rows with the datatype (this is not the same as 'MIRROR_SUPPORTED').
	 */
	static final boolean MIRROR_SKIPPABLE_SUPPORTED = true;

	/**
	 * CDC can not skip rows with the datatype.
	 */
	static final boolean MIRROR_SKIPPABLE_NOT_SUPPORTED = false;

	/**
	 * CDC has been tested with the datatype.
	 */
	static final boolean FASTLOAD_APPLY_SUPPORTED = true;

	/**
	 * The datatype is not supported by CDC for FastLoad apply.
	 */
	static final boolean FASTLOAD_APPLY_NOT_SUPPORTED = false;

	/**
	 * CDC has been tested with the datatype for JDBC apply.
	 */
	static final boolean JDBC_APPLY_SUPPORTED = true;

	/**
	 * The datatype is not supported by CDC for JDBC apply.
	 */
	static final boolean JDBC_APPLY_NOT_SUPPORTED = false;

	/**
	 * Bit flags: BOTH is 3, the OR of LOG (1) and DATABASE_SELECT (2). UNDEFINED is -1, which has
	 * every bit set, so isLogBased and isDatabaseSelectBased both return true for it.
	 */
	static class DataSource{
	    static final int LOG = 1;
	    static final int DATABASE_SELECT = 2;
	    static final int BOTH = LOG | DATABASE_SELECT;
	    static final int UNDEFINED = -1;
	}
    
    static final DataSource DATA_SOURCES = new DataSource();

	private boolean isSourceRefreshSupport;
	private boolean isSourceMirrorSupport;
	private boolean isSourceMirrorSkippable;
    private int dataSource ;
	private boolean isTargetFastLoadApplySupport;
	private boolean isTargetJdbcApplySupport;

	/**
	 * Leaves every flag false and dataSource 0, which holds neither DataSource bit.
	 */
	private TsDatatypeSupport(){
	}

	/**
	 * Construct an instance of support settings with everything supported and the given data source.
	 * @param dataSource one of {@link DataSource}
	 */
	public TsDatatypeSupport(int dataSource) {
        this.isSourceRefreshSupport = REFRESH_SUPPORTED;
        this.isSourceMirrorSupport = MIRROR_SUPPORTED;
        this.isSourceMirrorSkippable = MIRROR_SKIPPABLE_SUPPORTED;
        this.dataSource = dataSource;
        this.isTargetFastLoadApplySupport = FASTLOAD_APPLY_SUPPORTED;
        this.isTargetJdbcApplySupport = JDBC_APPLY_SUPPORTED;
    }

    /**
	 * Construct an instance of support settings from the given values.
	 * @param isSourceRefreshSupport true if supported
	 * @param isSourceMirrorSupport true if supported
	 * @param isSourceMirrorSkippable true if skippable, e.g. for EncValue
	 * @param dataSource one of {@link DataSource}
	 * @param isTargetFastLoadApplySupport true if supported
	 * @param isTargetJdbcApplySupport	true if supported
	 */
	public TsDatatypeSupport(boolean isSourceRefreshSupport, boolean isSourceMirrorSupport, boolean isSourceMirrorSkippable, int dataSource,
                boolean isTargetFastLoadApplySupport, boolean isTargetJdbcApplySupport) {
        this.isSourceRefreshSupport = isSourceRefreshSupport;
        this.isSourceMirrorSupport = isSourceMirrorSupport;
        this.isSourceMirrorSkippable = isSourceMirrorSkippable;
        this.dataSource = dataSource;
        this.isTargetFastLoadApplySupport = isTargetFastLoadApplySupport;
        this.isTargetJdbcApplySupport = isTargetJdbcApplySupport;
    }

    /**
	 * Is refresh supported by CDC for this datatype
	 * @return true if supported
	 */
	public boolean isSourceRefreshSupport() {
		return isSourceRefreshSupport;
	}
	/**
	 * Returns true if CDC has been tested with the datatype.
	 * @return as described
	 */
	public boolean isSourceMirrorSupport() {
	    return isSourceMirrorSupport;
	}

	/**
     * For CDC: can the engine skip rows with the datatype.
	 * @return true if this datatype is skippable
	 */
	public boolean isSourceMirrorSkippable() {
	    return isSourceMirrorSkippable;
	}

	/**
	 * UNDEFINED = -1
	 * LOG  = 1
	 * DATABASE_SELECT  = 2
	 * BOTH = LOG | DATABASE_SELECT
     * The used database values for this datatype on the source side.
	 */
    public int getSourceSideDataSource() {
        return dataSource;
    }

    /**
     * This is a bit test, so BOTH (3) counts as log based here.
     */
    public boolean isLogBased(){
        return ((dataSource & DataSource.LOG) == DataSource.LOG);
    }

    public boolean isDatabaseSelectBased(){
        return ((dataSource & DataSource.DATABASE_SELECT) == DataSource.DATABASE_SELECT);
    }

	/**
	 * True if CDC has been tested with the datatype for fastload apply.
	 * @return true if supported
	 */
    public boolean isTargetFastLoadApplySupport() {
        return isTargetFastLoadApplySupport;
    }
    /**
	 * True if CDC has been tested with the datatype for JDBC apply.
	 * @return true if supported
	 */
    public boolean isTargetJdbcApplySupport() {
        return isTargetJdbcApplySupport;
    }

    /**
     * Skippable takes part in none of these aggregate checks.
     */
    public boolean isFullySupported(){
        return isSourceRefreshSupport && isSourceMirrorSupport &&
               isTargetFastLoadApplySupport && isTargetJdbcApplySupport;
    }

    /**
     * This is not the negation of isFullySupported. A type with some flags set is neither fully
     * supported nor fully unsupported; isPartiallySupported reports that case.
     */
    public boolean isFullyUnsupported(){
        return !isSourceRefreshSupport && !isSourceMirrorSupport &&
               !isTargetFastLoadApplySupport && !isTargetJdbcApplySupport;
    }

    public boolean isFullySupportedOnSource(){
        return isSourceRefreshSupport && isSourceMirrorSupport;
    }

    public boolean isFullySupportedOnTarget(){
        return isTargetFastLoadApplySupport && isTargetJdbcApplySupport;
    }

    /**
     * True when at least one of the four flags is set but not all of them, e.g. refresh only.
     */
    public boolean isPartiallySupported() {
        return !isFullySupported()
            && (isSourceMirrorSupport
                || isSourceRefreshSupport
                || isTargetFastLoadApplySupport
                || isTargetJdbcApplySupport);
    }

    public boolean isAnySourceSupport() {
        return isSourceMirrorSupport || isSourceRefreshSupport;
    }

    public boolean isAnyTargetSupport() {
        return isTargetJdbcApplySupport || isTargetFastLoadApplySupport;
    }
}
