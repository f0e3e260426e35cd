/*
 * Holds backup set entries in the ordered set provided by the superclass, ordering them by backup
 * finish time and then by first log position. Chain, lookup and merge operations delegate to the
 * superclass, and merge and filter wrap their result lists in new sets. It also finds entries that
 * share a physical file name by sorting a copy by name and scanning neighbours.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.primitive.filter.Filter;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class BackupSetInfoSetImpl extends TransactionLogRangeSetImpl<BackupSetInfo> implements BackupSetInfoSet {

    BackupSetInfoSetImpl(List<BackupSetInfo> entries) {
        super(entries, new NaturalOrderComparator());
    }

    @Override
    public int getNrOfBackupSetInfoChains() {
        return getNrOfTransactionLogRangeChains();
    }

    @Override
    public List<List<BackupSetInfo>> getBackupSetInfoChains() {
        return getTransactionLogRangeChains();
    }

    @Override
    public BackupSetInfoSetImpl merge(BackupSetInfoSet other) throws EnvironmentUserException {

        // A null or empty other set leaves nothing to add, so this same instance is returned
        // rather than a copy.
        if (other == null) {
            return this;
        }

        if (other.size() == 0) {
            return this;
        }

        // The superclass merges the two entry lists, and the result is wrapped in a new set built
        // with the same comparator.
        List<BackupSetInfo> merged = merge(getEntries(), other.getEntries());
        return new BackupSetInfoSetImpl(merged);
    }

    @Override
    public boolean isOneFilePerBackupset() throws EnvironmentUserException {
        List<BackupSetInfo> multipleBackupsetToSameFileEntries = computeMultipleBackupSetsToSameFileEntries(getEntries());
        return multipleBackupsetToSameFileEntries.isEmpty();
    }

    @Override
    public List<BackupSetInfo> getMultipleBackupsetToSameFileEntries() throws EnvironmentUserException {
        return computeMultipleBackupSetsToSameFileEntries(getEntries());
    }

    @Override
    public boolean containsBackupSetInfoFor(CurrentPosition position) {
        // True exactly when the superclass finds an entry whose range covers the position.
        return findBackupSetInfoFor(position) != null;
    }

    @Override
    public BackupSetInfo findBackupSetInfoFor(CurrentPosition position) {
        return findTransactionLogRangeInfoFor(position);
    }

    private List<BackupSetInfo> computeMultipleBackupSetsToSameFileEntries(List<BackupSetInfo> entries)
            throws EnvironmentUserException {
        List<BackupSetInfo> multipleBackupSetsToSameFileEntries = new ArrayList<>();
        // Fewer than two entries cannot share a name, so an empty list is returned.
        if (entries.size() < 2) {
            return multipleBackupSetsToSameFileEntries;
        }
        List<BackupSetInfo> tmp = new ArrayList<>();
        // Sorting a copy keeps the set's own finish-time order untouched and brings equal names
        // next to each other.
        tmp.addAll(entries);
        Collections.sort(tmp, new FileNameComparator());

        for (int i = 0; i < tmp.size() - 1; i++) {
            BackupSetInfo current = tmp.get(i);
            BackupSetInfo next = tmp.get(i + 1);
            if (current.getFileName().equals(next.getFileName())) {
                // Each equal neighbour pair adds next, and adds current too only when the last
                // collected entry has another name. For names a, b, b, b, c the first b pair adds
                // b1 and b2 and the second adds only b3, giving b1, b2, b3 with no repeats.
                if (multipleBackupSetsToSameFileEntries.size() > 0) {
                    if (multipleBackupSetsToSameFileEntries
                            .get(multipleBackupSetsToSameFileEntries.size() - 1).getFileName().equals(current.getFileName())) {
                        multipleBackupSetsToSameFileEntries.add(next);
                    } else {
                        multipleBackupSetsToSameFileEntries.add(current);
                        multipleBackupSetsToSameFileEntries.add(next);
                    }
                } else {
                    multipleBackupSetsToSameFileEntries.add(current);
                    multipleBackupSetsToSameFileEntries.add(next);
                }

            }
        }
        return multipleBackupSetsToSameFileEntries;
    }

    /**
     * Returns 0 only when both finish time and first position are equal, so such entries count as
     * equal for sorting.
     */
    private static class NaturalOrderComparator implements Comparator<BackupSetInfo>, Serializable {

        private static final long serialVersionUID = 1L;


        /**
         * Explicit natural order comparator for BackupSetInfo objects.
         * Ordered by
         * 1) increasing backup-finish time
         * 2) increasing first-position (log-sequence)
         *
         * @param object1
         * @param object2
         * @return -1 if object1 < object2, 0, if object1 == object2 , 1 if object1 > object2
         */
        public int compare(BackupSetInfo object1, BackupSetInfo object2) {

            // 1) increasing backup-finish time
            if (object1.getBackupFinishDate().before(object2.getBackupFinishDate())) {
                return -1;
            }

            if (object1.getBackupFinishDate().after(object2.getBackupFinishDate())) {
                return 1;
            }

            // 2) increasing first-position (log-sequence)
            if (object1.getFirstPosition().isBefore(object2.getFirstPosition())) {
                return -1;
            }

            if (object1.getFirstPosition().isAfter(object2.getFirstPosition())) {
                return 1;
            }

            return 0;
        }

    }

    private static class FileNameComparator implements Comparator<BackupSetInfo>, Serializable {

        private static final long serialVersionUID = 1L;

        public int compare(BackupSetInfo object1, BackupSetInfo object2) {
            try {
                // compare cannot throw the checked exception, so it is wrapped in a
                // RuntimeException that escapes from the sort in the duplicate-name scan.
                return object1.getFileName().compareTo(object2.getFileName());
            } catch (EnvironmentUserException e) {
                throw new RuntimeException(e);
            }
        }
    }

	/**
	 * Builds a new set from the entries the filter accepts; this set is not changed.
	 */
	@Override
	public BackupSetInfoSet filter(Filter<BackupSetInfo> f) {
		return new BackupSetInfoSetImpl(filterEntriesInternal(getEntries(), f));
	}
	
	
    private List<BackupSetInfo> filterEntriesInternal(List<BackupSetInfo> entries, Filter<BackupSetInfo> f) {
    	List<BackupSetInfo> tmp=new ArrayList<BackupSetInfo>();
    	// Accepted entries keep the order returned by getEntries.
    	for (BackupSetInfo entry : entries) {
    		if (f.accept(entry)) {
    			tmp.add(entry);
    		}
    	}
    	return tmp;
    }

}
