/*
 * Holds the subscription name, table name, three column lists and journal control column map that
 * derived expression evaluation reads, all set once in the constructor; each column getter returns
 * a new Enumeration over its stored list, so each call starts again at the first column.
 */
package com.galtetix.ts.target.publication.transform;

import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.util.DbTableName;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

/**
 * <p>Stores the table and column metadata used by a
 * <code>DerivedExpressionEvaluatorDataSource</code>.</p>
 */
public class DerivedExpressionEvaluatorMetadataSource
{
   private final List<ColumnIF> publishedColumns;
   private final List<ColumnIF> subscribedColumns;
   private final List<ColumnIF> derivedColumns;
   private final String subscriptionName;
   private final DbTableName dbTableName;
   private final HashMap<String, Object> subscribedJournalColumns;

   /**
    * The lists and map are kept by reference, not copied, so later changes made by the caller show
    * through the getters.
    */
   public DerivedExpressionEvaluatorMetadataSource(String subscriptionName, DbTableName dbTableName,
         List<ColumnIF> subscribedColumns, List<ColumnIF> derivedColumns,
         List<ColumnIF> publishedColumns, HashMap<String, Object> subscribedJournalColumns)
   {
      this.subscriptionName = subscriptionName;
      this.dbTableName = dbTableName;
      this.subscribedColumns = subscribedColumns;
      this.derivedColumns = derivedColumns;
      this.publishedColumns = publishedColumns;
      this.subscribedJournalColumns = subscribedJournalColumns;
   }

   public Enumeration<ColumnIF> getPublishedColumns()
   {
      // Collections.enumeration throws NullPointerException if a null list was passed in.
      return Collections.enumeration(publishedColumns);
   }

   public Enumeration<ColumnIF> getSubscribedColumnIFs()
   {
      return Collections.enumeration(subscribedColumns);
   }

   public Enumeration<ColumnIF> getDerivedColumnIFs()
   {
      return Collections.enumeration(derivedColumns);
   }

   public boolean hasDerivedColumns()
   {
      // True even for an empty list; only a null list counts as no derived columns.
      return derivedColumns != null;
   }

   public String getSubscriptionName()
   {
      return subscriptionName;
   }

   public DbTableName getDbTableName()
   {
      return dbTableName;
   }

   public HashMap<String, Object> getSubscribedJournalColumns()
   {
      // Returns the stored map itself, so callers can change it.
      return subscribedJournalColumns;
   }
}
