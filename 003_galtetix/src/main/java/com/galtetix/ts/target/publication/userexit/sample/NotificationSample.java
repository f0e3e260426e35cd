package com.galtetix.ts.target.publication.userexit.sample;

import com.galtetix.ts.api.AlertHandlerIF;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Alert handler that appends each event, its subscription details and the output of "pwd" to one
 * file, writing from a new thread per event.
 */
public class NotificationSample implements AlertHandlerIF 
{

    /**
     * Static so all instances share it, and concurrent worker threads never interleave their
     * writes to the same file.
     */
    static final Object LOCK = new Object();

    
    @Override
    public void handle(int p_zoneid, int p_categoryid, String sourceOrTarget,
                       String name, int eventID, final String eventText,
                       Properties otherInfo) throws Exception
    {
        /*
         *  sourceOrTarget is "T" for target events or "S" for source events
         */
        String category;
        // Category ids outside 1-5 fall to the default label rather than failing.
        switch (p_categoryid) {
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

        /*
         * Find the zone of the event and include the subscription
         */
        final String subscriptionInfo;
        // Any value other than "T", null included, is handled as a source event. The same zone
        // number maps to a different label on each side: 1 is Communication for target but
        // Scrape/Refresh for source.
        if ("T".equals(sourceOrTarget)) {
            String zoneInfo;
            switch (p_zoneid) {
            case 1:
                zoneInfo = "Communication";
                break;
            case 2:
                zoneInfo = "Apply";
                break;
            case 3:
                zoneInfo = "Environment";
                break;
            default:
                zoneInfo = "Unknown Zone";
                break;
            }
            subscriptionInfo = "Target subscription name: '" + name + "' category: '" + category + "' zone: '" + zoneInfo + "'\n";
        }
        else {
            String zoneInfo;
            switch (p_zoneid) {
            case 1:
                zoneInfo = "Scrape/Refresh";
                break;
            case 2:
                zoneInfo = "Communication";
                break;
            case 3:
                zoneInfo = "Environment";
                break;
            case 4:
                zoneInfo = "Journal";
                break;
            default:
                zoneInfo = "Unknown Zone";
                break;
            }
            subscriptionInfo = "Source subscription name: " + name + " category: '" + category + "' zone: '" + zoneInfo + "'\n";
        }
        /*
         * Perform a handle by writing a string to a file
         * 
         * When notification are done synchronously, prefer to spawn a thread 
         * from the notification to perform the notification asynchronously
         */
        
        Thread worker = new Thread(new Runnable() {
            // Exceptions are only printed, because handle has already returned and the caller
            // never sees them.
            public void run() {
                try {
                    appendMessageToFile(eventText, subscriptionInfo);
                }  
                catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }  );
        // handle returns as soon as the thread starts, without waiting for the write.
        worker.start();
    }
    
    private void appendMessageToFile(String eventText,String subscriptionInfo) 
            throws FileNotFoundException, IOException, InterruptedException {
        /*
         * This is just a way to perform the notification one at a time. This
         * also shows that many more Java calls can be made. Note that the
         * output of "pwd" is not required for handling a notification
         */
        synchronized (LOCK) {
            // true opens in append mode, so lines from earlier events are kept.
            FileOutputStream fos = new FileOutputStream(
              "/tmp/helloWorld.txt", true);
            fos.write((eventText + "\n").getBytes());
            fos.write(subscriptionInfo.getBytes());
            Process p = Runtime.getRuntime().exec("pwd");
            // The process is waited on before reading, so the buffer below is sized from the bytes
            // available after it has finished.
            p.waitFor();
            InputStream pOut = p.getInputStream();
            byte[] output = new byte[pOut.available()];
            // A single read may return fewer bytes than asked, so this keeps reading until the
            // array is full.
            for (int bytesRead = pOut.read(output, 0, output.length); bytesRead < output.length; 
                bytesRead += pOut.read(output, bytesRead, output.length - bytesRead))
                ;
            fos.write(output);
            fos.flush();
            fos.close();
        }
    }
}
