/*
 * Node for an alter log statement on a materialized view or snapshot, holding six children in
 * grammar order. f1 and f3 are wrapper nodes rather than tokens, because the keyword form varies
 * and force may be absent; the target object_name is the last child, f5.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree;

/**
 * Grammar production:
 * f0 -> "alter"
 * f1 -> "materialized" "view" | "snapshot"
 * f2 -> "log"
 * f3 -> ( "force" )?
 * f4 -> "on"
 * f5 -> object_name()
 */
public class alter_materialized_view_log implements Node {
   public NodeToken f0;
   public NodeChoice f1;
   public NodeToken f2;
   /**
    * Whether force appeared is read from this NodeOptional, not from a NodeToken field.
    */
   public NodeOptional f3;
   public NodeToken f4;
   public object_name f5;

   public alter_materialized_view_log(NodeToken n0, NodeChoice n1, NodeToken n2, NodeOptional n3, NodeToken n4, object_name n5) {
      f0 = n0;
      f1 = n1;
      f2 = n2;
      f3 = n3;
      f4 = n4;
      f5 = n5;
   }

   public void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.Visitor v) { v.visit(this); }
   public <R,A> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVisitor<R,A> v, A argu) { return v.visit(this, argu); }
   public <R> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJNoArguVisitor<R> v) { return v.visit(this); }
   public <A> void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVoidVisitor<A> v, A argu) { v.visit(this, argu); }
}
