/*
 * Holds the target name of a rename, an optional schema prefix followed by the object. It is a
 * separate type from object_name, so a visitor can tell the new name from the old one.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree;

/**
 * Grammar production:
 * f0 -> ( new_schema_name() "." )?
 * f1 -> new_oraObject_name()
 */
public class new_object_name implements Node {
   /**
    * Present only when the name was written with a schema and a dot, as in sales.orders, and
    * absent for orders alone.
    */
   public NodeOptional f0;
   public new_oraObject_name f1;

   public new_object_name(NodeOptional n0, new_oraObject_name n1) {
      f0 = n0;
      f1 = n1;
   }

   public void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.Visitor v) { v.visit(this); }
   public <R,A> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVisitor<R,A> v, A argu) { return v.visit(this, argu); }
   public <R> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJNoArguVisitor<R> v) { return v.visit(this); }
   public <A> void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVoidVisitor<A> v, A argu) { v.visit(this, argu); }
}
