/*
 * Runs the external fastload utility as a child process for one data file, sends it the load
 * script on standard input, and reads its standard output and error on two threads. Each reader
 * thread logs lines, records an error code and failure marker, and parses summary counters. When
 * multibyte support is on, on Unix the script is sent only after a handshake: the reader thread
 * signals a shared lock once it sees a version or logon response. After the process exits and both
 * readers are joined, the data file is deleted or a password-masked script is saved. Then the
 * insert count is returned or NativeApplyException is thrown.
 */
package com.galtetix.ts.target.apply.teradata.fastload;

import com.galtetix.ts.FileAction;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.NativeApplyException;
import com.galtetix.ts.target.apply.teradata.TDFastLoadNode;
import com.galtetix.ts.target.apply.teradata.TDNativeExecute;
import com.galtetix.ts.util.CdcProcessBuilder;
import com.galtetix.ts.util.Charsets;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;

public class TDFastLoadNativeExecute  implements TDNativeExecute {

  /**
   * Static, so one monitor is shared by every instance and reader thread, while the flag below
   * belongs to each instance.
   */
  private static Object LockObj=new Object();
  /**
   * Set by a reader thread on the first matching response; executeNativeScript polls it to end the
   * handshake loop and checks it again to decide success.
   */
  private boolean LockNotifyDone = false;
  private static final String ShowVersionCmd = ".show versions;";
  private static final String LineSeparator = System.getProperty("line.separator");
  private static final String FastLoadCmdResponse = "FastLoad Version";
  private static final String FastLoadCmdResponse1 = "LOGON successful";
  private static final boolean isUnix = TSUtils.isAIX() || TSUtils.isLinux();
  private static final int NumSynchRetries=10;
  private static final boolean mbcsSupportIsOn = TsProperties.isMbcsSupportIsOn();


    private static class ResultNumbers {
        //holds numbers of last OutputProcessor
    	public long recordsRead;
    	public long errorsInTable1;
    	public long errorsInTable2;
    	public long insertsApplied;
    	public long duplicateRows;
    }

    /**
     * Inner class, so it writes the enclosing instance's LockNotifyDone directly; one runs per
     * process stream on its own thread.
     */
    private class OutputProcessor implements Runnable {
    	private static final String TAG_TOTAL_RECORDS_READ = "Total Records Read"; 
    	private static final String TAG_TOTAL_ERROR_TABLE_1 = "Total Error Table 1"; 
    	private static final String TAG_TOTAL_ERROR_TABLE_2 = "Total Error Table 2"; 
    	private static final String TAG_TOTAL_INSERTS_APPLIED = "Total Inserts Applied"; 
    	private static final String TAG_TOTAL_DUPLICATE_ROWS = "Total Duplicate Rows"; 
    	
    	private BufferedReader in;
    	/**
    	 * Once set by close(), the read loop goes on only while input is ready, so it ends instead
    	 * of waiting for more output.
    	 */
    	private boolean reqToClose = false;
    	private String logFileName;
    	private PrintStream logFile = null;
    	private ResultNumbers resultNumbers;
    	private String fastLoadErrorCode = "";
    	private boolean fastLoadError = false;
    	
    	public OutputProcessor(String logFileName, InputStream stream) {
    		in = new BufferedReader(new InputStreamReader(stream,Charsets.JVM_DEFAULT_ENCODING));
    		this.logFileName = logFileName;
    		resultNumbers = new ResultNumbers();
    	}
    	
    	private void openLogFile() throws FileNotFoundException {
    		if (logFile != null) return;
    		logFile = new PrintStream(new FileOutputStream(logFileName), true); 		   		
    	}

    	private void closeLogFile() {
    		if (logFile == null) return;
    		try {
        		logFile.close();
        		logFile = null;
    		}
    		catch (Exception e) {
    			//nop
    		}
    	}

    	public ResultNumbers getResultNumbers() {
    		return resultNumbers;
    	}
    	
    	public boolean isError(){
    		return fastLoadError;
    	}
    	
    	public String getErrorCode(){
    		return fastLoadErrorCode;
    	}
    	
