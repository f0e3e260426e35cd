/*
 * Common type of every parsed redo syntax tree node: each node accepts four visitor forms, and a
 * visitor's overload is chosen by the node's runtime class.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree;

public interface Node extends java.io.Serializable {
		  public void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.Visitor v);
		  public <R,A> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVisitor<R,A> v, A argu);
		  public <R> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJNoArguVisitor<R> v);
		  public <A> void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVoidVisitor<A> v, A argu);
}
