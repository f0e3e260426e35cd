/*
 * Holds the known Oracle redo log files and answers which one covers a given SCN. The constructor
 * groups the entries by thread and sequence into multi-member sets, takes the most preferred
 * member of each group, and sorts those by first SCN and then thread. It then records adjacent
 * pairs with sequence gaps and builds a contiguous copy whose SCN ranges are stretched across gaps
 * between consecutive sequences of one thread. Lookups binary-search that copy and map the hit
 * back through the thread/sequence map to the preferred member. merge, trimLeftUpTo, filter and
 * sort do not change the instance; each builds and returns a new set.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.primitive.filter.Filter;
import com.galtetix.ts.scrapers.bookmark.handlers.OracleRedoBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OracleRedologFileInfoSet implements Iterable<OracleRedoFileInfo>, OracleRedoFileInfoSet<OracleRedoFileInfo> {
    /**
     * One entry per thread/sequence group: the member that the group picks as most preferred,
     * sorted by first SCN and then thread id. It drives iteration, size and gap detection.
     */
    private final List<OracleRedoFileInfo> mostPreferredMemberOracleRedologFileInfos;
    /**
     * Every input entry, all members included, sorted by first SCN, thread id, member id and then
     * availability. equals, hashCode, merge, trimLeftUpTo and sort work from this list.
     */
    private final List<OracleRedoFileInfo> oracleRedologFileInfos;
    /**
     * Rebuilt copies of the preferred entries whose SCN ranges may be widened. Only the binary
     * search reads this list, and it is never changed after construction.
     */
    private final List<OracleRedoFileInfo> contiguousOracleRedoLogfiles;
    /**
     * Adjacent pairs of preferred entries that NonConsecutiveSequenceFilter accepts, in first-SCN
     * order.
     */
    private final List<OracleRedologFileInfoHole> metadataMissingEntries;
    private final Map<OracleRedoLogFileThreadIdSequenceIdKey, OracleRedologMultiMemberFileInfoSet> byThreadIdSequenceIdKeyLookup;
    /**
     * May be null. It is handed to every multi-member set and carried into the sets built by merge
     * and trimLeftUpTo.
     */
    private final PreferredMemberSet preferredMembers;

    public OracleRedologFileInfoSet(List<OracleRedoFileInfo> oracleRedologFileInfo) {
        this(oracleRedologFileInfo, null);
    }

    /**
     * The order of steps matters: the preferred list comes from the lookup map, and both the gap
     * list and the contiguous list compare neighbours by position, so they need the preferred list
     * already sorted.
     */
    public OracleRedologFileInfoSet(List<OracleRedoFileInfo> oracleRedologFileInfos, PreferredMemberSet preferredMembers) {
        assert oracleRedologFileInfos != null : "oracleRedologFileInfos can not be null";
        Map<OracleRedoLogFileThreadIdSequenceIdKey, List<OracleRedoFileInfo>> tmpGroupMultiMember = new HashMap<OracleRedoLogFileThreadIdSequenceIdKey, List<OracleRedoFileInfo>>();
        for (OracleRedoFileInfo fileInfo : oracleRedologFileInfos) {
            OracleRedoLogFileThreadIdSequenceIdKey idSequenceIdKey = new OracleRedoLogFileThreadIdSequenceIdKey(fileInfo.getThreadId(), fileInfo.getSequence());
            addFileToKey(tmpGroupMultiMember, idSequenceIdKey, fileInfo);
        }
        this.preferredMembers = preferredMembers;
        byThreadIdSequenceIdKeyLookup = Collections.unmodifiableMap(buildMultiMemberFileInforSetLookup(tmpGroupMultiMember, preferredMembers));
        // Sorts a copy, so the caller's list keeps its own order.
        ArrayList<OracleRedoFileInfo> tmp = new ArrayList<OracleRedoFileInfo>(oracleRedologFileInfos);
        Collections.sort(tmp, new FirstScnThreadIdMemberIdAvailableAscendingComparator());
        this.oracleRedologFileInfos = Collections.unmodifiableList(tmp);
        List<OracleRedoFileInfo> oracleRedoFilesToRead = buildInitialListOfOracleRedoFileInfosToRead(byThreadIdSequenceIdKeyLookup);
        // The preferred entries come from HashMap values in no defined order, so this sort alone
        // fixes their order.
        Collections.sort(oracleRedoFilesToRead, new FirstScnNodeIdAscendingComparator());
        mostPreferredMemberOracleRedologFileInfos = Collections.unmodifiableList(oracleRedoFilesToRead);
        metadataMissingEntries = Collections.unmodifiableList(buildMissingEntries(mostPreferredMemberOracleRedologFileInfos));
        contiguousOracleRedoLogfiles = buildContiguousOracleRedoLogFiles(mostPreferredMemberOracleRedologFileInfos);
    }

    private List<OracleRedologFileInfoHole> buildMissingEntries(List<OracleRedoFileInfo> oracleRedologFileInfos) {
        return filterEntries(oracleRedologFileInfos, new NonConsecutiveSequenceFilter());
    }

    @Override
    public Iterator<OracleRedoFileInfo> iterator() {
        // Iterates only the preferred member of each log, not every member.
        return mostPreferredMemberOracleRedologFileInfos.iterator();
    }

    @Override
    public List<OracleRedoFileInfo> getMostPreferredMemberEntries() {
        return mostPreferredMemberOracleRedologFileInfos;
    }

    @Override
    public List<OracleRedoFileInfo> getEntries() {
        return oracleRedologFileInfos;
    }

    @Override
    public int size() {
        // Counts thread/sequence groups, not files: two members of one log count once.
        return mostPreferredMemberOracleRedologFileInfos.size();
    }

    @Override
    public boolean containsAnyMetadata() {
        return size() > 0;
    }

    @Override
    public boolean isWithSequenceGaps() {
        return metadataMissingEntries.size() > 0;
    }

    @Override
    public List<OracleRedologFileInfoHole> getEntriesAroundSequenceGaps() {
        return metadataMissingEntries;
    }

    @Override
    public OracleRedoFileInfoSet<OracleRedoFileInfo> merge(OracleRedoFileInfoSet<OracleRedoFileInfo> other) {
        // A null or empty other set leaves this instance as the result.
        if (other == null) {
            return this;
        }
        if (other.size() == 0) {
            return this;
        }
        // Duplicates are dropped by OracleRedoFileInfo equality. The merged order is lost, but the
        // constructor sorts again.
        List<OracleRedoFileInfo> merged = merge(this.getEntries(), other.getEntries());
        return new OracleRedologFileInfoSet(merged, preferredMembers);
    }

    @Override
    public OracleRedoFileInfoSet<OracleRedoFileInfo> trimLeftUpTo(long searchScn) {
        // Keeps entries from the start of the file that covers searchScn. For example, with A at
        // 100 to 200 and B at 200 to 300, a search for 250 finds B, filters at 200, and drops A.
        // When no file covers searchScn, the filter is searchScn itself.
        OracleRedoFileInfo currentReadFile = findOracleRedologFileInfoFor(searchScn);
        List<OracleRedoFileInfo> tmp = new ArrayList<OracleRedoFileInfo>();
        long filterScn = searchScn;
        if(currentReadFile != null){
            filterScn = currentReadFile.getFirstScn();
        }
        // Filters over all members, not only the preferred ones, so the result regroups from the
        // full list.
        for(OracleRedoFileInfo entry : this.oracleRedologFileInfos){
            if(entry.getFirstScn() >= filterScn){
                tmp.add(entry);
            }
        }
        return new OracleRedologFileInfoSet(tmp, this.preferredMembers);
    }

    @Override
    public OracleRedoFileInfoSet<OracleRedoFileInfo> filter(Filter<OracleRedoFileInfo> f) {
        // Keeps the original entry order. The result is built through the one-argument
        // constructor, so it carries no preferred member set.
        return new OracleRedologFileInfoSet(this.filterEntriesInternal(this.getEntries(), f));
    }

    @Override
    public boolean containsOracleRedologFileInfoFor(CurrentPosition position) {
        return findOracleRedologFileInfoFor(position) != null;
    }

    @Override
    public OracleRedoFileInfo findOracleRedologFileInfoFor(CurrentPosition position) {
        return findOracleRedologFileInfoRangeInfoFor(position);
    }

    @Override
    public OracleRedoFileInfo findOracleRedologFileInfoFor(long searchScn) {
        return findOracleRedologFileInfoRangeInfoFor(searchScn);
    }

    @Override
    public OracleRedologMultiMemberFileInfoSet lookupMultiMemberSetByThreadIdSequenceId(OracleRedoLogFileThreadIdSequenceIdKey key) {
        // Returns null when no log has this thread and sequence.
        return byThreadIdSequenceIdKeyLookup.get(key);
    }

    @Override
    public OracleRedologMultiMemberFileInfoSet lookupMultiMemberSetForOracleRedoFileInfo(OracleRedoFileInfo fileInfo) {
        if (fileInfo == null) {
            return null;
        }
        OracleRedoLogFileThreadIdSequenceIdKey key = new OracleRedoLogFileThreadIdSequenceIdKey(fileInfo.getThreadId(), fileInfo.getSequence());
        return lookupMultiMemberSetByThreadIdSequenceId(key);
    }

    @Override
    public OracleRedoFileInfo findNextPreferredMultiMemberFile(OracleRedoFileInfo higherPreferrenceFile) {
        // Returns null when the argument is null or its log is not known here. Otherwise the
        // member's own group chooses the member ranked after it.
        if (higherPreferrenceFile == null) {
            return null;
        }
        OracleRedologMultiMemberFileInfoSet multiMemberSet = lookupMultiMemberSetForOracleRedoFileInfo(higherPreferrenceFile);
        if (multiMemberSet == null) {
            return null;
        }
        return multiMemberSet.findNextPreferredTo(higherPreferrenceFile);
    }

    @Override
    public OracleRedoFileInfo lookupByThreadIdSequenceId(OracleRedoLogFileThreadIdSequenceIdKey key) {
        // Resolves a key to the group's most preferred member, or null for an unknown key.
        OracleRedologMultiMemberFileInfoSet multiMemberSet = lookupMultiMemberSetByThreadIdSequenceId(key);
        if (multiMemberSet == null) {
            return null;
        }
        return multiMemberSet.findMostPreferredFileToRead();
    }

    @Override
    public int hashCode() {
        // Uses only the full entry list and the preferred members. Every other field is derived
        // from those two in the constructor.
        int prime = 31;
        int result = 1;
        result = prime * result + ((oracleRedologFileInfos == null) ? 0 : oracleRedologFileInfos.hashCode());
        result = prime * result + ((preferredMembers == null) ? 0 : preferredMembers.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        OracleRedologFileInfoSet other = (OracleRedologFileInfoSet) obj;
        if (oracleRedologFileInfos == null) {
            if (other.oracleRedologFileInfos != null)
                return false;
        } else if (!oracleRedologFileInfos.equals(other.oracleRedologFileInfos))
            return false;
        if (preferredMembers == null) {
            if (other.preferredMembers != null)
                return false;
        } else if (!preferredMembers.equals(other.preferredMembers))
            return false;
        return true;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("OracleRedologFileInfoSet [oracleRedologFileInfos=");
        builder.append(oracleRedologFileInfos);
        builder.append(", preferredMembers=");
        builder.append(preferredMembers);
        builder.append("]");
        return builder.toString();
    }

    /**
     * Keeps accepted entries in their input order.
     */
    private List<OracleRedoFileInfo> filterEntriesInternal(List<OracleRedoFileInfo> entries, Filter<OracleRedoFileInfo> f) {
        List<OracleRedoFileInfo> tmp = new ArrayList<OracleRedoFileInfo>();
        for(OracleRedoFileInfo entry : entries){
            if(f.accept(entry)){
                tmp.add(entry);
            }
        }
        return tmp;
    }

    protected OracleRedoFileInfo findOracleRedologFileInfoRangeInfoFor(CurrentPosition position) {
        // Returns before the position is converted when there is nothing to search.
        if (contiguousOracleRedoLogfiles.size() == 0) {
            return null;
        }
        long searchScn = OracleRedoBookmarkHandler.getSCNFromPosition(position);
        return findOracleRedologFileInfoRangeInfoFor(searchScn);
    }

    /**
     * Binary search over the contiguous list, which treats each range as first SCN inclusive and
     * next SCN exclusive. With 100 to 200 and 200 to 300, a search for 200 hits index 0, equals
     * its next SCN, moves right, and matches index 1. On a hit it returns the preferred member
     * from the lookup map, not the widened copy, and it returns null when no range holds the SCN.
     */
    protected OracleRedoFileInfo findOracleRedologFileInfoRangeInfoFor(long searchScn) {
        if (contiguousOracleRedoLogfiles.size() == 0) {
            return null;
        }
        int low  = 0;
        int high = contiguousOracleRedoLogfiles.size() - 1;
        int mid = -1;
        OracleRedoFileInfo current = null;
        while (low <= high) {
            mid = (high + low) / 2;
            current = contiguousOracleRedoLogfiles.get(mid);
            if(searchScn < current.getFirstScn()){
                high = mid - 1;
            }else if(searchScn <= current.getNextScn()){
                // An SCN equal to next SCN belongs to the following file, so the search continues
                // to the right instead of returning.
                if(searchScn != current.getNextScn()){
                    return lookupByThreadIdSequenceId(new OracleRedoLogFileThreadIdSequenceIdKey(current.getThreadId(), current.getSequence()));
                }else{
                    low = mid + 1;
                }
            }else{
                low = mid + 1;
            }
        }
        return null;
    }

    /**
     * A HashSet removes entries that are equal to each other. The result has no set order.
     */
    protected List<OracleRedoFileInfo> merge(List<OracleRedoFileInfo> list1, List<OracleRedoFileInfo> list2) {
        Set<OracleRedoFileInfo> set = new HashSet<>();
        set.addAll(list1);
        set.addAll(list2);
        List<OracleRedoFileInfo> merged = new ArrayList<>();
        merged.addAll(set);
        return merged;
    }

    /**
     * Creates the list for a key the first time the key is seen, so members of one log end up
     * together.
     */
    private void addFileToKey(Map<OracleRedoLogFileThreadIdSequenceIdKey, List<OracleRedoFileInfo>> tmpGroupMultiMember, OracleRedoLogFileThreadIdSequenceIdKey idSequenceIdKey, OracleRedoFileInfo fileInfo) {
        List<OracleRedoFileInfo> list = tmpGroupMultiMember.get(idSequenceIdKey);
        if (list == null) {
            list = new ArrayList<OracleRedoFileInfo>();
            tmpGroupMultiMember.put(idSequenceIdKey, list);
        }
        list.add(fileInfo);
    }

    /**
     * Wraps each thread/sequence group in a multi-member set that applies the same preferred
     * members.
     */
    private Map<OracleRedoLogFileThreadIdSequenceIdKey, OracleRedologMultiMemberFileInfoSet> buildMultiMemberFileInforSetLookup(Map<OracleRedoLogFileThreadIdSequenceIdKey, List<OracleRedoFileInfo>> tmpGroupMultiMember, PreferredMemberSet preferredMembers) {
        Set<Map.Entry<OracleRedoLogFileThreadIdSequenceIdKey, List<OracleRedoFileInfo>>> entrySet = tmpGroupMultiMember.entrySet();
        Map<OracleRedoLogFileThreadIdSequenceIdKey, OracleRedologMultiMemberFileInfoSet> tmpByThreadIdSequenceIdKeyLookup = new HashMap<OracleRedoLogFileThreadIdSequenceIdKey, OracleRedologMultiMemberFileInfoSet>();
        for (Map.Entry<OracleRedoLogFileThreadIdSequenceIdKey, List<OracleRedoFileInfo>> idSequenceIdEntry : entrySet) {
            List<OracleRedoFileInfo> list = idSequenceIdEntry.getValue();
            OracleRedologMultiMemberFileInfoSet oracleRedoMultiMemberfileInfoSet = new OracleRedologMultiMemberFileInfoSet(list, preferredMembers);
            tmpByThreadIdSequenceIdKeyLookup.put(idSequenceIdEntry.getKey(), oracleRedoMultiMemberfileInfoSet);
        }
        return tmpByThreadIdSequenceIdKeyLookup;
    }

    /**
     * Builds a widened copy of each preferred entry. The start moves back to the previous entry's
     * next SCN when that entry is the same thread's sequence just before and its next SCN differs
     * from this first SCN. For example, sequence 10 ending at 500 followed by sequence 11 starting
     * at 520 makes sequence 11 start at 500. A missing next SCN is filled from the following
     * sequence's first SCN.
     */
    private List<OracleRedoFileInfo> buildContiguousOracleRedoLogFiles(List<OracleRedoFileInfo> oracleRedologFileInfos){
        List<OracleRedoFileInfo> tmp = new ArrayList<OracleRedoFileInfo>();
        int size = oracleRedologFileInfos.size();
        for(int i = 0; i < size; i++){
            OracleRedoFileInfo current = oracleRedologFileInfos.get(i);
            // At either end of the list the neighbour defaults to the entry itself. isExtendable
            // of an entry with itself is false, so no widening happens there.
            OracleRedoFileInfo subsequent = current;
            OracleRedoFileInfo previous = current;
            if(i < size -1){
                subsequent = oracleRedologFileInfos.get(i+1);
            }
            if(i > 0){
                previous = oracleRedologFileInfos.get(i-1);
            }

            long firstScn = current.getFirstScn();
            Timestamp firstTime = current.getFirstTime();
            if(i > 0 && isExtendable(previous, current) && isIntervalMissingScns(previous, current)){
                // Reads the previous entry's recorded range, not its widened copy.
                firstScn = previous.getNextScn();
                firstTime = previous.getNextTime();
            }
            long nextScn = current.getNextScn();
            Timestamp nextTime = current.getNextTime();
            if(!current.hasNextScn() && isExtendable(current, subsequent)){
                nextScn = subsequent.getFirstScn();
                nextTime = subsequent.getFirstTime();
            }
            // The last entry, if not archived, gets this constant as its end so later SCNs up to
            // it still find it.
            if(i == (size -1) && !current.isArchived()){
                nextScn = 281474976710655L;
            }
            String redoFileName;
            try {
                // The constructor declares no checked exceptions, so the checked
                // EnvironmentUserException is rethrown wrapped in NecessityException.
                redoFileName = current.getRedoFileName();
            } catch (EnvironmentUserException e) {
                throw new NecessityException(e);
            }
            OracleRedologFileInfo tmpEntry = new OracleRedologFileInfo(redoFileName, current.isArchived(), current.getStatus(),
                                                                       current.getThreadId(), current.getMemberId(), current.getSequence(),
                                                                       firstScn, firstTime, nextScn, nextTime, current.getFileSize(), current.getCompletionTime());
            tmp.add(tmpEntry);
        }
        return tmp;
    }

    /**
     * For example, thread 1 sequence 7 extends to thread 1 sequence 8, but not to sequence 9 or to
     * thread 2 sequence 8.
     */
    private boolean isExtendable(OracleRedoFileInfo fromItem, OracleRedoFileInfo toItem){
        // Only an exact sequence increment of one within the same thread counts.
        return fromItem.getThreadId() == toItem.getThreadId()
                && fromItem.getSequence() + 1L == toItem.getSequence();
    }

    private boolean isIntervalMissingScns(OracleRedoFileInfo fromItem, OracleRedoFileInfo toItem){
        // True only when the earlier file has a next SCN and it differs from the later first SCN,
        // for example 500 against 520.
        return fromItem.getNextScn() != toItem.getFirstScn() && fromItem.hasNextScn();
    }

    /**
     * Takes one entry per group, in HashMap order; the caller sorts the result.
     */
    private List<OracleRedoFileInfo> buildInitialListOfOracleRedoFileInfosToRead(Map<OracleRedoLogFileThreadIdSequenceIdKey, OracleRedologMultiMemberFileInfoSet> lookup) {
        List<OracleRedoFileInfo> tmpListOfFiles = new ArrayList<OracleRedoFileInfo>();
        Collection<OracleRedologMultiMemberFileInfoSet> multiMemberSets = lookup.values();
        for (OracleRedologMultiMemberFileInfoSet infoSet : multiMemberSets) {
            OracleRedoFileInfo mostPreferredFileToRead = infoSet.findMostPreferredFileToRead();
            tmpListOfFiles.add(mostPreferredFileToRead);
        }
        return tmpListOfFiles;
    }

    private List<OracleRedologFileInfoHole> filterEntries(List<OracleRedoFileInfo> allEntries, SequenceFilter filter) {
        List<OracleRedologFileInfoHole> filteredEntries = new ArrayList<OracleRedologFileInfoHole>();
        int size = allEntries.size();
        // With fewer than two entries there are no neighbouring pairs to compare.
        if (size == 0 || size == 1) {
            return filteredEntries;
        }
        for (int i = 0; i < (size - 1); i++) {
            OracleRedoFileInfo current = allEntries.get(i);
            OracleRedoFileInfo next = allEntries.get(i + 1);
            // Each adjacent pair is tested once, by sequence numbers only; an accepted pair
            // becomes a hole holding both entries.
            if(filter.accept(current.getSequence(), next.getSequence())){
                OracleRedologFileInfoHole hole = new OracleRedologFileInfoHole(current, next);
                filteredEntries.add(hole);
            }
        }
        return filteredEntries;
    }

    /**
     * Orders by first SCN, then thread id. Entries tied on both compare equal, and sorting the
     * preferred list uses this order.
     */
    static class FirstScnNodeIdAscendingComparator implements Comparator<OracleRedoFileInfo>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(OracleRedoFileInfo o1, OracleRedoFileInfo o2) {
            if (o1.getFirstScn() < o2.getFirstScn()) {
                return -1;
            }
            if (o1.getFirstScn() > o2.getFirstScn()) {
                return 1;
            }
            if (o1.getThreadId() < o2.getThreadId()) {
                return -1;
            }
            if (o1.getThreadId() > o2.getThreadId()) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Breaks ties on first SCN and thread by member id.
     */
    static class FirstScnThreadIdMemberIdAscendingComparator extends FirstScnNodeIdAscendingComparator {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(OracleRedoFileInfo o1, OracleRedoFileInfo o2) {
            int compare = super.compare(o1, o2);
            if (compare == 0) {
                if (o1.getMemberId() < o2.getMemberId()) {
                    return -1;
                }
                if (o1.getMemberId() > o2.getMemberId()) {
                    return 1;
                }
                return 0;
            } else {
                return compare;
            }
        }
    }

    /**
     * Breaks any remaining tie by FileAvailabilityComparator, which is created fresh for each tie.
     */
    static class FirstScnThreadIdMemberIdAvailableAscendingComparator extends FirstScnThreadIdMemberIdAscendingComparator {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(OracleRedoFileInfo o1, OracleRedoFileInfo o2) {
            int compare = super.compare(o1, o2);
            if (compare == 0) {
                FileAvailabilityComparator comparator = new FileAvailabilityComparator();
                return comparator.compare(o1, o2);
            } else {
                return compare;
            }
        }
    }

    /**
     * Returns the stored set when there is one, and null when there are no entries. Otherwise it
     * asks the first group in HashMap iteration order, which key order does not decide.
     */
    @Override
    public PreferredMemberSet computePreferredMemberSet() {
        if (preferredMembers != null) {
            return preferredMembers;
        }
        if (!containsAnyMetadata()) {
            return null;
        }
        Set<Map.Entry<OracleRedoLogFileThreadIdSequenceIdKey, OracleRedologMultiMemberFileInfoSet>> entrySet = byThreadIdSequenceIdKeyLookup.entrySet();
        assert (entrySet.size() > 0);
        Map.Entry<OracleRedoLogFileThreadIdSequenceIdKey, OracleRedologMultiMemberFileInfoSet> firstEntry = entrySet.iterator().next();
        OracleRedologMultiMemberFileInfoSet multiMemberFileInfoSet = firstEntry.getValue();
        return multiMemberFileInfoSet.computePreferredMemberSet();
    }

    @Override
    public OracleRedoFileInfoSet<OracleRedoFileInfo> sort(PreferredMemberSet set) {
        // Rebuilds from every member, so groups choose their preferred members again under the new
        // set.
        return new OracleRedologFileInfoSet(this.oracleRedologFileInfos, set);
    }
}
