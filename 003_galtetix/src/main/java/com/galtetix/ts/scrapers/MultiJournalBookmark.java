package com.galtetix.ts.scrapers;

import com.galtetix.ts.TransformationServerProduct;

/**
 * The common interface to all the modules engaged in scrape for multi-journal support.
 * This object is intended to be passed across all the interface methods between the
 * various entities.
 *
 */
public class MultiJournalBookmark {

    /**
     * This object is a view, and the container holds the bookmarks. Later changes made through the
     * container show through here.
     */
    private final MultiJournalBookmarkContainer container;

    public MultiJournalBookmark(MultiJournalBookmarkContainer container) {
        this.container = container;
    }

    /**
     * Stays null when the product does not support source, so getInvalidMultiJournalBookmark then
     * returns null.
     */
    private static MultiJournalBookmark invalidMultiJournalBookmark = null;

    static {
        if(TransformationServerProduct.isSourceSupported()){
            MultiJournalBookmarkContainer invalidBookmarkContainer = new MultiJournalBookmarkContainer();
            invalidBookmarkContainer.setAllTo(JournalBookmark.getInvalidBookmark());
            invalidMultiJournalBookmark =  invalidBookmarkContainer.getView();
        }
    }

    public static MultiJournalBookmark getInvalidMultiJournalBookmark() {
        return invalidMultiJournalBookmark;
    }


    /**
     * The journal id is the array index, and an id at or above getSize() throws
     * ArrayIndexOutOfBoundsException.
     */
    public JournalBookmark getJournalBookmark(int journalId) {
        return container.getJournalBookmark(journalId);
    }

    /**
     * Allows getting a multi journal current position (for placing scrape cursors)
     * @return a current position with all journals
     */
    public MultiJournalCurrentPosition getCurrentPosition() {
        // A null journal slot yields a null current position in the result rather than being
        // skipped.
        MultiJournalCurrentPositionContainer mjcp = new MultiJournalCurrentPositionContainer();
        for (int i = 0; i < getSize(); i++) {
            JournalBookmark journalBookmark = getJournalBookmark(i);
            mjcp.setCurrentPosition(i, journalBookmark == null ? null : journalBookmark.getCurrentPosition());
        }
        return mjcp.getView();
    }

    /**
     * Allows getting a multi journal Commit position (for placing scrape cursors)
     * @return a commit position with all journals
     */
    public MultiJournalCommitPosition getCommitPosition() {
        // A null journal slot yields a null commit position in the result.
        MultiJournalCommitPositionContainer mjcp = new MultiJournalCommitPositionContainer();
        for (int i = 0; i < getSize(); i++) {
            JournalBookmark journalBookmark = getJournalBookmark(i);
            mjcp.setCommitPosition(i, journalBookmark == null ? null : journalBookmark.getCommitPosition());
        }
        return mjcp.getView();
    }

    public boolean isEmpty() {return container.isEmpty();}

    public int getSize()  {
        return container.getSize();
    }

    public String getString() {
        return container.getString();
    }

    public String getHexString() {
        return container.getHexString();
    }

    public ScrapedJournals getScrapedJournals() {
        return container.getScrapedJournals();
    }


    public JournalBookmark getJournalBookmark(String journalName) {
        return container.getJournalBookmark(journalName);
    }

    public boolean isAllValid() {
        return container.isAllValid();
    }

    public boolean isAnyValid() {
        return container.isAnyValid();
    }

    /**
     *
     * @return true if there exists one minimal position
     */
    public boolean isAnyMinimum()
    {
        // Null slots are skipped and validity is not checked. Both the commit and the current
        // position must be minimal.
        return container.isAnyMinimum();
    }