    	public void run() {
    		try {
    			String line;
    			if (TsProperties.getMakeLogFile())
    				openLogFile();
    			// The loop also ends on end of stream, which normally happens when the process
    			// exits.
    			while (in != null && (!reqToClose || in.ready()) && (line = in.readLine()) != null) {
    		        if (logFile != null) {
    		        	logFile.println(line);
                    }
    		        // Signals the handshake at most once, because isCommandResponseOk returns
    		        // false after the flag is set.
    		        if( mbcsSupportIsOn && isCommandResponseOk(line)){
    		        	synchronized(LockObj){
        		        	LockNotifyDone=true;
        		        	LockObj.notifyAll();
    		        	}   		        	
    		        }
    		        if (line.indexOf("RDBMS error") != -1){
    		        	// Example: "x RDBMS error 2631: aborted" gives str "RDBMS error 2631:
    		        	// aborted" and code "RDBMS error 2631"; with no colon, the whole tail is
    		        	// kept. A later match overwrites an earlier one.
    		        	String str = line.substring(line.indexOf("RDBMS"));
    		        	int colon = str.indexOf(":");
    		        	fastLoadErrorCode = colon < 0 ? str : str.substring(str.indexOf("RDBMS"), colon);
    		        }
    		        // A summary line that has no quoted '0' anywhere marks the run as failed.
    		        if (line.indexOf("Highest return code encountered") != -1 && !line.matches(".*'0'.*") ){
    		        	fastLoadError = true;
    		        }
    		        int i = line.indexOf('=');
    		        // Only lines with '=' can carry a counter; the first tag found in the line
    		        // wins, as in "Total Records Read = 1000" giving 1000.
    		        if (i < 0) continue;
    		        try {
    		        	if (line.indexOf(TAG_TOTAL_RECORDS_READ) >= 0)
    		        		resultNumbers.recordsRead = Long.parseLong(line.substring(i+1).trim());
    		        	else if (line.indexOf(TAG_TOTAL_ERROR_TABLE_1) >= 0)
    		        		resultNumbers.errorsInTable1 = Long.parseLong(line.substring(i+1).trim());
    		        	else if (line.indexOf(TAG_TOTAL_ERROR_TABLE_2) >= 0)
    		        		resultNumbers.errorsInTable2 = Long.parseLong(line.substring(i+1).trim());
    		        	else if (line.indexOf(TAG_TOTAL_INSERTS_APPLIED) >= 0)
    		        		resultNumbers.insertsApplied = Long.parseLong(line.substring(i+1).trim());
    		        	else if (line.indexOf(TAG_TOTAL_DUPLICATE_ROWS) >= 0)
    		        		resultNumbers.duplicateRows = Long.parseLong(line.substring(i+1).trim());
    		        }
    		        catch (NumberFormatException e) {
    		        	//nop
    		        }
    			}
    			// Skipped when an exception leaves the loop, so the log stays open in that case.
    			closeLogFile();   			
    		}
            catch (RuntimeException e) {
            	throw e;
            }
    		catch (Exception e) {
    		    Trace.traceAlways(e);
    		}
    	}
    	
    	private boolean isCommandResponseOk(String line){
            // True only on AIX or Linux, before the flag is set, and for a line holding either the
            // version banner or the logon success text.
            return (isUnix) && (!LockNotifyDone) && ( (line.indexOf(FastLoadCmdResponse)>-1) || (line.indexOf(FastLoadCmdResponse1)>-1 ));	            	
    	}
    	
		public void close() {
			reqToClose = true;
			return;
		}
    }

	private TDFastLoadNode.DataFileInfo dataFileInfo;
	private long numInserts;
    private String fastLoadScript;
	private String unlockFileName;
    private String unlockFileScript;
    private final String subscriptionName;
    
	/**
	 * Remember data file and scripts, clear number of inserts written
	 *
	 */
	public TDFastLoadNativeExecute(TDFastLoadNode.DataFileInfo df, String fastLoadScript, String uFileName, String uFileScript, String subscriptionName) {
		this.dataFileInfo = df;
        this.fastLoadScript = fastLoadScript;
        this.subscriptionName = subscriptionName;
        numInserts = 0L;
        unlockFileName = uFileName;
        unlockFileScript = uFileScript;
		// Resets the per-instance handshake flag so each new executor starts unsignalled.
		this.LockNotifyDone=false;  
	}
	public String getFileName(){
		return dataFileInfo.name;
	}
	
