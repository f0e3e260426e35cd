/*
 * Stores source-to-target column mappings for a table pair and replies on the same message object.
 * The request's mapping entries are copied into AssignmentUtils mapping objects, written through
 * the metadata model and committed. When the running product is TSDS, the metadata step is skipped
 * entirely, but the same status-0 success reply is still sent. Failures are reported through
 * createErrorReply as status 1 with the error text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetColMappingV520;
import com.galtetix.common.eamessage.generated.MsgSetColMappingV520.Request;
import com.galtetix.common.eamessage.generated.MsgSetColMappingV520.Request.DefMapping;
import com.galtetix.common.eamessage.generated.MsgSetColMappingV520.Response;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.CdcDerivedExpressionException;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.AssignmentUtils;
import com.galtetix.ts.jdbcagent.util.AssignmentUtils.EaColumnMapping;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

public final class MsgSetColMappingV520Handler extends MessageHandler {

    public void handleMessage(MsgSetColMappingV520 msg, AgentExecutive agentExecutive) throws AgentException {
        // Login and enabled-target checks run first, so a rejected session changes no metadata.
        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureTargetEnabled();

        Request req = msg.getRequest();
        
        if(TransformationServerProduct.getProduct()!=TransformationServerProduct.TSDS){

        MetadataModel mm = agentExecutive.getMetadataModel();
        try{
        	// A derived-expression failure is rewrapped as AgentException so it leaves through the
        	// declared exception; the commit below is then skipped.
        	AssignmentUtils.setColMapping(req.getSrcsysid(), req.getSrcPath(), req.getSrcTable(),
        			req.getTgtUser(), req.getTgtTable(), convert(req.getDefMapping()), mm);
        }catch(CdcDerivedExpressionException e){
        	throw new AgentException(e);
        }
        mm.commit();
     }
        
    	// The reply reuses the incoming message and fills in its response part; status 0 with one
    	// empty info string signals success.
    	Response resp = msg.getResponse();
        resp.setStatus(0);
        resp.getStatusInfo().add("");

        agentExecutive.sendReply(msg);
    }

    /**
     * Copies each DefMapping field by field into a new EaColumnMapping, keeping request order; an
     * empty request list gives an empty result.
     */
    private ArrayList<EaColumnMapping> convert(ArrayList<DefMapping> colMappings){

		ArrayList<EaColumnMapping> rtn = new ArrayList<EaColumnMapping>();

    	for(DefMapping eaMapping : colMappings){
    		EaColumnMapping colMapping = new EaColumnMapping();
    		colMapping.setSrcCol(eaMapping.getSrcCol());
    		colMapping.setTgtCol(eaMapping.getTgtCol());
    		colMapping.setType(eaMapping.getType());
    		colMapping.setDerExpr(eaMapping.getDerExpr());
    		colMapping.setConstant(eaMapping.getConstant());
    		colMapping.setSummarizationType(eaMapping.getSummarizationType());
    		rtn.add(colMapping);
    	}
    	return rtn;
    }

    @Override
    public EaMessage createErrorReply(String error)
    {
        MsgSetColMappingV520 reply = new MsgSetColMappingV520();
        Response resp = reply.getResponse();
        resp.setStatus(1);
        resp.getStatusInfo().add(error);

        return reply;
    }

}
