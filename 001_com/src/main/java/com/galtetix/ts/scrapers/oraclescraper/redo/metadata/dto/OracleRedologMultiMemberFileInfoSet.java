package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.assertion.NecessityException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Multi member set of {@link OracleRedoFileInfo}<br>
 * <br>
 * Archived log files have the property, that:<br>
 * <ul>
 * <li>Each archived log file fits in this container class, that has 1 or more members of
 * {@link OracleRedoFileInfo}
 * <li>All elements in the set have the same sequence id and the same thread id
 * <li>There is at least one element in the set
 * </ul>
 * <br>
 * In case of multi member destinations there will be more than one object for one
 * thread_id/sequence_id. These objects are related to each other through their pair of
 * thread_id/sequence_id, because they will be mirrors of each other at the same point in
 * time.<br>
 * <br>
 * The entries are kept sorted by preference, the first entry being the most preferred file to
 * read. Putting a new {@link OracleRedoFileInfo} into this
 * {@link OracleRedologMultiMemberFileInfoSet} will be impossible
 */
public class OracleRedologMultiMemberFileInfoSet {
    private final List<OracleRedoFileInfo> oracleRedologFileInfos;

    public OracleRedologMultiMemberFileInfoSet(List<OracleRedoFileInfo> oracleRedologFileInfos) {
        // With an empty preference set the comparator still puts archived files before online ones
        // and breaks ties by availability.
        this(oracleRedologFileInfos, new PreferredMemberSet(new ArrayList<PreferredMember>()));
    }

    /**
     * Builds a new {@link OracleRedologMultiMemberFileInfoSet} with the provided oracleRedologFileInfos and the
     * given PreferredMemberSet
     * 
     * @param oracleRedologFileInfos the entries for this {@link OracleRedologMultiMemberFileInfoSet}
     * @param preferredMembers the {@link PreferredMemberSet} providing which files are more
     *            important than others
     */
    public OracleRedologMultiMemberFileInfoSet(List<OracleRedoFileInfo> oracleRedologFileInfos, PreferredMemberSet preferredMembers) {
    	// A null preference set falls back to an empty one, so this constructor always sorts.
    	this(oracleRedologFileInfos, preferredMembers != null ? new OracleRedologFileInfoByAvailablePreferredMemberComparator(preferredMembers) : new OracleRedologFileInfoByAvailablePreferredMemberComparator(new PreferredMemberSet(new ArrayList<PreferredMember>())));
    }
    
    /**
     * Builds a new {@link OracleRedologMultiMemberFileInfoSet} with the provided oracleRedologFileInfos and the
     * given comparator
     * 
     * @param oracleRedologFileInfos the entries for this {@link OracleRedologMultiMemberFileInfoSet}
     * @param comparator {@link Comparator} used to sort the files, can be null if no sorting is needed
     */
    OracleRedologMultiMemberFileInfoSet(List<OracleRedoFileInfo> oracleRedologFileInfos, Comparator<? super OracleRedoFileInfo> comparator) {
        // The list must be non-empty and share one thread id and sequence; these rules are checked
        // only when assertions are enabled.
        assert oracleRedologFileInfos != null : "fileInfos can not be null";
        assert oracleRedologFileInfos.size() > 0 : "fileInfos has to contain 1 or more files";

        assert isSimilarThreadIdSequenceId(oracleRedologFileInfos) : "The files used to construct a multiMemberSet have different threadId and SequenceId. All archived files in multi member sets have the same threadId and sequence id " + oracleRedologFileInfos;

        // collect everything into the set to avoid any duplicates
        Set<OracleRedoFileInfo> tmpDedup = new LinkedHashSet<OracleRedoFileInfo>();
        // LinkedHashSet drops duplicates by equals and keeps the first occurrence in input order,
        // so a null comparator leaves the input order.
        tmpDedup.addAll(oracleRedologFileInfos);

        // store everything in a list to maintain the order 
        List<OracleRedoFileInfo> tmp = new ArrayList<OracleRedoFileInfo>(tmpDedup);
        if (null != comparator) {
        	// Collections.sort is stable, so files the comparator ranks equal keep their
        	// deduplicated input order.
        	Collections.sort(tmp, comparator);
        }
        // Sorted once here and immutable afterwards, so index 0 always stays the most preferred
        // file.
        this.oracleRedologFileInfos = Collections.unmodifiableList(tmp);
    }

    /**
     * @return the oracleRedologFileInfos
     */
    public final List<OracleRedoFileInfo> getOracleRedologFileInfos() {
        return this.oracleRedologFileInfos;
    }

    /**
     * @return most preferred {@link OracleRedoFileInfo} to be read
     */
    public OracleRedoFileInfo findMostPreferredFileToRead() {
        // the entries should stay sorted by their respective preference
        return this.oracleRedologFileInfos.get(0);
    }

