/*
 * Upgrades a list of subscriptions one at a time by exporting each to an XML memento, rewriting it
 * for new names, source ids and datastores, and importing the rewritten copy. Control is
 * event-driven: each step schedules work or requests data, and modelChanged resumes the chain when
 * the matching notification arrives. subscriptionIndex is the shared cursor into every
 * per-subscription array, and only processNextSubscription moves it forward. For two specific
 * database id changes, the memento also gets its table mappings, user exits, derived expressions
 * and notifications rewritten. After the last subscription, jobFinished builds upgrade records and
 * a report, clears state and fires a completion notification.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ea.api.configuration.PasswordUtils;
import com.galtetix.ts.client.messaging.assign.IAssignProgress;
import com.galtetix.ts.client.messaging.common.ClientDataTypeUtilities;
import com.galtetix.ts.client.messaging.common.DerivedExpressionFunctionParser;
import com.galtetix.ts.client.messaging.common.DerivedExpressionParser;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.IMultipleJobProgressIndicator;
import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.messaging.common.XMLMementoForFormatting;
import com.galtetix.ts.client.messaging.job.GetSubscriptionDetailsForExportJob;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelNotificationJob;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.resources.Messages;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IMemento;

/**
 * Runs as an asynchronous job. run only starts the first subscription, and the rest of the work
 * happens in modelChanged callbacks until done is called.
 */
public class UpgradeSubscriptionJob extends ModelNotificationJob
{
	/**
	 * Points at the subscription being processed. Every parallel array below is read at this
	 * position, so it must only be advanced through processNextSubscription.
	 */
	private int subscriptionIndex = 0;
	/**
	 * Taken from the subscriptions array length; all per-subscription arrays must be at least this
	 * long.
	 */
	private int totalNumberOfSubscriptions = 0;
	
	/**
	 * Caller-supplied new names, one per subscription. The conversion paths upper-case the entry
	 * in place, so the record and report later see the upper-cased name.
	 */
	private String[] subscriptionNames = null;
	private String[] sourceIds = null;
	/**
	 * A null entry means no new source datastore: no sourceHandle is written, source-side
	 * conversion is skipped, and the upgrade record reuses the original source handle.
	 */
	private DataStore[] sourceDataStores = null;
	/**
	 * Every entry must be non-null, because the target handle and connection details are always
	 * read from it.
	 */
	private DataStore[] targetDataStores = null;
	private int[] transferTypes = null;
	
	/**
	 * Set once, when the first subscription starts, and used as the base for the remaining-time
	 * estimate.
	 */
	private long timeStart;
	private boolean timingFirstUpgrade = true;
	
	/**
	 * Counts completed work units: the table mappings of each imported subscription plus one for
	 * the subscription itself.
	 */
	private int mappingsProcessed = 0;
	
	/**
	 * Not allocated in the constructor; it is filled in jobFinished from the progress indicator's
	 * texts, one text per subscription index.
	 */
	private String[] upgradeLogs = null;
	private long[] upgradeLogTimestamps = null;
	/**
	 * Only the SQL conversion path writes a warning text; other subscriptions keep null here.
	 */
	private String[] upgradeWarnings = null;
	private long[] upgradeWarningTimestamps = null;
	/**
	 * Stays false for a subscription whose details request, access parameter load or import did
	 * not succeed.
	 */
	private boolean[] upgradeSucceeded = null;
	
	/**
	 * Saved when subscription details arrive, so the later access-parameters notification can
	 * upgrade the same subscription.
	 */
	private Subscription currentSubscription = null;
	
	/**
	 * Inserted as the first parameter when a STPROC or USER function is renamed to USERFUNC.
	 */
	public static final String USERFUNC_STOREDPROC_PARAMETER = "'STOREDPROC'";
	private IAssignProgress assignProgress;
	private IPromotionDBHelper dbHelper;
	
	/**
	 * Optional. When null, no upgrade records are inserted and no report HTML is produced.
	 */
	private IPostUpgradeJobHandler postJobHandler = null; 

	/**
	 * Stores the caller's parallel arrays without copying them, so they are updated in place and
	 * cleared in cleanUp. Each array is indexed the same way as subscriptions.
	 */
	public UpgradeSubscriptionJob (String name, Subscription[] subscriptions, String[] newSubscriptionNames,
								   String[] newSourceIds, DataStore[] sourceDataStores, DataStore[] targetDataStores,
								   int[] transferTypes, IProgressMonitor group, boolean promotionWizard, IAssignProgress assignProgress, IPromotionDBHelper dbHelper)
	{		
		super(name, subscriptions, group);
		// Marks the job as a system job rather than a user-initiated one, using the Eclipse Job
		// flags.
		setUser(false);
		setSystem(true);
		totalNumberOfSubscriptions = subscriptions.length;
		
		subscriptionNames = newSubscriptionNames;
		sourceIds = newSourceIds;
		this.sourceDataStores = sourceDataStores;
		this.targetDataStores = targetDataStores;
		this.transferTypes = transferTypes;
		
		// Allocates the result arrays at one slot per subscription. upgradeLogs comes later from
		// the progress indicator.
		upgradeSucceeded = new boolean[totalNumberOfSubscriptions];
		upgradeLogTimestamps = new long[totalNumberOfSubscriptions];
		upgradeWarnings = new String[totalNumberOfSubscriptions];
		upgradeWarningTimestamps = new long[totalNumberOfSubscriptions];
		this.assignProgress = assignProgress;
		this.dbHelper = dbHelper;
	}								   
	
    /**
     * Starts the first subscription and returns ASYNC_FINISH, so the job counts as running until
     * processNextSubscription calls done after the last subscription.
     */
    protected IStatus run(IProgressMonitor monitor)
    {
    	setMonitor(monitor);
    	// Passing -1 as the total work gives an indeterminate progress bar, because the number of
    	// steps is not known here.
    	monitor.beginTask(this.getName(), -1); 
    	
    	Subscription[] subscriptions = (Subscription[]) getObject();
    	// This only checks when assertions are enabled. With an empty array and assertions off,
    	// reading subscriptions[0] throws ArrayIndexOutOfBoundsException.
    	assert totalNumberOfSubscriptions > 0 : "There must be more than 1 subscription";
    	startExportSubscription(subscriptions[subscriptionIndex]);
    	
    	return Job.ASYNC_FINISH;
    }
    