	private void saveScript(String fileName, String fastLoadScript) {
		// Drops the last four characters of the data file name, so "load1.dat" gives
		// "load1.script".
		String scriptFileName = fileName.substring(0, fileName.length()-4) + ".script";
		FileOutputStream fw = null;
        try {
        	
    		// Replace the string ",<password>;" with ",<Password>;"
    		// Need to replace only the first occurence
    		int indexComma = fastLoadScript.indexOf(",");
    		assert indexComma != -1;
    		int indexSemiColon = fastLoadScript.indexOf(";",indexComma);
    		assert indexSemiColon != -1;    	
    		assert indexComma < indexSemiColon;
    		
    		// remove everything between the , and the ; after the comma
    		// example logon tdhost/user,password;
    		fastLoadScript = fastLoadScript.replaceFirst(",[^;]*;",",<Password>;");
			fw = new FileOutputStream(scriptFileName);
			fw.write(fastLoadScript.toString().getBytes("UTF-8"));
			fw.close();
        }
        catch (Exception exc) {
        	Trace.traceAlways(exc);
        }
        finally {
        	if (fw != null) {
        		try {
        			fw.close();
				} catch (IOException e) {
					Trace.trace(e);
					//nop
				}
        	}
        }
	}
	
    /**
     * Leaves the unlock script on disk for the failure message to point at; an open failure is
     * passed to the caller.
     */
    private void createUnlockFile(String unlockFileName, String unlockScript)
            throws FileNotFoundException {
        PrintStream unlockFile = new PrintStream(new FileOutputStream(unlockFileName), true);
        unlockFile.println(unlockScript);
        unlockFile.close();
    }

