/*
 * Wraps another Db2zLobFlags as a read-only view. Every query forwards to the delegate, while
 * setBits throws, so holders can inspect the flags but not change them.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.assertion.NecessityException;

class Db2zUnmodifiableLobFlags implements Db2zLobFlags {

    private final Db2zLobFlags delegate;

    public Db2zUnmodifiableLobFlags(Db2zLobFlags delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setBits(short flagBits) {
        // Throws on every call whatever the bits, so code that must set flags has to work on the
        // delegate itself.
        throw new NecessityException("Flags value allowed to be modified externally");
    }

    @Override
    public boolean isNull() {
        return delegate.isNull();
    }

    @Override
    public boolean isLengthZero() {
        return delegate.isLengthZero();
    }

    @Override
    public boolean isInvalid() {
        return delegate.isInvalid();
    }

    @Override
    public boolean isInline() {
        return delegate.isInline();
    }

    @Override
    public boolean isCompleteInline() {
        return delegate.isCompleteInline();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Shows exactly the delegate's text; a null delegate prints as null.
        builder.append(delegate);
        return builder.toString();
    }
}