    /**
	 * Returns the element that follows the provided input in order of preference
	 * 
	 * @return <code>null</code> in case higherPreferrenceFile is <code>null</code>, not part of
	 *         the set or the least preferred one
	 */
    public OracleRedoFileInfo findNextPreferredTo(OracleRedoFileInfo higherPreferrenceFile) {
        if (higherPreferrenceFile == null) {
            return null;
        }

        int size = this.oracleRedologFileInfos.size();
        // A single member has no successor.
        if (size == 1) {
            return null;
        }
        for (int i = 0; i < size; i++) {
            OracleRedoFileInfo current = this.oracleRedologFileInfos.get(i);
            // Matched by equals; entries are deduplicated, so there is at most one match.
            if (current.equals(higherPreferrenceFile)) {
                if (i == size - 1) {
                    return null;
                }
                return this.oracleRedologFileInfos.get(i + 1);
            }
        }

        // The given file is not a member of this set.
        return null;
    }

    /**
     * Creates a new {@link PreferredMemberSet} from this
     * {@link OracleRedologMultiMemberFileInfoSet}
     * 
     * @return the new {@link PreferredMemberSet}, or <code>null</code> if it is not possible to
     *         construct it e.g. for online logfiles
     */
    public PreferredMemberSet computePreferredMemberSet() {
        List<PreferredMember> entries = new ArrayList<PreferredMember>();
        // The index grows only when a member is added, so preferences run 0, 1, 2 without gaps in
        // sorted order. Example: archived members 2, 1, 2 followed by online member 3 give (2,0)
        // and (1,1).
        int index = 0;
        
        List<Integer> computedMembers = new ArrayList<Integer>();
        for (OracleRedoFileInfo info : this.oracleRedologFileInfos) {
            int memberId = info.getMemberId();
            // Online files and repeated member ids are skipped; only the first archived file per
            // member id sets its rank.
            if (info.isArchived() && !computedMembers.contains(memberId)) {
                entries.add(new PreferredMember(memberId, index++));
                computedMembers.add(memberId);
            }
        }

        // No archived file, for example a set made only of online files.
        if (entries.size() == 0) {
            return null;
        }

        return new PreferredMemberSet(entries);
    }

    /**
     * Checks if all the elements in the fileInfos list have the same threadId and SequenceId
     */
    private boolean isSimilarThreadIdSequenceId(List<OracleRedoFileInfo> fileInfos) {
        int size = fileInfos.size();
        // A single file always matches itself; the loop below compares every file, including the
        // first, against the first file's ids.
        if (size == 1) {
            return true;
        }
        OracleRedoFileInfo info = fileInfos.get(0);
        
		long sequence = info.getSequence();
		int threadId = info.getThreadId();
        
        for (int i = 0; i < size; i++) {
            OracleRedoFileInfo current = fileInfos.get(i);
            if ((current.getThreadId() != threadId) || (current.getSequence() != sequence)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.oracleRedologFileInfos == null) ? 0 : this.oracleRedologFileInfos.hashCode());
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
        OracleRedologMultiMemberFileInfoSet other = (OracleRedologMultiMemberFileInfoSet) obj;
        if (this.oracleRedologFileInfos == null) {
            if (other.oracleRedologFileInfos != null)
                return false;
        } else if (!this.oracleRedologFileInfos.equals(other.oracleRedologFileInfos))
            return false;
        return true;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("OracleRedologMultiMemberFileInfoSet [oracleRedologFileInfos=");
        builder.append(this.oracleRedologFileInfos);
        builder.append("]");
        return builder.toString();
    }

    /**
     * {@link Comparator} used to sort files based on their {@link PreferredMemberSet}
     */
    static class OracleRedologFileInfoByPreferredMemberComparator implements Comparator<OracleRedoFileInfo>, Serializable {
        private static final long serialVersionUID = 1L;

		/**
		 * Keyed by member id; if two members share an id, the later one replaces the earlier.
		 */
		private Map<Integer, PreferredMember> idToPreferredMemberMap = new HashMap<Integer, PreferredMember>();

        OracleRedologFileInfoByPreferredMemberComparator(PreferredMemberSet preferredMembers) {
            // build lookup map by member id
            for (PreferredMember member : preferredMembers) {
                this.idToPreferredMemberMap.put(member.getId(), member);
            }
        }

        private PreferredMember findByMemberId(int id) {
            return this.idToPreferredMemberMap.get(id);
        }

