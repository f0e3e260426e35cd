/*
 * Carries the settings for one fast load run and acts as the START operation that the fast load
 * node keeps and reads when it builds its native load buffers. Public fields hold the paths, the
 * target table, the log retain and LOB flags, and the insert string. Private flags, set through
 * setters, decide which modifiers generateFileTypeModifiers appends to the fixed default set. The
 * node adds to aCommittedRows after each load, so one instance collects the counts of every file
 * group loaded until the next START replaces it.
 */
package com.galtetix.ts.target.apply.udb.fastload;

import com.galtetix.ts.jdbcagent.db.dblayer.Db2ColumnFlags;
import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.target.publication.FastLoadOperationType;
import com.galtetix.ts.util.DbTableName;

import java.util.EnumSet;
import java.util.List;

public class Db2FastLoadInfo implements FastLoadOperation {

    public String fastloadDataFilesPath;
    public String fastloadBackupPath;
    public boolean isLogRetain;
    /**
     * The node passes the escaped form of this name to the buffer builder and the unescaped form
     * to the error event.
     */
    public DbTableName targetTableFullName;
    public boolean hasLobs;
    /**
     * Passed unchanged into the buffers container; the node also traces it before each buffer
     * build.
     */
    public String insertStringForLoad;
    
    
    // These booleans select the extra file type modifiers passed to db2 load.
    private boolean includeUseDefaultsModifier;
    private boolean includePeriodoverrideoverrideModifier;
    private boolean includeTransactionidModifier;
    private boolean includeIdentityOverride;
    private boolean includeGeneratedOverride;
    private boolean includeImplicitlyHiddenIncludeModifier;
    
    // Rows committed by the load operations.
    public long aCommittedRows = 0;
    
	/**
	 * Because this is always START, the node treats every instance of this class as the start of a
	 * new run and drops its cached buffers.
	 */
	public FastLoadOperationType getFastLoadOperationType() {
		return FastLoadOperationType.START; // fastload info is always START
	}
	
	/**
	 * Starts from the default modifier string and appends each enabled modifier in a fixed order;
	 * every appended value begins with a space. Example: with only use defaults and identity
	 * override enabled, the result is the default string, then " usedefaults", then "
	 * identityoverride".
	 */
	public String generateFileTypeModifiers(){
		String fileTypeMod = Db2LoadModifiers.DEFAULT_FILE_TYPE_MODIFIERS.getModifier();

		if (includeUseDefaultsModifier)
			fileTypeMod += Db2LoadModifiers.FILE_TYPE_MODIFIER_USE_DEFAULT.getModifier();
		
		if (includePeriodoverrideoverrideModifier)
			fileTypeMod += Db2LoadModifiers.FILE_TYPE_MODIFIER_PERIODOVERRIDE.getModifier();

		if (includeTransactionidModifier) 
			fileTypeMod += Db2LoadModifiers.FILE_TYPE_MODIFIER_TRANSACTIONIDOVERRIDE.getModifier();

		if (includeIdentityOverride)
			fileTypeMod += Db2LoadModifiers.FILE_TYPE_MODIFIER_IDENTITYOVERRIDE.getModifier();
		
		if (includeGeneratedOverride) 
			fileTypeMod += Db2LoadModifiers.FILE_TYPE_MODIFIER_GENERATEDOVERRIDE.getModifier();

		if (includeImplicitlyHiddenIncludeModifier)
			fileTypeMod += Db2LoadModifiers.FILE_TYPE_MODIFIER_IMPLICITLYHIDDENINCLUDE.getModifier();
		
		return fileTypeMod;
	}	

	public void setIncludeUseDefaultsModifier(boolean includeUseDefaultsModifier) {
		this.includeUseDefaultsModifier = includeUseDefaultsModifier;
	}

	/**
	 * The setter name matches the field name as it is spelled.
	 */
	public void setIncludePeriodoverrideoverrideModifier(boolean includePeriodoverrideoverrideModifier) { 
		this.includePeriodoverrideoverrideModifier = includePeriodoverrideoverrideModifier;
	}

	public void setIncludeTransactionidModifier(
			boolean includeTransactionidModifier) {
		this.includeTransactionidModifier = includeTransactionidModifier;
	}

	public void setIncludeIdentityOverride(boolean includeIdentityOverride) {

		this.includeIdentityOverride = includeIdentityOverride;
	}


	public void setIncludeGeneratedOverride(boolean includeGeneratedOverride) {
		this.includeGeneratedOverride = includeGeneratedOverride;
	}

	public void setIncludeImplicitlyHiddenIncludeModifier(boolean includeImplicitlyHiddenIncludeModifier) {
		this.includeImplicitlyHiddenIncludeModifier = includeImplicitlyHiddenIncludeModifier;
	}
	
	public boolean isIncludeImplicitlyHiddenIncludeModifier(){
		return includeImplicitlyHiddenIncludeModifier;
	}
	
	/**
	 * Returns true as soon as any column's flag set contains IMPLICITLY_HIDDEN; an empty list
	 * gives false. A null list fails the assert only when assertions are enabled; otherwise the
	 * for loop throws a NullPointerException.
	 */
	public boolean containsImplicitlyHiddenColumns(List<EnumSet<?>> flagList) {
		assert flagList != null;
		boolean containsHiddenColumns = false;

		for (EnumSet<?> flags: flagList) {
			if (flags.contains(Db2ColumnFlags.IMPLICITLY_HIDDEN)){
				containsHiddenColumns = true;
				break;
			}

		}

		return containsHiddenColumns;
	}	
}
