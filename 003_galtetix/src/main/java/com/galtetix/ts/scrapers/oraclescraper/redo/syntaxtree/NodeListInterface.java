/*
 * Adds an ordered child list to a node: children are appended with addNode, then read by index
 * through elementAt, in order through elements, and counted by size, while the four accept forms
 * are kept.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree;

import java.util.Enumeration;

@SuppressWarnings("serial")
public interface NodeListInterface extends Node {
		  public void addNode( Node n );
		  public Node elementAt( int i );
		  public Enumeration<Node> elements();
		  public int size();
		  public void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.Visitor v);
		  public <R,A> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVisitor<R,A> v, A argu);
		  public <R> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJNoArguVisitor<R> v);
		  public <A> void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVoidVisitor<A> v, A argu);
}
