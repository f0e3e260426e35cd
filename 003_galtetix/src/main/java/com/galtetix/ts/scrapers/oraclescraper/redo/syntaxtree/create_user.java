/*
 * Represents a parsed create user statement: two keyword tokens and the user's object name kept in
 * source order, with accept overloads that pass this node to each visitor kind.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree;

/**
 * Grammar production:
 * f0 -> "create"
 * f1 -> "user"
 * f2 -> object_name()
 */
public class create_user implements Node {
   public NodeToken f0;
   public NodeToken f1;
   public object_name f2;

   /**
    * Assigns the children unchanged, without validation.
    */
   public create_user(NodeToken n0, NodeToken n1, object_name n2) {
      f0 = n0;
      f1 = n1;
      f2 = n2;
   }

   /**
    * Each overload calls back into the visitor with this, so overload resolution picks the visit
    * method for create_user.
    */
   public void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.Visitor v) { v.visit(this); }
   public <R,A> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVisitor<R,A> v, A argu) { return v.visit(this, argu); }
   public <R> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJNoArguVisitor<R> v) { return v.visit(this); }
   public <A> void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVoidVisitor<A> v, A argu) { v.visit(this, argu); }
}