    /**
     * Begins one subscription by recording its start time, adding a progress heading and
     * scheduling the details job. modelChanged picks up the result as
     * NOTIFY_GET_SUBSCRIPTION_DETAILS_FOR_EXPORT_COMPLETE for this subscription.
     */
    private void startExportSubscription(Subscription subscription)
    {
   		if (timingFirstUpgrade)
    	{
    		timingFirstUpgrade = false;
    		timeStart = System.currentTimeMillis();
    	}    	   	
    	// This per-subscription timestamp goes into the upgrade record and the report.
    	upgradeLogTimestamps[subscriptionIndex] = System.currentTimeMillis();
        IProgressIndicator progressIndicator = getProgressIndicator();
        if (progressIndicator != null)
        {
            progressIndicator.taskStart();
            String message = MessageFormat.format(Messages.UPGRADING_SUBSCRIPTION, subscription.getName());
            progressIndicator.addHeading(message);
        }        
        // The details job reports to the same progress indicator, so its messages appear under the
        // heading added above.
        GetSubscriptionDetailsForExportJob job = new GetSubscriptionDetailsForExportJob(subscription, getProgressGroup());
        job.setProgressIndicator(getProgressIndicator());

        job.schedule();
    }
    
    /**
     * Exports the loaded subscription to a memento, rewrites it in place with
     * prepareMementoForUpgrade and hands it to the Importer. The import result comes back to
     * modelChanged as NOTIFY_IMPORT_SUBSCRIPTION_COMPLETE.
     */
    private void doUpgrade(Subscription currentSubscription, IProgressIndicator progressIndicator)
    {
        Exporter exporter = new Exporter();
        XMLMementoForFormatting subscriptionToModify = exporter.exportSubscription(currentSubscription);
        
        // A non-empty dm.upgradeTempFile system property turns on before-and-after copies of the
        // memento. Only its presence is tested; the files go into the directory that holds a new
        // temp file.
        String upgradeTempFilePath = System.getProperty("dm.upgradeTempFile"); //$NON-NLS-1$
        File filePath = null;
        if (upgradeTempFilePath != null && upgradeTempFilePath.length()>0)
        {
        	try
        	{
            	// Files are named by index, so the first subscription writes
            	// upgradePrePrepare0.xml and upgradePostPrepare0.xml. If createTempFile throws,
            	// filePath stays null and neither copy is written.
            	filePath = File.createTempFile("upgradePrepare", null).getParentFile();		//$NON-NLS-1$
        		File outFile1 = new File(filePath, "upgradePrePrepare" + subscriptionIndex + ".xml"); //$NON-NLS-1$ //$NON-NLS-2$
        		IEUtil.writeRootMemento(outFile1, subscriptionToModify, progressIndicator);
        	}
        	catch (IOException e)
        	{
        		// the debug copy is optional, the upgrade goes on without it
        	}
        }
        
        // Changes the exported memento in place, so the post-prepare copy and the import both see
        // the rewritten version.
        prepareMementoForUpgrade(subscriptionToModify);
        
        if (filePath != null)
        {
    		File outFile = new File(filePath, "upgradePostPrepare" + subscriptionIndex + ".xml"); //$NON-NLS-1$ //$NON-NLS-2$
    		IEUtil.writeRootMemento(outFile, subscriptionToModify, progressIndicator);
        }
        
        if (filePath != null)
        {
        	filePath.delete();
        }
        
        // The Importer gets the same assign-progress and database-helper objects the caller passed
        // to this job.
        Importer importer = new Importer(3, assignProgress, dbHelper);
        importer.setProgressIndicator(progressIndicator);
        importer.importSubscription(subscriptionToModify);
    }
    
    /**
     * Drives the per-subscription steps in this order: details loaded, target access parameters
     * loaded if needed, then import complete. Once checkCanceled reports true, every event is
     * ignored.
     */
    public void modelChanged(ModelChangeEvent event)
    {
    	if (this.checkCanceled())
		{
			return;
		}
        String notificationType = event.getNotificationType();
        // Details events for other subscriptions are ignored, because the event data is compared
        // with the subscription at the current index.
        if (notificationType.equals("NOTIFY_GET_SUBSCRIPTION_DETAILS_FOR_EXPORT_COMPLETE")) //$NON-NLS-1$
        {
            Subscription[] subscriptions = (Subscription[]) getObject();
            currentSubscription = subscriptions[subscriptionIndex];
            if (((Subscription) event.getData()).equals(currentSubscription))
            {
                IProgressIndicator progressIndicator = getProgressIndicator();
                if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
                {
                    // prepareMementoForUpgrade reads the target's port, database name, owner and
                    // password. If these are not loaded yet, they are requested first and the
                    // upgrade resumes on NOTIFY_ACCESS_PARAMETERS_LOADED.
                    if (targetDataStores[subscriptionIndex].isAccessParametersLoaded())
                    {
                        doUpgrade(currentSubscription, progressIndicator);
                    }
                    else
                    {
                        ModelRoot.getInstance().getModelBuilder()
                                .doGetDatastoreAccessParams(targetDataStores[subscriptionIndex]);
                    }
                }
                else
                {
                    // On failure only the first info string is shown, and the chain moves to the
                    // next subscription with upgradeSucceeded left false.
                    String[] info = event.getRequestFailure().getInfo();
                    if (progressIndicator != null)
                        progressIndicator.reportError(info[0]);
                    processNextSubscription();
                }
            }
        }
        else if (notificationType.equals("NOTIFY_ACCESS_PARAMETERS_LOADED")) //$NON-NLS-1$
        {
            // Only a load for the current target datastore resumes the upgrade; loads for other
            // datastores fall through.
            if (((DataStore)event.getData()).equals(targetDataStores[subscriptionIndex]))
            {
                IProgressIndicator progressIndicator = getProgressIndicator();
                if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
                {
                    doUpgrade(currentSubscription, progressIndicator);
                }
                else
                {
                    String[] info = event.getRequestFailure().getInfo();
                    if (progressIndicator != null)
                        progressIndicator.reportError(info[0]);
                    processNextSubscription();
                }
            }
        }
        else if (notificationType.equals("NOTIFY_IMPORT_SUBSCRIPTION_COMPLETE")) //$NON-NLS-1$
        {
        	// An import result ends the current subscription whatever its status, but only a
        	// success sets upgradeSucceeded and updates the time estimate.
        	boolean hasError = false;
			if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
            {
				 // This cast means any progress indicator set on this job must implement
				 // IMultipleJobProgressIndicator.
				 IMultipleJobProgressIndicator progressIndicator = 
		            (IMultipleJobProgressIndicator) getProgressIndicator();
				Subscription[] subscriptions = (Subscription[]) getObject();
		        Subscription importedSubscription = subscriptions[subscriptionIndex];
		            
				upgradeSucceeded[subscriptionIndex] = true;            	
	            if (progressIndicator != null)
	            {
	            	// The extra one per subscription makes a subscription with no mappings still
	            	// count, so mappingsProcessed is above zero before it is used as a divisor.
	            	mappingsProcessed += importedSubscription.getTableMappingList().getItems().size() + 1;
	                long timeEnd = System.currentTimeMillis();
	                long timeElapsed = timeEnd - timeStart;
	                // Example: two subscriptions with 3 and 4 mappings, and the first import ends
	                // 8000 ms after timeStart. mappingsProcessed is 4 and the average is 2000,
	                // mappingsLeft is 4 + (2 - 0 - 1) = 5, so the estimate is 10000 ms.
	                long avgPerMapping = timeElapsed / mappingsProcessed;
	                int mappingsLeft = 0;
	                
	                for (int i = 0 ; i < subscriptions.length ; ++i)
	                {
	                	if (i > subscriptionIndex)
	                	{
	                		mappingsLeft += subscriptions[i].getTableMappingList().getItems().size();
	                	}
	                }
	                
	                // Adds one unit per remaining subscription, matching the extra one counted in
	                // mappingsProcessed.
	                mappingsLeft += subscriptions.length - subscriptionIndex - 1;
	                if (mappingsLeft < 0)
	                {
	                	mappingsLeft = 0;
	                }
	                long timeLeft = avgPerMapping * mappingsLeft;
	                
	                progressIndicator.setEstimatedRemainingTime(timeLeft);

	                if (!hasError)
	                {
	                    progressIndicator.jobEnd();
	                }
                }
            }
            // Runs for both success and failure, so one failed import does not stop the remaining
            // subscriptions.
            processNextSubscription();
        }
    }
    
