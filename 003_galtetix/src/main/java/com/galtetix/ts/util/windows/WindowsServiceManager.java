package com.galtetix.ts.util.windows;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Windows services manager.
 */
public final class WindowsServiceManager {
    /**
     * Handle from OpenSCManager. Every service operation opens its service through it, and only
     * close() releases it.
     */
    private long serviceManagerHandle;

    private WindowsServiceManager(String machineName)
            throws WindowsServiceException {
        long[] handleOut = new long[1];
        String[] errorMessageOut = new String[1];

        // A null machine name is how open() asks for the local host.
        int retval = WindowsUtilitiesApi.OpenSCManager(machineName,
                                                       "ServicesActive",
                                                       0x10000000 /* GENERIC_ALL */,
                                                       handleOut,
                                                       errorMessageOut);

        if (retval == 0) {
            serviceManagerHandle = handleOut[0];
        } else {
            throw new WindowsServiceException(retval,
                                              errorMessageOut[0]);
        }
    }

    /**
     * Get a service manager object for the local host machine.
     * @return the the service manager. Caller must close using the close() method.
     * @throws WindowsServiceException 
     */
    public static WindowsServiceManager open()
            throws WindowsServiceException {
        return new WindowsServiceManager(null);
    }

    /**
     * Get a service manager object for a specified host machine.
     * @param machineName the machine name where the Windows service manager should be opened.
     * @return the the service manager. Caller must close using the close() method.
     * @throws WindowsServiceException 
     */
    public static WindowsServiceManager open(String machineName)
            throws WindowsServiceException {
        return new WindowsServiceManager(machineName);
    }

    /**
     * Close the service manager.
     * 
     * @throws WindowsServiceException 
     */
    public void close()
            throws WindowsServiceException {
        closeHandle(serviceManagerHandle);
    }

    /**
     * A handle of 0 means it was already closed by the success path. Close errors are traced, not
     * thrown, so they do not replace an exception already leaving the try block.
     */
    private void closeHandleInFinally(long handle) {
        if (handle != 0) {
            try {
                closeHandle(handle);
            } catch (WindowsServiceException e) {
                Trace.trace(e);
            }
        }
    }

    private void closeHandle(long handle)
            throws WindowsServiceException {
        String[] errorMessageOut = new String[1];

        int retval = WindowsUtilitiesApi.CloseServiceHandle(handle,
                                                            errorMessageOut);

        // Any nonzero result becomes an exception, so callers must zero the handle only after this
        // returns.
        if (retval != 0) {
            throw new WindowsServiceException(retval,
                                              errorMessageOut[0]);
        }
    }

    /**
     * Create a new service.
     * 
     * @param serviceName the service name.
     * @param serviceDisplayName the service's display name.
     * @param description the service description.
     * @param execPath the executable file to run.
     * @param user the user account under which the service is to run.
     * @param password the password for the user account; for LocalSystem, set to null.
     * @param autoStart true: automatically start service at system startup; false: start service upon request. 
     * @throws WindowsServiceException 
     */
    public void createService(String serviceName,
                              String serviceDisplayName,
                              String description,
                              String execPath,
                              String dependency,
                              String user,
                              String password,
                              boolean autoStart)
            throws WindowsServiceException {
        long[] handleOut = new long[1];
        String[] errorMessageOut = new String[1];
        int startType;

        if (autoStart) {
            startType = 2; // SERVICE_AUTO_START
        } else {
            startType = 3; // SERVICE_DEMAND_START
        }

        // toByteBuffer passes null through when there is no dependency.
        int retval =
                WindowsUtilitiesApi.CreateService(serviceManagerHandle,
                                                  serviceName,
                                                  serviceDisplayName,
                                                  0x10000000 /* GENERIC_ALL */,
                                                  16 /* SERVICE_WIN32_OWN_PROCESS */,
                                                  startType,
                                                  1 /* SERVICE_ERROR_NORMAL */,
                                                  execPath,
                                                  null,
                                                  null,
                                                  toByteBuffer(dependency),
                                                  user,
                                                  password,
                                                  handleOut,
                                                  errorMessageOut);

        // This handle is only needed to set the description and is closed right after.
        if (retval == 0) {
            long handle = handleOut[0];

            retval =
                    WindowsUtilitiesApi.ChangeServiceConfig2Description(handle,
                                                                        description,
                                                                        errorMessageOut);

            // Closed before checking the description result, so the handle is released either way.
            // If setting the description fails, the service is still left created.
            closeHandle(handle);

            if (retval != 0) {
                throw new WindowsServiceException(retval,
                                                  errorMessageOut[0]);
            }
        } else {
            throw new WindowsServiceException(retval,
                                              errorMessageOut[0]);
        }
    }

