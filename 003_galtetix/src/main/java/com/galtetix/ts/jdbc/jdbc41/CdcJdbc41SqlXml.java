/*
 * Wraps another SQLXML and forwards each of its nine operations straight to it. The streams,
 * sources, results and strings returned are the delegate's own, so reading, writing and freeing
 * all act on the wrapped object's state.
 */
package com.galtetix.ts.jdbc.jdbc41;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.SQLException;
import java.sql.SQLXML;

import javax.xml.transform.Result;
import javax.xml.transform.Source;

public class CdcJdbc41SqlXml implements SQLXML {
    /**
     * Set once in the constructor and never replaced; protected so subclasses can reach the
     * wrapped value directly.
     */
    protected final SQLXML delegate;

    public CdcJdbc41SqlXml(SQLXML delegate) {
        // Precondition: delegate must be non-null. The assert enforces this only when assertions
        // are enabled; otherwise a null is stored and the first forwarded call dereferences it.
        assert delegate != null;
        this.delegate = delegate;
    }

    @Override
    public void free() throws SQLException {
        delegate.free();
    }

    @Override
    public InputStream getBinaryStream() throws SQLException {
        return delegate.getBinaryStream();
    }

    @Override
    public Reader getCharacterStream() throws SQLException {
        return delegate.getCharacterStream();
    }

    @Override
    public <T extends Source> T getSource(Class<T> sourceClass) throws SQLException {
        return delegate.getSource(sourceClass);
    }

    @Override
    public String getString() throws SQLException {
        return delegate.getString();
    }

    @Override
    public OutputStream setBinaryStream() throws SQLException {
        return delegate.setBinaryStream();
    }

    @Override
    public Writer setCharacterStream() throws SQLException {
        return delegate.setCharacterStream();
    }

    @Override
    public <T extends Result> T setResult(Class<T> resultClass) throws SQLException {
        return delegate.setResult(resultClass);
    }

    @Override
    public void setString(String value) throws SQLException {
        delegate.setString(value);
    }

}
