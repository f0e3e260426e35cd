/*
 * Keeps one matched token as a leaf of the syntax tree. Each of the four accept overloads passes
 * the token to the given visitor's visit overload for NodeToken, so the same leaf can be walked by
 * any visitor kind.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree;

/**
 * A token of the input, kept as a leaf of the tree: its text and its kind, one of the constants
 * of DEParserConstants. toString gives the text.
 */
public class NodeToken implements Node {
   public String tokenImage;
   public int kind;

   public NodeToken(String s, int kind) {
      tokenImage = s;
      this.kind = kind;
   }

   /**
    * Returns tokenImage exactly as stored, so printing a tree prints the raw token text, and null
    * if the token was built with null.
    */
   public String toString() { return tokenImage; }

   public void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.Visitor v) { v.visit(this); }
   public <R,A> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVisitor<R,A> v, A argu) { return v.visit(this, argu); }
   public <R> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJNoArguVisitor<R> v) { return v.visit(this); }
   public <A> void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVoidVisitor<A> v, A argu) { v.visit(this, argu); }
}
