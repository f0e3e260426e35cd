/*
 * Holds a split clause: the split keyword, whether a partition or a subpartition is meant, and the
 * name when one is given.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree;

/**
 * Grammar production:
 * f0 -> "split"
 * f1 -> "partition" | "subpartition"
 * f2 -> ( oraSubObject() )?
 */
public class split_partition implements Node {
   public NodeToken f0;
   /**
    * The choice between the two keywords; the token chosen tells which level is being split.
    */
   public NodeChoice f1;
   /**
    * Absent when no name follows, so split partition on its own still yields a node, with nothing
    * inside this optional.
    */
   public NodeOptional f2;

   public split_partition(NodeToken n0, NodeChoice n1, NodeOptional n2) {
      f0 = n0;
      f1 = n1;
      f2 = n2;
   }

   public void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.Visitor v) { v.visit(this); }
   public <R,A> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVisitor<R,A> v, A argu) { return v.visit(this, argu); }
   public <R> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJNoArguVisitor<R> v) { return v.visit(this); }
   public <A> void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVoidVisitor<A> v, A argu) { v.visit(this, argu); }
}