    /**
     * Modify an existing service.
     * 
     * @param serviceName the service name.
     * @param execPath the executable file to run.
     * @param user the user account under which the service is to run.
     * @param password the password for the user account; for LocalSystem, set to null.
     * @param autoStart true: automatically start service at system startup; false: start service upon request. 
     * @throws WindowsServiceException 
     */
    public void modifyService(String serviceName,
                              String execPath,
                              String dependency,
                              String user,
                              String password,
                              boolean autoStart)
            throws WindowsServiceException {
        String[] errorMessageOut = new String[1];
        int startType;

        if (autoStart) {
            startType = 2; // SERVICE_AUTO_START
        } else {
            startType = 3; // SERVICE_DEMAND_START
        }

        // openService throws on failure, so the try block always starts with a valid handle.
        long handle = openService(serviceName,
                                  0x40000000 /* GENERIC_WRITE */);

        try {
            int retval =
                    WindowsUtilitiesApi.ChangeServiceConfig(handle,
                                                            16 /* SERVICE_WIN32_OWN_PROCESS */,
                                                            startType,
                                                            1 /* SERVICE_ERROR_NORMAL */,
                                                            execPath,
                                                            null,
                                                            null,
                                                            toByteBuffer(dependency),
                                                            user,
                                                            password,
                                                            null,
                                                            errorMessageOut);

            if (retval != 0) {
                throw new WindowsServiceException(retval,
                                                  errorMessageOut[0]);
            }

            // Zeroing after a successful close stops the finally block from closing it again. On
            // any earlier throw the handle stays nonzero and the finally block closes it.
            closeHandle(handle);
            handle = 0;
        } finally {
            closeHandleInFinally(handle);
        }
    }

    /**
     * Returns null for a null dependency. Otherwise it returns a direct buffer for the native
     * call.
     */
    private ByteBuffer toByteBuffer(String dependency) {
        if (dependency == null) {
            return null;
        }

        //
        // Null-terminated UTF-16 dependency list in native byte order, in a fixed 1024 byte buffer.
        //
        ByteBuffer dependencies = ByteBuffer.allocateDirect(1024);

        // putChar writes big-endian by default, so native order is set first.
        dependencies.order(ByteOrder.nativeOrder());

        // Each character takes 2 bytes. For example, "Tcpip" uses 10 bytes plus a 2-byte
        // terminator. With the terminator, at most 511 characters fit in 1024 bytes; more throws
        // BufferOverflowException.
        for (int i = 0; i < dependency.length(); i++) {
            dependencies.putChar(dependency.charAt(i));
        }

        // Two zero bytes form one UTF-16 null character. allocateDirect zero-fills the rest of the
        // buffer.
        dependencies.put((byte)0);
        dependencies.put((byte)0);

        return dependencies;
    }

    /**
     * Delete a service.
     * 
     * @param serviceName the service name.
     * @throws WindowsServiceException 
     */
    public void deleteService(String serviceName)
            throws WindowsServiceException {
        String[] errorMessageOut = new String[1];

        // Only DELETE access is requested.
        long handle = openService(serviceName,
                                  0x00010000 /* DELETE */);

        try {
            int retval = WindowsUtilitiesApi.DeleteService(handle,
                                                           errorMessageOut);

            if (retval == 0) {
                // Zeroed after the close so the finally block skips it.
                closeHandle(handle);
                handle = 0;
            } else {
                throw new WindowsServiceException(retval,
                                                  errorMessageOut[0]);
            }
        } finally {
            closeHandleInFinally(handle);
        }
    }

    // Get the service handle.
    private long openService(String serviceName,
            int desiredAccess)
            throws WindowsServiceException {
        long[] handleOut = new long[1];
        String[] errorMessageOut = new String[1];

        int retval =
                WindowsUtilitiesApi.OpenService(serviceManagerHandle,
                                                serviceName,
                                                desiredAccess,
                                                handleOut,
                                                errorMessageOut);

        if (retval != 0) {
            throw new WindowsServiceException(retval,
                                              errorMessageOut[0]);
        }

        // The caller owns this handle and must close it, normally through a finally block.
        return handleOut[0];
    }

    /**
     * Query whether a service is stopped.
     * 
     * @param serviceName the service name.
     * 
     * @return true if the service is stopped; false otherwise. 
     * 
     * @throws WindowsServiceException
     */
    public boolean isServiceStopped(String serviceName)
            throws WindowsServiceException {
        String[] errorMessageOut = new String[1];
        WindowsUtilitiesApi.ServiceStatus serviceStatus = new WindowsUtilitiesApi.ServiceStatus();
        long handle = openService(serviceName,
                                  0x80000000 /* GENERIC_READ */);

        try {

            int retval = WindowsUtilitiesApi.QueryServiceStatus(handle,
                                                                serviceStatus.buffer,
                                                                errorMessageOut);

            if (retval != 0) {
                throw new WindowsServiceException(retval,
                                                  errorMessageOut[0]);
            }

            // The status fields are valid only after a successful query has filled the buffer.
            serviceStatus.readBuffer();

            // Only state 1 counts as stopped. Pending states return false.
            return serviceStatus.dwCurrentState == 1L; // SERVICE_STOPPED
        } finally {
            closeHandleInFinally(handle);
        }
    }

