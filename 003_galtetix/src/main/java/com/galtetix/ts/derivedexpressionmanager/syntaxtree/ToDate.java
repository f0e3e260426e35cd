/*
 * Node for a TODATE call with exactly two argument expressions, kept in f2 and f4 with the comma
 * between them as a token.
 */
package com.galtetix.ts.derivedexpressionmanager.syntaxtree;

/**
 * Grammar production:
 * f0 -> <TODATE>
 * f1 -> "("
 * f2 -> LogicalOr()
 * f3 -> ","
 * f4 -> LogicalOr()
 * f5 -> ")"
 */
public class ToDate implements Node {
   public NodeToken f0;
   public NodeToken f1;
   public LogicalOr f2;
   public NodeToken f3;
   /**
    * Second argument; it is required, so a one-argument TODATE does not fit this node.
    */
   public LogicalOr f4;
   public NodeToken f5;

   public ToDate(NodeToken n0, NodeToken n1, LogicalOr n2, NodeToken n3, LogicalOr n4, NodeToken n5) {
      f0 = n0;
      f1 = n1;
      f2 = n2;
      f3 = n3;
      f4 = n4;
      f5 = n5;
   }

   /**
    * Each form calls the visitor's ToDate overload, passing argu where given.
    */
   public void accept(com.galtetix.ts.derivedexpressionmanager.visitor.Visitor v) { v.visit(this); }
   public <R,A> R accept(com.galtetix.ts.derivedexpressionmanager.visitor.GJVisitor<R,A> v, A argu) { return v.visit(this, argu); }
   public <R> R accept(com.galtetix.ts.derivedexpressionmanager.visitor.GJNoArguVisitor<R> v) { return v.visit(this); }
   public <A> void accept(com.galtetix.ts.derivedexpressionmanager.visitor.GJVoidVisitor<A> v, A argu) { v.visit(this, argu); }
}
