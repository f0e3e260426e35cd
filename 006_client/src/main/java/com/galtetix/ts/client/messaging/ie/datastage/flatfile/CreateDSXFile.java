/*
 * Exports a subscription's table mappings as a DataStage DSX file. It reads the target datastore's
 * file separator, install directory and temporary instance directory, using a fallback when a
 * value is null, empty or "0". It then collects several parallel lists, one entry per assigned
 * table mapping, and a column list built by createDSXColumn. These go to DSXExporter together with
 * a property map, whose direct-connect entries are added only when the last assigned mapping is
 * direct connect. Any error string the exporter returns is shown in an error dialog and turns the
 * result into false.
 */
package com.galtetix.ts.client.messaging.ie.datastage.flatfile;

import com.galtetix.datastage.exporter.DSXColumn;
import com.galtetix.datastage.exporter.DSXExporter;
import com.galtetix.datastage.utilities.DataStageUtilities;
import com.galtetix.ea.api.utilities.DataTypeUtilities;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.DataStoreFeatureSet;
import com.galtetix.ts.client.model.ModelObjectList;
import com.galtetix.ts.client.model.PublishedColumn;
import com.galtetix.ts.client.model.SourceColumn;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;
import com.galtetix.ts.client.resources.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CreateDSXFile
{
	// Intentionally empty to use as no-prefix column param
	// without constantly re-constructing it.
	private static String NO_PREFIX = "";

	/**
	 * Returns true only when the exporter returns a null error string. The target datastore is
	 * dereferenced without a null check, so it must be set; a null source datastore is exported
	 * under the name UNKNOWN.
	 */
	public boolean exportSubscriptionToFile(Subscription subscription, File file)
	{
		String subscriptionName = subscription.getName();

		// Extract the source and target info
		DataStore sourceDataStore = subscription.getSourceDataStore();
		String sourceDataStoreName = sourceDataStore == null ? "UNKNOWN" : sourceDataStore.getName();
		DataStore targetDataStore = subscription.getTargetDataStore();
		String targetDataStoreName = targetDataStore.getName();
		int recordCountInFileName = 0;
		Object recCount = subscription.getProperties().get("dataStageRecordCountFileName");

		// Only an Integer value is used; a missing value or one of another type leaves the count
		// at 0.
		if (recCount != null && recCount instanceof Integer)
		{
			recordCountInFileName = ((Integer) recCount).intValue();
		}

		// Extract the file path info, falling back to defaults when a value
		// is missing.
		String fileSeparator = (String) subscription.getTargetDataStore().getFeatureSet()
				.getFeatureValue("dataStoreFileSeparator");
		// A value of "0" is treated the same as an unset one, so the separator falls back to a
		// backslash.
		if (fileSeparator == null || fileSeparator.length() == 0 || fileSeparator.equalsIgnoreCase("0")) //$NON-NLS-1$
			fileSeparator = "\\";

		String installDirectory = (String) subscription.getTargetDataStore().getFeatureSet()
				.getFeatureValue("dataStoreInstallDirectory");
		if (installDirectory == null || installDirectory.length() == 0 || installDirectory.equalsIgnoreCase("0")) //$NON-NLS-1$
			installDirectory = "C:\\Program Files\\GalteTix\\Transformation Server for DataStage";

		String tempInstanceDirectory = (String) subscription.getTargetDataStore().getFeatureSet()
				.getFeatureValue("dataStoreTemporaryInstanceDirectory");
		// This fallback must run after the install directory's own fallback, so an unset temporary
		// directory takes the default install path rather than an empty one.
		if (tempInstanceDirectory == null || tempInstanceDirectory.length() == 0
				|| tempInstanceDirectory.equalsIgnoreCase("0")) //$NON-NLS-1$
			tempInstanceDirectory = installDirectory;

		// Extract the mapping info for each table
		ModelObjectList tableMappings = subscription.getTableMappingList();
		ArrayList<TableMapping> mappings = tableMappings.getItems();
		int size = mappings.size();
		// These five lists stay parallel: index k in each refers to the same assigned mapping.
		// Unassigned mappings are skipped, so for mappings [A assigned, B unassigned, C assigned]
		// each list holds two entries, A at 0 and C at 1.
		ArrayList sourceColumnListsInMappings = new ArrayList(size);
		ArrayList userExitPathInMappings = new ArrayList(size);
		ArrayList publishedTableNames = new ArrayList(size);
		ArrayList javaParameterInMappings = new ArrayList(size);
		ArrayList publishedTablePaths = new ArrayList(size);
		boolean isDirectConnect = false;

		for (int i = 0; i < size; i++)
		{
			TableMapping mapping = mappings.get(i);
			if (mapping.isAssigned())
			{
				// The DataStage direct connect flag is taken from
				// the last assigned mapping
				isDirectConnect = mapping.isDataStageDirectConnectMapping();

				userExitPathInMappings.add(mapping.getUserExitFunctionPath());
				String javaParameter = getJavaParameter(mapping);
				javaParameterInMappings.add(javaParameter);
				publishedTableNames.add(mapping.getPublishedTableName());
				publishedTablePaths.add(DmUtilities.constructDelimitedTablePath(mapping.getPublishedDatabase(), mapping
						.getPublishedUserName()));

				ModelObjectList publishedColumnList = mapping.getPublishedColumnList();
				ArrayList columns = publishedColumnList.getItems();
				int columnSize = columns.size();

				ArrayList sourceColumnsForDSX = new ArrayList(columnSize);
				for (int j = 0; j < columnSize; j++)
				{
					PublishedColumn column = (PublishedColumn) columns.get(j);
					DSXColumn dsxColumn = createDSXColumn(column, NO_PREFIX, isDirectConnect);
					sourceColumnsForDSX.add(dsxColumn);
				}
				sourceColumnListsInMappings.add(sourceColumnsForDSX);
			}
		}

		// Pass in a property map with information that is only needed in some export
		// situations
		HashMap properties = new HashMap();
		// The record count goes in even when it is 0. The connection key below is also added
		// whether or not the export is direct connect.
		properties.put("FILENAME_RECORD_COUNT", new Integer(recordCountInFileName));
		int targetPort = targetDataStore.getPort();
		properties.put("TARGET_PORT_NUMBER", targetPort);
		String targetHostName = targetDataStore.getHostName();
		properties.put("TARGET_HOST_NAME", targetHostName);

		String connectionKey = subscription.getDataStageDirectConnConnectionKey();
		properties.put("DIRECT_CONNECT_CONNECTION_KEY", connectionKey);
		if (isDirectConnect)
		{
			String jobName = subscription.getDataStageDirectConnJobName();
			// The fallback takes the subscription name before the line below replaces it with the
			// source id, so these two steps must stay in this order.
			if (jobName == null || jobName.length() == 0)
				jobName = subscriptionName;
			properties.put("DIRECT_CONNECT_JOB_NAME", jobName);

			// For direct connect the source id is exported in place of
			// the subscription name.
			subscriptionName = subscription.getSourceId();

			// Additional properties on source datastore
			String databaseHost = "UNKNOWN";
			String databaseName = "UNKNOWN";
			String databaseType = "UNKNOWN";
			// UNKNOWN remains only when the source datastore or its feature set is null; a feature
			// lookup that returns null puts null into the map.
			if (sourceDataStore != null)
			{
				DataStoreFeatureSet featureSet = sourceDataStore.getFeatureSet();
				if (featureSet != null)
				{
					databaseHost = (String) featureSet.getFeatureValue("dataStoreDatabaseHostSystem");
					databaseName = (String) featureSet.getFeatureValue("dataStoreDatabaseName");
					databaseType = (String) featureSet.getFeatureValue("dataStoreDatabaseType");
				}
			}
			properties.put("DIRECT_CONNECT_SOURCE_LOCATOR_HOST", databaseHost);
			properties.put("DIRECT_CONNECT_SOURCE_LOCATOR_DATABASE", databaseName);
			properties.put("DIRECT_CONNECT_SOURCE_LOCATOR_DB_TYPE", databaseType);
		}

		DSXExporter exporter = new DSXExporter();

		String error = exporter.exportToDSXFile(subscriptionName, sourceDataStoreName, targetDataStoreName, file,
				sourceColumnListsInMappings, userExitPathInMappings, publishedTableNames, javaParameterInMappings,
				fileSeparator, installDirectory, tempInstanceDirectory, publishedTablePaths, isDirectConnect, properties);
		boolean success = true;
		if (error != null)
		{
			success = false;
			DmUtilities.getUIReporter().openError(Messages.IE_EXPORT_SUBSCRIPTION, new String[] { error });
		}
		return success;
	}

	/**
	 * Builds one DSX column that is always nullable and never a key. When the source datastore
	 * exists and the mapping has a source column of the same name, the length is adjusted using
	 * that column's native type.
	 */
	private DSXColumn createDSXColumn(PublishedColumn column, String prefix, boolean isDirectConnect)
	{
		String columnName = column.getName();

		String columnDescription = column.getDescription();
		if (columnDescription == null)
			columnDescription = ""; //$NON-NLS-1$

		int columnLength = column.getLength();
		int columnScale = column.getScale();
		int networkDataType = column.getNetworkDataType();

		DataStore sourceDatastore = column.getTableMapping().getSubscription().getSourceDataStore();
		if (sourceDatastore != null)
		{
			// The published column does not have the native data type that we need
			// to do a true length comparison with DataStage so we have to find
			// the corresponding source column to get it.
			int extendedDbId = sourceDatastore.getExtendedDatabaseId();
			SourceColumn sourceColumn = column.getTableMapping().getSourceColumn(columnName);
			if (sourceColumn != null)
			{
				String nativeDataType = sourceColumn.getDataType();
				columnLength = DataTypeUtilities.getAdjustedDataStageColumnLength(extendedDbId, nativeDataType,
						columnLength);
			}
		}

		// The DataStage type depends on the length, so it has to be computed after the length
		// adjustment above.
		int columnType = DataTypeUtilities.getDataStageTypeFromTSNetworkType(networkDataType, columnLength);
		boolean columnIsNullable = true;
		boolean columnIsKey = false;

		return DataStageUtilities.createDSXColumn(columnName, columnDescription, columnType,
				columnLength, columnScale, columnIsNullable, columnIsKey, prefix, isDirectConnect, networkDataType);
	}

	/**
	 * Removes a single trailing slash or backslash from the mapping's user-exit table image. For
	 * example, "C:\data\" becomes "C:\data", while "dir//" becomes "dir/".
	 */
	private String getJavaParameter(TableMapping mapping)
	{
		String javaParameter = ""; //$NON-NLS-1$
		javaParameter = mapping.getUserExitUpdateTableImage();
		if (javaParameter.endsWith("\\") || javaParameter.endsWith("/")) //$NON-NLS-1$ //$NON-NLS-2$
			javaParameter = javaParameter.substring(0, javaParameter.length() - 1);
		return javaParameter;
	}
}
