/*
 * Holds a sum or difference, which binds tighter than comparisons and looser than Multiply: a
 * Multiply operand, then any operator-and-Multiply pairs in input order.
 */
package com.galtetix.ts.derivedexpressionmanager.syntaxtree;

/**
 * Grammar production:
 * f0 -> Multiply()
 * f1 -> ( ( "+" | "-" ) Multiply() )*
 */
public class Add implements Node {
   public Multiply f0;
   /**
    * Empty when no "+" or "-" follows; for "a + b - c" it has two entries, one per extra operand.
    */
   public NodeListOptional f1;

   public Add(Multiply n0, NodeListOptional n1) {
      f0 = n0;
      f1 = n1;
   }

   public void accept(com.galtetix.ts.derivedexpressionmanager.visitor.Visitor v) { v.visit(this); }
   public <R,A> R accept(com.galtetix.ts.derivedexpressionmanager.visitor.GJVisitor<R,A> v, A argu) { return v.visit(this, argu); }
   public <R> R accept(com.galtetix.ts.derivedexpressionmanager.visitor.GJNoArguVisitor<R> v) { return v.visit(this); }
   public <A> void accept(com.galtetix.ts.derivedexpressionmanager.visitor.GJVoidVisitor<A> v, A argu) { v.visit(this, argu); }
}
