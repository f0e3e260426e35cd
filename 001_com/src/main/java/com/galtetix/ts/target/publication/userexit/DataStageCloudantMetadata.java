/*
 * Builds a lookup from each parent table named in a Cloudant user-exit parameter to the
 * primary-key columns of that parent's own Cloudant exit. The constructor does all the work: it
 * walks the metadata for one source and subscription and checks each parent/child pair. Any
 * failure surfaces as CdcConfigurationException. Afterwards, isParent and getParentKeyList only
 * read the finished map.
 */
package com.galtetix.ts.target.publication.userexit;

import com.galtetix.common.util.DSCloudantParameter;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.util.DescribedTableNotFoundException;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TsSrcTables;
import com.galtetix.ts.metadata.generated.TsUserExits;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DataStageCloudantMetadata
{
    /**
     * Keyed by the parent's published name as schema.table. The value is the parent's primary-key
     * column list, or null when the parent table has no Cloudant exit, so a key can be present
     * with a null value.
     */
    private HashMap<String, ArrayList<String>> parentKeys = null;


    public DataStageCloudantMetadata( MetadataModel metadataModel, int srcId, String subscriptionName )
        throws CdcConfigurationException
    {
        parentKeys = new HashMap<String, ArrayList<String>>();

        // Visits every user exit on every source table of srcId; only exits whose routine name
        // ends with Cloudant are considered.
        for( TsSrcTables table : metadataModel.getTsSrcTablesModel().queryBySrcId( srcId ) ) {
            for( TsUserExits userExit : metadataModel.getTsUserExitsModel().queryBySrcTableId( table.getSrctableid() ) ) {
                if( userExit.getExitroutine().endsWith( "Cloudant" ) ) {
                    String paramString = userExit.getExitparameter();
                    try {
                        DSCloudantParameter cloudantParams = DSCloudantParameter.parseXMLCloudantParameter( paramString );

                        String parentPublishedSchema = cloudantParams.getParentSchemaPublishedName();
                        String parentPublishedTable = cloudantParams.getParentTablePublishedName();

                        ArrayList<String> keyList = null;
                        // An exit with either the parent schema or the parent table missing adds
                        // no map entry.
                        if( null != parentPublishedSchema && null != parentPublishedTable ) {
                            // sourceFullName is used only in error messages; the map key is the
                            // parent name built on the next line.
                            String sourceFullName = cloudantParams.getSourceTableShema() + '.' + cloudantParams.getSourceTable();
                            String sourceParentFullName = parentPublishedSchema + '.' + parentPublishedTable;
                            
                            // The parent must not have a parent of its own and must use the same database
                            int parentTableId = TargetAgentUtils.getSourceTableId( srcId, subscriptionName,
                                                                                   parentPublishedSchema, parentPublishedTable, metadataModel );
                            // Examines the parent's exits until the first one whose routine ends
                            // with Cloudant. The loop breaks after it, so any further Cloudant
                            // exits on the parent are ignored.
                            for( TsUserExits parentUserExit : metadataModel.getTsUserExitsModel().queryBySrcTableId( parentTableId ) ) {
                                if( !parentUserExit.getExitroutine().endsWith( "Cloudant" ) ) {
                                    continue;
                                }

                                String parentParamString = parentUserExit.getExitparameter();
                                DSCloudantParameter parentCloudantParams = DSCloudantParameter.parseXMLCloudantParameter( parentParamString );
                                // A parent that itself names a parent would form a three-level
                                // chain, which is rejected.
                                if( null != parentCloudantParams.getParentSchemaPublishedName() && null != parentCloudantParams.getParentTablePublishedName() ) {
                                    String sourceGrandparentFullName = parentCloudantParams.getParentSchemaPublishedName() + '.' + parentCloudantParams.getParentTablePublishedName();
                                    LocalizableString errorString = new LocalizableString( ResourceKey.Cloudant_MultipleLevel,
                                                                                           new String[] { sourceParentFullName, sourceFullName, sourceGrandparentFullName } );
                                    EventLogger.logTargetEvent( EventType.E_EXCEPTION, null, errorString,
                                                                subscriptionName, null, this.getClass() );
                                    // This NecessityException is caught by the handler below and
                                    // rethrown wrapped in CdcConfigurationException.
                                    throw new NecessityException( errorString.getLocalizedString() );
                                }

                                // Child and parent must name the same database. Unlike the
                                // multi-level case, this failure is not written to the event log
                                // before the throw.
                                if( !cloudantParams.getDatabase().equals( parentCloudantParams.getDatabase() ) ) {
                                    LocalizableString errorString = new LocalizableString( ResourceKey.Cloudant_ParentChildDatabase,
                                                                                           new String[] {sourceFullName,
                                                                                                         cloudantParams.getDatabase(),
                                                                                                         sourceParentFullName,
                                                                                                         parentCloudantParams.getDatabase() } );
                                    throw new NecessityException( errorString.getLocalizedString() );
                                }

                                // The key columns come from the parent's parameters, not the
                                // child's.
                                keyList = parentCloudantParams.getPrimaryKeyColumns();
                                break;
                            }
                            
                            // Runs even when the parent had no Cloudant exit, storing null. When
                            // several children share one parent, the last child processed sets the
                            // value.
                            parentKeys.put( sourceParentFullName, keyList );
                        }
                    } catch( ParserConfigurationException e ) {
                        Trace.traceAlways( e );
                        throw new CdcConfigurationException( e );
                    } catch( SAXException e ) {
                        Trace.traceAlways( e );
                        throw new CdcConfigurationException( e );
                    } catch( IOException e ) {
                        Trace.traceAlways( e );
                        throw new CdcConfigurationException( e );
                    } catch( DescribedTableNotFoundException e ) {
                        Trace.traceAlways( e );
                        throw new CdcConfigurationException( e );
                    } catch( NecessityException e ) {
                        // Each caught failure is traced and then wrapped, so callers of the
                        // constructor see only CdcConfigurationException.
                        Trace.traceAlways( e );
                        throw new CdcConfigurationException( e );
                    }
                }
            }
        }
    }

    /**
     * Matches on the exact schema.table text used as the key, and is true even for a parent whose
     * stored key list is null.
     */
    public boolean isParent( String tableName )
    {
        return parentKeys.containsKey( tableName );
    }


    /**
     * Returns null both for a table that is not a parent and for a parent without a Cloudant exit;
     * isParent tells the two apart.
     */
    public ArrayList<String> getParentKeyList( String tableName )
    {
        return parentKeys.get( tableName );
    }
}
