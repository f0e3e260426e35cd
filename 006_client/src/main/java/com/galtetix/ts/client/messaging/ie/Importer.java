/*
 * Rebuilds client model objects from exported XML mementos, along two separate paths. The first
 * path is importSubscription. It accepts only file version "1.0.0" and schedules one
 * ImportSubscriptionJob per subscription memento. Each job shares this importer's assign helpers,
 * promotion helper, keep-mappings flag and progress indicator. The second path is importDebugModel
 * and importDebugModelFromSubscriptionXMLFile, which build a debug model directly on the ModelRoot
 * singleton: an access server, datastores, the "MCDebug" project, subscriptions, table mappings,
 * columns and rule sets. Each object is marked debug and READY, and the changes are announced
 * through ModelRoot notifications. createCatalogItem recursively fills catalog trees for
 * importDebugModel.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.messaging.assign.AssignImport;
import com.galtetix.ts.client.messaging.assign.AssignMessageDestination;
import com.galtetix.ts.client.messaging.assign.IAssignProgress;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.messaging.common.XMLMementoForFormatting;
import com.galtetix.ts.client.model.AccessServer;
import com.galtetix.ts.client.model.Catalog;
import com.galtetix.ts.client.model.CatalogColumn;
import com.galtetix.ts.client.model.CatalogDatabase;
import com.galtetix.ts.client.model.CatalogItem;
import com.galtetix.ts.client.model.CatalogTable;
import com.galtetix.ts.client.model.CatalogTableIndex;
import com.galtetix.ts.client.model.CatalogUser;
import com.galtetix.ts.client.model.ColumnMapping;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.DataStoreFeature;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelList;
import com.galtetix.ts.client.model.ModelObjectList;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.NativeDataType;
import com.galtetix.ts.client.model.NetworkDataType;
import com.galtetix.ts.client.model.Project;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.PublishedColumn;
import com.galtetix.ts.client.model.RulePattern;
import com.galtetix.ts.client.model.RuleSet;
import com.galtetix.ts.client.model.SourceColumn;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;
import com.galtetix.ts.client.model.TargetColumn;
import com.galtetix.ts.client.model.XmlDefinitionDocument;
import com.galtetix.ts.client.model.ModelObject;
import com.galtetix.ts.client.resources.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.WorkbenchException;

/**
 * Holds settings that are copied into each scheduled import job, plus two builders of in-memory
 * debug models. The setters must be called before importSubscription, because every job receives
 * these values only at the moment it is scheduled.
 */
public class Importer {
    /**
     * Import mode handed unchanged to every ImportSubscriptionJob. The constructor overwrites the
     * initial 0.
     */
    private int importType = 0;

    /**
     * Copied into each job as it is scheduled, so changing it later affects only jobs scheduled
     * afterwards.
     */
    private boolean keepExtraExistingMappings = false;

    /**
     * Created once in the constructor and handed to every job this importer schedules, so all
     * scheduled jobs share one instance.
     */
    private AssignImport assign = null;

    /**
     * Shared by all scheduled jobs in the same way as assign. It receives the same progress
     * callback and the same progress indicator.
     */
    private AssignMessageDestination assignMessageDestination = null;

    /**
     * Stays null until setProgressIndicator is called. While it is null, jobs get no indicator and
     * no taskStart call is made.
     */
    private IProgressIndicator progressIndicator = null;

    /**
     * Passed through to each ImportSubscriptionJob. It is not used by the debug-model builders.
     */
    private IPromotionDBHelper promotionDbHelper = null;

    /**
     * Both assign helpers are built here with mapping mode 0 and the same assignProgress callback,
     * so every progress report from either helper reaches that one callback.
     */
    public Importer(int type, IAssignProgress assignProgress, IPromotionDBHelper dbHelper) {
        importType = type;
        int mappingMode = 0;
        // The local mappingMode is fixed at 0 for both helpers. The constructor offers no way to
        // choose another mode.
        assign = new AssignImport(mappingMode, assignProgress);
        assignMessageDestination = new AssignMessageDestination(mappingMode, assignProgress);
        promotionDbHelper = dbHelper;
    }

    /**
     * Sets whether extra existing mappings are kept during import.
     * 
     * @param keep
     *            true to keep extra existing mappings
     */
    public void setKeepExtraExistingMappings(boolean keep) {
        // Read only when importSubscription configures a job, not when a debug model is built.
        keepExtraExistingMappings = keep;
    }

    /**
     * Read properties from externalized XML file
     * 
     * @param inputFile
     * @return the root memento
     */
    public XMLMementoForFormatting readFromXML(File inputFile) throws IEValidationException {
        // The assert runs only when assertions are enabled. Otherwise a null file is passed
        // straight to IEUtil.
        assert (inputFile != null);

        XMLMementoForFormatting root = null;
        // Any IEValidationException raised while reading the file propagates to the caller, and no
        // memento is returned.
        root = IEUtil.readRootMemento(inputFile);
        return root;
    }

    /**
     * Import the externalized subscription
     * 
     * @param root
     *            root memento of the imported file
     */
    public void importSubscription(IMemento root) {
        // Scans for subscription object in the giving memento rootMemento.
        // Then get the actual valid PropertyMap of subscription for later loading using Job.
        // The properties include those of subconfiguration objects

        if (root != null) {
            // Check for imported file version
            String version = getVersion(root);
            // The version is traced before it is checked, so a rejected file still leaves its
            // version string in the trace.
            IEUtil.traceImportInfo(Messages.TRACE_IMPORT_XML_VERSION, new String[] { version });
            // Only the exact string "1.0.0" is accepted. Calling equals on the literal means a
            // missing "fileVersion" attribute (null) falls to the error branch instead of
            // throwing. For example, "1.0.1" opens a validation error dialog and imports nothing.
            if ("1.0.0".equals(version)) {
                SubscriptionIEDelegate subImporter = new SubscriptionIEDelegate();

                // Each memento in this array becomes its own job. An empty array schedules nothing
                // and shows no message.
                IMemento[] subscriptions = subImporter.getSubscriptionMementos(root);
                for (int i = 0; i < subscriptions.length; i++) {
                    PropertyMap subProperties = null;
                    try {
                        IEUtil.traceImportInfo(Messages.TRACE_IMPORT_LOAD_SUBSCRIPTION_PROPERTYMAP, null);
                        // Only NumberFormatException from building the property map is caught
                        // here. Any other exception leaves this method, and subscriptions later in
                        // the array are not processed.
                        subProperties = subImporter.getSubscriptionPropertyMap(subscriptions[i]);
                    } catch (NumberFormatException e) {
                        String title = Messages.IE_IMPORT_SUBSCRIPTION;
                        String[] info = { Messages.IE_IMPORT_VALIDATION_EXCEPTION, e.getMessage() };
                        IEUtil.traceImportError(info);
                        DmUtilities.getUIReporter().openError(title, info);
                        // Skips just the subscription that failed, so the remaining subscriptions
                        // in the file are still scheduled.
                        continue;
                    }

                    // The subscription's "sourceHandle" value is matched against the
                    // "dataStoreHandle" of the datastores already in the global model.
                    String dataStoreName = subProperties.getString("sourceHandle");
                    DataStore sourceDataStore = (DataStore) ModelRoot.getInstance().getDataStoreList()
                            .find("dataStoreHandle", dataStoreName);

                    boolean connectedSource = false;
                    // connectedSource becomes true only when the datastore is found and reports
                    // itself connected. A datastore that is missing or disconnected makes the job
                    // run in its unconnected mode.
                    if (sourceDataStore != null && sourceDataStore.isConnected())
                        connectedSource = true;

                    // The boolean is turned into a string by concatenating it with an empty
                    // string, so the trace shows "true" or "false".
                    IEUtil.traceImportInfo(Messages.TRACE_IMPORT_JOB_STARTING, new String[] { connectedSource + "" }); //$NON-NLS-1$

                    // scheduling import job
                    IProgressMonitor progressGroup = Job.getJobManager().createProgressGroup();
                    // Each subscription gets its own progress group started with UNKNOWN total
                    // work, so its progress is shown as indeterminate.
                    progressGroup.beginTask(Messages.JOB_IMPORT_SUBSCRIPTIONS, IProgressMonitor.UNKNOWN);

                    // The job is built with the connection result, the parsed properties, this
                    // importer's import type and its own progress group.
                    ImportSubscriptionJob importJob = new ImportSubscriptionJob(connectedSource, subProperties,
                            importType, progressGroup);
                    importJob.setPromotionDBHelper(promotionDbHelper);
                    importJob.setAssignImport(assign);
                    importJob.setAssignMessageDestination(assignMessageDestination);
                    importJob.setKeepExtraExistingMappings(keepExtraExistingMappings);

                    // When an indicator is set, it is both given to the job and told a task has
                    // started. The indicator therefore counts one started task per scheduled job.
                    if (progressIndicator != null) {
                        importJob.setProgressIndicator(progressIndicator);
                        progressIndicator.taskStart();
                    }
                    // Scheduling is asynchronous, so this method returns before any import work
                    // completes.
                    importJob.schedule();
                }
            } else {
                // The error branch shows a validation dialog without the version text and traces
                // only when tracing is enabled.
                String title = Messages.IE_IMPORT_SUBSCRIPTION;
                String[] info = { Messages.IE_IMPORT_VALIDATION_EXCEPTION };
                if (Trace.isTraceEnabled())
                    IEUtil.traceImportError(info);
                DmUtilities.getUIReporter().openError(title, info);
            }
        }
    }

    /**
     * Import the externalized subscription
     * 
     * @param inputFile
     */
    public void importSubscriptionFromXMLFile(File inputFile) throws IEValidationException {
        IMemento root = null;
        // readFromXML either returns a root memento or throws. A null root would make
        // importSubscription do nothing.
        root = readFromXML(inputFile);
        importSubscription(root);
    }

