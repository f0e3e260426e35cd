/*
 * Reads and writes IKeyPersist objects under a dotted key prefix. readObject and writeObject push
 * the current root on keyStack, append the delimiter and rootName, let the object read or write
 * its values, then pop the saved root back. Overridden getProperty and put prefix every key with
 * that root, so nested objects get scoped keys.
 */
package com.galtetix.dbxml.util;

import java.io.IOException;
import java.util.Properties;
import java.util.Stack;

/**
 * IKeyPersist class will load and save its self using this class
 *
 */

public class Properties2 extends BZProperties {

    public Properties2() {
        super();
    }

    public Properties2(Properties p) {
        super(p);
    }

public Properties2(String fileName) throws IOException {
    super(fileName);
}


public boolean readObject(String rootName, IKeyPersist obj)
throws Exception {
    // The old root is saved before appending, and both the normal and exception paths pop it, so a
    // failed read never leaves the prefix changed.
    keyStack.push(curRoot);
    if (curRoot.length() != 0)
        curRoot += delimiter;
    curRoot += rootName;
    try {
        boolean result = obj.readFromProperties(this);
        curRoot = (String) keyStack.pop();
        return result;
    } catch (Exception e) {
        curRoot = (String) keyStack.pop();
        throw e;
    }
}

public void writeObject(String rootName, IKeyPersist obj)
throws Exception {
    keyStack.push(curRoot);
    if (curRoot.length() != 0)
        curRoot += delimiter;
    curRoot += rootName;

    try {
        obj.writeToProperties(this);
    } catch (Exception e) {
        curRoot = (String) keyStack.pop();
        throw e;
    }

    curRoot = (String) keyStack.pop();
}

public void setDelimiter(String s) {
    delimiter = s;
}

public String getDelimiter() {
    return delimiter;
}

@Override
public String getProperty(String key) {
    // With curRoot "db.conn" and delimiter ".", key "url" becomes "db.conn.url"; an empty root
    // leaves the key unprefixed.
    String actuaKey = curRoot != null ? curRoot : "";
    if (actuaKey.length() != 0)
        actuaKey += delimiter;
    actuaKey += key;
    return super.getProperty(actuaKey);
}

@Override
public Object put(Object key, Object value) {
    String actuaKey = curRoot != null ? curRoot : "";
    if (actuaKey.length() != 0)
        actuaKey += delimiter;
    // Keys must be Strings; any other key type throws ClassCastException here.
    actuaKey += (String) key;
    return super.put(actuaKey, value);
}

///////////////////////////////////////////////////////////////////////////
//                                  Members
///////////////////////////////////////////////////////////////////////////
protected Stack keyStack = new Stack();
protected String delimiter = ".";
protected String curRoot = "";
}
