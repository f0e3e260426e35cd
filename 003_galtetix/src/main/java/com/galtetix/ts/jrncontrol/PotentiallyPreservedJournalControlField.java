/*
 * An immutable value that pairs a journal control field name with the reason it may need
 * preserving. equals, hashCode and toString are all derived from those two fields, so instances
 * behave as set elements or map keys. An equal pair added twice to a hash set is stored once.
 */
package com.galtetix.ts.jrncontrol;

/**
 * A journal control field found in user configuration (a mapping, an expression, a user exit),
 * with the reason why it may have to be preserved. Two are equal when name and reason are, so a
 * set holds each pair once.
 */
public class PotentiallyPreservedJournalControlField {

    /**
     * Must not be null, because equals and hashCode call methods on it.
     */
    private final String name;

    private final JournalControlPreserveReason preserveReason;

    /**
     * @param name the field name, such as &JOBNO.
     * @param preserveReason why the field may have to be preserved.
     */
    public PotentiallyPreservedJournalControlField(String name, JournalControlPreserveReason preserveReason) {
        this.name = name;
        this.preserveReason = preserveReason;
    }

    public String getName() {
        return name;
    }

    public JournalControlPreserveReason getPreserveReason() {
        return preserveReason;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PotentiallyPreservedJournalControlField)) {
            return false;
        }
        PotentiallyPreservedJournalControlField other = (PotentiallyPreservedJournalControlField) obj;
        // The reasons are compared by reference, so two fields match only when they hold the same
        // reason object or both hold null.
        return name.equals(other.name) && preserveReason == other.preserveReason;
    }

    @Override
    public int hashCode() {
        // Built from the same two parts as equals. A null reason adds 0: a name with hash h and no
        // reason hashes to 31 * h.
        return 31 * name.hashCode() + (preserveReason == null ? 0 : preserveReason.hashCode());
    }

    @Override
    public String toString() {
        // The name is followed by the reason's string form in parentheses, or "(null)" when there
        // is no reason.
        return name + " (" + preserveReason + ")";
    }
}
