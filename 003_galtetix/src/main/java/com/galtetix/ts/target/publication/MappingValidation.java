package com.galtetix.ts.target.publication;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.generated.TsSrcTables;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.target.publication.userexit.SubscribedTableType;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks whether a table mapping may be added, given the existing assignments to the same target
 * table. Conflicts are appended to the caller's errors list rather than thrown, so an unchanged
 * list means the mapping is permitted.
 */
public class MappingValidation
{
	public MappingValidation()
	{
	}

	/**
	 * 
	 * @param subscriptionSequenceId
	 * @param subscriptionName
	 * @param targetTableName
	 * @param metadata
	 * @param errors
	 */
	public void ensureDynamicMappingPermitted( int subscriptionSequenceId, String subscriptionName, DbTableName targetTableName, MetadataModel metadata, List<LocalizableString> errors )
	{
		// Only the target table is checked for a dynamic mapping. All conflict rules live in
		// ensureMappingPermittedAsTargetAssignedTable.
		if ( Trace.isOn() )
			Trace.trace( "Validating that the table " + targetTableName + " mapping is permitted as part of subscription id " + subscriptionSequenceId );

		//
		// Determine if there are any existing assignments
		// If there are, then ensure it is permitted
		//
		ensureMappingPermittedAsTargetAssignedTable( subscriptionSequenceId, subscriptionName, targetTableName, metadata, errors );
		
		if ( Trace.isOn() )
			Trace.trace( "Validating that the table " + targetTableName + " mapping is permitted as part of subscription id " + subscriptionSequenceId );
	}
	
	/**
	 * Ensure its valid to add a static mapping
	 * 
	 * @param subscriptionSequenceId
	 * @param subscriptionName
	 * @param sourceTableName
	 * @param targetTableName
	 * @param tableType
	 * @param metadata 
	 * @param errors
	 */
	public void ensureStaticMappingPermitted(int subscriptionSequenceId, String subscriptionName,
            DbTableName sourceTableName, DbTableName targetTableName,
            SubscribedTableType tableType, MetadataModel metadata,
            List<LocalizableString> errors)
	{
		// Only dynamic assignments to the target table block a new static mapping. Static ones
		// from any subscription are allowed alongside it.
		if ( Trace.isOn() )
			Trace.trace( "Validating that the table " + sourceTableName + 
						 " to "
						 + targetTableName + " mapping is permitted as part of subscription id " + 
						   subscriptionSequenceId );

		//
		// We are adding a static mapping.
		// Determine if this is permitted by querying the assignment model and;
		//		- Looking for dynamic pairings to this target table
		//
		int dbId = MetadataManager.getMetadataManager().getDbIdFromSubscriptionName( subscriptionName );		
		// The database is resolved from the subscription name. A target table unknown to the
		// metadata has no assignments that could conflict, so no error is added.
		TsTables targetTable = metadata.getTsTablesModel().queryByDbTableName( dbId, targetTableName.getSchemaName(), targetTableName.getTableName(), "S" );

		if ( null == targetTable )
			return;

		//
		// Determine its assignments
		//
		ArrayList<TsAssignment> tableAssignments = metadata.getTsAssignmentModel().queryByTgtTableId( targetTable.getTableid() );
		
		// A null or empty assignment list means nothing conflicts.
		if ( (tableAssignments == null) || ( tableAssignments.size() == 0 ) )
			return;
		
		// We have assignments; and we have a target table.
		// Build a list of the dynamic assignments
		//
		ArrayList<WarningInformation> dynamicMappingsErrorList = new ArrayList<WarningInformation>();

		// Two dynamic assignments yield three messages: one summary naming the product, then one
		// warning per assignment.
		for ( TsAssignment assignment : tableAssignments)
		{
			TsSrcTables tsSrcTable 			= metadata.getTsSrcTablesModel().queryBySrcTableId( assignment.getSrctableid() );
			// A source-table row is expected for every assignment's srctableid.
			SubscribedTableType iAssignedTableType = SubscribedTableType.fromInt( tsSrcTable.getTableType() );

			//
			// Are there 1 or more dynamic pairing(s) to the same target table in any subscription
			//
			if ( iAssignedTableType.isDynamicallySubscribedTable() )
			{
				// A leading '.' or '/' is removed from the table path so the source name is built
				// the same way as other table names.
				DbTableName otherSourceTableName 	= DbTableName.getDbTableName("SOURCEDB", stripTablePath( tsSrcTable.getTablepath() ), tsSrcTable.getTablename() );
				TsSources otherAssignedSubscription = metadata.getTsSourcesModel().queryByKey( tsSrcTable.getSrcid() );
				
				// Add to the error list
				dynamicMappingsErrorList.add( new WarningInformation( otherSourceTableName, targetTableName, otherAssignedSubscription ) );
			}
		}
			
			//
			// Return the dynamic mapped error list
			//
			if ( dynamicMappingsErrorList.size() > 0 )
			{
				// Add our primary message identifying static mappings are not permitted with dynamic pairings
				errors.add( new LocalizableString( ResourceKey.MappingPermission_StaticMapping_DynamicMappingsExist,
													new String[] { TransformationServerProduct.getProductName() } ));							

				// Add each individual dynamic mapping warning
				for ( WarningInformation currentInformation : dynamicMappingsErrorList )
					errors.add( currentInformation.toDynamicLocalizableString() );
			}
		//
		// Trace out the final result for debugging/diagnostic purposes
		//
		if ( Trace.isOn() )
			Trace.trace( "Validating that the table " + sourceTableName + 
						 " to "
						 + targetTableName + " mapping is permitted as part of subscription id " + 
						   subscriptionSequenceId );
	}

