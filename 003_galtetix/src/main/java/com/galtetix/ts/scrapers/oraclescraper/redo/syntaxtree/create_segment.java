/*
 * Represents a parsed create rollback segment statement, with the optional public keyword kept
 * apart from the required rollback and segment tokens; the accept overloads route each visitor
 * kind to its visit method for this node.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree;

/**
 * Grammar production:
 * f0 -> "create"
 * f1 -> ( "public" )?
 * f2 -> "rollback"
 * f3 -> "segment"
 * f4 -> object_name()
 */
public class create_segment implements Node {
   public NodeToken f0;
   /**
    * Optional public keyword; it comes before rollback, so the field order follows the source
    * text.
    */
   public NodeOptional f1;
   public NodeToken f2;
   public NodeToken f3;
   public object_name f4;

   public create_segment(NodeToken n0, NodeOptional n1, NodeToken n2, NodeToken n3, object_name n4) {
      f0 = n0;
      f1 = n1;
      f2 = n2;
      f3 = n3;
      f4 = n4;
   }

   public void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.Visitor v) { v.visit(this); }
   public <R,A> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVisitor<R,A> v, A argu) { return v.visit(this, argu); }
   public <R> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJNoArguVisitor<R> v) { return v.visit(this); }
   public <A> void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVoidVisitor<A> v, A argu) { v.visit(this, argu); }
}
