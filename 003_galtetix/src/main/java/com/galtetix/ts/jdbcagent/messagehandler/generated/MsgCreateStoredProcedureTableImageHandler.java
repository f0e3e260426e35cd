/*
 * Creates a stored procedure table image on the target database for one subscription and table.
 * handleMessage requires a login. It then gathers the request's source and target names, the image
 * list, and the subscription's target connection and customer database parameters, and passes them
 * to createStoredProcedureTableImages. That method fills a ConnectionParametersData and hands the
 * work to a JniUserExitWrapper. Any failure there becomes an AgentException, so the success reply
 * is sent only after the wrapper returns.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

/**
 * Creates stored procedure table image
 *
 */
final public class MsgCreateStoredProcedureTableImageHandler extends MessageHandler
{
	public void handleMessage(com.galtetix.common.eamessage.generated.MsgCreateStoredProcedureTableImage message, com.galtetix.ts.jdbcagent.main.AgentExecutive agentExecutive) throws com.galtetix.ts.jdbcagent.message.AgentException
	{
		agentExecutive.ensureLoggedIn();
		com.galtetix.common.eamessage.generated.MsgCreateStoredProcedureTableImage.Request request = message.getRequest();
		// The target connection for the source system id is looked up twice: once for the JDBC
		// connection and once for its customer database parameters.
		createStoredProcedureTableImages
		(
			request.getSrcsysid(), 
			request.getSrcPath(), 
			request.getSrcTable(), 
			request.getTgtUser(), 
			request.getTgtTable(), 
			request.getTableImage(),
			agentExecutive.getTgtDbConnectionForSubscription(request.getSrcsysid()).getConnection(),
			agentExecutive.getTgtDbConnectionForSubscription(request.getSrcsysid()).getCustomerDatabaseParams()
		);
		message.getResponse().setStatus(0);
		message.getResponse().getStatusInfo().add("");
		agentExecutive.sendReply(message);
	}

	/**
	 * Creates table image for the specified source subscription and table, targeted for tgtUser.tgtTable
	 */
	public void createStoredProcedureTableImages(String srcSysId, String srcPath, String srcTable, String tgtUser, String tgtTable, 
			java.util.ArrayList<String> tableImages, java.sql.Connection dbConnection, com.galtetix.ts.metadata.CustomerDatabaseParams customerDatabaseParams) throws com.galtetix.ts.jdbcagent.message.AgentException
	{		
		// The image list is read by position, and elements 0 to 3 are passed in that order. A list
		// with fewer than four entries raises IndexOutOfBoundsException, which the catch below
		// wraps.
		final com.galtetix.ts.target.publication.userexit.wrappers.JniUserExitWrapper jniUserExitWrapper = new com.galtetix.ts.target.publication.userexit.wrappers.JniUserExitWrapper();
		final com.galtetix.ts.target.publication.userexit.wrappers.ConnectionParametersData connectionParametersData = new com.galtetix.ts.target.publication.userexit.wrappers.ConnectionParametersData();
		try
		{			
			// parse fills the parameter object from the database params and the live connection
			// before the wrapper needs it. The connection's catalog is also passed separately.
			connectionParametersData.parse(customerDatabaseParams,dbConnection);
			jniUserExitWrapper.createStoredProcedureTableImages(srcSysId, srcPath, 
					srcTable, dbConnection.getCatalog(), tgtUser, 
					tgtTable, tableImages.get(0), tableImages.get(1), 
					tableImages.get(2), tableImages.get(3), connectionParametersData);  
		}
		catch (Exception ex)
		{
			// Catching Exception wraps every checked and runtime failure, including a SQLException
			// from getCatalog, into one AgentException under the cannot-create key. The original
			// exception is kept as the cause.
			throw  new com.galtetix.ts.jdbcagent.message.AgentException(com.galtetix.ts.i18n.ResourceKey.DMMDAccessLayer_cannotCreateStoredProcTable,ex);
		}
	}
	
	/**
	* Sets the error status and localized message in the reply payload
	*/
	public com.galtetix.common.eamessage.EaMessage createErrorReply(String localizedError)
	{
		final com.galtetix.common.eamessage.generated.MsgCreateStoredProcedureTableImage message = new com.galtetix.common.eamessage.generated.MsgCreateStoredProcedureTableImage();
		final com.galtetix.common.eamessage.generated.MsgCreateStoredProcedureTableImage.Response response = message.getResponse();
		// The error reply carries status 1 and the localized text.
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}
}
