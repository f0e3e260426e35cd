package com.galtetix.ts.datamanagement;

/**
 * Base of the objects whose state the engine keeps in its metadata (subscriptions, subscribed
 * tables, bookmarks); the data management classes load and store them.
 */
public abstract class PersistentObjectImpl {

    protected PersistentObjectImpl() {
    }
}
