/*
 * Bundles the Cloudant apply object, the multi-thread apply manager, its input queue and the
 * net-effect stage so they can be passed around together; each reference is set once by the
 * constructor and returned unchanged by its getter.
 */
package com.galtetix.ts.target.apply.cloudant;

import com.galtetix.ts.target.publication.neteffect.NetEffectStage;
import com.galtetix.ts.target.publication.userexit.datastage.DataStageCloudantApply;
import com.galtetix.ts.target.publication.userexit.multithreadapply.MultiThreadApplyManager;
import com.galtetix.ts.target.publication.userexit.multithreadapply.MultiThreadApplyQueue;

public class CloudantApplyResources {
	
	private final DataStageCloudantApply cloudantApply;
	private final MultiThreadApplyManager multiThreadApplyManager;
	private final MultiThreadApplyQueue multiThreadApplyInputQueue;
	private final NetEffectStage netEffectStage;
	
	/**
	 * Stores the four references exactly as given, with no checks or copies, so a null passed here
	 * comes back from the matching getter.
	 */
	public CloudantApplyResources(DataStageCloudantApply cloudantApply, MultiThreadApplyManager multiThreadApplyManager, MultiThreadApplyQueue multiThreadApplyInputQueue, NetEffectStage netEffectStage){
		this.cloudantApply = cloudantApply;
		this.multiThreadApplyManager = multiThreadApplyManager;
		this.multiThreadApplyInputQueue = multiThreadApplyInputQueue;
		this.netEffectStage = netEffectStage;
	}
	
	public DataStageCloudantApply getCloudantApply(){
		return cloudantApply;
	}
	
	public MultiThreadApplyManager getMultiThreadApplyManager(){
		return multiThreadApplyManager;
	}
	
	public MultiThreadApplyQueue getMultiThreadApplyInputQueue(){
		return multiThreadApplyInputQueue;
	}
	
	public NetEffectStage getNetEffectStage(){
		return netEffectStage;
	}

}
