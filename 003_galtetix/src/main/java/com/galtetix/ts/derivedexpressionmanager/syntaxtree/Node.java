/*
 * Declares the common type of every syntax-tree node: four accept overloads, one per visitor
 * interface, so a walk can run with or without an argument or result.
 */
package com.galtetix.ts.derivedexpressionmanager.syntaxtree;

public interface Node extends java.io.Serializable{
   public void accept(com.galtetix.ts.derivedexpressionmanager.visitor.Visitor v);
   public <R,A> R accept(com.galtetix.ts.derivedexpressionmanager.visitor.GJVisitor<R,A> v, A argu);
   public <R> R accept(com.galtetix.ts.derivedexpressionmanager.visitor.GJNoArguVisitor<R> v);
   public <A> void accept(com.galtetix.ts.derivedexpressionmanager.visitor.GJVoidVisitor<A> v, A argu);
}
