/*
 * Holds one JournalBookmark per scraped journal in an array indexed by journal id, sized from
 * ScrapedJournals when the container is built. A running count of slots that hold valid bookmarks
 * answers isEmpty and isAnyValid without scanning, so every write goes through setJournalBookmark
 * or clear. The single MultiJournalBookmark view wraps this container, so reads through the view
 * see later changes. writeObject, readObject and getByteSize share one layout: a journal count,
 * then per journal its id, a null flag byte and the bookmark.
 */
package com.galtetix.ts.scrapers;

import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.util.ByteArrayDecoderBE;

import java.util.Arrays;

/**
 * The private interface of the multi-journal bookmark - enabling life-cycle management,
 * and direct access to the containing objects.
 *
 */
public class MultiJournalBookmarkContainer {

    /**
     * Slot index equals journal id, so ids must be below the journal count or array access throws.
     */
    private final JournalBookmark[] journalBookmarks;
    private final ScrapedJournals journals = ScrapedJournals.getScrapedJournals();
    /**
     * Created once per container, so every getView call returns the same live view rather than a
     * snapshot.
     */
    private final MultiJournalBookmark view = new MultiJournalBookmark(this);
    /**
     * Counts slots holding a valid bookmark; null and invalid slots are not counted.
     */
    private int numOfBookmarks = 0;

    {
        // Runs after the field initializers above it, which is why journals must be declared
        // before this block. It also runs before any constructor body, so setAll in the copy
        // constructor sees a sized array.
        this.journalBookmarks = new JournalBookmark[journals.getNumJournals()];
    }

    public MultiJournalBookmarkContainer() {

    }

    /**
     * Constructs a container with the given MultiJournalBookmark (the other MJB is cloned)
     * @param otherMJB
     */
    public MultiJournalBookmarkContainer(MultiJournalBookmark otherMJB) {
        // Stores the other container's bookmark objects by reference, slot by slot, through
        // setJournalBookmark so the count stays right.
        setAll(otherMJB);
    }

    /**
     * Puts the same instance in every slot. With three journals, an empty container and a valid
     * bookmark, the count goes from 0 to 3.
     */
    public void setAllTo(JournalBookmark initialBookmarks) {
        for (int journalId = 0; journalId < this.getSize(); journalId++) {
            this.setJournalBookmark(journalId, initialBookmarks);
        }
    }

    public JournalBookmark getJournalBookmark(int journalId) {
        return journalBookmarks[journalId];
    }

    /**
     * The count changes only when a slot moves between valid and not valid. For example, valid to
     * null gives minus one, null to valid gives plus one, and valid to valid leaves it unchanged.
     */
    public void setJournalBookmark(int journalId, JournalBookmark journalBookmark) {
        // If setting an invalid bookmark and a previous valid bookmark exists, decrement
        // the numOfBookmarks to keep the count intact
        if ((journalBookmark == null || !journalBookmark.isValid())
            && journalBookmarks[journalId] != null
            && journalBookmarks[journalId].isValid())
        {
            numOfBookmarks--;
        }
        // otherwise if adding a valid bookmark and there was no valid bookmark in the
        // given slot, increment the bookmarks count
        else if (journalBookmark != null
                 && journalBookmark.isValid()
                 && (journalBookmarks[journalId] == null
                    || !journalBookmarks[journalId].isValid())) {
            numOfBookmarks++;
        }

        journalBookmarks[journalId] = journalBookmark;
    }

    /**
     * A container holding only null or invalid bookmarks is still empty.
     */
    public boolean isEmpty() {return numOfBookmarks == 0;}

    public int getSize() {
        return journalBookmarks.length;
    }

    /**
     * Walks the journal list, not the array, and a null slot prints as "null" through string
     * concatenation.
     */
    public String getString() {
        SrcJournal[] srcJournals = journals.getJournals();
        StringBuffer info = new StringBuffer();
        for (SrcJournal currSrcJournal : srcJournals) {
            info.append("Journal name " + currSrcJournal.getName() + " Journal bookmark " +
                            getJournalBookmark(currSrcJournal.getId()) + "\n");
        }
        return info.toString();
    }

    public String getHexString() {
        SrcJournal[] srcJournals = journals.getJournals();
        StringBuffer info = new StringBuffer();
        for (SrcJournal currSrcJournal : srcJournals) {
            JournalBookmark journalBookmark = getJournalBookmark(currSrcJournal.getId());
            info.append("Journal name : " + currSrcJournal.getName() +
                            "Journal bookmark : " + (journalBookmark == null ? "NULL" : journalBookmark.getHexString()) + "\n");
        }
        return info.toString();
    }

    public ScrapedJournals getScrapedJournals() {
        return this.journals;
    }

    /**
     * The name is resolved to an id by ScrapedJournals, then looked up like any id.
     */
    public JournalBookmark getJournalBookmark(String journalName) {
        return getJournalBookmark(journals.getJournalId(journalName));
    }

