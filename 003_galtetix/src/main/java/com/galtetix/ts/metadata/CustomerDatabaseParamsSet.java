/*
 * Wraps a fixed list of CustomerDatabaseParams and indexes it by database name and by database id.
 * Both lookup maps are built once in the constructor from the list, and later lookups read only
 * those maps. The list and the name map are returned to callers as copies.
 */
package com.galtetix.ts.metadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CustomerDatabaseParamsSet
{
   private final List<CustomerDatabaseParams> customerDatabaseParamsList;
   private Map<String, CustomerDatabaseParams> findByDatabaseNameMap;
   private Map<Integer, CustomerDatabaseParams> findByDatabaseIdMap;

   public CustomerDatabaseParamsSet(List<CustomerDatabaseParams> customerDatabaseParamsList)
   {
      assert (customerDatabaseParamsList != null);
      // Wraps the caller's list in a read-only view rather than copying it, so later changes the
      // caller makes to the list show through this view but not in the maps built here.
      this.customerDatabaseParamsList = Collections.unmodifiableList(customerDatabaseParamsList);
      this.findByDatabaseNameMap = initFindByNameMap(this.customerDatabaseParamsList);
      this.findByDatabaseIdMap = initFindByIdMap(this.customerDatabaseParamsList);
   }

   public CustomerDatabaseParamsSet(CustomerDatabaseParams customerDatabaseParams)
   {
      // Puts the single element in a new ArrayList, giving a set with exactly one entry.
      this(new ArrayList<CustomerDatabaseParams>(Arrays.asList(new CustomerDatabaseParams[]{customerDatabaseParams})));
   }

   private Map<String, CustomerDatabaseParams> initFindByNameMap(List<CustomerDatabaseParams> customerDatabaseParamsList)
   {
      Map<String, CustomerDatabaseParams> findByNameMap = new HashMap<String, CustomerDatabaseParams>();
      // When two entries share a name, put keeps the later one in list order and the earlier
      // cannot be found by name; a null name becomes a null key, which HashMap accepts.
      for (CustomerDatabaseParams customerDatabaseParams : customerDatabaseParamsList) {
         findByNameMap.put(customerDatabaseParams.getName(), customerDatabaseParams);
      }
      return findByNameMap;
   }
   
   private Map<Integer, CustomerDatabaseParams> initFindByIdMap(List<CustomerDatabaseParams> customerDatabaseParamsList)
   {
      Map<Integer, CustomerDatabaseParams> initFindByIdMap = new HashMap<Integer, CustomerDatabaseParams>();
      // Same rule for ids: if two entries both keep the default id 0, only the later one is
      // reachable through findByDatabaseId(0).
      for (CustomerDatabaseParams customerDatabaseParams : customerDatabaseParamsList) {
         initFindByIdMap.put(customerDatabaseParams.getDatabaseId(), customerDatabaseParams);
      }
      return initFindByIdMap;
   }

   public CustomerDatabaseParams findByDatabaseName(String name)
   {
      return findByDatabaseNameMap.get(name);
   }
   
   public CustomerDatabaseParams findByDatabaseId(int databaseId)
   {
      return findByDatabaseIdMap.get(databaseId);
   }

   public List<CustomerDatabaseParams> getCustomerDatabaseParamsList()
   {
      return new ArrayList<CustomerDatabaseParams>(customerDatabaseParamsList);
   }

   public Map<String, CustomerDatabaseParams> getCustomerDatabaseParamsToDatabaseNameMap()
   {
      return new HashMap<String, CustomerDatabaseParams>(findByDatabaseNameMap);
   }

   /**
    * Meant for a set holding one database: returns that entry, or null when the set is empty. The
    * size check counts distinct names. With assertions disabled and several names, it returns
    * whichever value the HashMap iterator yields first, which does not follow list order.
    */
   public CustomerDatabaseParams getDefaultSingleCustomerDatabaseParams()
   {
      assert(findByDatabaseNameMap.size() <=1);
      Collection<CustomerDatabaseParams> paramsList = findByDatabaseNameMap.values(); 
      if (!paramsList.isEmpty()) {
         Iterator<CustomerDatabaseParams> iterator = paramsList.iterator();
         if (iterator.hasNext()) {
            return iterator.next();
         }
      } 
      return null;
   }
}