    /**
     * Pre-increments the cursor and either starts the next subscription or finishes the
     * asynchronous job with OK_STATUS. That status is used even when some subscriptions failed.
     */
    private void processNextSubscription()
    {
    	if (++subscriptionIndex<totalNumberOfSubscriptions)
    	{
    		Subscription[] subscriptions = (Subscription[]) getObject();
    		startExportSubscription(subscriptions[subscriptionIndex]);
    	}
    	else
    	{
			this.done(Status.OK_STATUS);
    	}
    }
    
    /**
     * Copies the new name, source id and the target connection details into the Subscription node.
     * It then compares original and new database ids to choose between the SQL conversion, the
     * Oracle conversion and no conversion.
     */
    private void prepareMementoForUpgrade(XMLMementoForFormatting memento)
    {
        //point the exported subscription at the new name, source id and datastores
        XMLMementoForFormatting subscriptionNode = (XMLMementoForFormatting)memento.getChild("Subscription"); //$NON-NLS-1$
        
        subscriptionNode.putString("name", //$NON-NLS-1$
                subscriptionNames[subscriptionIndex]);
        subscriptionNode.putString("sourceId", //$NON-NLS-1$
                sourceIds[subscriptionIndex]);
        // Clears any pending source id carried over from the exported subscription.
        subscriptionNode.putString("pendingSourceId", "");	//$NON-NLS-1$ //$NON-NLS-2$
        
		boolean hasSourceDataStore = sourceDataStores[subscriptionIndex] != null;
		if (hasSourceDataStore)
		{
	        // Written only when a new source datastore was supplied; otherwise the exported
	        // sourceHandle is kept.
	        subscriptionNode.putString("sourceHandle", //$NON-NLS-1$
	        		sourceDataStores[subscriptionIndex].getDataStoreHandle());
		}
		DataStore currentTargetDataStore = targetDataStores[subscriptionIndex];
        subscriptionNode.putString("targetHandle", //$NON-NLS-1$
        		currentTargetDataStore.getDataStoreHandle());
        subscriptionNode.putInteger("port", //$NON-NLS-1$
        		currentTargetDataStore.getPort());
        subscriptionNode.putString("dbId", //$NON-NLS-1$
        		currentTargetDataStore.getDatabaseName());
        subscriptionNode.putString("dbUsername", //$NON-NLS-1$
        		currentTargetDataStore.getDatabaseOwnerName());
        // The owner password is encoded by PasswordUtils before it is stored as a memento
        // attribute.
        subscriptionNode.putString("dbPassword", //$NON-NLS-1$
        		PasswordUtils.encodeDBPassForMemento(currentTargetDataStore.getDatabaseOwnerPassword()));
        subscriptionNode.putString("dbPlatformName", //$NON-NLS-1$
        		currentTargetDataStore.getDatabaseTypeName());
        subscriptionNode.putString("osPlatformName", //$NON-NLS-1$
        		currentTargetDataStore.getPlatformName());
        subscriptionNode.putString("location", //$NON-NLS-1$
        		currentTargetDataStore.getHostName());
		
		// A side counts as converted only for one of two exact id triples: original id 2 with new
		// id 11 and extended id 16, or original id 1 with new id 11 and extended id 19.
		boolean isSourceUpgrade = false;
     	Subscription[] subscriptions = (Subscription[]) getObject();
    	Subscription subscription = subscriptions[subscriptionIndex];

        int originalSourceDatabaseId = -1;
        int originalTargetDatabaseId = -1;
		// The source side is checked only when a new source datastore was given and the
		// subscription still has an original one.
		if (hasSourceDataStore)
		{
	     	DataStore originalSourceDataStore = subscription.getSourceDataStore();
	     	if (originalSourceDataStore != null)
	     	{
		     	int sourceOriginalDatabaseId = originalSourceDataStore.getDatabaseId();   	
		     	int sourceDataStoreDatabaseId = sourceDataStores[subscriptionIndex].getDatabaseId();
		     	int sourceDataStoreExtendedDatabaseId = sourceDataStores[subscriptionIndex].getExtendedDatabaseId();
		     	
		     	// Example: original source id 2, new source id 11 and extended id 16 set
		     	// originalSourceDatabaseId to 2 and isSourceUpgrade to true, which leads to the
		     	// SQL path below.
		     	if (sourceOriginalDatabaseId == 2 && 
			     	sourceDataStoreDatabaseId == 11 &&
			     	sourceDataStoreExtendedDatabaseId == 16)
		     	{
		     		originalSourceDatabaseId = 2;
		     		isSourceUpgrade = true;
		     	}
		     	else if (sourceOriginalDatabaseId == 1 && 
			     	sourceDataStoreDatabaseId == 11 &&
			     	sourceDataStoreExtendedDatabaseId == 19)
		     	{
		     		originalSourceDatabaseId = 1;
		     		isSourceUpgrade = true;
		     	}	     	
	     	}
		}	     	
     	
     	boolean isTargetUpgrade = false;
     	DataStore originalTargetDataStore = subscription.getTargetDataStore();
     	if (originalTargetDataStore != null)
     	{
	     	int targetOriginaDatabaseId = originalTargetDataStore.getDatabaseId();   	
	     	int targetDataStoreDatabaseId = targetDataStores[subscriptionIndex].getDatabaseId();
	     	int targetDataStoreExtendedDatabaseId = targetDataStores[subscriptionIndex].getExtendedDatabaseId();
	     	if (targetOriginaDatabaseId == 2 && 
		     	targetDataStoreDatabaseId == 11 &&
		     	targetDataStoreExtendedDatabaseId == 16)
	     	{
	     		originalTargetDatabaseId = 2;
	     		isTargetUpgrade = true;
	     	}
	     	else if (targetOriginaDatabaseId == 1 && 
		     	targetDataStoreDatabaseId == 11 &&
		     	targetDataStoreExtendedDatabaseId == 19)
	     	{
	     		originalTargetDatabaseId = 1;
	     		isTargetUpgrade = true;
	     	}
     	}
	     	
     	// A match on id 2 on either side takes priority. If the source matched 1 and the target
     	// matched 2, the SQL path runs with both flags true. When nothing matched, only the
     	// attributes set above change.
     	if (originalTargetDatabaseId == 2 || originalSourceDatabaseId == 2)
     	{
	     	prepareTsSqlUpgrade(subscriptionNode, isSourceUpgrade, isTargetUpgrade);
     	}
     	else if (originalTargetDatabaseId == 1 || originalSourceDatabaseId == 1)
     	{
	     	prepareTsOracleRedoUpgrade(subscriptionNode, isSourceUpgrade, isTargetUpgrade);
     	}
    }
    