    public void setProgressIndicator(IProgressIndicator progressIndicator) {
        // Forwards the indicator to both assign helpers. Jobs scheduled before this call keep the
        // indicator they were given.
        this.progressIndicator = progressIndicator;
        if (assign != null)
            assign.setProgressIndicator(progressIndicator);
        if (assignMessageDestination != null)
            assignMessageDestination.setProgressIndicator(progressIndicator);
    }

    /**
     * Gets the version string of Imported file
     * 
     * @param root
     * @return the file version
     */
    public String getVersion(IMemento root) {
        String version = null;
        // Returns the root's "fileVersion" attribute, or null when the attribute is absent. root
        // must not be null.
        version = root.getString("fileVersion");
        return version;
    }

    // Import a new debug datastore connection and subscription for the debugger.
    public void importDebugModel(IMemento root, ArrayList dbProjectList) {
        // A null root leaves the model untouched and fires no notifications.
        if (root != null) {
            ModelRoot modelRoot = ModelRoot.getInstance();

            // add access server
            IMemento[] accessServerMemento = IEUtil.getMementos(root, AccessServer.XML_NAME);
            // Only the first AccessServer memento is used, so the file is expected to contain at
            // least one. Its property map becomes the server's properties and also the
            // notification payload.
            PropertyMap accessServerProperties = IEUtil.getPropertyMap(accessServerMemento[0]);
            AccessServer accessServer = new AccessServer(null, accessServerProperties);
            // The server is made READY, connected and debug before it is added and announced, so
            // listeners never see a half-initialised server.
            accessServer.setState(ModelObject.READY);
            accessServer.setConnected(true);
            accessServer.setDebug(true);
            modelRoot.getAccessServerList().add(accessServer);
            // Fires the connected notification before any datastores exist under this server.
            modelRoot.fireNotification(accessServer, "NOTIFY_ACCESS_SERVER_CONNECTED", accessServerProperties);

            // add datastores
            IMemento[] datastores = IEUtil.getMementos(root, DataStore.XML_NAME);
            // Each datastore memento becomes one debug DataStore owned by the imported access
            // server.
            for (int i = 0; i < datastores.length; i++) {
                PropertyMap datastoreProperties = null;
                datastoreProperties = IEUtil.getPropertyMap(datastores[i]);
                // datastoreProperties is extended further below with parameter and datatype
                // arrays. The same map is then sent with NOTIFY_DATASTORE_INFO_LOADED.
                DataStore debugDatastore = new DataStore(accessServer, datastoreProperties);

                // Set to true below only when the feature set carries at least one plain property.
                // This decides whether the datastore ends up connected and READY.
                boolean debugDatastoreConnected = false;
                // load data store features
                IMemento[] featureset = IEUtil.getMementos(datastores[i], "featureSet");
                // Only the first featureSet memento is read. Without one, no features are added
                // and the datastore stays unconnected.
                if (featureset != null && featureset.length > 0) {
                    // run row selection functions specially because it is multi valued
                    IMemento[] rowSelectionFunctions = IEUtil.getMementos(featureset[0],
                            "dataStoreRowSelectionFunctions");
                    // Each of the three multi-valued features is built the same way: the "value"
                    // attribute of each child memento, in order, goes into a string array. For
                    // example, two children with values x and y give {x, y}. With no children, an
                    // empty-array feature is still added.
                    int numRowSelectionFunctions = rowSelectionFunctions.length;
                    String[] rowSelectionFunctionsArray = new String[numRowSelectionFunctions];
                    for (int k = 0; k < numRowSelectionFunctions; k++)
                        rowSelectionFunctionsArray[k] = rowSelectionFunctions[k].getString("value");
                    DataStoreFeature feature = new DataStoreFeature("dataStoreRowSelectionFunctions",
                            rowSelectionFunctionsArray);
                    debugDatastore.getFeatureSet().addFeature(feature);

                    // run source derived functions specially because it is multi valued
                    IMemento[] sourceDerivedFunctions = IEUtil.getMementos(featureset[0],
                            "dataStoreSourceDerivedFunctions");
                    int numSourceDerivedFunctions = sourceDerivedFunctions.length;
                    String[] sourceDerivedFunctionsArray = new String[numSourceDerivedFunctions];
                    for (int k = 0; k < numSourceDerivedFunctions; k++)
                        sourceDerivedFunctionsArray[k] = sourceDerivedFunctions[k].getString("value");
                    feature = new DataStoreFeature("dataStoreSourceDerivedFunctions",
                            sourceDerivedFunctionsArray);
                    debugDatastore.getFeatureSet().addFeature(feature);

                    // run target expression functions specially because it is multi valued
                    IMemento[] targetExpressions = IEUtil.getMementos(featureset[0],
                            "dataStoreTargetExpressionFunctions");
                    int numTargetExpressions = targetExpressions.length;
                    String[] targetExpressionsArray = new String[numTargetExpressions];
                    for (int k = 0; k < numTargetExpressions; k++)
                        targetExpressionsArray[k] = targetExpressions[k].getString("value");
                    feature = new DataStoreFeature("dataStoreTargetExpressionFunctions",
                            targetExpressionsArray);
                    debugDatastore.getFeatureSet().addFeature(feature);

                    // now do non array features

                    PropertyMap featureList = IEUtil.getPropertyMap(featureset[0]);
                    // A feature set with at least one attribute is taken as evidence that the
                    // datastore was connected when it was exported.
                    if (featureList != null && featureList.size() > 0) {
                        debugDatastoreConnected = true;
                    }

                    // Every key in the feature map is added as a feature with its value unchanged.
                    Set featureKeys = featureList.keySet();
                    Iterator featureIter = featureKeys.iterator();
                    while (featureIter.hasNext()) {
                        String key = (String) featureIter.next();
                        Object value = featureList.get(key);
                        feature = new DataStoreFeature(key, value);
                        debugDatastore.getFeatureSet().addFeature(feature);
                    }
                    // The feature set is marked READY only after all its features are added.
                    debugDatastore.getFeatureSet().setState(ModelObject.READY);
                }

                // add source system parameters array
                IMemento[] sourceSystemParameters = IEUtil.getMementos(datastores[i],
                        "systemParameterSourceList");
                // Each system parameter child becomes a property map. The array is stored in the
                // datastore properties under the same name as the memento.
                if (sourceSystemParameters != null && sourceSystemParameters.length > 0) {
                    PropertyMap[] parameters = new PropertyMap[sourceSystemParameters.length];
                    for (int l = 0; l < sourceSystemParameters.length; l++) {
                        parameters[l] = IEUtil.getPropertyMap(sourceSystemParameters[l]);
                    }
                    datastoreProperties.put("systemParameterSourceList", parameters);
                }

                // add target system parameters array
                IMemento[] targetSystemParameters = IEUtil.getMementos(datastores[i],
                        "systemParameterTargetList");
                if (targetSystemParameters != null && targetSystemParameters.length > 0) {
                    PropertyMap[] parameters = new PropertyMap[targetSystemParameters.length];
                    for (int l = 0; l < targetSystemParameters.length; l++) {
                        parameters[l] = IEUtil.getPropertyMap(targetSystemParameters[l]);
                    }
                    datastoreProperties.put("systemParameterTargetList", parameters);
                }

                // add network datatypes
                IMemento[] networkDatatypes = IEUtil.getMementos(datastores[i], NetworkDataType.XML_NAME);
                // Each network datatype gets its own property map, extended with the "value"
                // strings of its native datatype children before the NetworkDataType is built.
                if (networkDatatypes != null && networkDatatypes.length > 0) {
                    NetworkDataType[] datatypes = new NetworkDataType[networkDatatypes.length];
                    for (int j = 0; j < networkDatatypes.length; j++) {
                        PropertyMap networkDatatypesMap = IEUtil.getPropertyMap(networkDatatypes[j]);

                        // add native data types list to each datatype
                        IMemento[] nativeDataTypes = IEUtil.getMementos(networkDatatypes[j],
                                "nativeDataTypeList");

                        String[] natives = null;
                        if (nativeDataTypes != null && nativeDataTypes.length > 0) {
                            natives = new String[nativeDataTypes.length];

                            for (int k = 0; k < nativeDataTypes.length; k++) {
                                natives[k] = nativeDataTypes[k].getString("value");
                            }

                            // nativeDataTypeList is added only when children exist, so a datatype
                            // without them has no such key.
                            networkDatatypesMap.put("nativeDataTypeList", natives);
                        }

                        // Built after nativeDataTypeList is inserted, so the map it receives
                        // already holds the native names.
                        datatypes[j] = new NetworkDataType(debugDatastore, networkDatatypesMap);
                    }
                    // The finished NetworkDataType array is stored in the datastore properties,
                    // where the notification below carries it.
                    datastoreProperties.put("networkDataTypeList", datatypes);
                }

                // add native datatypes
                IMemento[] nativeDatatypes = IEUtil.getMementos(datastores[i], "nativeDataType");
                // Native datatypes become NativeDataType objects owned by the debug datastore.
                // Their array is stored under "nativeDataTypeList" in the datastore properties.
                if (nativeDatatypes != null && nativeDatatypes.length > 0) {
                    NativeDataType[] datatypes = new NativeDataType[nativeDatatypes.length];
                    for (int j = 0; j < nativeDatatypes.length; j++) {
                        PropertyMap nativeDatatypesMap = IEUtil.getPropertyMap(nativeDatatypes[j]);
                        datatypes[j] = new NativeDataType(debugDatastore, nativeDatatypesMap);
                    }
                    datastoreProperties.put("nativeDataTypeList", datatypes);
                }

                // add catalog tree model
                IMemento[] catalogMementos = IEUtil.getMementos(datastores[i], Catalog.XML_NAME);
                // Only the first Catalog memento is used. Its top-level users and databases are
                // created here, and createCatalogItem builds everything beneath them.
                if (catalogMementos != null && catalogMementos.length > 0) {
                    Catalog catalog = debugDatastore.getCatalog();
                    IMemento[] catalogUsers = IEUtil.getMementos(catalogMementos[0], CatalogUser.XML_NAME);
                    for (int j = 0; j < catalogUsers.length; j++) {
                        CatalogUser catalogUser = new CatalogUser(catalog, null);
                        // createCatalogItem fills the user's properties and its whole subtree
                        // before the user is marked debug and READY and added to the catalog.
                        createCatalogItem(catalogUser, catalogUsers[j]);
                        catalogUser.setDebug(true);
                        catalogUser.setState(ModelObject.READY);
                        catalog.addCatalogItem(catalogUser);
                    }
                    // Top-level catalog databases are handled like users. createCatalogItem
                    // reaches their users, tables and columns recursively.
                    IMemento[] catalogDatabases = IEUtil.getMementos(catalogMementos[0], CatalogDatabase.XML_NAME);
                    for (int j = 0; j < catalogDatabases.length; j++) {
                        CatalogDatabase catalogDatabase = new CatalogDatabase(catalog, null);
                        createCatalogItem(catalogDatabase, catalogDatabases[j]);
                        catalogDatabase.setDebug(true);
                        catalogDatabase.setState(ModelObject.READY);
                        catalog.addCatalogItem(catalogDatabase);
                    }

                    // mark the catalog loaded
                    catalog.setDebug(true);
                    // The catalog is marked READY only after all top-level items are attached.
                    catalog.setState(ModelObject.READY);
                }

                // add db catalog tree model
                IMemento[] dbCatalogMementos = IEUtil.getMementos(datastores[i], Catalog.XML_NAME_DB_CATALOG);
                // The db catalog memento has the same shape as the catalog and fills the
                // datastore's separate db catalog.
                if (dbCatalogMementos != null && dbCatalogMementos.length > 0) {
                    // The db catalog object is taken from the debug datastore, so this tree is
                    // attached to the same datastore as the catalog above.
                    Catalog dbCatalog = debugDatastore.getDbCatalog();
                    IMemento[] dbCatalogUsers = IEUtil.getMementos(dbCatalogMementos[0], CatalogUser.XML_NAME);
                    for (int j = 0; j < dbCatalogUsers.length; j++) {
                        CatalogUser catalogUser = new CatalogUser(dbCatalog, null);
                        createCatalogItem(catalogUser, dbCatalogUsers[j]);
                        catalogUser.setDebug(true);
                        catalogUser.setState(ModelObject.READY);
                        dbCatalog.addCatalogItem(catalogUser);
                    }
                    IMemento[] catalogDatabases = IEUtil.getMementos(dbCatalogMementos[0], CatalogDatabase.XML_NAME);
                    for (int j = 0; j < catalogDatabases.length; j++) {
                        CatalogDatabase catalogDatabase = new CatalogDatabase(dbCatalog, null);
                        createCatalogItem(catalogDatabase, catalogDatabases[j]);
                        catalogDatabase.setDebug(true);
                        catalogDatabase.setState(ModelObject.READY);
                        dbCatalog.addCatalogItem(catalogDatabase);
                    }

                    // mark the catalog loaded
                    dbCatalog.setDebug(true);
                    // Like the catalog, the db catalog becomes READY only after its users and
                    // databases are added.
                    dbCatalog.setState(ModelObject.READY);
                }

                // mark the datastore loaded
                debugDatastore.setDebug(true);
                // Every imported datastore is marked debug, but only those whose feature set had
                // attributes become connected and READY. The others keep their default state.
                if (debugDatastoreConnected) {
                    // mark the datastore connected when features were loaded
                    debugDatastore.setConnected(true);
                    debugDatastore.setState(ModelObject.READY);
                }
                // Adding the datastore to the global list lets subscriptions below find it by
                // "dataStoreHandle".
                modelRoot.getDataStoreList().add(debugDatastore);

                // The datastore is linked both to the global list and to its access server before
                // the info-loaded notification fires.
                accessServer.addDataStore(debugDatastore);
                modelRoot.fireNotification(debugDatastore, "NOTIFY_DATASTORE_INFO_LOADED", datastoreProperties);

            }

            // RESULT_STATUS is added to the access server map just before the single
            // NOTIFY_DATASTORES_LOADED notification, which fires after every datastore has been
            // added.
            accessServerProperties.put("RESULT_STATUS", ModelConstants.RESULT_SUCCESS);
            modelRoot.fireNotification(accessServer, "NOTIFY_DATASTORES_LOADED", accessServerProperties);

            // add subscriptions
            SubscriptionIEDelegate subImporter = new SubscriptionIEDelegate();

            // Subscriptions are read from the same root after all datastores exist, so their
            // source and target handles can resolve.
            IMemento[] subscriptions = subImporter.getSubscriptionMementos(root);
            for (int i = 0; i < subscriptions.length; i++) {
                PropertyMap subProperties = null;
                try {
                    IEUtil.traceImportInfo(Messages.TRACE_IMPORT_LOAD_SUBSCRIPTION_PROPERTYMAP, null);
                    // A NumberFormatException here skips only this subscription. Its error is
                    // traced and shown in a dialog.
                    subProperties = subImporter.getSubscriptionPropertyMap(subscriptions[i]);
                } catch (NumberFormatException e) {
                    String title = Messages.IE_IMPORT_SUBSCRIPTION;
                    String[] info = { Messages.IE_IMPORT_VALIDATION_EXCEPTION, e.getMessage() };
                    IEUtil.traceImportError(info);
                    DmUtilities.getUIReporter().openError(title, info);
                    continue;
                }

                // fill an empty project list from the given database project names
                ModelList projectList = modelRoot.getProjectList();
                // The project list is filled only while it is empty, and NOTIFY_PROJECTS_LOADED
                // fires even when dbProjectList is null or empty. For example, with an empty list
                // and names [A, B], projects A and B are added, then MCDebug below. The next
                // subscription finds three projects and skips this block.
                if (projectList != null && projectList.size() == 0) {
                    ArrayList list = dbProjectList;
                    if (list != null && list.size() > 0) {
                        int cnt = list.size();
                        for (int j = 0; j < cnt; j++) {
                            PropertyMap projectProperties = new PropertyMap();
                            // Each entry of dbProjectList is stored as-is as the "projectName" of
                            // a new Project with no parent.
                            projectProperties.put("projectName", list.get(j));
                            Project project = new Project(null, projectProperties);
                            projectList.add(project);
                        }
                    }
                    modelRoot.fireNotification(null, "NOTIFY_PROJECTS_LOADED", null);
                }

                // create MC Debug project for debug subscriptions to reside under
                Project project = (Project) projectList.find("projectName", "MCDebug");
                if (project == null) {
                    PropertyMap projectProperties = new PropertyMap();
                    projectProperties.put("projectName", "MCDebug");
                    projectProperties.put("RESULT_STATUS", ModelConstants.RESULT_SUCCESS);
                    project = new Project(null, projectProperties);
                    projectList.add(project);
                    modelRoot.fireNotification(project, "NOTIFY_PROJECT_LOADED", projectProperties);
                }

                // The subscription is constructed from subProperties before the debug-info keys
                // below are added to that map.
                Subscription debugSubscription = new Subscription(project, subProperties);
                project.addSubscription(debugSubscription);

                String sourceDatastore = subProperties.getString("sourceHandle");
                String targetDatastore = subProperties.getString("targetHandle");
                ModelList datastoreList = modelRoot.getDataStoreList();
                // Source and target handles are resolved against the global datastore list. A
                // handle with no match leaves that side of the subscription null.
                DataStore sourceDatastoreObject = (DataStore) datastoreList.find("dataStoreHandle",
                        sourceDatastore);
                DataStore targetDatastoreObject = (DataStore) datastoreList.find("dataStoreHandle",
                        targetDatastore);
                debugSubscription.setSourceDataStore(sourceDatastoreObject);
                debugSubscription.setTargetDataStore(targetDatastoreObject);

                // mark the subscription model object loaded
                debugSubscription.setDebug(true);
                // The subscription is marked debug and READY before its table mappings are
                // attached.
                debugSubscription.setState(ModelObject.READY);

                ModelObjectList tableMappingList = debugSubscription.getTableMappingList();
                // mark the mapping list as loaded
                tableMappingList.setState(ModelObject.READY);

                IMemento[] tableMappings = IEUtil.getMementos(subscriptions[i], "TableMapping");

                // add parent info if any tablemappings exist
                if (tableMappings.length > 0) {
                    // When mappings exist, the name is written back under its own key and
                    // debugInfoAvailable is set to TRUE.
                    String subName = subProperties.getString("name");
                    subProperties.put("name", subName);
                    subProperties.put("debugInfoAvailable", Boolean.TRUE);
                }

                for (int j = 0; j < tableMappings.length; j++) {
                    PropertyMap tableMappingProperties = IEUtil.getPropertyMap(tableMappings[j]);
                    // Each TableMapping memento becomes a debug TableMapping. Its child lists are
                    // filled below before the mapping joins the subscription.
                    TableMapping mapping = new TableMapping(debugSubscription, tableMappingProperties);
                    // mark the mapping as loaded

                    mapping.setDebug(true);
                    mapping.setState(ModelObject.READY);

                    ModelObjectList sourceColumnList = mapping.getSourceColumnList();
                    IMemento[] sourceColumnMementos = IEUtil.getMementos(tableMappings[j], "SourceColumn");
                    for (int k = 0; k < sourceColumnMementos.length; k++) {
                        PropertyMap sourceColumnProperties = IEUtil.getPropertyMap(sourceColumnMementos[k]);
                        SourceColumn sourceColumnObject = new SourceColumn(mapping, sourceColumnProperties);

                        sourceColumnObject.setDebug(true);
                        sourceColumnObject.setState(ModelObject.READY);

                        // Each child list follows the same pattern: every child is marked debug
                        // and READY before being added, and the list is marked READY after the
                        // loop.
                        sourceColumnList.addItem(sourceColumnObject);
                    }
                    // mark the model object list loaded
                    sourceColumnList.setState(ModelObject.READY);

                    ModelObjectList publishedColumnList = mapping.getPublishedColumnList();
                    IMemento[] publishedColumnMementos = IEUtil.getMementos(tableMappings[j], "PublishedColumn");
                    for (int k = 0; k < publishedColumnMementos.length; k++) {
                        PropertyMap publishedColumnProperties = IEUtil.getPropertyMap(publishedColumnMementos[k]);
                        PublishedColumn publishedColumnObject = new PublishedColumn(mapping, publishedColumnProperties);

                        publishedColumnObject.setDebug(true);
                        publishedColumnObject.setState(ModelObject.READY);

                        publishedColumnList.addItem(publishedColumnObject);
                    }
                    // mark the model object list loaded
                    publishedColumnList.setState(ModelObject.READY);

                    ModelObjectList targetColumnList = mapping.getTargetColumnList();
                    IMemento[] targetColumnMementos = IEUtil.getMementos(tableMappings[j], "TargetColumn");
                    for (int k = 0; k < targetColumnMementos.length; k++) {
                        PropertyMap targetColumnProperties = IEUtil.getPropertyMap(targetColumnMementos[k]);
                        // Value translations are attached to the column's property map after the
                        // TargetColumn has been constructed from it.
                        TargetColumn targetColumnObject = new TargetColumn(mapping, targetColumnProperties);

                        // add translation value array
                        IMemento[] valueTranslations = IEUtil.getMementos(targetColumnMementos[k],
                                "ValueTranslation");
                        if (valueTranslations != null && valueTranslations.length > 0) {
                            PropertyMap[] translations = new PropertyMap[valueTranslations.length];
                            for (int l = 0; l < valueTranslations.length; l++)
                                translations[l] = IEUtil.getPropertyMap(valueTranslations[l]);
                            targetColumnProperties.put("translationValueList", translations);
                        }

                        targetColumnObject.setDebug(true);
                        targetColumnObject.setState(ModelObject.READY);

                        targetColumnList.addItem(targetColumnObject);
                    }
                    // mark the model object list loaded
                    targetColumnList.setState(ModelObject.READY);

                    ModelObjectList columnMappingList = mapping.getColumnMappingList();
                    IMemento[] columnMappingMementos = IEUtil.getMementos(tableMappings[j], "ColumnMapping");
                    for (int k = 0; k < columnMappingMementos.length; k++) {
                        PropertyMap columnMappingProperties = IEUtil.getPropertyMap(columnMappingMementos[k]);
                        ColumnMapping columnMappingObject = new ColumnMapping(mapping, columnMappingProperties);

                        columnMappingObject.setDebug(true);
                        columnMappingObject.setState(ModelObject.READY);

                        columnMappingList.addItem(columnMappingObject);
                    }
                    // mark the model object list loaded
                    columnMappingList.setState(ModelObject.READY);

                    // Children of memberList are built as SourceColumn objects owned by the
                    // mapping, not as a separate type.
                    ModelObjectList memberList = mapping.getMemberList();
                    IMemento[] memberListMementos = IEUtil.getMementos(tableMappings[j],
                            "memberList");
                    for (int k = 0; k < memberListMementos.length; k++) {
                        PropertyMap memberListProperties = IEUtil.getPropertyMap(memberListMementos[k]);
                        SourceColumn memberListObject = new SourceColumn(mapping, memberListProperties);

                        memberListObject.setDebug(true);
                        memberListObject.setState(ModelObject.READY);

                        memberList.addItem(memberListObject);
                    }
                    // mark the model object list loaded
                    memberList.setState(ModelObject.READY);

                    // add mapping user exit array
                    MappingUserExitIEDelegate userExitImporter = new MappingUserExitIEDelegate();

                    // The user exit array has one slot per memento, so it is empty rather than
                    // null when there are none.
                    IMemento[] userExitMementos = userExitImporter.getUserExitMementos(tableMappings[j]);
                    PropertyMap[] userExitProperties = new PropertyMap[userExitMementos.length];
                    // add parent info if it is a tableMapping added here
                    if (userExitMementos.length > 0) {
                        tableMappingProperties.put("sourceTableName",
                                tableMappingProperties.getString("sourceTableName"));
                        tableMappingProperties.put("debugInfoAvailable", Boolean.TRUE);
                    }

                    for (int k = 0; k < userExitMementos.length; k++) {
                        userExitProperties[k] = userExitImporter.getUserExitPropertyMap(userExitMementos[k]);

                        // Each user exit's entry point list is flattened into its own map. Every
                        // entry point number (-1 if absent) is turned into a property key by
                        // DmUtilities.getUserExitFunctionKey. The function name is stored under
                        // that key. Numbers that map to null are dropped.
                        PropertyMap[] entryPoints = (PropertyMap[]) userExitProperties[k]
                                .get("userExitFunctionsEntryPointList");

                        // flatten entry points into the user exit properties
                        for (int l = 0; l < entryPoints.length; l++) {
                            int entryPoint = entryPoints[l].getInt("userExitFunctionsEntryPoint",
                                    -1);

                            String entryPointString = DmUtilities.getUserExitFunctionKey(entryPoint);
                            if (entryPointString != null) {
                                String textValue = entryPoints[l]
                                        .getString("userExitFunctionsName");
                                userExitProperties[k].put(entryPointString, textValue);
                            }
                        }
                    }
                    // userExitList is always set, possibly to an empty array.
                    tableMappingProperties.put("userExitList", userExitProperties);

                    // add mapping suggested key array
                    MappingSuggestedKeyIEDelegate suggestedKeyImporter = new MappingSuggestedKeyIEDelegate();

                    // Suggested keys from the mapping memento become property maps, stored on the
                    // mapping under "translationValueList".
                    IMemento[] suggestedKeyMementos = suggestedKeyImporter.getSuggestedKeyMementos(tableMappings[j]);
                    PropertyMap[] suggestedKeyProperties = new PropertyMap[suggestedKeyMementos.length];
                    for (int k = 0; k < suggestedKeyMementos.length; k++)
                        suggestedKeyProperties[k] = suggestedKeyImporter.getSuggestedKeyPropertyMap(suggestedKeyMementos[k]);
                    tableMappingProperties.put("translationValueList", suggestedKeyProperties);

                    // add mapping keycolumn array
                    MappingKeyColumnIEDelegate keyColumnImporter = new MappingKeyColumnIEDelegate();

                    IMemento[] keyColumnsMementos = keyColumnImporter.getKeyColumnsMementos(tableMappings[j]);
                    // SCKeyList defaults to an empty array. Only the first key-columns container
                    // is read, and each of its key columns becomes one property map.
                    PropertyMap[] keyColumnsProperties = new PropertyMap[0];
                    if (keyColumnsMementos.length > 0) {
                        IMemento[] keyColumnMemento = keyColumnImporter.getKeyColumnMementos(keyColumnsMementos[0]);
                        keyColumnsProperties = new PropertyMap[keyColumnMemento.length];
                        for (int l = 0; l < keyColumnMemento.length; l++)
                            keyColumnsProperties[l] = keyColumnImporter.getKeyColumnPropertyMap(keyColumnMemento[l]);
                    }
                    tableMappingProperties.put("SCKeyList", keyColumnsProperties);

                    // add mapping user exit sql array
                    MappingUserExitSQLIEDelegate sqlImporter = new MappingUserExitSQLIEDelegate();
                    IMemento[] sqlMementos = sqlImporter.getUserExitSQLMementos(tableMappings[j]);
                    PropertyMap[] sqlProperties = new PropertyMap[sqlMementos.length];
                    for (int k = 0; k < sqlMementos.length; k++) {
                        sqlProperties[k] = sqlImporter.getUserExitSQLPropertyMap(sqlMementos[k]);
                    }
                    // Truncate and refresh SQL statements are stored as an array of property maps,
                    // empty when there are none.
                    tableMappingProperties.put("truncateRefreshSQLStatements", sqlProperties);
                    // The mapping is added to the subscription only after all its columns, exits
                    // and keys are attached.
                    tableMappingList.addItem(mapping);
                }

                // now support DataStage Tables List for debugger
                if (targetDatastoreObject != null
                        && (targetDatastoreObject.isDataStageOnly() || targetDatastoreObject.isDataStageCloudant())) {
                    // dataStoreDataStageTables may be null. In that case every table mapping
                    // counts as new below.
                    PropertyMap[] dstables = (PropertyMap[]) targetDatastoreObject
                            .get("dataStoreDataStageTables");

                    ArrayList mapList = new ArrayList();
                    for (int j = 0; j < tableMappings.length; j++) {
                        // Reads a fresh property map from the memento rather than reusing the map
                        // given to the TableMapping, so only the target names and assignment flags
                        // are consulted.
                        PropertyMap tableMappingProperties = IEUtil.getPropertyMap(tableMappings[j]);
                        String databaseName = tableMappingProperties.getString("targetDatabase");
                        String userName = tableMappingProperties.getString("targetUser");
                        String tableName = tableMappingProperties.getString("targetTableName");

                        // check for existence
                        boolean match = false;

                        if (dstables != null) {
                            for (int n = 0; n < dstables.length; n++) {
                                // A mapping counts as already listed only when database, user and
                                // table name all equal one existing entry.
                                if (databaseName.equals(dstables[n].getString("targetDatabase")) &&
                                        userName.equals(dstables[n].getString("targetUser")) &&
                                        tableName.equals(dstables[n].getString("targetTableName"))) {
                                    match = true;
                                    break;
                                }
                            }
                        }
                        if (!match) {
                            // The assignment type stays -1 when no flag is true. Otherwise the
                            // first true flag, in the order DirectConnect, FlatFile, Cloudant,
                            // Hadoop, HadoopWebHDFS, wins. For example, FlatFile and Hadoop both
                            // true give 0.
                            byte assignmentType = -1;

                            if (tableMappingProperties.containsKey("isAssignedDirectConnect")
                                    && tableMappingProperties.getBoolean("isAssignedDirectConnect")) {
                                assignmentType = 1;
                            } else if (tableMappingProperties.containsKey("isAssignedFlatFile")
                                    && tableMappingProperties.getBoolean("isAssignedFlatFile")) {
                                assignmentType = 0;
                            } else if (tableMappingProperties.containsKey("isAssignedCloudant")
                                    && tableMappingProperties.getBoolean("isAssignedCloudant")) {
                                assignmentType = 3;
                            } else if (tableMappingProperties.containsKey("isAssignedHadoop")
                                    && tableMappingProperties.getBoolean("isAssignedHadoop")) {
                                assignmentType = 2;
                            } else if (tableMappingProperties.containsKey("isAssignedHadoopWebHDFS")
                                    && tableMappingProperties.getBoolean("isAssignedHadoopWebHDFS")) {
                                assignmentType = 4;
                            }

                            PropertyMap map = new PropertyMap();
                            map.put("dataStageAssignType", new Integer(assignmentType));
                            map.put("dataStageDbName", databaseName);
                            map.put("dataStageUserName", userName);
                            map.put("dataStageTableName", tableName);
                            mapList.add(map);
                        }

                    }

                    // The existing entries are kept first and the new ones appended. For example,
                    // 2 existing and 1 new give a 3-element array with the new entry at index 2.
                    if (mapList.size() > 0) {
                        int size = 0;
                        if (dstables != null)
                            size = dstables.length;
                        PropertyMap[] maps = new PropertyMap[size + mapList.size()];

                        for (int x = 0; x < size; x++)
                            maps[x] = dstables[x];

                        for (int p = 0; p < mapList.size(); p++)
                            maps[p + size] = (PropertyMap) mapList.get(p);

                        // The target property is replaced only when at least one new entry was
                        // found.
                        targetDatastoreObject.put("dataStoreDataStageTables", maps);
                    }

                }

                // rule sets are only loaded for DDL-enabled subscriptions
                boolean isDDLEnabled = debugSubscription.isDDLEnabled();
                // Rule sets are read only when the subscription reports DDL enabled. Otherwise
                // RuleSet mementos are ignored and the rule set list keeps its default state.
                if (isDDLEnabled) {
                    ModelObjectList ruleSetList = debugSubscription.getRuleSetList();
                    // mark the list of ruleSets as loaded
                    ruleSetList.setState(ModelObject.READY);

                    // Each RuleSet gets include and exclude pattern lists. Each RuleSetIncludes or
                    // RuleSetExcludes container may hold several RuleSetPattern children, and all
                    // of them are flattened into one list.
                    IMemento[] rulesets = IEUtil.getMementos(subscriptions[i], "RuleSet");
                    for (int j = 0; j < rulesets.length; j++) {
                        PropertyMap rulesetProperties = IEUtil.getPropertyMap(rulesets[j]);
                        RuleSet ruleset = new RuleSet(debugSubscription, rulesetProperties);

                        // mark the ruleSet as loaded
                        ruleset.setDebug(true);
                        ruleset.setState(ModelObject.READY);

                        ModelObjectList includesList = ruleset.getIncludeList();
                        IMemento[] includesMementos = IEUtil.getMementos(rulesets[j],
                                "RuleSetIncludes");
                        for (int k = 0; k < includesMementos.length; k++) {
                            IMemento[] inclPatterns = IEUtil.getMementos(includesMementos[k], "RuleSetPattern");
                            for (int v = 0; v < inclPatterns.length; v++) {
                                PropertyMap includeProperties = IEUtil.getPropertyMap(inclPatterns[v]);
                                RulePattern rulepattern = new RulePattern(ruleset, includeProperties);

                                // mark the include as loaded
                                rulepattern.setDebug(true);
                                rulepattern.setState(ModelObject.READY);

                                includesList.addItem(rulepattern);

                            }
                        }
                        // mark the list of includes as loaded
                        includesList.setState(ModelObject.READY);

                        ModelObjectList excludesList = ruleset.getExcludeList();
                        IMemento[] excludesMementos = IEUtil.getMementos(rulesets[j],
                                "RuleSetExcludes");
                        for (int m = 0; m < excludesMementos.length; m++) {
                            IMemento[] exclPatterns = IEUtil.getMementos(excludesMementos[m], "RuleSetPattern");
                            for (int u = 0; u < exclPatterns.length; u++) {
                                PropertyMap excludeProperties = IEUtil.getPropertyMap(exclPatterns[u]);
                                RulePattern rulepattern = new RulePattern(ruleset, excludeProperties);

                                // mark the exclude as loaded
                                rulepattern.setDebug(true);
                                rulepattern.setState(ModelObject.READY);

                                excludesList.addItem(rulepattern);
                            }
                        }
                        // mark the list of excludes as loaded
                        excludesList.setState(ModelObject.READY);
                        // add ruleset to ruleset list
                        ruleSetList.addItem(ruleset);
                    }

                }

                // The subscription joins the global list and is announced last, after its mappings
                // and rule sets are complete.
                modelRoot.getSubscriptionList().add(debugSubscription);
                modelRoot.fireNotification(debugSubscription, "NOTIFY_SUBSCRIPTION_LOADED", subProperties);
            }
        }
    }