    /**
     * Start a service.
     * The current thread will block while waiting for the service to start: up to 60 seconds.
     * 
     * @param serviceName the service name.
     * @throws WindowsServiceException a service error occurred; the service was not started.
     */
    public void startService(String serviceName)
            throws WindowsServiceException {
        String[] errorMessageOut = new String[1];
        WindowsUtilitiesApi.ServiceStatus serviceStatus = new WindowsUtilitiesApi.ServiceStatus();
        long handle = openService(serviceName,
                                  0xA0000000 /* GENERIC_READ | GENERIC_EXECUTE */);

        try {
            int retval = WindowsUtilitiesApi.StartService(handle,
                                                          errorMessageOut);

            if (retval != 0) {
                throw new WindowsServiceException(retval,
                                                  errorMessageOut[0]);
            }

            // Polls at most 60 times, one second apart, giving the documented limit of about 60
            // seconds.
            for (int i = 0; i < 60; ++i) {
                retval = WindowsUtilitiesApi.QueryServiceStatus(handle,
                                                                serviceStatus.buffer,
                                                                errorMessageOut);

                if (retval != 0) {
                    throw new WindowsServiceException(retval,
                                                      errorMessageOut[0]);
                }

                serviceStatus.readBuffer();

                if (serviceStatus.dwCurrentState == 4L) { // SERVICE_RUNNING
                    // Closed and zeroed before returning so the finally block does not close it
                    // again.
                    closeHandle(handle);
                    handle = 0;
                    return;
                }

                // Any state other than start-pending, such as stopping after a failed start, ends
                // the wait. The exit code is included in the message.
                if (serviceStatus.dwCurrentState != 2L) { // SERVICE_START_PENDING
                    throw new WindowsServiceException(1062,
                                                      TSUtils.getLocalizedString(ResourceKey.WindowsServiceManager_ServiceExitError,
                                                                                 new Object[] {
                                                                                               new Long(serviceStatus.dwWin32ExitCode)
                                                                                 })
                                                      +
                                                      "\n" +
                                                      TSUtils.getLocalizedString(ResourceKey.TsInstanceConfig_TSFailedToStart,
                                                                                 new Object[] {
                                                                                               TransformationServerProduct.getProductName()
                                                                                 }));
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait with an AssertionError. The finally block still
                    // closes the handle.
                    throw new AssertionError();
                }
            }
        } finally {
            closeHandleInFinally(handle);
        }

        // Reached only after 60 polls without reaching running. The finally block has already
        // closed the handle.
        throw new WindowsServiceException(1062,
                                          TSUtils.getLocalizedString(ResourceKey.WindowsServiceManager_TimeOutError));
    }

    /**
     * Query whether a Windows service exists on the machine.
     * @param serviceName The service to query.
     * @return true of the service exists, otherwise false.
     * @throws WindowsServiceException for any errors encountered.
     */
    public boolean serviceExists(String serviceName)
            throws WindowsServiceException {
        long handle;

        try {
            handle = openService(serviceName,
                                 0x80000000 /* GENERIC_READ */);
        } catch (WindowsServiceException e) {
            //
            // If the service does not exist, we must detect that and not throw an exception.
            //
            if (e.getErrorCode() == 1060 /* ERROR_SERVICE_DOES_NOT_EXIST */) {
                Trace.trace(e);
                return false;
            }

            //
            // openService also throws exceptions for access denied so propagate those as well.
            //
            throw e;
        }

        // A failure to close still throws, even though the service exists.
        closeHandle(handle);

        return true;
    }

    /**
     * Query a service configuration.
     * @param serviceName The service to query.
     * @return The service configuration.
     * @throws WindowsServiceException for any errors encountered.
     */
    public WindowsUtilitiesApi.QueryServiceConfig queryServiceConfig(String serviceName)
            throws WindowsServiceException {
        String[] errorMessageOut = new String[1];
        int[] bytesNeededOut = new int[1];

        long handle = openService(serviceName,
                                  0x80000000 /* GENERIC_READ */);

        try {
            WindowsUtilitiesApi.QueryServiceConfig serviceConfig = new WindowsUtilitiesApi.QueryServiceConfig();

            // The buffer has a fixed capacity and bytesNeededOut is not consulted. Any nonzero
            // result is thrown.
            int retval =
                    WindowsUtilitiesApi.QueryServiceConfig(handle,
                                                           serviceConfig.getBuffer(),
                                                           serviceConfig.getBuffer().capacity(),
                                                           bytesNeededOut,
                                                           errorMessageOut);

            if (retval == 0) {
                // The handle is released before decoding, so a readBuffer failure leaves nothing
                // open.
                closeHandle(handle);
                handle = 0;

                serviceConfig.readBuffer();
                return serviceConfig;
            }

            throw new WindowsServiceException(retval,
                                              errorMessageOut[0]);
        } finally {
            closeHandleInFinally(handle);
        }
    }
}