	/**
	 * Starts the rewrite at functionIndex 0, which means the last function the parser finds.
	 */
	private String searchAndReplaceExpression(String expression, String user)
	{
		return searchAndReplaceExpression(expression, user, 0);
	}    

	/**
	 * Rewrites one function per call, counting from the end of the parser's list, then calls
	 * itself on the updated text for the next one. Example with two functions: call 0 handles list
	 * entry 1, call 1 re-parses and handles entry 0, and the recursion stops. An expression with
	 * no functions is returned as given.
	 */
	private String searchAndReplaceExpression(String expression, String user, int functionIndex)
	{
		String newExpression = new String(expression);
		DerivedExpressionParser parser = new DerivedExpressionParser(expression);
		
		ArrayList allExpressions = parser.retrieveAllFunctions();
		
		int index = allExpressions.size() - functionIndex - 1;
		if (allExpressions.size() > 0)
		{
			String fullFunction = (String)allExpressions.get(index);
			DerivedExpressionFunctionParser expressionParser = new DerivedExpressionFunctionParser(fullFunction);
			String functionName = expressionParser.getFunctionName();
			
			String parameter = null;
			int parameterNumber = 0;
			// Chooses which parameter may hold a qualified name: the second for GETCOL, the first
			// for STPROC and USER. Any other function is left as is.
			if (functionName.equalsIgnoreCase("GETCOL")) //$NON-NLS-1$
			{
				parameterNumber = 2;
			}
			else if (functionName.equalsIgnoreCase("STPROC")) //$NON-NLS-1$
			{
				parameterNumber = 1;
			}
			else if (functionName.equalsIgnoreCase("USER")) //$NON-NLS-1$
			{
				parameterNumber = 1;
			}
			if (parameterNumber > 0)
			{
				parameter = expressionParser.getParameter(parameterNumber);
				String functionToRename = fullFunction;
				if (parameter != null)
				{
					String strippedParameter = parameter.trim().substring(1, parameter.length()-2);
					String newParameter = null;
					// Only a qualified parameter, one that contains a dot, is replaced, and it is
					// replaced by the user passed in; an unqualified parameter stays.
					if (strippedParameter.indexOf('.') != -1)
					{	//a qualified name
						strippedParameter = DmUtilities.stripTrailingFromDelimited(strippedParameter);
						newParameter = user;
					}
					
					if (newParameter != null)
					{	//we have a replacement parameter
						//replace parameter in the function
						String newFullFunction = fullFunction.replaceAll(strippedParameter, newParameter);
						functionToRename = newFullFunction;
						//replace the old compound function expression with the new one in the the expression						
						int replacementLength = fullFunction.length();
						// Puts the rewritten function text in place of the first occurrence of the
						// original function in the working expression.
						int replacementIndex = newExpression.indexOf(fullFunction);
						StringBuffer replacementExpression = new StringBuffer();
						String pre="", post="";
						if (replacementIndex > 0)
						{
							pre = newExpression.substring(0, replacementIndex);
						}
						post = newExpression.substring(replacementIndex + replacementLength);
						if (pre.length()>0)
						{
							replacementExpression.append(pre);
						}
						replacementExpression.append(newFullFunction);
						if (post.length()>0)
						{
							replacementExpression.append(post);
						}
						newExpression = replacementExpression.toString();
					}
				}
				// STPROC and USER are renamed to USERFUNC with the STOREDPROC marker as the first
				// parameter, whether or not a parameter was replaced. functionToRename carries any
				// replacement, and the parser's expression with this substitution becomes the new
				// expression.
				if (functionName.equalsIgnoreCase("STPROC") //$NON-NLS-1$
						|| functionName.equalsIgnoreCase("USER")) //$NON-NLS-1$
				{
					DerivedExpressionFunctionParser newExpressionParser = new DerivedExpressionFunctionParser(functionToRename);
					newExpressionParser.replaceFunctionName("USERFUNC"); //$NON-NLS-1$
					newExpressionParser.insertFirstParameter(USERFUNC_STOREDPROC_PARAMETER);
					
					parser.replaceStringInFunction(fullFunction, newExpressionParser.getFunction());
					newExpression = parser.getExpression();
				}
			}
		}
		// Recurses while functions remain. Each call re-parses the updated text, so later calls
		// see the earlier substitutions.
		if (functionIndex < allExpressions.size()-1)
		{
			//cycle to the next function
			functionIndex++;
			newExpression = searchAndReplaceExpression(newExpression, user, functionIndex);
		}
		return newExpression;
	}
	
