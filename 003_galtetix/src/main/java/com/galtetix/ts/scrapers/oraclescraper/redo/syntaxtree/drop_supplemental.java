/*
 * Represents the drop supplemental log data statement with a single token child, since the whole
 * phrase matches as one token; accept dispatches this node to visitors.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree;

/**
 * Grammar production:
 * f0 -> "drop supplemental log data"
 */
public class drop_supplemental implements Node {
   /**
    * One token spanning the entire phrase, not four separate keywords.
    */
   public NodeToken f0;

   public drop_supplemental(NodeToken n0) {
      f0 = n0;
   }

   public void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.Visitor v) { v.visit(this); }
   public <R,A> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVisitor<R,A> v, A argu) { return v.visit(this, argu); }
   public <R> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJNoArguVisitor<R> v) { return v.visit(this); }
   public <A> void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVoidVisitor<A> v, A argu) { v.visit(this, argu); }
}
