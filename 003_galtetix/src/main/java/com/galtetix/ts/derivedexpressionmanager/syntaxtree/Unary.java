/*
 * Parse-tree node for an element that may be preceded by a minus sign; both alternatives sit in
 * the single NodeChoice, so a visitor must inspect that choice to tell the negated form from the
 * plain one.
 */
package com.galtetix.ts.derivedexpressionmanager.syntaxtree;

/**
 * Grammar production:
 * f0 -> "-" Element()
 *       | Element()
 */
public class Unary implements Node {
   public NodeChoice f0;

   public Unary(NodeChoice n0) {
      f0 = n0;
   }

   public void accept(com.galtetix.ts.derivedexpressionmanager.visitor.Visitor v) { v.visit(this); }
   public <R,A> R accept(com.galtetix.ts.derivedexpressionmanager.visitor.GJVisitor<R,A> v, A argu) { return v.visit(this, argu); }
   public <R> R accept(com.galtetix.ts.derivedexpressionmanager.visitor.GJNoArguVisitor<R> v) { return v.visit(this); }
   public <A> void accept(com.galtetix.ts.derivedexpressionmanager.visitor.GJVoidVisitor<A> v, A argu) { v.visit(this, argu); }
}
