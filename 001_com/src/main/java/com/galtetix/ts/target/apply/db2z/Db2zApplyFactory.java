/*
 * Fills in the ApplyFactory hooks for the Db2z apply package, but every override throws
 * NecessityException instead of returning an Apply or a flag. NecessityException is thrown from
 * hasTriggers, which declares no checked exceptions, so it must be unchecked. Callers therefore
 * receive it whatever checked exceptions (SQLException, TargetReplicationException,
 * EnvironmentUserException) a method declares.
 */
package com.galtetix.ts.target.apply.db2z;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.target.apply.Apply;
import com.galtetix.ts.target.apply.ApplyFactory;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.TargetReplicationException;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.SQLException;

public class Db2zApplyFactory extends ApplyFactory {
   @Override 
   public Apply getMirrorApply(	MetaDataSession databaseSession, TargetPublisherProxy targetInfo, TargetApplyNode node) throws EnvironmentUserException { 
	   throw new NecessityException("Not impplemented");
   }
   
   @Override 
   public Apply getRefreshApply(MetaDataSession databaseSession, TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy, TargetApplyNode node) throws SQLException, TargetReplicationException, EnvironmentUserException {
       throw new NecessityException("Not implemented");
   }
   
   @Override 
   public boolean usingJdbcApply(TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy) throws TargetReplicationException { 
       throw new NecessityException("Not implemented");
   }
   
   /**
    * hasTriggers gives no true or false answer either, so any trigger check on a Db2z mapping ends
    * in the exception rather than a result.
    */
   @Override 
   public boolean hasTriggers(TargetMappingContext mappingContext) { 
       throw new NecessityException("Not implemented");
   }
}