	/**
	 * 
	 * @param subscriptionSequenceId
	 * @param subscriptionName
	 * @param targetTableName
	 * @param metadata
	 * @param errors
	 */
	private void ensureMappingPermittedAsTargetAssignedTable( int subscriptionSequenceId, 
			                                                  String subscriptionName,
			                                                  DbTableName targetTableName,
			                                                  MetadataModel metadata,
			                                                  List<LocalizableString> errors )
	{
		//
		// See if there are any existing assignments
		//
		int dbId = MetadataManager.getMetadataManager().getDbIdFromSubscriptionName( subscriptionName );		
		// As for static mappings, a target table unknown to the metadata cannot conflict.
		TsTables targetTable = metadata.getTsTablesModel().queryByDbTableName( dbId, targetTableName.getSchemaName(), targetTableName.getTableName(), "S" );

		if ( null == targetTable )
			return;
		//
		// Query existing assignments
		//
		ArrayList<TsAssignment> tableAssignments = metadata.getTsAssignmentModel().queryByTgtTableId( targetTable.getTableid() );

		if ( (tableAssignments == null) || ( tableAssignments.size() == 0 ) )
			return;

		// We have assignments; and we have a target table.
		// Build lists of the conflicting static and dynamic assignments
		//
		ArrayList<WarningInformation> staticMappingsErrorList  = new ArrayList<WarningInformation>();
		// Dynamic conflicts are reported before static ones. Each group is one summary message
		// followed by one warning per assignment.
		ArrayList<WarningInformation> dynamicMappingsErrorList = new ArrayList<WarningInformation>();
		//
		// Looking for single dynamically assinged source table, where the other table name is the same as the target,
		// in the subscription
		//

		//
		// Iterate thru the current assignments
		//
		for ( TsAssignment assignment : tableAssignments)
		{
			// Each assignment must be static, dynamic from another subscription, or the single
			// self-pairing below. A dynamic assignment from this subscription that is not that
			// pairing throws NecessityException, as does any other table type.
			TsSrcTables iSourceTable 			    = metadata.getTsSrcTablesModel().queryBySrcTableId( assignment.getSrctableid() );
			SubscribedTableType iAssignedTableType  = SubscribedTableType.fromInt( iSourceTable.getTableType() );

			//
			// Get the source and subscription information
			//
			DbTableName sourceTableName 		= DbTableName.getDbTableName("SOURCEDB", stripTablePath( iSourceTable.getTablepath() ), iSourceTable.getTablename() );
			TsSources iSubscription 			= metadata.getTsSourcesModel().queryByKey( iSourceTable.getSrcid() );

			//
			// If there is a single dynamic table pairing; and the current candidate
			// source table is the same as the target table, then return. Its valid.
			//
			if ( tableAssignments.size() == 1 )
			{
				// The one permitted case is when the only assignment is dynamic, belongs to this
				// subscription, and its source full name equals the target full name. It returns
				// before any error is added.
				if ( iAssignedTableType.isDynamicallySubscribedTable() && 
					 iSourceTable.getSrcid() == subscriptionSequenceId &&
					 sourceTableName.getFullTableName().equals( targetTableName.getFullTableName() ) )
					return;
			}		
	
			//
			// Classify the conflicting assignment
			//
	        if ( iAssignedTableType.isStaticallySubscribedTable() )
	        	staticMappingsErrorList.add( new WarningInformation( sourceTableName, targetTableName, iSubscription ) );
	        else 
	        if ( iAssignedTableType.isDynamicallySubscribedTable() && 
	        	 iSourceTable.getSrcid() != subscriptionSequenceId )
	        	dynamicMappingsErrorList.add( new WarningInformation( sourceTableName, targetTableName, iSubscription ) );
	        else 
	        	throw new NecessityException("Unknown subscribed table type:" + iAssignedTableType ); 
	
			}
			

			//
			// Return the dynamic mapped error list
			//
			if ( dynamicMappingsErrorList.size() > 0 )
			{
				// Add our primary message identifying the existing dynamic pairings
				errors.add( new LocalizableString( ResourceKey.MappingPermission_DynamicMappingsExist,
													new String[] { TransformationServerProduct.getProductName() } ));							

				// Add each individual dynamic mapping warning
				for ( WarningInformation currentInformation : dynamicMappingsErrorList )
					errors.add( currentInformation.toDynamicLocalizableString() );
			}

			//
			// Return the static mapped error list
 			//
			if ( staticMappingsErrorList.size() > 0 )
			{
				// Add our primary message identifying the existing static pairings
				errors.add( new LocalizableString( ResourceKey.MappingPermission_StaticMappingsExist,
													new String[] { TransformationServerProduct.getProductName() } ));							

				// Add each individual static mapping warning
				for ( WarningInformation currentInformation : staticMappingsErrorList )
					errors.add( currentInformation.toStaticLocalizableString() );
			}
	}

