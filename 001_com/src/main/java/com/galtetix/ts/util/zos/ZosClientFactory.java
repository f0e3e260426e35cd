/*
 * Builds z/OS clients: an FTP client wrapping either a plain or a TLS-capable Apache Commons Net
 * client, and an SSH client built on JSch with its own random number generator; each call
 * constructs new objects.
 */
package com.galtetix.ts.util.zos;

import com.jcraft.jsch.JSch;

import java.util.Random;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPSClient;

public class ZosClientFactory {
    public ZosFtpClient createZosFtpClient(boolean secureConnection) {
        FTPClient ftpClient = createFtpClient(secureConnection);
        return new ZosFtpClient(ftpClient);
    }

    public ZosSshClient createZosSshClient() {
        JSch jsch = new JSch();
        Random randomNumberGenerator = new Random();
        return new ZosSshClient(jsch, randomNumberGenerator);
    }

    private FTPClient createFtpClient(boolean secureConnection) {
        FTPClient ftpClient;
        // FTPSClient extends FTPClient, so both branches fit the same variable and ZosFtpClient
        // does not see which one was chosen.
        if (secureConnection) {
            FTPSClient ftpsClient = new FTPSClient();
            ftpClient = ftpsClient;
        } else {
            ftpClient = new FTPClient();
        }
        return ftpClient;
    }
}
