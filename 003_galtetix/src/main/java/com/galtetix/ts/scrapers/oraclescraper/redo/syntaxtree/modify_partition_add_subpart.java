/*
 * Represents a parsed modify partition add subpartition clause: a required partition sub-object,
 * then the add subpartition keywords and an optional sub-object for the new subpartition; accept
 * dispatches this node to visitors.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree;

/**
 * Grammar production:
 * f0 -> "modify"
 * f1 -> "partition"
 * f2 -> oraSubObject()
 * f3 -> "add"
 * f4 -> "subpartition"
 * f5 -> ( oraSubObject() )?
 */
public class modify_partition_add_subpart implements Node {
   public NodeToken f0;
   public NodeToken f1;
   /**
    * Names the partition being modified; required, unlike f5.
    */
   public oraSubObject f2;
   public NodeToken f3;
   public NodeToken f4;
   /**
    * Optional sub-object after add subpartition; may be absent.
    */
   public NodeOptional f5;

   public modify_partition_add_subpart(NodeToken n0, NodeToken n1, oraSubObject n2, NodeToken n3, NodeToken n4, NodeOptional n5) {
      f0 = n0;
      f1 = n1;
      f2 = n2;
      f3 = n3;
      f4 = n4;
      f5 = n5;
   }

   public void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.Visitor v) { v.visit(this); }
   public <R,A> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVisitor<R,A> v, A argu) { return v.visit(this, argu); }
   public <R> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJNoArguVisitor<R> v) { return v.visit(this); }
   public <A> void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVoidVisitor<A> v, A argu) { v.visit(this, argu); }
}
