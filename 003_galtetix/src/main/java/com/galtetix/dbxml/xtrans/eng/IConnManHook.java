/*
 * Supplies a ConnWrap for a key and takes it back with that key.
 */
package com.galtetix.dbxml.xtrans.eng;

public interface IConnManHook {
  public ConnWrap getConnection(Object key) throws Exception;

  public void release(ConnWrap conn, Object key) throws Exception;
}
