/*
 * Obtains a first Kerberos token for an HTTP service: authenticate logs in a new Subject through
 * loginConfiguration, then, running as that Subject, opens a GSS context for the principal built
 * from the URL host and keeps the resulting token both raw and Base64-encoded. Both getters return
 * null until authenticate succeeds.
 */
package com.galtetix.ts.authentication;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.commons.codec.binary.Base64;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

public class KerberosAuthenticator {

	private final String serviceUrl;
	private final String NT_GSS_KRB5_PRINCIPAL = "1.2.840.113554.1.2.2.1";
	private final String GSS_KRB5_MECH = "1.2.840.113554.1.2.2";
	private byte[] token = null;
	private String encodedToken = null;
	private final KerberosConfiguration loginConfiguration;

	public KerberosAuthenticator(String serviceUrl, KerberosConfiguration loginConfiguration) {
		this.loginConfiguration = loginConfiguration;
		this.serviceUrl = serviceUrl;
	}

	public byte[] getToken() {
		return token;
	}

	private String getServicePrincipal() throws MalformedURLException {
		URL url = new URL(serviceUrl);
	    // A URL whose host is server1 gives HTTP/server1; the scheme, port and path are ignored.
	    return "HTTP/" + url.getHost();
	}
	
	public void authenticate() throws LoginException, PrivilegedActionException {
		Subject subject = new Subject();
		// With an empty entry name and no callback handler, loginConfiguration alone decides how
		// credentials are obtained.
		LoginContext login = new LoginContext("",subject,null,loginConfiguration);
		login.login();
		
		// Checked exceptions thrown inside run, such as a malformed URL or a GSS failure, reach
		// the caller wrapped in PrivilegedActionException.
		Subject.doAs(subject, new PrivilegedExceptionAction<Void>() {
			
			@Override
			public Void run() throws Exception {
				GSSContext gssContext = null;
				GSSManager gssManager = GSSManager.getInstance();
				Oid ntGssKrb5PrincipalOid = new Oid(NT_GSS_KRB5_PRINCIPAL);		//$NON-NLS-1$
				Oid gssKrb5MechOid = new Oid(GSS_KRB5_MECH);
				GSSName serviceName = gssManager.createName(getServicePrincipal(),ntGssKrb5PrincipalOid);
				gssContext = gssManager.createContext(serviceName, gssKrb5MechOid, null, GSSContext.INDEFINITE_LIFETIME);
				// An empty input token starts context establishment, so the result is the client's
				// first token.
				byte[] inToken = new byte[0];
				token = gssContext.initSecContext(inToken, 0, inToken.length);
				byte[] encodedBytes = org.apache.commons.codec.binary.Base64.encodeBase64(token);
				encodedToken = new String(encodedBytes);
				return null;
			}
		});
	}

	public String getEncodedToken() {
		return encodedToken;
	}
}
