/*
 * Stops running processes by launching the bin/dmterminate.sh script under the current working
 * directory and reporting on its exit code. executeUtility starts the script as a child process,
 * then starts two threads that copy the child's standard output and standard error byte by byte to
 * this process's standard output, and waits for the child to end. The threads read the shared proc
 * field, so it has to be assigned before they start. Any exception along the way is printed and
 * turns into the execution-error return code. The command needs no instance and takes no options.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.CdcProcessBuilder;
import com.galtetix.ts.util.TSUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Terminate extends BaseUtility
{
    private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.Terminate_Header, new Object[]{TransformationServerProduct.getProductName()});
	private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmterminate_Description, new Object[]{TransformationServerProduct.getProductName()});
	/**
	 * Resolved once at class load, with the product name inserted.
	 */
	private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.DataStore, new Object[]{TransformationServerProduct.getProductName()});

    protected AllOptions specifyOptions()
    {
		AllCmdTagOptions allTagOptions = new AllCmdTagOptions();
   
	 	PositionalOption[] allPosOptions = new PositionalOption[0];
	 	
	 	return new AllOptions(allTagOptions, allPosOptions);
    }

    protected ReturnValues executeUtility(Map params)
    {
    	int returnCode = 0;
    	try
    	{
	    	// Resolved against the working directory: with user.dir set to /opt/app the script run
	    	// is /opt/app/bin/dmterminate.sh.
	    	String cmd = System.getProperty("user.dir") + "/bin/dmterminate.sh";
    		CdcProcessBuilder processBuilder = new CdcProcessBuilder(new String[]{cmd});
    		
            // Automatic draining of the child's streams is turned off here because the two threads
            // started below read them instead.
            processBuilder.setAutoConsumeProcessOutputStream(false);
    		processBuilder.setAutoConsumeProcessErrorStream(false);
    		
    		proc = processBuilder.start();

    		// Both thread objects are built along with this object, and a Thread can be started
    		// only once, so a second run on the same instance throws here and ends in the catch
    		// block.
    		threadOutput.start();
    		threadError.start();
    		
    		int exitCode = proc.waitFor();
    		// Exit codes 0 and 1 get a message. Any other code prints nothing and fails the utility.
    		if (exitCode == 0)
    			TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.dmterminate_AllTerminated));
    		else if (exitCode == 1)
    			TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.dmterminate_NoProcesses, new Object[]{TransformationServerProduct.getProductName()}));
    		else
    			returnCode = RC_EXECUTION_ERROR;
    	}
    	catch (Exception e)
    	{
    		// Failures are printed, and the utility returns the execution error code.
    		e.printStackTrace();
    		returnCode = RC_EXECUTION_ERROR;
    	}
    	
		return new ReturnValues(returnCode, "", null); //$NON-NLS-1$
    }
    
    public static void main(String[] args)
    {
	    int exitCode = new Terminate().entryPoint(args);
		System.exit(exitCode);
    }

	protected InstanceNeed needsInstance()
	{
		return InstanceNeed.NO_INSTANCE;
	}
	
	protected String getLegacyCmdName()
	{
		return ""; //$NON-NLS-1$
	}
	
	protected String getJavaCmdName()
	{
		return "dmterminate                   "; //$NON-NLS-1$
	}
	
	protected String getLegacyCmdPromptMsgId()
	{
		return ""; //$NON-NLS-1$
	}

	protected char getLegacyInvocationMode()
	{
		return 'S';
	}
	
	protected char getLegacyInstanceIndicator()
	{
		return 'N';
	}
	
    /**
     * Set by executeUtility before either reader thread starts; both run methods dereference it.
     */
    Process proc;
    
    //Thread to handle error stream.
    Thread threadError = new Thread()
    {
        @Override
		public void run()
        {
            InputStream err = proc.getErrorStream();
            int c;
            try
            {
                // Reads until read returns -1 at end of stream; each byte is cast straight to a
                // char and printed.
                while ((c = err.read()) >= 0)
                {
                       System.out.print(Character.toString((char) c));
                }
            }
            catch (Exception ioe)
            {
                ioe.printStackTrace();
            }
        }
    };

    //Thread to handle stdoutstream.
    Thread threadOutput = new Thread()
    {
        @Override
		public void run()
        {
            InputStream input = proc.getInputStream();
            int c;
            try
            {
            	// Same copy loop as the error reader, applied to the child's standard output.
            	while ((c = input.read()) >= 0)
            	{
            		System.out.print(Character.toString((char) c));
            	}
            }
            catch (Exception ioe)
            {
                ioe.printStackTrace();
            }
        }
    };

	
	protected String getUtilityHeader() {
		return DISPLAY_HEADER;
	}

	protected String getDescription() {
		return DESCRIPTION;
	}

	protected String getAppliesTo() {
		return APPLIES_TO;
	}

	protected List<CommandSample> getSamples() 
	{	
		ArrayList<CommandSample> samples = new ArrayList<CommandSample>();
			
	 	samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.Terminate_Sample_1), 
	 			"dmterminate")); //$NON-NLS-1$
	 	
	 	return samples;
	}
}
