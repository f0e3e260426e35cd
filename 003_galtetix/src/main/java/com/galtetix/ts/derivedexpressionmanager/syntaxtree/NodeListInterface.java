/*
 * Extends Node with list operations: children are added through addNode and read back by position,
 * by count or as an Enumeration, while the four accept overloads are those of Node declared again.
 */
package com.galtetix.ts.derivedexpressionmanager.syntaxtree;

import java.util.Enumeration;

public interface NodeListInterface extends Node {
	   public void addNode(Node n);
	   public Enumeration<Node> elements();
	   public Node elementAt(int i);
	   public int size();
	   public void accept(com.galtetix.ts.derivedexpressionmanager.visitor.Visitor v);
	   public <R,A> R accept(com.galtetix.ts.derivedexpressionmanager.visitor.GJVisitor<R,A> v, A argu);
	   public <R> R accept(com.galtetix.ts.derivedexpressionmanager.visitor.GJNoArguVisitor<R> v);
	   public <A> void accept(com.galtetix.ts.derivedexpressionmanager.visitor.GJVoidVisitor<A> v, A argu);
	}