	/**
	 * Oracle conversion: upper-cases the new name, rebuilds the user exits of each table mapping
	 * when the target side is converted, then prunes notifications. No warning text is produced on
	 * this path.
	 */
	private void prepareTsOracleRedoUpgrade(XMLMementoForFormatting subscriptionNode, boolean doSourceSide, boolean doTargetSide)
    {
		upgradeWarningTimestamps[subscriptionIndex] = System.currentTimeMillis();
				
		subscriptionNames[subscriptionIndex] = subscriptionNames[subscriptionIndex].toUpperCase();
		
		IMemento[] tableMappingNodes = subscriptionNode.getChildren("TableMapping"); //$NON-NLS-1$
		for (int i = 0; i < tableMappingNodes.length; i++)
    	{
			if (doTargetSide)
			{
				//userExits
				IMemento[] userExitNodes = tableMappingNodes[i].getChildren("UserExit"); //$NON-NLS-1$
				if (userExitNodes.length > 0)
				{
					XMLMementoForFormatting userExitNode = (XMLMementoForFormatting)userExitNodes[0];
					String functionType = userExitNode.getString("userExitFunctionType"); //$NON-NLS-1$
					// parseInt throws NumberFormatException if the attribute is missing or not
					// numeric. A function type of 3 is rewritten to 5.
					if (Integer.parseInt(functionType) == 3)
					{
						String type = String.valueOf(5);
						userExitNode.putString("userExitFunctionType", type); //$NON-NLS-1$
					}
					IMemento[] functions = userExitNode.getChildren("UserExitFunction"); //$NON-NLS-1$
					// The new function list is built from the old UserExitFunction nodes before
					// removeChildren runs, so the old nodes are read while still attached.
					PropertyMap[] functionList = DmUtilities.createDefaultUserExitsForJSQL60(functions);
					userExitNode.removeChildren();
					if (functionList != null)
					{
						for (int j = 0; j < functionList.length; j++)
						{					
				    		IMemento functionNode = userExitNode.createChild("UserExitFunction"); //$NON-NLS-1$
				    		IEUtil.putMementoAttributes(functionList[j], functionNode, IEConstants.MAPPING_USER_EXIT_FUNCTION_IE_PROPERTIES);
						}
					}
				}
			}
    	}
		prepareTsOraNotifications(subscriptionNode, doSourceSide, doTargetSide);
    }
	