	public long executeNativeScript() throws NativeApplyException {
	    final String FASTLOAD = "fastload";
        final String FASTLOAD_MBCS = "fastload -uUTF8 -iUTF8 -cUTF16";
		int lastCode = 0;
		try {
			// Both log names follow the same four-character rule, e.g. "load1.dat" gives
			// "load1.log" and "load1_err.log".
			String outLogFileName= dataFileInfo.name.substring(0, dataFileInfo.name.length() - 4) + ".log";
			String errLogFileName= dataFileInfo.name.substring(0, dataFileInfo.name.length() - 4) + "_err.log";
			
			CdcProcessBuilder processBuilder;
			
			if(mbcsSupportIsOn){			  
			    processBuilder = new CdcProcessBuilder(FASTLOAD_MBCS);
			}else{
                processBuilder = new CdcProcessBuilder(FASTLOAD);
            }
			// Automatic stream consumption is turned off because the two OutputProcessor threads
			// read both streams instead.
			processBuilder.setAutoConsumeProcessOutputStream(false);
			processBuilder.setAutoConsumeProcessErrorStream(false);
			Process fl = processBuilder.start();
			// Only this stdout processor's counters feed the result; the stderr processor only
			// logs.
			OutputProcessor inpp = new OutputProcessor(outLogFileName, fl.getInputStream());
			OutputProcessor errp = new OutputProcessor(errLogFileName, fl.getErrorStream());
			Thread inpt = new TsThread(inpp, "fl-Input", subscriptionName);
			Thread errt = new TsThread(errp, "fl-Error", subscriptionName);
			inpt.start();
			errt.start();

			PrintWriter o = null;
			OutputStream flOS = null;
			
			try {
			    if(mbcsSupportIsOn){			  
			        flOS = fl.getOutputStream();
	        		
		        	// wait for FastLoad to answer before sending the script,
		        	// padding and resending the version command on each retry
		        	if(isUnix){
		        		// Up to ten 100 ms waits. Each one without a signal writes 513 zero bytes
		        		// and the show-versions command, then waits again.
		        		for(int i=0; i<NumSynchRetries; i++){
		        			synchronized(LockObj){
		        				LockObj.wait(100);
		        			}
		        			if(LockNotifyDone){
		        				break; // break after successful wait
		        			}
		            		flOS.write(new byte[513]);
		                    flOS.flush();
		                    flOS.write((ShowVersionCmd+LineSeparator).getBytes("UTF-8") );
		                    flOS.flush();		        			
		        		}
		            	// Sent even if no signal arrived within the retries; that case is caught
		            	// by the success check after exit.
		            	flOS.write(fastLoadScript.getBytes("UTF-8"));  
                        flOS.flush(); 
		        		flOS.close();
		                
		        	}else{
		        		// write padding bytes before the script
		        		flOS.write(new byte[513]);
		                flOS.flush();
		                flOS.write(fastLoadScript.getBytes("UTF-8"));  
                        flOS.flush();
		                flOS.close();
		        	}	    
                 }else{
                     // Without multibyte support the script goes through a PrintWriter in the
                     // platform default encoding, not UTF-8.
                     o = new PrintWriter(fl.getOutputStream(), true);
                     o.println(fastLoadScript);
                     o.flush();
                     o.close();
                     o = null;
                 }	        
			}
			finally {
				// Closing stdin again here covers an exception thrown before the close inside the
				// try.
				if (flOS != null) {
					try {
						flOS.close();
					} catch (IOException e) {
						//ignore
					}
				}
				if (o != null) o.close();
			}
			// Waits for exit before signalling the readers, so all output has been produced before
			// they are asked to stop.
			lastCode = fl.waitFor();
			inpp.close();
			errp.close();
			// Joins both readers so the result numbers read below are final.
			synchronized (inpt) {
				if (inpt.isAlive())
					inpt.join();
			}
			
			synchronized (errt) {
				if (errt.isAlive())
					errt.join();
			}
			
			ResultNumbers rn = inpp.getResultNumbers();
			numInserts = rn.insertsApplied;
			long errorsInTable1 = rn.errorsInTable1;
			long errorsInTable2 = rn.errorsInTable2;
			
			// release all resources
			inpp = null;
			errp = null;
			inpt = null;
			errt = null;
			
			// The data file is deleted only on this setting; otherwise it is kept and the masked
			// script is saved beside it.
			if (TsProperties.getDelDatFile()) {
			    FileAction fileaction = new FileAction(new File(dataFileInfo.name));
			    fileaction.delete();
			}
			else {
				saveScript(dataFileInfo.name, fastLoadScript);
			}

            // Success needs exit code 0 or 4, no rows in either error table, and a completed
            // handshake when on Unix with multibyte support. The empty branch just falls through
            // to return the insert count.
            if(((lastCode == 0) || (lastCode == 4)) && (errorsInTable1 <= 0)
                    && (errorsInTable2 <= 0) && (!isUnix || !mbcsSupportIsOn || LockNotifyDone)){

            }else{
                    // "ERRORFILES" is ten characters long, so the slice starts just after it and
                    // ends one character before "CHECKPOINT". Example: "ERRORFILES e1, e2
                    // CHECKPOINT" yields " e1, e2".
                    int errTableIndexStart = fastLoadScript.indexOf("ERRORFILES")+10;
					int errTableIndexEnd = fastLoadScript.indexOf("CHECKPOINT")-1;
                    String errTables = fastLoadScript.substring(errTableIndexStart, errTableIndexEnd);
                    // The unlock script is written before throwing, so the message can name the
                    // file; its name appears twice in the message arguments.
                    createUnlockFile(unlockFileName, unlockFileScript);
                    throw new NativeApplyException(new LocalizableString(
                            ResourceKey.FastloadNativeApplyException_NativeMessage, new Object[]{Integer.valueOf(lastCode),
                            errTables, unlockFileName, unlockFileName}));
            }
		}
		catch (IOException e) {
		    Trace.traceAlways(e);
            // I/O failures from starting, writing to or waiting on the process are traced and
            // wrapped for the caller.
            throw new NativeApplyException(e);
        } catch (InterruptedException e) {
            // An interrupt while waiting for the lock, the process or a reader is turned into an
            // unchecked AssertionError.
            throw new AssertionError(e);
        }
		// This value is FastLoad's reported "Total Inserts Applied", not a count of lines sent.
		return numInserts;
	}

}
