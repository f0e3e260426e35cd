/*
 * Root of a parse: one LogicalOr expression followed by the end-of-file token, so a successful
 * parse has consumed the whole input.
 */
package com.galtetix.ts.derivedexpressionmanager.syntaxtree;

/**
 * Grammar production:
 * f0 -> LogicalOr()
 * f1 -> <EOF>
 */
public class one_line implements Node {
   public LogicalOr f0;
   public NodeToken f1;

   public one_line(LogicalOr n0, NodeToken n1) {
      f0 = n0;
      f1 = n1;
   }

   /**
    * A visitor started here walks the expression and then the end token.
    */
   public void accept(com.galtetix.ts.derivedexpressionmanager.visitor.Visitor v) { v.visit(this); }
   public <R,A> R accept(com.galtetix.ts.derivedexpressionmanager.visitor.GJVisitor<R,A> v, A argu) { return v.visit(this, argu); }
   public <R> R accept(com.galtetix.ts.derivedexpressionmanager.visitor.GJNoArguVisitor<R> v) { return v.visit(this); }
   public <A> void accept(com.galtetix.ts.derivedexpressionmanager.visitor.GJVoidVisitor<A> v, A argu) { v.visit(this, argu); }
}