	/**
	 * SQL conversion. The warning text is built first because it reads sourceDatabase and
	 * targetDatabase, which the mapping loop below blanks.
	 */
	private void prepareTsSqlUpgrade(XMLMementoForFormatting subscriptionNode, boolean doSourceSide, boolean doTargetSide)
	{
		upgradeWarningTimestamps[subscriptionIndex] = System.currentTimeMillis();
		upgradeWarnings[subscriptionIndex] = getTsSqlMigrationWarningDetailsText(subscriptionNode, doSourceSide, doTargetSide);
		
		subscriptionNames[subscriptionIndex] = subscriptionNames[subscriptionIndex].toUpperCase();
		
		if (doSourceSide)
		{
			// Sets the new database type on each converted side. A side that is not converted
			// keeps its exported type, which the TS400 check further down reads.
			subscriptionNode.putString("sourceDbType", Integer.toString(11)); //$NON-NLS-1$
		}
		if (doTargetSide)
		{
			subscriptionNode.putString("targetDbType", Integer.toString(11)); //$NON-NLS-1$
		}
		prepareTsSqlNotifications(subscriptionNode, doSourceSide, doTargetSide);
		IMemento[] tableMappingNodes = subscriptionNode.getChildren("TableMapping"); //$NON-NLS-1$
		
		for (int i = 0; i < tableMappingNodes.length; i++)
    	{
			//source stuff
			String rowSelectionExpression;
			if (doSourceSide)
			{
				tableMappingNodes[i].putString("sourceDatabase", "");		//$NON-NLS-1$ //$NON-NLS-2$
				tableMappingNodes[i].putString("publishedDatabase", "");	//$NON-NLS-1$ //$NON-NLS-2$
				
				// Boolean.getBoolean is true only when the dm.setColumnAliasOnImport system
				// property is "true". Only when the source side alone is converted and that
				// property is not set, name-alias pairs are copied into a new SourceColumnAlias
				// child.
				if (!doTargetSide && !Boolean.getBoolean("dm.setColumnAliasOnImport")) //$NON-NLS-1$
				{//only the source side is upgraded
					//move SourceColumn>>Name-Alias pairs to attributes of SourceColumnAlias in the parent mapping
					IMemento[] sourceColumns = tableMappingNodes[i].getChildren("SourceColumn"); //$NON-NLS-1$
					if (sourceColumns!=null && sourceColumns.length>0)
					{
						IMemento aliasNode = tableMappingNodes[i].createChild("SourceColumnAlias"); //$NON-NLS-1$
						
						for (int j=0; j<sourceColumns.length; j++)
						{
							IMemento columnNode = aliasNode.createChild("SourceColumn"); //$NON-NLS-1$
							String name = sourceColumns[j].getString("columnName"); //$NON-NLS-1$
							String alias = sourceColumns[j].getString("columnAlias"); //$NON-NLS-1$
							// A column with an empty or missing name or alias still gets an empty
							// SourceColumn entry under the alias node.
							if (name!=null && alias!=null && name.length()>0 && alias.length()>0)
							{	//we have the non-empty attributes
								columnNode.putString("columnName", name); //$NON-NLS-1$
								columnNode.putString("columnAlias", alias); //$NON-NLS-1$
							}
						}
					}
				}
			}
			
			//target stuff
			if (doTargetSide)
			{
				tableMappingNodes[i].putString("targetDatabase", "");	//$NON-NLS-1$ //$NON-NLS-2$
				
				String targetTableName = tableMappingNodes[i].getString("targetTableName"); //$NON-NLS-1$
				String oldIndexLibrary = tableMappingNodes[i].getString("indexLibrary"); //$NON-NLS-1$
				// The index library is replaced by the target table name only when both attributes
				// are present.
				if (oldIndexLibrary != null && targetTableName != null)
				{
					tableMappingNodes[i].putString("indexLibrary", targetTableName); //$NON-NLS-1$
				}
				
				// Summarization and the two consolidation assignment types get index mode 3, and
				// every other type gets 1. The assignType attribute must be present, or intValue
				// fails.
				int indexMode = 1;
				Integer assignType = tableMappingNodes[i].getInteger("assignType"); //$NON-NLS-1$
				int assignTypeValue = assignType.intValue();
				if (assignTypeValue == ModelConstants.ASSIGNMENT_TYPE_SUMMARIZATION || assignTypeValue == ModelConstants.ASSIGNMENT_TYPE_CONSOLIDATION_ONE_TO_MANY 
						|| assignTypeValue == ModelConstants.ASSIGNMENT_TYPE_CONSOLIDATION_ONE_TO_ONE)
				{
					indexMode = 3;
				}
				tableMappingNodes[i].putInteger("indexMode", indexMode); //$NON-NLS-1$
				
				IMemento[] userExitNodes = tableMappingNodes[i].getChildren("UserExit"); //$NON-NLS-1$
				if (userExitNodes.length > 0)
				{
					XMLMementoForFormatting userExitNode = (XMLMementoForFormatting)userExitNodes[0];
					IMemento[] functions = userExitNode.getChildren("UserExitFunction"); //$NON-NLS-1$
					PropertyMap[] functionList = DmUtilities.createDefaultUserExitsForJSQL60(functions);
					userExitNode.removeChildren();
					if (functionList != null)
					{
						for (int j = 0; j < functionList.length; j++)
						{					
				    		IMemento functionNode = userExitNode.createChild("UserExitFunction"); //$NON-NLS-1$
				    		IEUtil.putMementoAttributes(functionList[j], functionNode, IEConstants.MAPPING_USER_EXIT_FUNCTION_IE_PROPERTIES);
						}
					}
				}
			}
			
			if (doSourceSide)
			{
				// Row selection expressions are rewritten with the mapping's source user to
				// qualify stored procedure and user references.
				rowSelectionExpression = tableMappingNodes[i].getString("rowSelectionExpression"); //$NON-NLS-1$
				if (rowSelectionExpression != null)
				{
					String sourceUser = tableMappingNodes[i].getString("sourceUser"); //$NON-NLS-1$
					rowSelectionExpression = searchAndReplaceExpression(rowSelectionExpression, sourceUser);
					tableMappingNodes[i].putString("rowSelectionExpression", rowSelectionExpression); //$NON-NLS-1$
				}
			}
    		
			// Collects source columns whose rewritten derived expression is empty. This happens
			// only when both sides are converted, since a derived expression is read only for the
			// source side and removal is decided only for the target side.
			ArrayList derivedColumnsToEmpty = null;
			ArrayList sourceColumnsToRemove = null;
			IMemento[] sourceColumns = tableMappingNodes[i].getChildren("SourceColumn"); //$NON-NLS-1$
			for (int j = 0; j < sourceColumns.length; j++)
			{
				String derivedColumnExpression = null;
				if (doSourceSide)
				{
					String dataType = sourceColumns[j].getString("dataType"); //$NON-NLS-1$
					// Converts each source column's data type to the new type naming through
					// ClientDataTypeUtilities.
					sourceColumns[j].putString("dataType", ClientDataTypeUtilities.convertSql53DataTypeToSql60(dataType)); //$NON-NLS-1$
					
					derivedColumnExpression = sourceColumns[j].getString("derivedExpression"); //$NON-NLS-1$
				}
				if (derivedColumnExpression != null)
				{
					String sourceUser = tableMappingNodes[i].getString("sourceUser"); //$NON-NLS-1$
					String replacementExpression = searchAndReplaceExpression(derivedColumnExpression, sourceUser);
					sourceColumns[j].putString("derivedExpression", replacementExpression); //$NON-NLS-1$
					if (doTargetSide)
					{
						String columnName = sourceColumns[j].getString("columnName"); //$NON-NLS-1$
						if (replacementExpression.length()==0)
						{	//this column cannot be derived
							if (sourceColumnsToRemove == null)
							{
								sourceColumnsToRemove = new ArrayList();
							}
							sourceColumnsToRemove.add(sourceColumns[j]);
							if (derivedColumnsToEmpty == null)
							{
								derivedColumnsToEmpty = new ArrayList();
							}
							derivedColumnsToEmpty.add(columnName);
						}
					}
				}
			}
			
			// Removal waits until the loop is finished, so the sourceColumns array being iterated
			// is not changed mid-scan.
			if (sourceColumnsToRemove != null)
			{
				int numColumnsToRemove = sourceColumnsToRemove.size(); 
				for (int j=0; j < numColumnsToRemove; j++)
				{
					XMLMementoForFormatting columnToRemove = (XMLMementoForFormatting) sourceColumnsToRemove.get(j);
					((XMLMementoForFormatting)tableMappingNodes[i]).removeChild(columnToRemove);
				}
			}
			
			IMemento[] columnMappings = tableMappingNodes[i].getChildren("ColumnMapping"); //$NON-NLS-1$
			boolean isTS400Target = false;
			// The type read here is 11 when the target side was converted, and the exported type
			// otherwise.
			int targetDB = subscriptionNode.getInteger("targetDbType").intValue(); //$NON-NLS-1$
			if (targetDB == 3)
			{
				isTS400Target = true;
			}
			// When the source side is converted and the target type is 3, column mapping
			// expressions are left unchanged.
			boolean doNotConvert = doSourceSide && isTS400Target;
			for (int j = 0; j < columnMappings.length; j++)
			{
				String derivedExpression = columnMappings[j].getString("expression"); //$NON-NLS-1$
				if (derivedExpression != null && !doNotConvert)
				{
					String targetUser = tableMappingNodes[i].getString("targetUser"); //$NON-NLS-1$
					String replacementExpression = searchAndReplaceExpression(derivedExpression, targetUser);
					columnMappings[j].putString("expression", replacementExpression); //$NON-NLS-1$
				}
				if (doTargetSide)
				{
					String sourceColumnName = columnMappings[j].getString("sourceColumnName"); //$NON-NLS-1$
					// ArrayList.remove drops only the first matching name and returns true, so
					// each removed column blanks the source column name of at most one mapping.
					if (derivedColumnsToEmpty != null && derivedColumnsToEmpty.remove(sourceColumnName))
					{
						columnMappings[j].putString("sourceColumnName", ""); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
    	}
	}
	
	/**
	 * Called when the job has finished. It inserts an upgrade record for each successful
	 * subscription, builds the report, clears state, fires NOTIFY_UPGRADE_SUBSCRIPTIONS_COMPLETE
	 * and passes the report to the post-job handler.
	 */
	public void jobFinished()
	{
		 IMultipleJobProgressIndicator progressIndicator = 
		            (IMultipleJobProgressIndicator) getProgressIndicator();
		 String reportHtml = null;
		 boolean hasFailure = false;
		 
		 if (progressIndicator != null)
		 {
			// The progress texts are read by subscription index, so the indicator must hold one
			// text per subscription in the same order.
			upgradeLogs = progressIndicator.getProgressTexts();
			 
            Subscription[] subscriptions = (Subscription[]) getObject();
            for (int i = 0; i < subscriptions.length; i++)
            {
            	Subscription subscription = subscriptions[i];
				if (upgradeSucceeded[i])
				{
	                // The original subscription's source datastore must be non-null here. When no
	                // new source datastore was given, the original handle is used for both old and
	                // new source.
	                PropertyMap upgrade = UpgradeSubscriptionUtilities.constructUpgradePropertyMap(
	                                        subscription.getName(), subscriptionNames[i],
	                                        subscription.getSourceDataStore().getDataStoreHandle(),
	                                        sourceDataStores[i] != null ? sourceDataStores[i].getDataStoreHandle() : subscription.getSourceDataStore().getDataStoreHandle(),
	                                        subscription.getTargetDataStore().getDataStoreHandle(), targetDataStores[i].getDataStoreHandle(),
	                                        0, transferTypes[i], upgradeLogs[i], upgradeLogTimestamps[i], 
	                                        upgradeWarnings[i], upgradeWarningTimestamps[i], 
	                                        null, -1L);
	                
	                if (postJobHandler != null && !postJobHandler.insertUpgradeRecord(upgrade))
	                {
	                	// A rejected insert stops the loop, so later subscriptions get no record
	                	// and their failures do not set hasFailure.
	                	break;
	                }
				}
				else
				{
					hasFailure = true;
				}		                
            }
            
            // Built before cleanUp, because the report reads the parallel arrays that cleanUp
            // clears.
            reportHtml = getUpgradeReportHTML();
			progressIndicator.setReportHTML(reportHtml);
		 }
		 
		 //clean up only after the upgrade logs have been read
		 cleanUp();
		 
		 if (progressIndicator != null)
		 {
	    	String message = Messages.UPGRADE_COMPLETE;
	    	progressIndicator.addMessage(0, new String[]{message});	    	
		 }
		    	
		 // This is an identity test: success is true only when the job result is the OK_STATUS
		 // instance itself.
		 boolean success = getResult() == Status.OK_STATUS;
		 
       	 ModelRoot modelRoot = com.galtetix.ts.client.model.ModelRoot.getInstance();

		 PropertyMap results = new PropertyMap();
		 Integer status = ModelConstants.RESULT_SUCCESS; 
		 if (!success)
		 {
		 	status = ModelConstants.RESULT_FAILED;
		 }
		 results.put("RESULT_STATUS", status); //$NON-NLS-1$
		 modelRoot.fireNotification(null, "NOTIFY_UPGRADE_SUBSCRIPTIONS_COMPLETE", results); //$NON-NLS-1$
		 
		 progressGroupDone();
		 
		 if (postJobHandler != null)
		 {
		 	// The handler receives the report, which is null when no handler was set when it was
		 	// built, and whether any subscription visited above failed.
		 	postJobHandler.postUpgradeDoReport(reportHtml, hasFailure);
		 }
	}   
	
	/**
	 * Hands all parallel arrays to the post-job handler to render the report. It returns null when
	 * no handler is set.
	 */
	private String getUpgradeReportHTML()
	{
        Subscription[] subscriptions = (Subscription[]) getObject();
		String report = null;
        if (postJobHandler != null)
        {
        	report = postJobHandler.getUpgradeReportHTML(subscriptions, upgradeLogs, subscriptionNames, sourceIds, sourceDataStores, 
        										  targetDataStores, upgradeLogTimestamps, upgradeWarnings, upgradeWarningTimestamps);
        }
        
		return report;
	}
	
	/**
	 * Unregisters from model notifications and drops the per-subscription arrays. The job's state
	 * cannot be used after this, so it must run after the records and report are built.
	 */
	private void cleanUp()
	{
		ModelRoot modelRoot = com.galtetix.ts.client.model.ModelRoot.getInstance();
		modelRoot.unregisterNotification(this);
		
		subscriptionNames = null;
		sourceIds = null;
		sourceDataStores = null;
		targetDataStores = null;
		transferTypes = null;
		
		upgradeLogs = null;
		upgradeLogTimestamps = null;
        upgradeWarnings = null;
        upgradeWarningTimestamps = null;
        upgradeSucceeded = null;
	}
	
	/**
	 * Get details of warning messages regarding the target columns migrated from TS-SQL 350 subscription
	 * which have database default.
	 *  @param subscriptionNode
	 *			Memento of the subscription to migrate
	 * @param doSourceSide
	 *			true if we are migrating database types for the source side as well
	 * @param doTargetSide
	 *		    true if we are migrating database types for the target side as well
	 *
	 * @return String of warning messages
	 */
	public String getTsSqlMigrationWarningDetailsText(IMemento subscriptionNode, boolean doSourceSide, boolean doTargetSide)
	{
		// Returns an empty string unless the target side is converted. Otherwise it adds one line
		// for each table mapping that has column mappings of type 5: a heading naming the
		// "source-target" tables, then each column's name and type separated by ", ".
		String message = ""; //$NON-NLS-1$
		
		if (doTargetSide)
		{
			// parallel lists of column names and column types
			ArrayList colNameList = new ArrayList();
			ArrayList colTypeList = new ArrayList();
			
			IMemento[] tableMappingNodes = subscriptionNode.getChildren("TableMapping"); //$NON-NLS-1$
			
			for (int i = 0; i < tableMappingNodes.length; i++)
			{	
				// The two lists are reused for each table mapping, so they are cleared before
				// collecting that mapping's columns.
				colNameList.clear();
				colTypeList.clear();
				String newLine = System.getProperty("line.separator"); //$NON-NLS-1$
				IMemento[] columnMappings = tableMappingNodes[i].getChildren("ColumnMapping"); //$NON-NLS-1$
				IMemento[] targetColumns = tableMappingNodes[i].getChildren("TargetColumn"); //$NON-NLS-1$
				
				for (int j = 0; j < columnMappings.length; j++)
				{
					int type = columnMappings[j].getInteger("type").intValue(); //$NON-NLS-1$
					
					if (doTargetSide && type == 5)
					{		
						String targetColumnName = columnMappings[j].getString("targetColumnName"); //$NON-NLS-1$
						String targetColumnType = ""; //$NON-NLS-1$
						
						// Looks up the target column with the same name to get its data type. If
						// no column matches, the type stays an empty string.
						for (int m = 0; m < targetColumns.length; m++)
						{
							String colName = targetColumns[m].getString("columnName"); //$NON-NLS-1$
							
							if (colName.equals(targetColumnName))
							{
								targetColumnType = targetColumns[m].getString("dataType"); //$NON-NLS-1$
								break;
							}
						}
						
						colNameList.add(targetColumnName);
						colTypeList.add(targetColumnType);
					}
				}
				
				int size = colNameList.size();
				
				if (size > 0)
				{						
					String srcDB = tableMappingNodes[i].getString("sourceDatabase"); //$NON-NLS-1$
					String srcTableName = tableMappingNodes[i].getString("sourceTableName"); //$NON-NLS-1$
					String srcUser = tableMappingNodes[i].getString("sourceUser"); //$NON-NLS-1$
					String sourceTableName = DmUtilities.constructFullDelimitedTablePath(srcDB, srcUser, srcTableName);
					
					String tgtDB = tableMappingNodes[i].getString("targetDatabase"); //$NON-NLS-1$
					String tgtTableName = tableMappingNodes[i].getString("targetTableName"); //$NON-NLS-1$
					String tgtUser = tableMappingNodes[i].getString("targetUser"); //$NON-NLS-1$
					String targetTableName = DmUtilities.constructFullDelimitedTablePath(tgtDB, tgtUser, tgtTableName);
					
					// Example: source path S and target path T give the mapping name "S-T" for the
					// heading.
					String mappingName = new StringBuilder(String.valueOf(sourceTableName)).append("-").append(targetTableName).toString(); //$NON-NLS-1$
					
					message = new StringBuilder(String.valueOf(message)).append( 
																		MessageFormat.format(Messages.UPGRADE_SUBSCRIPTIONS_TARGET_COLUMN_DATABASE_DEFAULT_WARNING, mappingName)).toString();
					for (int k = 0; k < size; k++)
					{					
						message = new StringBuilder(String.valueOf(message)).append(MessageFormat.format(
																				  Messages.UPGRADE_SUBSCRIPTIONS_TARGET_COLUMN_NAME_TYPE, (String) colNameList.get(k), (String) colTypeList.get(k))).toString();
						
						// Puts a comma between columns but not after the last; example: for
						// columns A and B the line reads A's entry, ", ", B's entry, then the line
						// separator.
						if (k < size-1)
						{
							message = new StringBuilder(String.valueOf(message)).append(", ").toString(); //$NON-NLS-1$
						}
					}
					
					message = new StringBuilder(String.valueOf(message)).append(newLine).toString();
				}
			} // for (int i = 0; i < tableMappingNodes.length; i++)
						
			return message;
		} // if (doTargetSide)
		
		return message;	
	}
	
	/**
	 * Removes Zone and Category notification entries whose dataStoreType is 0 when the source is
	 * converted, or 1 when the target is converted. A Notification child must exist, and every
	 * entry must carry dataStoreType.
	 */
	private void prepareTsSqlNotifications(XMLMementoForFormatting subscriptionNode, boolean doSourceSide, boolean doTargetSide)
	{
		XMLMementoForFormatting notifications = (XMLMementoForFormatting) subscriptionNode.getChild("Notification"); //$NON-NLS-1$
		
		ArrayList removalList = new ArrayList();
		
		IMemento[] zones = notifications.getChildren("Zone"); //$NON-NLS-1$
		
		for (int i = 0; i < zones.length; i++)
		{
			Integer dbType = zones[i].getInteger("dataStoreType"); //$NON-NLS-1$
			
			if ((doSourceSide && dbType.intValue() == 0) || 
				(doTargetSide && dbType.intValue() == 1))
				removalList.add(zones[i]);				
		}
		
		IMemento[] categories = notifications.getChildren("Category"); //$NON-NLS-1$
		
		for (int i = 0; i < categories.length; i++)
		{
			Integer dbType = categories[i].getInteger("dataStoreType"); //$NON-NLS-1$
			
			if ((doSourceSide && dbType.intValue() == 0) || 
				(doTargetSide && dbType.intValue() == 1))
				removalList.add(categories[i]);		
		}
		
		// Removal happens after both scans, so the arrays returned by getChildren are not changed
		// while they are being read.
		for (int i=0; i < removalList.size(); i++)
		{
			notifications.removeChild((XMLMementoForFormatting) removalList.get(i));
		}
	}
	
	/**
	 * Applies the same notification pruning for the Oracle conversion: dataStoreType 0 entries go
	 * with the source side, and dataStoreType 1 entries go with the target side.
	 */
	private void prepareTsOraNotifications(XMLMementoForFormatting subscriptionNode, boolean doSourceSide, boolean doTargetSide)
	{
		XMLMementoForFormatting notifications = (XMLMementoForFormatting) subscriptionNode.getChild("Notification"); //$NON-NLS-1$
		
		ArrayList removalList = new ArrayList();
		
		IMemento[] zones = notifications.getChildren("Zone"); //$NON-NLS-1$
		
		for (int i = 0; i < zones.length; i++)
		{
			Integer dbType = zones[i].getInteger("dataStoreType"); //$NON-NLS-1$
			
			if ((doSourceSide && dbType.intValue() == 0) || 
				(doTargetSide && dbType.intValue() == 1))
				removalList.add(zones[i]);				
		}
		
		IMemento[] categories = notifications.getChildren("Category"); //$NON-NLS-1$
		
		for (int i = 0; i < categories.length; i++)
		{
			Integer dbType = categories[i].getInteger("dataStoreType"); //$NON-NLS-1$
			
			if ((doSourceSide && dbType.intValue() == 0) || 
				(doTargetSide && dbType.intValue() == 1))
				removalList.add(categories[i]);		
		}
		
		for (int i=0; i < removalList.size(); i++)
		{
			notifications.removeChild((XMLMementoForFormatting) removalList.get(i));
		}
	}
	
	/**
	 * Must be set before jobFinished runs for records to be inserted and a report to be built and
	 * delivered.
	 */
	public void setPostJobHandler(IPostUpgradeJobHandler handler)
	{
		postJobHandler = handler;
	}	
}