    /**
     * With zero journals the loop does not run and the result is true.
     */
    public boolean isAllValid() {

        for (JournalBookmark bookmark : journalBookmarks) {
            if (bookmark == null || !bookmark.isValid()) {
                return false;
            }
        }
        return true;
    }

    public boolean isAnyValid() {
        return !isEmpty();
    }

    /**
     *
     * @return true iff any one of the journals' Commit and current position minimal
     */
    public boolean isAnyMinimum()
    {
        // Needs both commit and current positions minimal in one bookmark, and null slots are
        // skipped. A non-null bookmark must return non-null positions here.
        for (JournalBookmark bookmark : journalBookmarks) {
            if (bookmark != null && bookmark.getCommitPosition().isMinimum() && bookmark.getCurrentPosition().isMinimum()) {
                return true;
            }
        }
        return false;
    }

    public void writeObject(ByteArrayDecoderBE buf) {

        ScrapedJournals journals = ScrapedJournals.getScrapedJournals();
        SrcJournal[] srcJournals = journals.getJournals();

        // readObject uses this count as its loop bound, so the two must stay in the same order and
        // widths.
        buf.putInt(srcJournals.length);
        for (SrcJournal srcJournal : srcJournals) {
            int id = srcJournal.getId();
            buf.putInt(id);
            JournalBookmark journalBookmark = getJournalBookmark(id);
            if (journalBookmark == null) {
                // Mark as a null bookmark
                buf.put((byte)1);
            }
            else {
                // Mark as NON null bookmark
                buf.put((byte)0);
                journalBookmark.writeObject(buf);
            }
        }
    }


    /**
     * The new container is sized from the current ScrapedJournals, so every id read must be below
     * that journal count. Entries flagged null leave their slot null.
     */
    public static MultiJournalBookmarkContainer readObject(ByteArrayDecoderBE buffer) {
        int numJournals = buffer.getInt();
        MultiJournalBookmarkContainer cont = new MultiJournalBookmarkContainer();
        for (int i = 0; i < numJournals; i++) {
            int id = buffer.getInt();
            byte isNull = buffer.get();
            // Only a flag of 0 means a bookmark follows. Any other value is read as null and no
            // bookmark bytes are consumed.
            if (isNull == 0) {
                JournalBookmark bm = JournalBookmark.readObject(buffer);
                cont.setJournalBookmark(id, bm);
            }
        }
        return cont;
    }
    /**
     * Sets all the journal positions by cloning the given MutliJournalBookmark
     * @param otherMJB
     */
    public void setAll(MultiJournalBookmark otherMJB) {
        // A null bookmark in otherMJB overwrites and clears the slot here.
        for (SrcJournal journal : journals.getJournals()) {
            int journalId = journal.getId();
            this.setJournalBookmark(journalId, otherMJB.getJournalBookmark(journalId));
        }
    }

    /**
     * Just like setAll(), sets all the journal valid positions by cloning the given MutliJournalBookmark
     * @param otherMJB
     */
    public void transferAllValid(MultiJournalBookmark otherMJB) {
        // Unlike setAll, null or invalid entries in otherMJB leave this container's slot
        // untouched.
        for (SrcJournal journal : journals.getJournals()) {
            int journalId = journal.getId();
            JournalBookmark otherBookmark = otherMJB.getJournalBookmark(journalId);
            if (otherBookmark != null && otherBookmark.isValid()) {
            	setJournalBookmark(journalId, otherBookmark);
            }
        }
    }

    /**
     * Array and counter are reset together to keep the count consistent.
     */
    public void clear() {
        Arrays.fill(journalBookmarks, null);
        numOfBookmarks = 0;
    }

    public MultiJournalBookmark getView() {
        return this.view;
    }

    /**
     * Follows the writeObject layout. With two slots, one null and one holding a 20-byte bookmark,
     * the size is 4 + 5 + 5 + 20 = 34.
     */
    public int getByteSize() {

        // 4 bytes for the number of elements
        int byteSize = 4;

        for (JournalBookmark journalBookmark : journalBookmarks) {
            // 4 bytes for journal ID and 1 boolean byte
            byteSize += 5;
            if (journalBookmark != null) {
                byteSize += journalBookmark.getByteSize();
            }
        }
        return byteSize;
    }

    @Override
    public String toString() {
        // A null slot appends as "null" inside the bookmark element.
        SrcJournal[] srcJournals = journals.getJournals();
        StringBuilder info = new StringBuilder();

        for (SrcJournal currSrcJournal : srcJournals) {
            info.append("<SrcJournal><name>").append(currSrcJournal.getName()).append("</name>");
            info.append("<bookmark>").append(getJournalBookmark(currSrcJournal.getId())).append("</bookmark>");
            info.append("</SrcJournal>");
        }
        return info.toString();
    }
}
