/*
 * Represents a whole input line: one recognised statement, any tokens left after it, and the
 * end-of-input token, so text trailing the statement does not stop the line from matching.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree;

/**
 * Grammar production:
 * f0 -> stmt()
 * f1 -> ( any token but <EOF> )*
 * f2 -> <EOF>
 */
public class one_line implements Node {
   public stmt f0;
   /**
    * Empty when the statement used up the whole line; otherwise it holds each leftover token in
    * input order.
    */
   public NodeListOptional f1;
   public NodeToken f2;

   public one_line(stmt n0, NodeListOptional n1, NodeToken n2) {
      f0 = n0;
      f1 = n1;
      f2 = n2;
   }

   public void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.Visitor v) { v.visit(this); }
   public <R,A> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVisitor<R,A> v, A argu) { return v.visit(this, argu); }
   public <R> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJNoArguVisitor<R> v) { return v.visit(this); }
   public <A> void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVoidVisitor<A> v, A argu) { v.visit(this, argu); }
}
