/*
 * Wraps the node matched by a grammar choice, such as Element's, together with its index; all four
 * accept forms delegate to that node instead of calling visit(this).
 */
package com.galtetix.ts.derivedexpressionmanager.syntaxtree;

/**
 * One of the alternatives of a choice. which is the position of the alternative taken, counting
 * from 0. A visitor is sent straight to the chosen node, as no visit takes a NodeChoice.
 */
public class NodeChoice implements Node {
   /**
    * Must not be null, since every accept form calls straight into it.
    */
   public Node choice;
   /**
    * Index in the production's list of alternatives; in Element, 0 is the bracketed expression and
    * 9 is <FIELD>.
    */
   public int which;

   public NodeChoice(Node node, int whichChoice) {
      choice = node;
      which = whichChoice;
   }

   public void accept(com.galtetix.ts.derivedexpressionmanager.visitor.Visitor v) { choice.accept(v); }
   public <R,A> R accept(com.galtetix.ts.derivedexpressionmanager.visitor.GJVisitor<R,A> v, A argu) { return choice.accept(v, argu); }
   public <R> R accept(com.galtetix.ts.derivedexpressionmanager.visitor.GJNoArguVisitor<R> v) { return choice.accept(v); }
   public <A> void accept(com.galtetix.ts.derivedexpressionmanager.visitor.GJVoidVisitor<A> v, A argu) { choice.accept(v, argu); }
}
