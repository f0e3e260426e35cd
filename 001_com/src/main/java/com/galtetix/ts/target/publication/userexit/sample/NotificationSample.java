package com.galtetix.ts.target.publication.userexit.sample;

import com.galtetix.ts.api.AlertHandlerIF;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Maps the category and zone ids to labels, then appends the alert to a file on a separate thread,
 * so handle returns without waiting for the write.
 */
public class NotificationSample implements AlertHandlerIF {
	
	// Each message is handled in its own Thread, so writes
	// to the log file are serialized on this lock.
	static final Object LOCK = new Object();
	
	public void handle(int p_zoneid, int p_categoryid, String sourceOrTarget, String name, int eventID, String eventText, Properties otherInfo) throws Exception {
			
		String category = "";
		
		// Ids outside 1 to 5 fall to the default label.
		switch(p_categoryid){
			case 1:
				category = "Fatal";
				break;
			case 2:
				category = "Error";
				break;
			case 3:
				category = "Information";
				break;
			case 4:
				category = "Status";
				break;
			case 5:
				category = "Operational";
				break;
			default:
				category = "Unknown Zone";
				break;
		}
		String subscriptionInfo;
		// Zone ids mean different things on each side. Any value other than exactly "T", including
		// null, takes the source mapping.
		if("T".equals(sourceOrTarget)){
			String zoneInfo;
			switch(p_zoneid){
				case 1:
					zoneInfo =  "Communication";
					break;
				case 2:
					zoneInfo =  "Apply";
					break;
				case 3:
					zoneInfo =  "Environment";
					break;
					
				default:
					zoneInfo =  "Unknown Zone";
					break;
			}
		
			subscriptionInfo = "Target subscription name: '" + name + "' category: '" + category + "' zone: '" + zoneInfo + "'" +"\n";
		} // close of if
		else {
			String zoneInfo;
			switch(p_zoneid){
				case 1:
					zoneInfo =  "Scrape/Refresh";
					break;
				case 2:
					zoneInfo =  "Communication";
					break;
				case 3:
					zoneInfo =  "Environment";
					break;
				case 4:
					zoneInfo =  "Journal";
					break;
				default:
					zoneInfo =  "Unknown Zone";
					break;
			}
		
			subscriptionInfo = "Source subscription name: " + name + " category: '" + category + "' zone: '" + zoneInfo + "'" +"\n";
		}
		
		// Here we start the Thread that appends the message to the file
		Thread worker = new Thread(new Runnable() {
		     public void run() {
		    	 try {
					NotificationSample.this.appendMessageToFile(eventText,subscriptionInfo);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		     }
		});
		worker.start();
		// Here we don't call worker.join(), so we don't block until the worker has terminated
		
	}
	
	private void appendMessageToFile(String eventText, String subscriptionInfo) throws FileNotFoundException, IOException, InterruptedException{
		// The lock is static, so writes from all instances and threads are serialized.
		synchronized(LOCK){
			//An output stream is created, with true, to specify that we want to append the information instead of completely overwriting the file.
			FileOutputStream fos = new FileOutputStream("/tmp/helloWorld.txt",true);
			fos.write((eventText+"\n").getBytes("UTF-8"));
			fos.write(subscriptionInfo.getBytes("UTF-8"));
			
			//Just as an example, we'll call Runtime.exec to output the present working folder (pwd) command to the file
			//waitFor is called, so the process has finished before its output is read
			Process p = Runtime.getRuntime().exec("pwd");
			p.waitFor();
			InputStream pOut = p.getInputStream();
			// The buffer is sized from what the finished process has left readable, and the loop
			// below reads until it is full.
			byte output[] = new byte[pOut.available()];
			
			int bytesRead=pOut.read(output,0,output.length);
			while(bytesRead<output.length)
				bytesRead+=pOut.read(output,bytesRead,output.length-bytesRead);
			fos.write(output);
			
			
			fos.flush();
			fos.close();
		}
	}

}
