/*
 * Records, for one datatype, which replication paths can handle it: source refresh, source mirror
 * and whether mirroring may skip it, target fast-load and JDBC apply, plus a bit mask saying where
 * source data comes from. Values are fixed at construction. The query methods combine the four
 * path flags into full, partial or no support, and test single bits of the mask.
 */
package com.galtetix.ts.datatype;

/**
 This class contains information about which datatypes are suppported and in what way/manner.
 */
public class TsDatatypeSupport {

    /**
     * Named boolean values so that constructor calls read as supported or not supported rather
     * than as bare true or false.
     */
    static final boolean REFRESH_SUPPORTED = true;
    static final boolean REFRESH_NOT_SUPPORTED = false;
    static final boolean MIRROR_SUPPORTED = true;
    static final boolean MIRROR_NOT_SUPPORTED = false;
    static final boolean MIRROR_SKIPPABLE_SUPPORTED = true;
    static final boolean MIRROR_SKIPPABLE_NOT_SUPPORTED = false;
    static final boolean FASTLOAD_APPLY_SUPPORTED = true;
    static final boolean FASTLOAD_APPLY_NOT_SUPPORTED = false;
    static final boolean JDBC_APPLY_SUPPORTED = true;
    static final boolean JDBC_APPLY_NOT_SUPPORTED = false;

    /**
     * Bit flags for the data source mask. LOG is bit 0 and DATABASE_SELECT is bit 1, so BOTH is
     * 0x03 and passes both bit tests.
     */
    class DataSource {
        static final int LOG = 0x01;
        static final int DATABASE_SELECT = 0x02;
        static final int BOTH = LOG | DATABASE_SELECT;
        static final int UNDEFINED = -1;
    }
    /**
     * DataSource is a non-static inner class, so creating it needs an enclosing instance. The
     * private no-arg constructor supplies one, and its fields stay false and zero.
     */
    static final DataSource DATA_SOURCES = new TsDatatypeSupport().new DataSource();

    private boolean isSourceRefreshSupport;
    private boolean isSourceMirrorSupport;
    private boolean isSourceMirrorSkippable;
    private int dataSource ;
    private boolean isTargetFastLoadApplySupport;
    private boolean isTargetJdbcApplySupport;

    private TsDatatypeSupport() {
    }

    /**
     * Marks every path as supported, leaving only the data source mask to the caller.
     */
    public TsDatatypeSupport(int dataSource) {
        isSourceRefreshSupport = REFRESH_SUPPORTED;
        isSourceMirrorSupport = MIRROR_SUPPORTED;
        isSourceMirrorSkippable = MIRROR_SKIPPABLE_SUPPORTED;
        this.dataSource = dataSource;

        isTargetFastLoadApplySupport = FASTLOAD_APPLY_SUPPORTED ;
        isTargetJdbcApplySupport = JDBC_APPLY_SUPPORTED;
    }

    public TsDatatypeSupport(
                             boolean isSourceRefreshSupport,
                             boolean isSourceMirrorSupport,
                             boolean isSourceMirrorSkippable,
                             int dataSource,
                             boolean isTargetFastLoadApplySupport,
                             boolean isTargetJdbcApplySupport) {

        this.isSourceRefreshSupport = isSourceRefreshSupport;
        this.isSourceMirrorSupport = isSourceMirrorSupport;
        this.isSourceMirrorSkippable = isSourceMirrorSkippable;
        this.dataSource = dataSource;
        this.isTargetFastLoadApplySupport = isTargetFastLoadApplySupport;
        this.isTargetJdbcApplySupport = isTargetJdbcApplySupport;
    }

    /**
     Are we able to have source side that supports refresh of this type from the database
     */
    public boolean isSourceRefreshSupport() {
        return isSourceRefreshSupport;
    }

    /**
     Does the datatype support source side mirror
     */
    public boolean isSourceMirrorSupport() {
        return isSourceMirrorSupport;
    }

    public boolean isSourceMirrorSkippable() {
        return isSourceMirrorSkippable;
    }

    public int getSourceSideDataSource() {
        return dataSource;
    }

    /**
     * True when the LOG bit is set, as for BOTH (0x03 & 0x01 == 0x01). UNDEFINED (-1) has every
     * bit set, so it also gives true here and in isDatabaseSelectBased.
     */
    public boolean isLogBased() {
        return (dataSource & DATA_SOURCES.LOG) == DATA_SOURCES.LOG;
    }

    public boolean isDatabaseSelectBased() {
        return (dataSource & DATA_SOURCES.DATABASE_SELECT) == DATA_SOURCES.DATABASE_SELECT;
    }

    /**
     Does the datatype support a target FastLoad/Apply
     */
    public boolean isTargetFastLoadApplySupport() {
        return isTargetFastLoadApplySupport;
    }

    /**
     Does the datatype support a target JDBC Apply
     */
    public boolean isTargetJdbcApplySupport() {
        return isTargetJdbcApplySupport;
    }

    /**
     * Looks only at the four path flags. The skippable flag and the data source mask affect
     * neither this result nor isFullyUnsupported.
     */
    public boolean isFullySupported() {
        return isSourceRefreshSupport && isSourceMirrorSupport && isTargetFastLoadApplySupport && isTargetJdbcApplySupport;
    }

    public boolean isFullyUnsupported() {
        return !isSourceRefreshSupport && !isSourceMirrorSupport && !isTargetFastLoadApplySupport && !isTargetJdbcApplySupport;
    }

    public boolean isFullySupportedOnSource() {
        return isSourceRefreshSupport && isSourceMirrorSupport;
    }

    public boolean isFullySupportedOnTarget() {
        return isTargetFastLoadApplySupport && isTargetJdbcApplySupport;
    }

    /**
     * True when at least one but not all four path flags are set, for example refresh alone. When
     * all four are false, the datatype is fully unsupported and this returns false.
     */
    public boolean isPartiallySupported() {
        return !isFullySupported() &&
               (isSourceMirrorSupport || isSourceRefreshSupport || isTargetFastLoadApplySupport || isTargetJdbcApplySupport);
    }

    /**
     * Are we able to have either a source of mirror or refresh side
     */
    public boolean isAnySourceSupport() {
        return isSourceMirrorSupport || isSourceRefreshSupport;
    }

    /**
     * Are we able to have either a JDBC or fastload target
     */
    public boolean isAnyTargetSupport() {
        return isTargetJdbcApplySupport || isTargetFastLoadApplySupport;
    }
}
