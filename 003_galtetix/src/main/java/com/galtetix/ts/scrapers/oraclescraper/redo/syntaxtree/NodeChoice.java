/*
 * Syntax-tree wrapper for a choice. It stores the chosen node and its index, and forwards every
 * accept overload and toString to that node, so visitors and printing never see the wrapper
 * itself.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree;

/**
 * One of the alternatives of a choice. which is the position of the alternative taken, counting
 * from 0. A visitor is sent straight to the chosen node, as no visit takes a NodeChoice.
 */
public class NodeChoice implements Node {
   public Node choice;
   /**
    * which is the only record of the alternative that matched, because the forwarding hides the
    * choice from visitors; a caller must read it from this field directly.
    */
   public int which;

   public NodeChoice(Node node, int whichChoice) {
      choice = node;
      which = whichChoice;
   }

   public void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.Visitor v) { choice.accept(v); }
   public <R,A> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVisitor<R,A> v, A argu) { return choice.accept(v, argu); }
   public <R> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJNoArguVisitor<R> v) { return choice.accept(v); }
   public <A> void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVoidVisitor<A> v, A argu) { choice.accept(v, argu); }

   /** The text of the chosen node, so a choice between tokens prints as the token chosen. */
   public String toString() { return choice.toString(); }
}
