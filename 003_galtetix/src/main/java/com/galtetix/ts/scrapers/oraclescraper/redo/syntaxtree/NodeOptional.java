/*
 * Holds at most one syntax-tree node. accept hands the wrapper itself, not the inner node, to the
 * visitor, which must check present() before using node.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree;

/**
 * An optional part of a production: node is null when the part was not given.
 */
public class NodeOptional implements Node {
   public Node node;

   /**
    * The no-argument constructor leaves node null, so present() returns false.
    */
   public NodeOptional() {
   }

   public NodeOptional(Node n) {
      node = n;
   }

   public boolean present() { return node != null; }

   public void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.Visitor v) { v.visit(this); }
   public <R,A> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVisitor<R,A> v, A argu) { return v.visit(this, argu); }
   public <R> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJNoArguVisitor<R> v) { return v.visit(this); }
   public <A> void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVoidVisitor<A> v, A argu) { v.visit(this, argu); }
}