    /**
     * @param parent
     *            catalog item
     * @param parentMemento
     *            memento associated with parent
     */
    private void createCatalogItem(CatalogItem parent, IMemento parentMemento) {
        // extract the properties for the parent
        PropertyMap propertyMap = IEUtil.getPropertyMap(parentMemento);
        // The properties are set before the children are built. The CatalogTable branch also adds
        // keys to this same propertyMap afterwards.
        parent.setProperties(propertyMap);

        // The branch is chosen by runtime type: databases hold users, users hold tables, and
        // tables hold columns, indexes and suggested keys. A CatalogColumn matches no branch, so
        // the recursion ends there.
        if (parent instanceof CatalogUser) {
            CatalogUser catalogUser = (CatalogUser) parent;
            // CatalogTable
            IMemento[] catalogTables = IEUtil.getMementos(parentMemento, CatalogTable.XML_NAME);
            for (int i = 0; i < catalogTables.length; i++) {
                CatalogTable catalogTable = new CatalogTable(catalogUser, null);
                // Each child is filled recursively first and then marked debug and READY, so a
                // parent is attached only after its whole subtree is built.
                createCatalogItem(catalogTable, catalogTables[i]);
                catalogTable.setDebug(true);
                catalogTable.setState(ModelObject.READY);
                catalogUser.addCatalogItem(catalogTable);
            }
        } else if (parent instanceof CatalogDatabase) {
            // Catalog User
            CatalogDatabase catalogDatabase = (CatalogDatabase) parent;
            IMemento[] catalogUsers = IEUtil.getMementos(parentMemento, CatalogUser.XML_NAME);
            for (int i = 0; i < catalogUsers.length; i++) {
                CatalogUser catalogUser = new CatalogUser(catalogDatabase, null);
                createCatalogItem(catalogUser, catalogUsers[i]);
                catalogUser.setDebug(true);
                catalogUser.setState(ModelObject.READY);
                catalogDatabase.addCatalogItem(catalogUser);
            }
        } else if (parent instanceof CatalogTable) {
            CatalogTable catalogTable = (CatalogTable) parent;
            IMemento[] catalogColumnMementos = IEUtil.getMementos(parentMemento, CatalogColumn.XML_NAME);

            // Only tables with columns get catalogTableName written back and debugInfoAvailable
            // set to TRUE.
            if (catalogColumnMementos.length > 0) {
                // add parent info if the table has columns
                propertyMap.put("catalogTableName",
                        propertyMap.getString("catalogTableName"));
                propertyMap.put("debugInfoAvailable", Boolean.TRUE);
            }

            for (int i = 0; i < catalogColumnMementos.length; i++) {
                CatalogColumn catalogColumn = new CatalogColumn(catalogTable, null);
                createCatalogItem(catalogColumn, catalogColumnMementos[i]);
                catalogColumn.setDebug(true);
                catalogColumn.setState(ModelObject.READY);
                // Columns are attached through addColumn, unlike the other catalog levels, which
                // use addCatalogItem.
                catalogTable.addColumn(catalogColumn);
            }

            IMemento[] catalogTableIndexMementos = IEUtil.getMementos(parentMemento, CatalogTableIndex.XML_NAME);
            for (int i = 0; i < catalogTableIndexMementos.length; i++) {
                PropertyMap catalogTableIndexMap = IEUtil.getPropertyMap(catalogTableIndexMementos[i]);
                // Every index memento is added to the unique index list. Its tableIndexColumnList
                // array is put into the index's map after the index is constructed and added.
                CatalogTableIndex catalogTableIndex = new CatalogTableIndex(catalogTable, catalogTableIndexMap);
                catalogTable.getUniqueIndexes().addItem(catalogTableIndex);

                // add tableIndexColumnList
                IMemento[] tableIndexColumns = IEUtil.getMementos(catalogTableIndexMementos[i],
                        "tableIndexColumnList");
                PropertyMap[] columnMaps = new PropertyMap[tableIndexColumns.length];
                for (int j = 0; j < tableIndexColumns.length; j++) {
                    columnMaps[j] = IEUtil.getPropertyMap(tableIndexColumns[j]);
                }
                catalogTableIndexMap.put("tableIndexColumnList", columnMaps);
            }

            // add catalogTable suggestedKeyList element, if present
            IMemento[] suggestedKeyList = IEUtil.getMementos(parentMemento, "suggestedKeyList");
            // suggestedKeyList is stored on the table only when such children exist.
            if (suggestedKeyList != null && suggestedKeyList.length > 0) {
                PropertyMap[] suggestedKeys = new PropertyMap[suggestedKeyList.length];
                for (int j = 0; j < suggestedKeyList.length; j++)
                    suggestedKeys[j] = IEUtil.getPropertyMap(suggestedKeyList[j]);
                propertyMap.put("suggestedKeyList", suggestedKeys);
            }
            // The unique index list is marked READY even when the table has no indexes.
            catalogTable.getUniqueIndexes().setState(ModelObject.READY);
        }
    }

