/*
 * Obtains a Kerberos initial security token for an HTTP service named by a URL. authenticate()
 * logs in through JAAS with the supplied configuration. Then, acting as the logged-in subject, it
 * builds a GSS-API context for a service principal taken from the URL host and keeps the first
 * token that context produces. The raw token and its Base64 text are stored in fields, so getToken
 * and getEncodedToken return null until authenticate has completed.
 */
package com.galtetix.ts.authentication;

import com.galtetix.ts.primitive.mbcs.CharsetRegistry;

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
	private static final String NT_GSS_KRB5_PRINCIPAL = "1.2.840.113554.1.2.2.1"; 
	private static final String GSS_KRB5_MECH = "1.2.840.113554.1.2.2";
	private byte[] token = null;
	private String encodedToken = null;
	private final KerberosConfiguration loginConfiguration;
	
	public KerberosAuthenticator(String serviceUrl, KerberosConfiguration loginConfiguration){
		this.loginConfiguration = loginConfiguration;
		this.serviceUrl = serviceUrl;
	}
	
	public byte[] getToken(){
		return this.token;
	}
	
 	private String getServicePrincipal() throws MalformedURLException{
 		URL url = new URL(this.serviceUrl);
 		return "HTTP/"+url.getHost();
 	}
	
	public void authenticate() throws LoginException, PrivilegedActionException {

		// login() adds its credentials to this fresh subject, and the GSS calls below run under
		// doAs with it so they act as that identity. The entry name passed is empty, so the
		// supplied configuration must answer for "".
		Subject subject = new Subject();
		// Create a LoginContext using the supplied login configuration
		LoginContext login = new LoginContext("", subject, null, loginConfiguration);
		// Attempt authentication
		// Log in the user.
		login.login();
		// Create the action that wil be run after login.
		Subject.doAs(subject, new PrivilegedExceptionAction<Void>() {
			public Void run() throws Exception {
				GSSContext gssContext = null;
				GSSManager gssManager = GSSManager.getInstance();
				Oid ntGssKrb5PrincipalOid = new Oid(NT_GSS_KRB5_PRINCIPAL);
	            Oid gssKrb5MechOid = new Oid(GSS_KRB5_MECH);
	            
	            // Any exception thrown inside run, including a malformed service URL, reaches the
	            // caller of authenticate wrapped in PrivilegedActionException.
	            GSSName serviceName = gssManager.createName(getServicePrincipal(),ntGssKrb5PrincipalOid);
	            // Creat a GSSContext for the service principal on the server
	            gssContext = gssManager.createContext(serviceName, gssKrb5MechOid, null,GSSContext.DEFAULT_LIFETIME);
	            // An empty input token asks the context for the first token of the exchange. Only
	            // this one call is made, so no reply from the server is processed here.
	            byte[] inToken = new byte[0];
	            token = gssContext.initSecContext(inToken, 0, inToken.length);
	            // Base64-encode the token and keep it as a string
	            byte[] encodedBytes = Base64.encodeBase64(token);
	            // Base64 output is plain ASCII, so decoding it as UTF-8 yields the same
	            // characters.
	            encodedToken = CharsetRegistry.getUtf8CharsetCharacteristics().getEncodingConverter().convertToString(encodedBytes);
				return null;
			}
		});

	}
	
	// Returns the Base64-encoded token produced by authenticate()
	public String getEncodedToken(){
		return encodedToken;
	}
}
