package com.galtetix.ts.target.publication.optimizer;

/**
 * Why an optimizer applies what it has cached. ALL_CHUNKS_READY and SOME_CHUNKS_READY apply only
 * to a parallel optimizer.
 */
public enum ReasonForApplyingUow {
	
	// Place-holder value.
	UNKNOWN, 
	
	// The end of a partially replicated UOW was reached.
	PARTIAL_UOW_END,
	
	// The source is temporarily idle.
	SOURCE_IS_IDLE, 
	
	// A stop was requested.
	STOP_REQUESTED,
	
	// A commit was forced.
	COMMIT_FORCED,
	
	// A wait for log position request was exceeded.
	WAIT_FOR_LOG_POSITION_REQUEST_EXCEEDED, 
	
	// Not enough memory to keep caching.
	NOT_ENOUGH_MEMORY,
	
	// A TRUNCATE operation was encountered.
	TRUNCATE_OPERATION,	
	
	// A configured threshold was reached.
	THRESHOLD_REACHED, 
	
	// A timeout was reached.
	TIMEOUT_REACHED, 
	
	// In the case of a parallel optimizer - all subchunks are ready to be applied.
	ALL_CHUNKS_READY, 
	
	// In the case of a parallel optimizer - some subchunks are ready to be applied.
	SOME_CHUNKS_READY;

}
