/*
 * Holds a partition or subpartition name with the same alternatives as oraObject, but as its own
 * type, so visitors can tell these names apart from object names.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree;

/**
 * Grammar production:
 * f0 -> <IDENTIFIER> | <QUOTED_IDENTIFIER> | any keyword but "drop supplemental log data"
 */
public class oraSubObject implements Node {
   /**
    * The matched identifier, quoted identifier or keyword token; exactly one is held.
    */
   public NodeChoice f0;

   public oraSubObject(NodeChoice n0) {
      f0 = n0;
   }

   public void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.Visitor v) { v.visit(this); }
   public <R,A> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVisitor<R,A> v, A argu) { return v.visit(this, argu); }
   public <R> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJNoArguVisitor<R> v) { return v.visit(this); }
   public <A> void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVoidVisitor<A> v, A argu) { v.visit(this, argu); }
}