    /**
     * is returning true iff for all the valid p's in bookmarkVals
     * this.(journal)bookmarkVal.operationVal.compareTo(p.operationVal) less than 0
     * @param other
     */
    public boolean isAllBookmarksBefore(MultiJournalBookmark other) {
        // Only slots valid on both sides are compared. If no slot is comparable, the result is
        // true. The other bookmark must have at least getSize() slots.
        JournalBookmark thisJournalBookmark = null;
        JournalBookmark otherJournalBookmark = null;
        boolean result = true;
        for (int i = 0, size = getSize(); i < size; i++) {
            thisJournalBookmark = getJournalBookmark(i);
            otherJournalBookmark = other.getJournalBookmark(i);
            if(thisJournalBookmark != null && thisJournalBookmark.isValid()
                    && otherJournalBookmark != null && otherJournalBookmark.isValid()) {
                if(!thisJournalBookmark.isOperationBefore(otherJournalBookmark)) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * is returning true iff for all the valid p's in bookmarkVals
     * this.(journal)bookmarkVal.operationVal.compareTo(p.operationVal) less than 0
     * @param other
     */
    public boolean isAllValidBookmarksBefore(MultiJournalBookmark other) {
        // Same test as isAllBookmarksBefore: null or invalid slots on either side are ignored, and
        // a vacuous comparison returns true.
        JournalBookmark thisJournalBookmark = null;
        JournalBookmark otherJournalBookmark = null;
        boolean result = true;
        for (int i = 0, size = getSize(); i < size; i++) {
            thisJournalBookmark = getJournalBookmark(i);
            otherJournalBookmark = other.getJournalBookmark(i);
            if(thisJournalBookmark != null && thisJournalBookmark.isValid()
             && otherJournalBookmark != null && otherJournalBookmark.isValid()) {
                if(!thisJournalBookmark.isOperationBefore(otherJournalBookmark)) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * is returning true iff for all the valid p's in bookmarkVals
     * this.(journal)bookmarkVal.operationVal.compareTo(p.operationVal) greater than 0
     * @param other
     */
    public boolean isAllBookmarksAfter(MultiJournalBookmark other) {
        // Only slots valid on both sides are compared. The first one not after the other stops the
        // loop with false, and if none is comparable the result is true.
        JournalBookmark thisJournalBookmark = null;
        JournalBookmark otherJournalBookmark = null;
        boolean result = true;
        for (int i = 0, size = getSize(); i < size; i++) {
            thisJournalBookmark = getJournalBookmark(i);
            otherJournalBookmark = other.getJournalBookmark(i);
            if(thisJournalBookmark != null && thisJournalBookmark.isValid()
             && otherJournalBookmark != null && otherJournalBookmark.isValid()) {
                if(!thisJournalBookmark.isOperationAfter(otherJournalBookmark)) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * is returning true iff for all the valid p's in bookmarkVals
     * this.(journal)bookmarkVal.operationVal.compareTo(p.operationVal) greater than 0
     * @param other
     */
    public boolean isAllValidBookmarksAfter(MultiJournalBookmark other) {
        // Same test as isAllBookmarksAfter. Slots not valid on both sides are skipped, and if none
        // is comparable the result is true.
        JournalBookmark thisJournalBookmark = null;
        JournalBookmark otherJournalBookmark = null;
        boolean result = true;
        for (int i = 0, size = getSize(); i < size; i++) {
            thisJournalBookmark = getJournalBookmark(i);
            otherJournalBookmark = other.getJournalBookmark(i);
            if(thisJournalBookmark != null && thisJournalBookmark.isValid()
             && otherJournalBookmark != null && otherJournalBookmark.isValid()) {
                if(!thisJournalBookmark.isOperationAfter(otherJournalBookmark)) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * is returning true iff for one of the valid p's in bookmarkVals
     * this.(journal)bookmarkVal.operationVal.compareTo(p.operationVal) less than 0
     * @param other
     */
    public boolean isAnyBookmarkBefore(MultiJournalBookmark other) {
        // Only slots valid on both sides count. The first one before the other returns true, and
        // if none is comparable the result is false.
        JournalBookmark thisJournalBookmark = null;
        JournalBookmark otherJournalBookmark = null;
        boolean result = false;
        for (int i = 0, size = getSize(); i < size; i++) {
            thisJournalBookmark = getJournalBookmark(i);
            otherJournalBookmark = other.getJournalBookmark(i);
            if(thisJournalBookmark != null && thisJournalBookmark.isValid()
             && otherJournalBookmark != null && otherJournalBookmark.isValid()) {
                if(thisJournalBookmark.isOperationBefore(otherJournalBookmark)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * is returning true iff for one of the valid p's in bookmarkVals
     * this.(journal)bookmarkVal.operationVal.compareTo(p.operationVal) less than 0
     * @param other
     */
    public boolean isAnyValidBookmarkBefore(MultiJournalBookmark other) {
        // Same test as isAnyBookmarkBefore. If no slot is valid on both sides, the result is
        // false.
        JournalBookmark thisJournalBookmark = null;
        JournalBookmark otherJournalBookmark = null;
        boolean result = false;
        for (int i = 0, size = getSize(); i < size; i++) {
            thisJournalBookmark = getJournalBookmark(i);
            otherJournalBookmark = other.getJournalBookmark(i);
            if(thisJournalBookmark != null && thisJournalBookmark.isValid()
             && otherJournalBookmark != null && otherJournalBookmark.isValid()) {
                if(thisJournalBookmark.isOperationBefore(otherJournalBookmark)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * is returning true iff for one of the valid p's in bookmarkVals
     * this.(journal)bookmarkVal.operationVal.compareTo(p.operationVal) greater than 0
     * @param other
     */
    public boolean isAnyBookmarkAfter(MultiJournalBookmark other) {
        // Only slots valid on both sides count, and if none is comparable the result is false.
        JournalBookmark thisJournalBookmark = null;
        JournalBookmark otherJournalBookmark = null;
        boolean result = false;
        for (int i = 0, size = getSize(); i < size; i++) {
            thisJournalBookmark = getJournalBookmark(i);
            otherJournalBookmark = other.getJournalBookmark(i);
            if(thisJournalBookmark != null && thisJournalBookmark.isValid()
             && otherJournalBookmark != null && otherJournalBookmark.isValid()) {
                if(thisJournalBookmark.isOperationAfter(otherJournalBookmark)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * is returning true iff for one of the valid p's in bookmarkVals
     * this.(journal)bookmarkVal.operationVal.compareTo(p.operationVal) greater than 0
     * @param other
     */
    public boolean isAnyValidBookmarkAfter(MultiJournalBookmark other) {
        // Same test as isAnyBookmarkAfter. If no slot is valid on both sides, the result is false.
        JournalBookmark thisJournalBookmark = null;
        JournalBookmark otherJournalBookmark = null;
        boolean result = false;
        for (int i = 0, size = getSize(); i < size; i++) {
            thisJournalBookmark = getJournalBookmark(i);
            otherJournalBookmark = other.getJournalBookmark(i);
            if(thisJournalBookmark != null && thisJournalBookmark.isValid()
             && otherJournalBookmark != null && otherJournalBookmark.isValid()) {
                if(thisJournalBookmark.isOperationAfter(otherJournalBookmark)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * is returning true iff for at least one of the valid p's in bookmarkVals
     * this.(journal)bookmarkVal restart position is before that of p
     * @param other
     */
    public boolean isAnyRestartPositionBefore(MultiJournalBookmark other) {
        // Compares restart positions, not operation positions. Slots not valid on both sides are
        // skipped, so if none is comparable the result is false.
        JournalBookmark thisJournalBookmark = null;
        JournalBookmark otherJournalBookmark = null;
        boolean result = false;
        for (int i = 0, size = getSize(); i < size; i++) {
            thisJournalBookmark = getJournalBookmark(i);
            otherJournalBookmark = other.getJournalBookmark(i);
            if(thisJournalBookmark != null && thisJournalBookmark.isValid()
             && otherJournalBookmark != null && otherJournalBookmark.isValid()) {
                if(thisJournalBookmark.isRestartBefore(otherJournalBookmark)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return getString();
    }

    /**
     * returns true if all journals positions are equal
     * works fine if an only one of them is null
     * @param other Multi Journal Bookmark container to compare
     * @return true if all journals positions equals false otherwise
     */
    public boolean isAllEquals(MultiJournalBookmark other) {
        // Iterates over this bookmark's size, so the other needs at least as many slots. Two null
        // slots count as equal.
        int size = getSize();
        for (int i = 0; i < size; i++) {
            JournalBookmark thisJournalBookmark = getJournalBookmark(i);
            JournalBookmark otherJournalBookmark = other.getJournalBookmark(i);
            if(!isEquals(thisJournalBookmark, otherJournalBookmark))
                return false;
        }
        return true;
    }

    /**
     * returns true if both bookmarks positions are equal
     * works fine if an only one of them is null
     * @param b1 first journal
     * @param b2 second journal
     * @return whether they are equal
     */
    private boolean isEquals(JournalBookmark b1, JournalBookmark b2) {
        // Null equals only null. Otherwise JournalBookmark.equals decides.
        if (b1 == null)
            return b2 == null;
        return b1.equals(b2);
    }
}
