/*
 * Ordered list of syntax-tree nodes backed by a public ArrayList. Nodes are appended with addNode
 * and read by index or by enumeration. Each accept overload hands the whole list to the visitor's
 * NodeList visit, and the visitor decides whether to walk the parts.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

/**
 * The parts of a repetition that occurs at least once, in input order.
 */
public class NodeList implements NodeListInterface {
   public ArrayList<Node> nodes = new ArrayList<Node>();

   public void addNode(Node n) { nodes.add(n); }
   /**
    * Wraps the list's iterator, so adding a node while an enumeration is in use makes its next
    * step throw ConcurrentModificationException.
    */
   public Enumeration<Node> elements() { return Collections.enumeration(nodes); }
   public Node elementAt(int i) { return nodes.get(i); }
   public int size() { return nodes.size(); }

   public void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.Visitor v) { v.visit(this); }
   public <R,A> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVisitor<R,A> v, A argu) { return v.visit(this, argu); }
   public <R> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJNoArguVisitor<R> v) { return v.visit(this); }
   public <A> void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVoidVisitor<A> v, A argu) { v.visit(this, argu); }
}
