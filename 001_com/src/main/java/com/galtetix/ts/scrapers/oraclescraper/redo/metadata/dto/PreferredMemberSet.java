/*
 * Holds an ordered list of preferred members together with a lookup map keyed by member id, both
 * filled once in the constructor. Instances are never changed after construction: the
 * markAsLeastPreferred methods build and return a new set instead. fromPropertyValue turns a comma
 * separated id list into a set whose indexes follow the token order. A member whose index is
 * Integer.MAX_VALUE counts as least preferred for the comparators that read these indexes.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Immutable set of {@link PreferredMember}
 */
public class PreferredMemberSet implements Iterable<PreferredMember> {
    private final List<PreferredMember> preferredMembers;
    /**
     * Derived from the same input as the list, so equals and hashCode ignore it.
     */
    private final Map<Integer,PreferredMember> findById;

    public PreferredMemberSet(List<PreferredMember> preferredMembers) {
        assert preferredMembers != null : "preferredMembers are not allowed to be null";
        this.preferredMembers = Collections.unmodifiableList(new ArrayList<PreferredMember>(preferredMembers));
        
        this.findById = new HashMap<Integer, PreferredMember>();
        // The map is built from the argument list; with duplicate ids the last member wins in the
        // map, while the list keeps both.
        buildByIdMap(this.findById, preferredMembers);
    }

    private void buildByIdMap(Map<Integer, PreferredMember> findById, List<PreferredMember> preferredMembers) {
        for(PreferredMember member : preferredMembers) {
            findById.put(member.getId(), member);
        }
    }
    
    public final List<PreferredMember> getPreferredMembers() {
        return this.preferredMembers;
    }
    
    public final PreferredMember findMemberById(int memberId) {
        // Returns null for an id that is not in the set.
        return this.findById.get(memberId);
    }
    
    /**
     * @param preferredDestId comma separated list of member ids, in order of preference
     * @return a new {@link PreferredMemberSet} based on the given value.
     * 		Supports <code>null</code> value to construct empty set.
     */
    public static PreferredMemberSet fromPropertyValue(String preferredDestId) {
        List<PreferredMember> preferredMembers = new ArrayList<PreferredMember>();
        // A null or empty value yields an empty set.
        if (null != preferredDestId && preferredDestId.length() > 0) {
        	String[] tokens = preferredDestId.split(",");
        	int index = 0;
        	for (String id : tokens) {
        		// Each token must be a plain integer, or Integer.parseInt throws
        		// NumberFormatException; " 2" or an empty token such as in "1,,2" fails. Example:
        		// "3,1" gives member 3 at index 0 and member 1 at index 1.
        		preferredMembers.add(new PreferredMember(Integer.parseInt(id), index));
        		index++;
        	}
        }
        
        return new PreferredMemberSet(preferredMembers);    
    }    
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((this.preferredMembers == null) ? 0 : this.preferredMembers.hashCode());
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
        PreferredMemberSet other = (PreferredMemberSet) obj;
        if (this.preferredMembers == null) {
            if (other.preferredMembers != null)
                return false;
        } else if (!this.preferredMembers.equals(other.preferredMembers))
            return false;
        return true;
    }

    public PreferredMemberSet markAsLeastPreferred(PreferredMember preferredMember) {
        assert preferredMember != null : "preferred member as null can not be marked as less preferred";
        // The replacement keeps the id but takes index Integer.MAX_VALUE, so comparators sort it
        // after every ranked member.
        PreferredMember leastPreferred = new PreferredMember(preferredMember.getId(), Integer.MAX_VALUE);
        ArrayList<PreferredMember> tmpMembers = new ArrayList<PreferredMember>(this.preferredMembers);
        // Removal relies on PreferredMember equality; the replacement is appended at the end of
        // the list.
        tmpMembers.remove(preferredMember);
        tmpMembers.add(leastPreferred);
        return new PreferredMemberSet(tmpMembers);
    }

    public PreferredMemberSet markAsLeastPreferred(int memberId) {
        PreferredMember member = findMemberById(memberId);
        if (member != null) {
            return markAsLeastPreferred(member);
        }
        
        // An id not yet in the set is still added with index Integer.MAX_VALUE, so it ranks last
        // rather than counting as unknown.
        return markLeastPreferredInternal(memberId);
    }
    
    private PreferredMemberSet markLeastPreferredInternal(int memberId) {
        PreferredMember leastPreferred = new PreferredMember(memberId, Integer.MAX_VALUE);
        ArrayList<PreferredMember> tmpMembers = new ArrayList<PreferredMember>(this.preferredMembers);
        tmpMembers.add(leastPreferred);
        return new PreferredMemberSet(tmpMembers);
    }
    
    @Override
    public Iterator<PreferredMember> iterator() {
        return this.preferredMembers.iterator();
    }

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PreferredMemberSet [preferredMembers=");
		builder.append(preferredMembers);
		builder.append("]");
		return builder.toString();
	}
}
