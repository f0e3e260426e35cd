package com.galtetix.ts.util.windows;

import com.galtetix.ts.util.trace.Trace;

import java.nio.ByteBuffer;

/**
 * Windows Local Security Authority policy.
 */
public final class WindowsLsaPolicy {
    /**
     * Handle from LsaOpenPolicy. It is used by every Account of this policy and released only by
     * close().
     */
    private long policyHandle;

    private WindowsLsaPolicy()
            throws WindowsLsaException {
        // One-element arrays serve as output parameters for the native call.
        long[] handleOut = new long[1];
        String[] errorMessageOut = new String[1];

        int retval =
                WindowsUtilitiesApi.LsaOpenPolicy(0x00000810 /* POLICY_LOOKUP_NAMES | POLICY_CREATE_ACCOUNT */,
                                                  handleOut,
                                                  errorMessageOut);

        // A nonzero return is the error code passed into the exception.
        if (retval == 0) {
            policyHandle = handleOut[0];
        } else {
            throw new WindowsLsaException(retval,
                                          errorMessageOut[0]);
        }
    }

    /**
     * Sanity test of JNI by loading class WindowsUtilitiesApi (which is the same class we use).
     *
     * @return <CODE>true</CODE> if the JNI provided loadLibraries() returns successfully,
     *         <CODE>false</CODE> otherwise.
     */
    public static boolean loadLibraries() {
        // Throwable is caught because a missing native library raises UnsatisfiedLinkError, which
        // is an Error and not an Exception.
        try {
            WindowsUtilitiesApi.loadLibraries();
        } catch (Throwable e) {
            Trace.trace(e);
            return false;
        }
        return true;
    }

    /**
     * Open a Local Security Authority policy on the local host.
     *
     * @return the policy object.
     *
     * @throws WindowsLsaException if the policy cannot be opened.
     */
    public static WindowsLsaPolicy open()
            throws WindowsLsaException {
        return new WindowsLsaPolicy();
    }

    /**
     * Account retrieved from Local Security Authority.
     */
    public class Account {
        /**
         * Account is an inner class, so its calls use the enclosing policy's handle. Closing the
         * policy affects every Account obtained from it.
         */
        private final ByteBuffer sid;

        Account(ByteBuffer sid) {
            this.sid = sid;
        }

        /**
         * Get the rights for this account.
         *
         * @return an array including the string name of each right.
         *
         * @throws WindowsLsaException if the account rights cannot be retrieved.
         */
        public String[] getRights()
                throws WindowsLsaException {
            // The native call gets a fixed-capacity buffer plus its capacity as the limit. Only
            // countOfRightsOut entries are decoded from it.
            WindowsUtilitiesApi.LsaUnicodeStrings userRightsOut = new WindowsUtilitiesApi.LsaUnicodeStrings();
            int[] countOfRightsOut = new int[1];
            String[] errorMessageOut = new String[1];

            int retval = WindowsUtilitiesApi.LsaEnumerateAccountRights(policyHandle,
                                                                       sid,
                                                                       userRightsOut.buffer,
                                                                       userRightsOut.buffer.capacity(),
                                                                       countOfRightsOut,
                                                                       errorMessageOut);
            if (retval == 0) {
                userRightsOut.readBuffer(countOfRightsOut[0]);
                return userRightsOut.strings;
            } else if (retval == 0xc0000034) {
                // This particular status is treated as an account with no rights, giving an empty
                // array instead of an exception.
                return new String[0];
            }

            throw new WindowsLsaException(retval,
                                          errorMessageOut[0]);
        }

        /**
         * Add rights to this account.
         *
         * @param rights the list of rights to add to this account.
         * 
         * @throws WindowsLsaException if the account rights cannot be added.
         */
        public void addRights(String[] rights)
                throws WindowsLsaException {
            String[] errorMessageOut = new String[1];

            // A null rights array fails with NullPointerException on rights.length before the
            // native call.
            int retval =
                    WindowsUtilitiesApi.LsaAddAccountRights(policyHandle,
                                                            sid,
                                                            rights,
                                                            rights.length,
                                                            errorMessageOut);
            if (retval != 0) {
                throw new WindowsLsaException(retval,
                                              errorMessageOut[0]);
            }
        }
    }

    /**
     * Lookup the user account name in the Local Security Authority.
     * If the domain part of the name is a local account it is ignored.
     *
     * @param accountName the account name.
     *
     * @return the objected associated with the account.
     *
     * @throws WindowsLsaException if the lookup fails.
     */
    public Account lookupAccount(String accountName)
            throws WindowsLsaException {
        int[] sidSizeOut = new int[1];
        int[] referencedDomainNameSizeOut = new int[1];
        int[] sidNameUseOut = new int[1];
        String[] errorMessageOut = new String[1];
        ByteBuffer sidOut = null;
        ByteBuffer referencedDomainNameOut = null;

        //
        // If the domain part of the name is the local account, ignore it.
        //
        if (accountName.startsWith(".\\")) {
            // For example, ".\\svcuser" is looked up as "svcuser".
            accountName = accountName.substring(2);
        }

        //
        // We call with nulls the first time, to get the lengths needed for
        // the real API call.
        //
        int retval = WindowsUtilitiesApi.LookupAccountName(null,
                                                           accountName,
                                                           null,
                                                           sidSizeOut,
                                                           null,
                                                           referencedDomainNameSizeOut,
                                                           sidNameUseOut,
                                                           errorMessageOut);

        // Return code 122 is the expected result of the sizing call. Any other nonzero code skips
        // the second call and is thrown below.
        if (retval == 122 /* ERROR_INSUFFICIENT_BUFFER */) {
            // Direct buffers are used so the native side can write into them. The SID size is in
            // bytes.
            sidOut = ByteBuffer.allocateDirect(sidSizeOut[0]);
            // The domain name size is given in characters, and each UTF-16 character takes 2
            // bytes. For example, 8 characters need 16 bytes.
            referencedDomainNameOut = ByteBuffer.allocateDirect(referencedDomainNameSizeOut[0] * 2);

            retval = WindowsUtilitiesApi.LookupAccountName(null,
                                                           accountName,
                                                           sidOut,
                                                           sidSizeOut,
                                                           referencedDomainNameOut,
                                                           referencedDomainNameSizeOut,
                                                           sidNameUseOut,
                                                           errorMessageOut);
        }

        if (retval == 0) {
            // Success is only expected from the second call, after both buffers exist.
            assert sidOut != null && referencedDomainNameOut != null;
            return new Account(sidOut);
        }

        throw new WindowsLsaException(retval,
                                      errorMessageOut[0]);
    }

    /**
     * Close the policy.
     * @throws WindowsLsaException if the policy cannot be closed.
     */
    public void close()
            throws WindowsLsaException {
        String[] errorMessageOut = new String[1];

        // The handle field is left unchanged after closing, so the policy and its Accounts must
        // not be used afterwards.
        int retval = WindowsUtilitiesApi.LsaClose(policyHandle,
                                                  errorMessageOut);

        if (retval != 0) {
            throw new WindowsLsaException(retval,
                                          errorMessageOut[0]);
        }
    }
}
