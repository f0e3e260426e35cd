package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Represents a set of transactionlog backup(s) consisting of multiple database backups (optionally multiple different full backupsets)
 * with multiple transactionlog backups in between.
 * In other words you have a set that looks like this:
 * A: <log chain>
 * or like this:
 * A: <log chain>
 * B: <log chain>
 * or like this:
 * A: <log chain>
 * B: <log chain> <log chain>
 * or like this:
 * A: <log chain>
 * B:
 * ...
 * Note that by definition SIAP does not support backup set definitions like this:
 * A: <log chain>
 * B: <new backupset1>
 */
public class BackupSetInfoSet extends TransactionLogRangeSet<BackupSetInfo> {

    /**
     * Computed once in the constructor and exposed as a read-only view.
     */
    private final List<BackupSetInfo> multipleBackupsetToSameFileEnties;
    
    protected BackupSetInfoSet(List<BackupSetInfo> entries) {
        super(entries,new NaturalOrderComparator());
        // Recomputed for every new set, so a merged set reflects file sharing across both inputs.
        multipleBackupsetToSameFileEnties=Collections.unmodifiableList(computeMultipleBackupSetsToSameFileEntries(entries));
    }
 

    /**
     * @return the number of log chains (databasebackupsets + transactionlog backups between the databasebackupsets)
     */
    public int getNrOfBackupSetInfoChains() {
        return getNrOfTransactionLogRangeChains();
    }

    /**
     * @return a list of all the backupset chains available where each chain starts with a databasebackup,
     * followed by 0 to * transactionlog backup(s)
     */
    public List<List<BackupSetInfo>> getBackupSetInfoChains() {
        return getTransactionLogRangeChains();
    }
    
    
    /**
     * Merges the entries of this set and the other set into a new BackupSetInfoSet.
     * Note that the original BackupSetInfoSets remain unaltered.
     * @param other
     * @return this set if other is null or empty, otherwise a new set holding the merged entries
     */
    public BackupSetInfoSet merge(BackupSetInfoSet other) {
        // Null or empty input returns this same instance, not a copy.
        if (other==null) {
            return this;
        }
        if (other.size()==0) {
            return this;
        }
        
        // The constructor recomputes the shared-file list over the merged entries.
        List<BackupSetInfo> merged = merge(getEntries(),other.getEntries());
        return new BackupSetInfoSet(merged);
    }
    
    
    /**
     * True when no two entries name the same file.
     */
    public boolean isOneFilePerBackupset() {
        return multipleBackupsetToSameFileEnties.size()==0;
    }
    
    public List<BackupSetInfo> getMultipleBackupsetToSameFileEnties() {
        return multipleBackupsetToSameFileEnties;
    }
    
    
    /**
     * Locates if a BackupSetInfo exists that contains the specified position
     * @param position
     * @return true if it can be found, false otherwise
     */
    public boolean containsBackupSetInfoFor(CurrentPosition position) {
        return findBackupSetInfoFor(position)!=null;
    }
    
    /**
     * Locate the BackupSetInfo that contains the position if it exists, null otherwise
     * @param position
     */
    public BackupSetInfo findBackupSetInfoFor(CurrentPosition position) {
        return findTransactionLogRangeInfoFor(position);
    }
    
    /**
     * Computes a list of BackupSetInfo entries that all point to the same file.
     * The problem here is that if you specify a backup file in SIAP once, then it is used as that single source
     * If you specify a backupfolder then an archive is created on the first run and then that same archive is
     * known in the backup history of sql server and truncate+load on the next run will not do, we need a BIU 
     * to be able to properly resolve conflicts.
     */
    private List<BackupSetInfo> computeMultipleBackupSetsToSameFileEntries(List<BackupSetInfo> entries) {
        List<BackupSetInfo> multipleBackupSetsToSameFileEntries = new ArrayList<BackupSetInfo>();
        if (entries.size()<2) {
            //Fewer than two entries cannot share a file
            return multipleBackupSetsToSameFileEntries;
        }
        
        // A sorted copy brings equal file names next to each other, so neighbour checks find every
        // group. The caller's list order is left untouched.
        List<BackupSetInfo> tmp = new ArrayList<BackupSetInfo>();
        tmp.addAll(entries);
        Collections.sort(tmp,new FileNameComparator());
        
        // Stops one short of the end because each step reads the entry after it.
        for (int i = 0; i < tmp.size()-1; i++) {
            BackupSetInfo current = tmp.get(i);
            BackupSetInfo next = tmp.get(i+1);
            if (!current.getFileName().equals(next.getFileName())) {
                //Neighbouring entries point to different files
                continue;
            }
            
            // Groups are contiguous after sorting, so matching the last recorded name shows this
            // pair continues the current group. Only next is added because current is already
            // there. Example: names a,a,a,b give [a,a,a]; a,a,b,b give [a,a,b,b].
            if (multipleBackupSetsToSameFileEntries.size()>0) {
                if (multipleBackupSetsToSameFileEntries.get(multipleBackupSetsToSameFileEntries.size()-1).getFileName()
                        .equals(current.getFileName())) {
                    //The file has already been recorded
                    multipleBackupSetsToSameFileEntries.add(next);
                } else {
                    //The file has not been detected before
                    multipleBackupSetsToSameFileEntries.add(current);
                    multipleBackupSetsToSameFileEntries.add(next);
                }
            } else {
                //The multipleBackupSetToSameFile list is empty
                multipleBackupSetsToSameFileEntries.add(current);
                multipleBackupSetsToSameFileEntries.add(next);
            }
        }
      
        return multipleBackupSetsToSameFileEntries;
    }
    
    
    /**
     * Make sure we have a natural order across the first log sequence number and timestamp of the backupsetfinish.
     * Note: This means multiple backups that overlap are sorted on backup finishdate. This is done because the
     * ordering of the lsn by itself does not guarantee holes in a commit sequence can be identified. We may overlap
     * but we should not have holes in the backup sequence or we cant commit in sequence.
     *
     */
    private static class NaturalOrderComparator implements Comparator<BackupSetInfo> {
        
        /**
         * Orders by finish date, then by first LSN. It returns 0 only when both match.
         */
        @Override
        public int compare(BackupSetInfo object1, BackupSetInfo object2) {
            if (object1.getBackupFinishDate().before(object2.getBackupFinishDate())) {
                return -1;
            }
            if (object1.getBackupFinishDate().after(object2.getBackupFinishDate())) {
                return 1;
            }
            
              //Equal date, find the order base on first lsn
            if (object1.getFirstPosition().isBefore(object2.getFirstPosition())) {
                return -1;
            }
          
            if (object1.getFirstPosition().isAfter(object2.getFirstPosition())) {
                return 1;
            }
            
            //Equal dates Equal LSNs
            return 0;
        }
     }
    
    /**
     * String.compareTo is case-sensitive, so names differing only in letter case count as
     * different files.
     */
    private class FileNameComparator implements  Comparator<BackupSetInfo> {

        @Override
        public int compare(BackupSetInfo object1, BackupSetInfo object2) {
           return object1.getFileName().compareTo(object2.getFileName());
        }
       
    }

}
