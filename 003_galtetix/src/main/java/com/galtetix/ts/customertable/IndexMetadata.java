package com.galtetix.ts.customertable;

import java.util.Collections;
import java.util.List;

/**
 * Immutable description of an index. The column list can only be read, never changed, through this
 * class.
 */
public class IndexMetadata {
	
	private final ObjectId objectId;

    private final boolean primary;
    
    private final boolean unique;
    
    private final boolean disabled;
    
    private final List<IndexColumnMetadata> columns;


    /**
     * Construct an IndexMetadata instance.
     * @param objectId
     * @param primary
     * @param unique
     * @param disabled
     * @param columns
     */
    public IndexMetadata(ObjectId objectId, boolean primary, boolean unique, boolean disabled, List<IndexColumnMetadata> columns) {
        this.objectId = objectId;
        this.primary = primary;
        this.unique = unique;
        this.disabled = disabled;
        // unmodifiableList wraps the list without copying it, so later changes the caller makes to
        // that list show through getColumns. A null list throws NullPointerException.
        this.columns = Collections.unmodifiableList(columns);
    }
    
    /**
     * Create a new IndexMetadata instance based on a scraped index metadata
     */
    public IndexMetadata(IndexMetadata scrapedIndexContext, List<IndexColumnMetadata> columns) {
        // The object id and flags are taken from the given index, but the column list is replaced,
        // for example by the scraped columns.
        this.objectId = scrapedIndexContext.objectId;
        this.primary = scrapedIndexContext.primary;
        this.unique = scrapedIndexContext.unique;
        this.disabled = scrapedIndexContext.disabled;
        this.columns = Collections.unmodifiableList(columns);
    }


	/**
	 * @return the objectId
	 */
	public ObjectId getObjectId() {
		return objectId;
	}


	/**
     * @return the primary
     */
    public boolean isPrimary() {
        return primary;
    }

    /**
     * @return the unique
     */
    public boolean isUnique() {
        return unique;
    }

    /**
     * @return the disabled
     */
    public boolean isDisabled() {
        return disabled;
    }

    /**
     * @return the columns
     */
    public List<IndexColumnMetadata> getColumns() {
        // The returned list throws UnsupportedOperationException on any attempt to modify it.
        return columns;
    }

}
