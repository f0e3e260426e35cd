/*
 * Manages Windows services through WindowsUtilitiesApi calls made on a service control manager
 * handle, which open() obtains and close() releases. Each native call returns 0 on success. A
 * nonzero return becomes a WindowsServiceException carrying that code and the message the call put
 * in a one-element out array, and handles come back the same way. Each per-service operation gets
 * its own service handle, from openService or, when creating, from CreateService, and releases it
 * before it returns.
 */
package com.galtetix.ts.util.windows;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class WindowsServiceManager
{
    /**
     * Handle from OpenSCManager. Every openService and CreateService call goes through it, so it
     * must stay open until close().
     */
    private long serviceManagerHandle;
    
    private WindowsServiceManager(String machineName)
    throws
        WindowsServiceException
    {
        // One-element arrays act as out parameters for the native call: the handle on success and
        // the error text on failure.
        long handleArray[] = new long[1];
        String errorMessageArray[] = new String[1];
        int retval = WindowsUtilitiesApi.OpenSCManager
        (
            machineName,
            "ServicesActive",
            WindowsUtilitiesApi.WINDOWS_SystemDefinedRights.GENERIC_ALL,
            handleArray,
            errorMessageArray
        );
        if (retval == 0)
        {
            serviceManagerHandle = handleArray[0];
        }
        else
        {
            throw new WindowsServiceException(retval, errorMessageArray[0]);
        }
    }
    
    
    public static WindowsServiceManager open()
    throws
        WindowsServiceException
    {
        // Passes a null machine name, unlike open(String).
        return new WindowsServiceManager(null);
    }
    
    
    public static WindowsServiceManager open(String machineName)
    throws
        WindowsServiceException
    {
        return new WindowsServiceManager(machineName);
    }
    
    
    /**
     * Closes only the manager handle; each operation closes its own service handles itself.
     */
    public void close()
    throws
        WindowsServiceException
    {
        closeHandle(serviceManagerHandle);
    }
    
    
    /**
     * A value of 0 means the handle is already closed. A close failure is traced, not thrown, so
     * it cannot replace an exception already leaving the try block. The callers that close on
     * success set their local to 0 so that this skips it.
     */
    private void closeHandleInFinally(long serviceHandle)
    {
        if (serviceHandle != 0)
        {
            try
            {
                closeHandle(serviceHandle);
            }
            catch (WindowsServiceException e)
            {
                Trace.trace(e); // ignore
            }
        }
    }
    
    private void closeHandle(long serviceHandle)
    throws
        WindowsServiceException
    {
        String errorMessageArray[] = new String[1];
        int retval = WindowsUtilitiesApi.CloseServiceHandle(serviceHandle, errorMessageArray);
        if (retval != 0)
        {
            throw new WindowsServiceException(retval, errorMessageArray[0]);
        }
    }
    
    
    public void createService(
           String serviceName,
           String serviceDisplayName,
           String description,
           String execPath,
           String dependency,
           String user,
           String password,
           boolean autoStart
        )
    throws
        WindowsServiceException
    {
        long handleArray[] = new long[1];
        String errorMessageArray[] = new String[1];
        long serviceHandle; 
        // autoStart picks between automatic start and start on demand; modifyService maps it the
        // same way.
        int startType = autoStart 
            ? WindowsUtilitiesApi.WINDOWS_ServiceStartType.SERVICE_AUTO_START
            : WindowsUtilitiesApi.WINDOWS_ServiceStartType.SERVICE_DEMAND_START;
        int retval = WindowsUtilitiesApi.CreateService(
            serviceManagerHandle, 
            serviceName, 
            serviceDisplayName, 
            WindowsUtilitiesApi.WINDOWS_SystemDefinedRights.GENERIC_ALL, 
            WindowsUtilitiesApi.WINDOWS_ServiceType.SERVICE_WIN32_OWN_PROCESS, 
            startType, 
            WindowsUtilitiesApi.WINDOWS_ServiceErrorControl.SERVICE_ERROR_NORMAL, 
            execPath, null, null, toByteBuffer(dependency), user, password, handleArray, errorMessageArray);
        // The description is set by a second call on the new service handle. The handle is closed
        // before that call's result is checked, so it is released whether or not the description
        // call succeeds.
        if (retval == 0)
        {
            serviceHandle  = handleArray[0];
            retval = WindowsUtilitiesApi.ChangeServiceConfig2Description(serviceHandle, description, errorMessageArray);
            closeHandle(serviceHandle);
            if (retval != 0)
            {
                throw new WindowsServiceException(retval, errorMessageArray[0]);
            }
        }
        else
        {
            throw new WindowsServiceException(retval, errorMessageArray[0]);
        }
    }
    
    
    public void modifyService(
           String serviceName,
           String execPath,      // binary path name
           String dependency,
           String user,
           String password,
           boolean autoStart
        )
    throws
        WindowsServiceException
    {
        String errorMessageArray[] = new String[1];
        int startType = autoStart 
            ? WindowsUtilitiesApi.WINDOWS_ServiceStartType.SERVICE_AUTO_START
            : WindowsUtilitiesApi.WINDOWS_ServiceStartType.SERVICE_DEMAND_START;
        // Opened with write access only, which is enough to change the configuration.
        long serviceHandle = openService(serviceName, WindowsUtilitiesApi.WINDOWS_SystemDefinedRights.GENERIC_WRITE);
        try
        {
            
            int retval;
            
            retval = WindowsUtilitiesApi.ChangeServiceConfig(
                serviceHandle, 
                WindowsUtilitiesApi.WINDOWS_ServiceType.SERVICE_WIN32_OWN_PROCESS, 
                startType, 
                WindowsUtilitiesApi.WINDOWS_ServiceErrorControl.SERVICE_ERROR_NORMAL, 
                execPath, null, null, toByteBuffer(dependency), user, password, null, errorMessageArray);
            
            if (retval != 0)
            {
                throw new WindowsServiceException(retval, errorMessageArray[0]);
            }
            
            // Closing here lets a close error reach the caller. Zeroing the local then tells the
            // finally block there is nothing left to close.
            closeHandle(serviceHandle);
            
            serviceHandle = 0;
            
        }
        finally
        {
            closeHandleInFinally(serviceHandle);
        }
    }
    
    /**
     * Builds the dependency argument: each char goes in as a two-byte unit, followed by two zero
     * bytes that form a terminating zero char. For example, "Tcpip" gives 10 bytes of characters
     * plus 2 zero bytes, leaving position 12. A null dependency passes null to the native call.
     * The 1024-byte buffer holds at most 511 chars plus the terminator, and a longer string throws
     * BufferOverflowException.
     */
    private ByteBuffer toByteBuffer(String dependency)
    {
        if (dependency == null)
        {
            return null;
        }
        
        ByteBuffer dependencies = ByteBuffer.allocateDirect(1024);
        // ByteBuffer is big-endian by default, so native order is set before putChar writes any
        // char.
        dependencies.order(ByteOrder.nativeOrder());
        for (int n = 0; n < dependency.length(); n++)
        {
            dependencies.putChar(dependency.charAt(n));
        }
        
        dependencies.put((byte)0);
        dependencies.put((byte)0);
        return dependencies;
    }
    
    public void deleteService(String serviceName)
    throws
        WindowsServiceException
    {
        String errorMessageArray[] = new String[1];
        // Requests only delete access.
        long serviceHandle = openService(serviceName, WindowsUtilitiesApi.WINDOWS_SystemDefinedRights.DELETE);
        try
        {
            int retval = WindowsUtilitiesApi.DeleteService(serviceHandle, errorMessageArray);
            if (retval != 0)
            {
                throw new WindowsServiceException(retval, errorMessageArray[0]);
            }
            closeHandle(serviceHandle);
            serviceHandle = 0;
        }
        finally
        {
            closeHandleInFinally(serviceHandle);
        }
    }
    
    private long openService(String serviceName, int desiredAccess)
    throws
        WindowsServiceException
    {
        long handleArray[] = new long[1];
        String errorMessageArray[] = new String[1];
        int retval = WindowsUtilitiesApi.OpenService(serviceManagerHandle, serviceName, desiredAccess, handleArray, errorMessageArray);
        if (retval == 0)
        {
            return handleArray[0];
        }
        else
        {
            throw new WindowsServiceException(retval, errorMessageArray[0]);
        }
    }
    
    public boolean isServiceStopped(String serviceName)
    throws
        WindowsServiceException
    {
        String errorMessageArray[] = new String[1];
        WindowsUtilitiesApi.ServiceStatus serviceStatus = new WindowsUtilitiesApi.ServiceStatus();
        long serviceHandle = openService(serviceName, WindowsUtilitiesApi.WINDOWS_SystemDefinedRights.GENERIC_READ);
        try
        {
            // The native call fills serviceStatus.buffer, and readBuffer parses it into fields, so
            // dwCurrentState holds the result only after readBuffer runs.
            int retval = WindowsUtilitiesApi.QueryServiceStatus(serviceHandle, serviceStatus.buffer, errorMessageArray);
            if (retval != 0)
            {
                throw new WindowsServiceException(retval, errorMessageArray[0]);
            }
            serviceStatus.readBuffer();
            return
                serviceStatus.dwCurrentState == WindowsUtilitiesApi.WINDOWS_ServiceCurrentState.SERVICE_STOPPED;
        }
        finally
        {
            // The handle is never zeroed in this method, so it is always closed in the finally
            // block, and any close error is only traced.
            closeHandleInFinally(serviceHandle);
        }
    }
    
    public void startService(String serviceName)
    throws
        WindowsServiceException
    {
        String errorMessageArray[] = new String[1];
        WindowsUtilitiesApi.ServiceStatus serviceStatus = new WindowsUtilitiesApi.ServiceStatus();
        // Requests execute access to start the service and read access for the status polls.
        long serviceHandle = openService(serviceName, WindowsUtilitiesApi.WINDOWS_SystemDefinedRights.GENERIC_EXECUTE | WindowsUtilitiesApi.WINDOWS_SystemDefinedRights.GENERIC_READ);
        try
        {
            int retval = WindowsUtilitiesApi.StartService(serviceHandle, errorMessageArray);
            if (retval != 0)
            {
                throw new WindowsServiceException(retval, errorMessageArray[0]);
            }
            // Polls up to 60 times, about a second apart. RUNNING returns, START_PENDING sleeps
            // 1000 ms, and any other state throws with code 1062 and a message built from
            // dwWin32ExitCode. For example, a service still pending at the 60th poll sleeps once
            // more, leaves the loop and reaches the timeout exception below, roughly a minute
            // after it was started.
            for (int n = 0; n < 60; n++)
            {
                retval = WindowsUtilitiesApi.QueryServiceStatus(serviceHandle, serviceStatus.buffer, errorMessageArray);
                if (retval != 0)
                {
                    throw new WindowsServiceException(retval, errorMessageArray[0]);
                }
                serviceStatus.readBuffer();
                if (serviceStatus.dwCurrentState == WindowsUtilitiesApi.WINDOWS_ServiceCurrentState.SERVICE_RUNNING)
                {
                    closeHandle(serviceHandle);
                    serviceHandle = 0;
                    return;
                }
                
                if (serviceStatus.dwCurrentState ==
                       WindowsUtilitiesApi.WINDOWS_ServiceCurrentState.SERVICE_START_PENDING)
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(InterruptedException e)
                    {
                        // An interrupt during the wait becomes an AssertionError, not a
                        // WindowsServiceException.
                        throw new AssertionError();
                    }
                }
                else
                {
                    throw new WindowsServiceException
                        (
                            1062,
                            TSUtils.getLocalizedString(ResourceKey.WindowsServiceManager_ServiceExitError,
                                serviceStatus.dwWin32ExitCode) 
                                + "\n" 
                                + TSUtils.getLocalizedString(ResourceKey.TsInstanceConfig_TSFailedToStart, TransformationServerProduct.getProductName())
                        );
                }
            }
        }
        finally
        {
            closeHandleInFinally(serviceHandle);
        }
        // Reached only when all 60 polls saw START_PENDING; by then the finally block has already
        // closed the handle.
        throw new WindowsServiceException (1062, 
             TSUtils.getLocalizedString(ResourceKey.WindowsServiceManager_TimeOutError));
    }
    
    public boolean serviceExists(String serviceName)
    throws
        WindowsServiceException
    {
        long serviceHandle;
        try
        {
            serviceHandle = openService(serviceName, WindowsUtilitiesApi.WINDOWS_SystemDefinedRights.GENERIC_READ);
        }
        catch (WindowsServiceException e)
        {
            // A missing service is the expected "no" answer and is only traced; any other failure
            // is rethrown.
            if (e.getErrorCode() == WindowsUtilitiesApi.ERROR_SERVICE_DOES_NOT_EXIST)
            {
                Trace.trace(e);
                return false;
            }
            else
            {
                throw e;
            }
        }
        // A close error here propagates even though the existence check itself succeeded.
        closeHandle(serviceHandle);
        return true;
    }
    
    public WindowsUtilitiesApi.QueryServiceConfig queryServiceConfig(String serviceName)
    throws
        WindowsServiceException
    {
        String errorMessageArray[] = new String[1];
        int bytesNeededForConfigArray[] = new int[1];
        long serviceHandle = openService(serviceName, WindowsUtilitiesApi.WINDOWS_SystemDefinedRights.GENERIC_READ);
        try
        {
            WindowsUtilitiesApi.QueryServiceConfig serviceConfig = new WindowsUtilitiesApi.QueryServiceConfig();
            // The config object's buffer capacity is passed as the available size. The
            // bytes-needed value the call reports is not read here, and any nonzero result throws.
            int retval = WindowsUtilitiesApi.QueryServiceConfig(serviceHandle, serviceConfig.getBuffer(), serviceConfig.getBuffer().capacity(), bytesNeededForConfigArray, errorMessageArray);
            if (retval != 0)
            {
                throw new WindowsServiceException(retval, errorMessageArray[0]);
            }
            // The handle is closed before readBuffer parses the returned bytes, and it is zeroed
            // so the finally block skips it.
            closeHandle(serviceHandle);
            serviceHandle = 0;
            serviceConfig.readBuffer();
            return serviceConfig;
        }
        finally
        {
            closeHandleInFinally(serviceHandle);
        }
    }
    
}