	/**
	 * Removes at most one leading '.' or '/'. For example, "/LIB" gives "LIB" and "//LIB" gives
	 * "/LIB". tablepath must be non-empty because charAt(0) throws otherwise.
	 */
	private String stripTablePath( String tablepath )
	{
	    // Strip the starting table char when its in column 0
	    if ( PunctuationCharacter.isPunctuation( tablepath.charAt( 0 ) ) )
	        return tablepath.substring( 1 );
	    return tablepath;
	}

    /**
     * One conflicting pairing. The subscription's getSrcsysid() becomes the third message
     * argument.
     */
    private static class WarningInformation
    {
    	private DbTableName sourceTable;
    	private DbTableName targetTable;
    	
    	private TsSources   sourceInformation;
    	
		public WarningInformation(DbTableName sourceTable,
				                  DbTableName targetTable,
				                  TsSources sourceInformation )
		{
			super();
			this.sourceTable = sourceTable;
			this.targetTable = targetTable;
			this.sourceInformation = sourceInformation;
		}
		
		/**
		 * @return the sourceInformation
		 */
		TsSources getSourceInformation()
		{
			return sourceInformation;
		}

		/**
		 * @return the sourceTable
		 */
		DbTableName getSourceTable()
		{
			return sourceTable;
		}

		/**
		 * @return the targetTable
		 */
		DbTableName getTargetTable()
		{
			return targetTable;
		}
		
		/**
		 * Return the string representation
		 */
		@Override
		public String toString()
		{
			return "Subscription " + sourceInformation.getSrcsysid() + "SourcTable: " + sourceTable + " targetTable " + targetTable;		
		}
		
		/**
		 * Return the assertion error message
		 */
		public LocalizableString toDynamicLocalizableString()
		{
			// Arguments are source, target, subscription id. The static form uses the same order
			// with a different resource key.
			return new LocalizableString( ResourceKey.MappingPermission_DynamicWarning,
										  new String[] { sourceTable.toString(), targetTable.toString(), sourceInformation.getSrcsysid() } );
		}
		
		public LocalizableString toStaticLocalizableString()
		{
			return new LocalizableString( ResourceKey.MappingPermission_StaticWarning,
										  new String[] { sourceTable.toString(), targetTable.toString(), sourceInformation.getSrcsysid() } );
		}
		
    }
}