		/**
		 * Compares two {@link OracleRedoFileInfo} files basing the result on the following
		 * conditions:
		 * <ul>
		 * <li>an archived {@link OracleRedoFileInfo} is preferred to a non archived one
		 * <li>a member marked as least preferred (index {@link Integer#MAX_VALUE}) comes after
		 * every other member
		 * <li>a file whose memberId is present in the {@link PreferredMemberSet} is preferred to
		 * one whose memberId is not present
		 * <li>o1 will be preferred to o2 if its memberId index in the PreferredMemberSet is smaller
		 * <li>if the memberId index for o1 and o2 is the same or not present in the
		 * {@link PreferredMemberSet} for both, 0 will be returned
		 * </ul>
		 * Example:<br>
		 * PreferredMemberSet =<br>
		 * <table border="1">
		 * <tr>
		 * <th>memberId</th>
		 * <th>first</th>
		 * <th>second</th>
		 * <th>third</th>
		 * </tr>
		 * <tr>
		 * <td>index</td>
		 * <td>0</td>
		 * <td>1</td>
		 * <td>2</td>
		 * </tr>
		 * </table>
		 * compare(file_with_memberId_first, file_with_memberId_second) will return -1<br>
		 * compare(file_with_memberId_first, file_with_memberId_third) will return -1<br>
		 * compare(file_with_memberId_second, file_with_memberId_third) will return -1<br>
		 * compare(file_with_memberId_second, file_with_memberId_first) will return 1<br>
		 * compare(file_with_memberId_third, file_with_memberId_second) will return 1<br>
		 * compare(file_with_memberId_third, file_with_memberId_first) will return 1<br>
		 * compare(file_with_memberId_first, file_with_memberId_first) will return 0
		 * 
		 * @param o1 must not be <code>null</code>
		 * @param o2 must not be <code>null</code>
		 */
		@Override
		public int compare(OracleRedoFileInfo o1, OracleRedoFileInfo o2) {
            // Archive status outranks every preference: an archived file always sorts before an
            // online one.
            if (o1.isArchived() && !o2.isArchived()) {
                return -1;
            }

            if (!o1.isArchived() && o2.isArchived()) {
                return 1;
            }


            // Note: A file reference may be marked as "least preferred" during runtime.

            PreferredMember preferredMembero1 = findByMemberId(o1.getMemberId());
            PreferredMember preferredMembero2 = findByMemberId(o2.getMemberId());
            // An index of Integer.MAX_VALUE means the member was marked least preferred; it sorts
            // after all others, even members absent from the set.
            if (isIntegerMaximum(preferredMembero1) && isIntegerMaximum(preferredMembero2)) {
                // files that are both marked as least preferred are to be considered as "equal"
                return 0;
            }

            if (isIntegerMaximum(preferredMembero1)) {
                return 1;
            }
            if (isIntegerMaximum(preferredMembero2)) {
                return -1;
            }


            // Members absent from the set sort after listed members but before least preferred
            // ones.
            if (preferredMembero1 == null && preferredMembero2 != null) {
                return 1;
            }
            if (preferredMembero1 != null && preferredMembero2 == null) {
                return -1;
            }
            if (preferredMembero1 == null && preferredMembero2 == null) {
                return 0;
            }
            if (preferredMembero1 != null && preferredMembero2 != null) {
                int o1index = preferredMembero1.getIndex();
                int o2index = preferredMembero2.getIndex();
                // Indexes are compared with < and > rather than subtracted, because a difference
                // could overflow with Integer.MAX_VALUE indexes.
                if (o1index < o2index) {
                    return -1;
                }
                if (o1index > o2index) {
                    return 1;
                }
                return 0;
            }

            // should never happen
            throw new NecessityException("preferredMembero1 " + preferredMembero1 + ", preferredMembero2 " + preferredMembero2);
        }

        private boolean isIntegerMaximum(PreferredMember preferredMembero1) {
            return preferredMembero1 != null && preferredMembero1.getIndex() == Integer.MAX_VALUE;
        }

    }

	/**
	 * Comparator implementation, which sorts files by
	 * {@link OracleRedologFileInfoByPreferredMemberComparator} and, for files considered equal
	 * there, by {@link FileAvailabilityComparator}
	 */
    static class OracleRedologFileInfoByAvailablePreferredMemberComparator extends OracleRedologFileInfoByPreferredMemberComparator {
        private static final long serialVersionUID = 1L;
		
		OracleRedologFileInfoByAvailablePreferredMemberComparator(PreferredMemberSet preferredMembers) {
            super(preferredMembers);
		}
		
		@Override
		public int compare(OracleRedoFileInfo o1, OracleRedoFileInfo o2) {
			// Availability only breaks ties; archive status and preference always decide first.
			int compare = super.compare(o1, o2);
			if(compare == 0) {
				FileAvailabilityComparator comparator = new FileAvailabilityComparator();
				return comparator.compare(o1, o2);
			}
			return compare;
		}
    }


}
