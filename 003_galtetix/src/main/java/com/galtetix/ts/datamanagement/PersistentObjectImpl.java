/*
 * Holds one flag per object, false when the object is constructed and changed only through
 * setInDB; the class is abstract with a protected constructor, so only subclasses create
 * instances.
 */
package com.galtetix.ts.datamanagement;

/**
 * Base of the objects whose state the engine keeps in its metadata (subscriptions, subscribed
 * tables, bookmarks); the data management classes load and store them. An object knows whether
 * its row exists in the metadata yet, so that it is stored with an insert the first time and an
 * update afterwards.
 */
public abstract class PersistentObjectImpl {

    private boolean inDB;

    protected PersistentObjectImpl() {
    }

    public boolean isInDB() {
        return inDB;
    }

    public void setInDB(boolean inDB) {
        this.inDB = inDB;
    }
}
