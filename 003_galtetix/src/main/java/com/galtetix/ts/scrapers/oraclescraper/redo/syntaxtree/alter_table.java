/*
 * Node for an alter table statement: keyword tokens, the table's object_name in f2, then an
 * optional trailing action in f3. A visitor that needs the action must descend through the
 * NodeOptional and then work out which of the ten listed alternative node types it holds.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree;

/**
 * Grammar production:
 * f0 -> "alter"
 * f1 -> "table"
 * f2 -> object_name()
 * f3 -> ( add_partition() | split_partition() | coalesce_partition()
 *       | drop_partition_subpart() | truncate_partition_subpart() | drop_supplemental()
 *       | alter_table_rename() | modify_partition_add_subpart() | modify_partition_split_subpart()
 *       | modify_partition_coalesce_subpart() )?
 */
public class alter_table implements Node {
   public NodeToken f0;
   public NodeToken f1;
   public object_name f2;
   /**
    * When the statement ends after the table name, this is the optional with no action inside.
    */
   public NodeOptional f3;

   /**
    * Stores the children by reference in grammar order, with no null check or copy.
    */
   public alter_table(NodeToken n0, NodeToken n1, object_name n2, NodeOptional n3) {
      f0 = n0;
      f1 = n1;
      f2 = n2;
      f3 = n3;
   }

   public void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.Visitor v) { v.visit(this); }
   public <R,A> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVisitor<R,A> v, A argu) { return v.visit(this, argu); }
   public <R> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJNoArguVisitor<R> v) { return v.visit(this); }
   public <A> void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVoidVisitor<A> v, A argu) { v.visit(this, argu); }
}