    /**
     * Import a new debug subscription for the debugger from a subscription xml file.
     * 
     * @param rootSubMemento
     *            subscription Memento - the root is the subscription
     * @param dbProjectList
     *            project names used to fill an empty project list
     */
    public void importDebugModelFromSubscriptionXMLFile(IMemento rootSubMemento, ArrayList dbProjectList) {
        // A null memento returns at once, before any access server is created.
        if (rootSubMemento == null)
            return;
        ModelRoot modelRoot = ModelRoot.getInstance();

        // add fake access server to comply with ModelLifeCycle structure
        PropertyMap accessServerProperties = new PropertyMap();
        // The minimal access server carries only an "accessServerUserRole" of 4. It is marked
        // READY, connected and debug before it is announced.
        accessServerProperties.put("accessServerUserRole", 4);
        AccessServer accessServer = new AccessServer(null, accessServerProperties);
        accessServer.setState(ModelObject.READY);
        accessServer.setConnected(true);
        accessServer.setDebug(true);
        modelRoot.getAccessServerList().add(accessServer);
        modelRoot.fireNotification(accessServer, "NOTIFY_ACCESS_SERVER_CONNECTED", accessServerProperties);

        // add fake subscriptions elements
        SubscriptionIEDelegate subImporter = new SubscriptionIEDelegate();

        // Each subscription found under this root gets its own source and target datastores, built
        // from the subscription's own properties.
        IMemento[] subscriptions = subImporter.getSubscriptionMementos(rootSubMemento);
        for (int i = 0; i < subscriptions.length; i++) {
            PropertyMap subProperties = null;
            try {
                IEUtil.traceImportInfo(Messages.TRACE_IMPORT_LOAD_SUBSCRIPTION_PROPERTYMAP, null);
                subProperties = subImporter.getSubscriptionPropertyMap(subscriptions[i]);
            } catch (NumberFormatException e) {
                String title = Messages.IE_IMPORT_SUBSCRIPTION;
                String[] info = { Messages.IE_IMPORT_VALIDATION_EXCEPTION, e.getMessage() };
                IEUtil.traceImportError(info);
                DmUtilities.getUIReporter().openError(title, info);
                // A subscription whose properties fail to parse is skipped after an error dialog,
                // and the rest continue.
                continue;
            }

            // fill an empty project list from the given database project names
            ModelList projectList = modelRoot.getProjectList();
            // Same rule as the full debug import: the list is filled from dbProjectList only while
            // it is empty, and the notification fires in that case even with no names.
            if (projectList != null && projectList.size() == 0) {
                ArrayList list = dbProjectList;
                if (list != null && list.size() > 0) {
                    int cnt = list.size();
                    for (int j = 0; j < cnt; j++) {
                        PropertyMap projectProperties = new PropertyMap();
                        projectProperties.put("projectName", list.get(j));
                        Project project = new Project(null, projectProperties);
                        projectList.add(project);
                    }
                }
                modelRoot.fireNotification(null, "NOTIFY_PROJECTS_LOADED", null);
            }

            // create MC Debug project for debug subscriptions to reside under
            Project project = (Project) projectList.find("projectName", "MCDebug");
            if (project == null) {
                PropertyMap projectProperties = new PropertyMap();
                projectProperties.put("projectName", "MCDebug");
                projectProperties.put("RESULT_STATUS", ModelConstants.RESULT_SUCCESS);
                project = new Project(null, projectProperties);
                projectList.add(project);
                modelRoot.fireNotification(project, "NOTIFY_PROJECT_LOADED", projectProperties);
            }

            Subscription debugSubscription = new Subscription(project, subProperties);
            project.addSubscription(debugSubscription);

            // add datastore elements(s)
            String sourceDatastore = subProperties.getString("sourceHandle");
            String targetDatastore = subProperties.getString("targetHandle");
            // The DDL flag is read once and adds the dynamic subscription feature to both the
            // source and the target datastore.
            boolean ddlSupport = subProperties.getBoolean("supportDDLReplication");

            // add source connection info
            if (sourceDatastore != null && sourceDatastore.length() != 0) {
                PropertyMap datastoreProperties = new PropertyMap();
                datastoreProperties.put("dataStoreHandle", sourceDatastore);
                datastoreProperties.put("dataStoreName", sourceDatastore);
                // db types between 13 and 23 are normalized to 11
                int dbType = subProperties.getInt("sourceDbType");
                if (dbType > 12 && dbType < 24)
                    datastoreProperties.put("dataStoreDbType", new Integer(
                            11));// DB = 11
                else
                    datastoreProperties.put("dataStoreDbType", new Integer(dbType));

                // add minimal source datastore
                DataStore debugSrcDatastore = new DataStore(accessServer, datastoreProperties);
                // The datastore is marked connected and its feature set READY before any features
                // are added.
                debugSrcDatastore.setConnected(true);
                // mark the datastoreFeatureSet as loaded
                debugSrcDatastore.getFeatureSet().setState(ModelObject.READY);

                // add basic datastore features based on subscription properties
                boolean errorHandling = subProperties.getBoolean("supportErrorHandling");
                boolean persistency = subProperties.getBoolean("supportPersistency");
                boolean propogation = subProperties.getBoolean("sourceSupportsPropagation");
                boolean transferableWork = subProperties.getBoolean("supportTransferableWork");

                // Each subscription flag that reads true adds one feature with value "1" to the
                // source datastore, and flags that read false add nothing.
                if (errorHandling) {
                    DataStoreFeature feature = new DataStoreFeature("subscriptionContinueOnError", "1");
                    debugSrcDatastore.getFeatureSet().addFeature(feature);
                }
                if (ddlSupport) {
                    DataStoreFeature feature = new DataStoreFeature("dynamicSubscriptionSupported", "1");
                    debugSrcDatastore.getFeatureSet().addFeature(feature);
                }
                if (persistency) {
                    DataStoreFeature feature = new DataStoreFeature("subscriptionPersistency", "1");
                    debugSrcDatastore.getFeatureSet().addFeature(feature);
                }
                if (propogation) {
                    DataStoreFeature feature = new DataStoreFeature("dataStoreRecursivePrevention", "1");
                    debugSrcDatastore.getFeatureSet().addFeature(feature);
                }
                if (transferableWork) {
                    DataStoreFeature feature = new DataStoreFeature("mbcsAutoMappingSupported", "1");
                    debugSrcDatastore.getFeatureSet().addFeature(feature);
                }

                // The datastore is added and announced before it is marked debug and READY, so
                // NOTIFY_DATASTORE_INFO_LOADED listeners see it before those two flags are set.
                modelRoot.getDataStoreList().add(debugSrcDatastore);
                accessServer.addDataStore(debugSrcDatastore);
                modelRoot.fireNotification(debugSrcDatastore, "NOTIFY_DATASTORE_INFO_LOADED", datastoreProperties);

                // mark the datastore loaded
                debugSrcDatastore.setDebug(true);
                debugSrcDatastore.setState(ModelObject.READY);
            }

            // add target connection info, unless it is the same datastore as the source
            if (targetDatastore != null && targetDatastore.length() != 0 && !targetDatastore.equals(sourceDatastore))
            {
                // add minimal target datastore
                PropertyMap datastoreTgtProperties = new PropertyMap();
                // A target datastore is built only for a non-empty handle that differs from the
                // source handle. With equal handles, both sides of the subscription resolve to the
                // one source datastore.
                datastoreTgtProperties.put("dataStoreHandle", targetDatastore);
                datastoreTgtProperties.put("dataStoreName", targetDatastore);
                // db types between 13 and 23 are normalized to 11
                int dbType = subProperties.getInt("targetDbType");
                if (dbType > 12 && dbType < 24)
                    datastoreTgtProperties.put("dataStoreDbType", new Integer(
                            11));// DB = 11
                else
                    datastoreTgtProperties.put("dataStoreDbType", new Integer(dbType));

                DataStore debugTgtDatastore = new DataStore(accessServer, datastoreTgtProperties);
                debugTgtDatastore.setConnected(true);
                // add product name and version for db type 17
                if (dbType == 17) {
                    DataStoreFeature feature = new DataStoreFeature("dataStoreProductShortName",
                            "Event Server");
                    debugTgtDatastore.getFeatureSet().addFeature(feature);
                    debugTgtDatastore.put("dataStoreVersion", "V6R0M0");
                }
                // mark the datastoreFeatureSet state loaded
                debugTgtDatastore.getFeatureSet().setState(ModelObject.READY);
                // The DDL feature is added after the feature set is already marked READY.
                if (ddlSupport) {
                    DataStoreFeature feature = new DataStoreFeature("dynamicSubscriptionSupported", "1");
                    debugTgtDatastore.getFeatureSet().addFeature(feature);
                }

                modelRoot.getDataStoreList().add(debugTgtDatastore);
                accessServer.addDataStore(debugTgtDatastore);
                modelRoot.fireNotification(debugTgtDatastore, "NOTIFY_DATASTORE_INFO_LOADED", datastoreTgtProperties);

                // mark the datastore loaded
                debugTgtDatastore.setDebug(true);
                debugTgtDatastore.setState(ModelObject.READY);
            }

            // In this path NOTIFY_DATASTORES_LOADED fires once per subscription, not once per
            // file.
            modelRoot.fireNotification(accessServer, "NOTIFY_DATASTORES_LOADED", accessServerProperties);

            // add minimal subscription
            ModelList datastoreList = modelRoot.getDataStoreList();
            // Handles are resolved from the global list, which now includes the datastores just
            // created. An empty handle created no datastore, so its lookup is left to the list's
            // find.
            DataStore sourceDatastoreObject = (DataStore) datastoreList.find("dataStoreHandle",
                    sourceDatastore);
            DataStore targetDatastoreObject = (DataStore) datastoreList.find("dataStoreHandle",
                    targetDatastore);
            debugSubscription.setSourceDataStore(sourceDatastoreObject);
            debugSubscription.setTargetDataStore(targetDatastoreObject);

            // mark the subscription model object loaded
            debugSubscription.setDebug(true);
            debugSubscription.setState(ModelObject.READY);

            // support DataStage targets
            boolean targetDS = subProperties.getBoolean("targetIsDatastageOnly");
            // When the subscription is flagged as DataStage only and a target exists, the target
            // gets the flat-file support feature.
            if (targetDS && targetDatastoreObject != null) {
                DataStoreFeature feature = new DataStoreFeature("dataStoreDatastageFlatfileSupported", "1");
                targetDatastoreObject.getFeatureSet().addFeature(feature);
            }

            // add table mappings
            ModelObjectList tableMappingList = debugSubscription.getTableMappingList();
            // mark the table mapping list as loaded
            tableMappingList.setState(ModelObject.READY);

            IMemento[] tableMappings = IEUtil.getMementos(subscriptions[i], "TableMapping");

            // add parent info if any tablemappings exist
            if (tableMappings.length > 0) {
                String subName = subProperties.getString("name");
                subProperties.put("name", subName);
                subProperties.put("debugInfoAvailable", Boolean.TRUE);
            }
            boolean supportCR = false;
            boolean isMBCSAutoEncoding = false;
            for (int j = 0; j < tableMappings.length; j++) {
                PropertyMap tableMappingProperties = IEUtil.getPropertyMap(tableMappings[j]);
                TableMapping mapping = new TableMapping(debugSubscription, tableMappingProperties);
                // setMapping table properties as loaded
                mapping.setDebug(true);
                mapping.setState(ModelObject.READY);
                // supportCR becomes true as soon as any mapping has a non-empty crColumn, a
                // non-empty crUserExit or a crMethod above 0. After that these checks are skipped.
                // The flag is applied to the target datastore after all mappings are read.
                if (!supportCR) {
                    String crColumn = mapping.getString("crColumn");
                    if (crColumn != null && crColumn.length() > 0)
                        supportCR = true;
                    if (!supportCR) {
                        String crExit = mapping.getString("crUserExit");
                        if (crExit != null && crExit.length() > 0)
                            supportCR = true;
                        if (!supportCR) {
                            int crMethod = mapping.getInt("crMethod");
                            if (crMethod > 0)
                                supportCR = true;
                        }
                    }
                }
                // The flag is set on the first pass, so only the first mapping's source and target
                // encodings decide whether the MBCS auto-mapping features are added.
                if (!isMBCSAutoEncoding) {
                    isMBCSAutoEncoding = true;

                    // check if we have auto-encoding enabled
                    if (mapping.isSourceMBCSEncoding65()) {
                        DataStoreFeature datastoreFeature = new DataStoreFeature("mbcsAutoMappingSupported", "1");
                        sourceDatastoreObject.getFeatureSet().addFeature(datastoreFeature);
                    }
                    if (mapping.isTargetMBCSEncoding65()) {
                        DataStoreFeature datastoreFeature = new DataStoreFeature("mbcsAutoMappingSupported", "1");
                        targetDatastoreObject.getFeatureSet().addFeature(datastoreFeature);
                    }
                }

                // get source columns
                ModelObjectList sourceColumnList = mapping.getSourceColumnList();
                // Each child list follows the same pattern as in importDebugModel: children are
                // marked debug and READY, then the list is marked READY.
                IMemento[] sourceColumnMementos = IEUtil.getMementos(tableMappings[j], "SourceColumn");

                for (int k = 0; k < sourceColumnMementos.length; k++) {
                    PropertyMap sourceColumnProperties = IEUtil.getPropertyMap(sourceColumnMementos[k]);
                    SourceColumn sourceColumnObject = new SourceColumn(mapping, sourceColumnProperties);
                    // mark the source column model object as loaded
                    sourceColumnObject.setDebug(true);
                    sourceColumnObject.setState(ModelObject.READY);

                    sourceColumnList.addItem(sourceColumnObject);
                }
                // mark the source list as loaded
                sourceColumnList.setState(ModelObject.READY);

                // get published columns
                ModelObjectList publishedColumnList = mapping.getPublishedColumnList();
                IMemento[] publishedColumnMementos = IEUtil.getMementos(tableMappings[j], "PublishedColumn");
                for (int k = 0; k < publishedColumnMementos.length; k++) {
                    PropertyMap publishedColumnProperties = IEUtil.getPropertyMap(publishedColumnMementos[k]);
                    PublishedColumn publishedColumnObject = new PublishedColumn(mapping, publishedColumnProperties);
                    // mark the publishedColumn model object as loaded
                    publishedColumnObject.setDebug(true);
                    publishedColumnObject.setState(ModelObject.READY);

                    publishedColumnList.addItem(publishedColumnObject);
                }
                // mark the published list as loaded
                publishedColumnList.setState(ModelObject.READY);

                // get target columns
                ModelObjectList targetColumnList = mapping.getTargetColumnList();
                IMemento[] targetColumnMementos = IEUtil.getMementos(tableMappings[j], "TargetColumn");
                for (int k = 0; k < targetColumnMementos.length; k++) {
                    PropertyMap targetColumnProperties = IEUtil.getPropertyMap(targetColumnMementos[k]);
                    // Value translations are attached to the column's property map after the
                    // TargetColumn has been constructed from it.
                    TargetColumn targetColumnObject = new TargetColumn(mapping, targetColumnProperties);

                    // add translation value array
                    IMemento[] valueTranslations = IEUtil.getMementos(targetColumnMementos[k],
                            "ValueTranslation");
                    if (valueTranslations != null && valueTranslations.length > 0) {
                        PropertyMap[] translations = new PropertyMap[valueTranslations.length];
                        for (int l = 0; l < valueTranslations.length; l++)
                            translations[l] = IEUtil.getPropertyMap(valueTranslations[l]);
                        targetColumnProperties.put("translationValueList", translations);
                    }

                    // mark the target as loaded
                    targetColumnObject.setDebug(true);
                    targetColumnObject.setState(ModelObject.READY);

                    targetColumnList.addItem(targetColumnObject);
                }
                // mark the targetList as loaded
                targetColumnList.setState(ModelObject.READY);

                // get columnMapping
                ModelObjectList columnMappingList = mapping.getColumnMappingList();
                IMemento[] columnMappingMementos = IEUtil.getMementos(tableMappings[j], "ColumnMapping");
                for (int k = 0; k < columnMappingMementos.length; k++) {
                    PropertyMap columnMappingProperties = IEUtil.getPropertyMap(columnMappingMementos[k]);
                    ColumnMapping columnMappingObject = new ColumnMapping(mapping, columnMappingProperties);
                    // mark the columnMapping model object as loaded
                    columnMappingObject.setDebug(true);
                    columnMappingObject.setState(ModelObject.READY);

                    columnMappingList.addItem(columnMappingObject);
                }
                // mark the columnMappingList as loaded
                columnMappingList.setState(ModelObject.READY);

                // add member list elements
                ModelObjectList memberList = mapping.getMemberList();
                IMemento[] memberListMementos = IEUtil.getMementos(tableMappings[j],
                        "memberList");

                for (int k = 0; k < memberListMementos.length; k++) {
                    PropertyMap memberListProperties = IEUtil.getPropertyMap(memberListMementos[k]);
                    // Children of memberList are built as SourceColumn objects owned by the
                    // mapping.
                    SourceColumn memberListObject = new SourceColumn(mapping, memberListProperties);

                    // mark the source column model object as loaded
                    memberListObject.setDebug(true);
                    memberListObject.setState(ModelObject.READY);

                    memberList.addItem(memberListObject);
                }
                // mark the member list as loaded
                memberList.setState(ModelObject.READY);

                // add mapping user exit array
                MappingUserExitIEDelegate userExitImporter = new MappingUserExitIEDelegate();

                // The user exit array has one slot per memento, so it is empty rather than null
                // when there are none.
                IMemento[] userExitMementos = userExitImporter.getUserExitMementos(tableMappings[j]);
                PropertyMap[] userExitProperties = new PropertyMap[userExitMementos.length];
                // add parent info if it is a tableMapping added here
                if (userExitMementos.length > 0) {
                    tableMappingProperties.put("sourceTableName",
                            tableMappingProperties.getString("sourceTableName"));
                    tableMappingProperties.put("debugInfoAvailable", Boolean.TRUE);
                }

                for (int k = 0; k < userExitMementos.length; k++) {
                    userExitProperties[k] = userExitImporter.getUserExitPropertyMap(userExitMementos[k]);

                    // As in importDebugModel, each entry point number (-1 if absent) is turned
                    // into a key by getUserExitFunctionKey. The function name is stored under it,
                    // and numbers that map to null are dropped.
                    PropertyMap[] entryPoints = (PropertyMap[]) userExitProperties[k]
                            .get("userExitFunctionsEntryPointList");

                    // flatten entry points into the user exit properties
                    for (int l = 0; l < entryPoints.length; l++) {
                        int entryPoint = entryPoints[l].getInt("userExitFunctionsEntryPoint", -1);

                        String entryPointString = DmUtilities.getUserExitFunctionKey(entryPoint);
                        if (entryPointString != null) {
                            String textValue = entryPoints[l]
                                    .getString("userExitFunctionsName");
                            userExitProperties[k].put(entryPointString, textValue);
                        }
                    }
                }
                tableMappingProperties.put("userExitList", userExitProperties);

                // add mapping suggested key list
                MappingSuggestedKeyIEDelegate suggestedKeyImporter = new MappingSuggestedKeyIEDelegate();
                // Suggested keys are stored on the mapping under "translationValueList", as in
                // importDebugModel.
                IMemento[] suggestedKeyMementos = suggestedKeyImporter.getSuggestedKeyMementos(tableMappings[j]);
                PropertyMap[] suggestedKeyProperties = new PropertyMap[suggestedKeyMementos.length];
                for (int k = 0; k < suggestedKeyMementos.length; k++)
                    suggestedKeyProperties[k] = suggestedKeyImporter.getSuggestedKeyPropertyMap(suggestedKeyMementos[k]);
                tableMappingProperties.put("translationValueList", suggestedKeyProperties);

                // add mapping keycolumn array
                MappingKeyColumnIEDelegate keyColumnImporter = new MappingKeyColumnIEDelegate();

                IMemento[] keyColumnsMementos = keyColumnImporter.getKeyColumnsMementos(tableMappings[j]);
                // SCKeyList defaults to an empty array and is filled only from the first
                // key-columns container.
                PropertyMap[] keyColumnsProperties = new PropertyMap[0];
                if (keyColumnsMementos.length > 0) {
                    IMemento[] keyColumnMemento = keyColumnImporter.getKeyColumnMementos(keyColumnsMementos[0]);
                    keyColumnsProperties = new PropertyMap[keyColumnMemento.length];
                    for (int l = 0; l < keyColumnMemento.length; l++)
                        keyColumnsProperties[l] = keyColumnImporter.getKeyColumnPropertyMap(keyColumnMemento[l]);
                }
                tableMappingProperties.put("SCKeyList", keyColumnsProperties);

                // add mapping user exit sql array
                MappingUserExitSQLIEDelegate sqlImporter = new MappingUserExitSQLIEDelegate();
                IMemento[] sqlMementos = sqlImporter.getUserExitSQLMementos(tableMappings[j]);
                PropertyMap[] sqlProperties = new PropertyMap[sqlMementos.length];
                for (int k = 0; k < sqlMementos.length; k++) {
                    sqlProperties[k] = sqlImporter.getUserExitSQLPropertyMap(sqlMementos[k]);
                }
                // Truncate and refresh SQL statements are stored as an array of property maps,
                // empty when there are none.
                tableMappingProperties.put("truncateRefreshSQLStatements", sqlProperties);

                // import xmlDefinitionDocument data if needed
                if (mapping.isXmlAssigned()) {
                    String messageContent = mapping.getString("xmlMessageContent");
                    if (messageContent != null) {
                        XmlDefinitionDocument document = new XmlDefinitionDocument(mapping, new PropertyMap());
                        // gets the source based on partial XML DDL
                        try {
                            document.readMemento(mapping, messageContent);
                            mapping.put("xmlDocumentDefinition", document);
                        } catch (WorkbenchException e) {
                            String text = Messages.MODEL_BUILDER_WORKBENCH_ERROR_TEXT;
                            String[] messages = { text, e.toString() };
                            DmUtilities.getUIReporter().openError(Messages.MODEL_BUILDER_WORKBENCH_ERROR_TITLE, messages);
                        }
                    }
                }

                // add table to list
                tableMappingList.addItem(mapping);
            }
            // inject the DataStage destinations of the table mappings
            if (targetDatastoreObject != null && targetDS)
            {
                // connectionMethod keeps the value from the last mapping with a true flag, and
                // stays -1 if none has one. For example, a flat-file mapping followed by a
                // direct-connect one leaves 1. The flags are checked in the order DirectConnect,
                // FlatFile, Hadoop, HadoopWebHDFS, Cloudant.
                int connectionMethod = -1;
                // One entry per table mapping, with no existence check. This array replaces any
                // existing dataStoreDataStageTables value outright rather than merging with it.
                PropertyMap[] map = new PropertyMap[tableMappings.length];
                for (int j = 0; j < tableMappings.length; j++) {
                    // Reads a fresh property map from the memento, so only the target names and
                    // assignment flags are used for the DataStage entry.
                    PropertyMap tableMappingProperties = IEUtil.getPropertyMap(tableMappings[j]);
                    byte assignmentType = -1;

                    if (tableMappingProperties.containsKey("isAssignedDirectConnect")
                            && tableMappingProperties.getBoolean("isAssignedDirectConnect")) {
                        assignmentType = 1;
                        connectionMethod = 1;
                    } else if (tableMappingProperties.containsKey("isAssignedFlatFile")
                            && tableMappingProperties.getBoolean("isAssignedFlatFile")) {
                        assignmentType = 0;
                        connectionMethod = 2;
                    } else if (tableMappingProperties.containsKey("isAssignedHadoop")
                            && tableMappingProperties.getBoolean("isAssignedHadoop")) {
                        assignmentType = 2;
                        connectionMethod = 3;
                    } else if (tableMappingProperties.containsKey("isAssignedHadoopWebHDFS")
                            && tableMappingProperties.getBoolean("isAssignedHadoopWebHDFS")) {
                        assignmentType = 4;
                        connectionMethod = 5;
                    } else if (tableMappingProperties.containsKey("isAssignedCloudant")
                            && tableMappingProperties.getBoolean("isAssignedCloudant")) {
                        assignmentType = 3;
                        connectionMethod = 4;
                    }

                    String databaseName = tableMappingProperties.getString("targetDatabase");
                    String userName = tableMappingProperties.getString("targetUser");
                    String tableName = tableMappingProperties.getString("targetTableName");

                    map[j] = new PropertyMap();
                    map[j].put("dataStageAssignType", new Integer(assignmentType));
                    map[j].put("dataStageDbName", databaseName);
                    map[j].put("dataStageUserName", userName);
                    map[j].put("dataStageTableName", tableName);
                }

                // The table list is stored on the target first. The connection method then goes
                // into subProperties before NOTIFY_SUBSCRIPTION_LOADED carries them.
                targetDatastoreObject.put("dataStoreDataStageTables", map);

                // record the DataStage connection method on the subscription
                subProperties.put("dataStageConnectionMethod", new Integer(connectionMethod));

                // add DataStage Messaging support to datastore for enabling messaging dialog
                DataStoreFeature feature = new DataStoreFeature("dataStoreDatastageMessagingSupport", "1");
                // The messaging support feature is added only for DataStage-only targets.
                targetDatastoreObject.getFeatureSet().addFeature(feature);
            }

            // rule sets are only loaded for DDL-enabled subscriptions
            boolean isDDLEnabled = debugSubscription.isDDLEnabled();
            // Rule sets are read only for DDL-enabled subscriptions. Each RuleSetIncludes or
            // RuleSetExcludes container may hold several RuleSetPattern children, and all of them
            // are flattened into one list.
            if (isDDLEnabled) {
                ModelObjectList ruleSetList = debugSubscription.getRuleSetList();
                // mark the ruleSet list as loaded
                ruleSetList.setState(ModelObject.READY);

                IMemento[] rulesets = IEUtil.getMementos(subscriptions[i], "RuleSet");
                for (int j = 0; j < rulesets.length; j++) {
                    PropertyMap rulesetProperties = IEUtil.getPropertyMap(rulesets[j]);
                    RuleSet ruleset = new RuleSet(debugSubscription, rulesetProperties);
                    // mark the ruleSet as loaded
                    ruleset.setDebug(true);
                    ruleset.setState(ModelObject.READY);

                    ModelObjectList includesList = ruleset.getIncludeList();
                    IMemento[] includesMementos = IEUtil.getMementos(rulesets[j],
                            "RuleSetIncludes");
                    for (int k = 0; k < includesMementos.length; k++) {
                        IMemento[] inclPatterns = IEUtil.getMementos(includesMementos[k], "RuleSetPattern");
                        for (int v = 0; v < inclPatterns.length; v++) {
                            PropertyMap includeProperties = IEUtil.getPropertyMap(inclPatterns[v]);
                            RulePattern rulepattern = new RulePattern(ruleset, includeProperties);

                            // mark the include as loaded
                            rulepattern.setDebug(true);
                            rulepattern.setState(ModelObject.READY);

                            includesList.addItem(rulepattern);
                        }
                    }
                    // mark the list of includes as loaded
                    includesList.setState(ModelObject.READY);

                    ModelObjectList excludesList = ruleset.getExcludeList();
                    IMemento[] excludesMementos = IEUtil.getMementos(rulesets[j],
                            "RuleSetExcludes");
                    for (int m = 0; m < excludesMementos.length; m++) {
                        IMemento[] exclPatterns = IEUtil.getMementos(excludesMementos[m], "RuleSetPattern");
                        for (int u = 0; u < exclPatterns.length; u++) {
                            PropertyMap excludeProperties = IEUtil.getPropertyMap(exclPatterns[u]);
                            RulePattern rulepattern = new RulePattern(ruleset, excludeProperties);

                            // mark the exclude as loaded
                            rulepattern.setDebug(true);
                            rulepattern.setState(ModelObject.READY);

                            excludesList.addItem(rulepattern);
                        }
                    }
                    // mark the list of excludes as loaded
                    excludesList.setState(ModelObject.READY);
                    // add ruleset to the ruleSet list
                    ruleSetList.addItem(ruleset);
                }
            }
            // if any table uses conflict resolution, add the feature to the target
            if (targetDatastoreObject != null && supportCR) {
                // Added only when at least one mapping showed conflict resolution settings and a
                // target datastore was resolved.
                DataStoreFeature feature = new DataStoreFeature("conflictResolutionSupported", "1");
                targetDatastoreObject.getFeatureSet().addFeature(feature);
            }

            // The subscription is added and announced last, with subProperties that may now
            // include dataStageConnectionMethod and debugInfoAvailable.
            modelRoot.getSubscriptionList().add(debugSubscription);
            modelRoot.fireNotification(debugSubscription, "NOTIFY_SUBSCRIPTION_LOADED", subProperties);
        }
    }
}
