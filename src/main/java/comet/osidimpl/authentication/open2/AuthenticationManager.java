package comet.osidimpl.authentication.open2;

import java.util.Properties;
import java.util.Vector;

import org.osid.OsidContext;
import org.osid.authentication.AuthenticationException;
import org.osid.shared.Id;

/**
 * The OSID Authentication Manager.  Authentication is open: every user is
 * reported as authenticated.
 */
public class AuthenticationManager implements org.osid.authentication.AuthenticationManager {

	/**
	 * Whatever context is assigned is returned unchanged by getOsidContext. It stays null until
	 * assignOsidContext is called.
	 */
	private OsidContext context = null;
	private Properties configuration = null;

    /**
     * Gets an <code> AuthenticationType Iterator.  This method returns the 
     * list of supported <code> AuthenticationTypes. 
     */
	public org.osid.shared.TypeIterator getAuthenticationTypes() throws AuthenticationException {
		// Any failure while building the list surfaces as an AuthenticationException, the only
		// checked exception this method may declare.
		try {
			Vector v = new Vector();
			// This is the only type offered. None of the methods below checks the type they are
			// given against it.
			v.addElement(new Type("mit.edu", "authentication", "open", ""));
			return new TypeIterator(v);

		} catch (Throwable t) {
			throw new AuthenticationException("Operation failed ");
		}
	}
    

    /**
     * Authenticates the user. Nothing is done in this open implementation.
     *
     * @param authenticationType the type of authentication to use
     * @throws  AuthenticationException if authentication failed
     */
	public void authenticateUser(org.osid.shared.Type authenticationType) throws AuthenticationException {
	}
    

    /**
     * Gets the status of user's authentication. Always true in this open
     * implementation.
     *
     * @param authenticationType the type of authentication to use
     * @return true
     * @throws  AuthenticationException if authentication failed
     */
	public boolean isUserAuthenticated(org.osid.shared.Type authenticationType) throws AuthenticationException {
		// The argument is never examined, so null or an unknown type also yields true.
		return true;
	}
    

    /**
     * Gets the authenticated user's id. No id is known in this open
     * implementation.
     *
     * @param authenticationType the type of authentication to use
     * @return null
     * @throws  AuthenticationException if authentication failed
     */
	public Id getUserId(org.osid.shared.Type authenticationType) throws AuthenticationException {
		// Callers must cope with a null id even though isUserAuthenticated always reports true.
		return null;
	}
    

    /**
     * Removes all authentication and associated credential. Nothing is done
     * in this open implementation.
     *
     * @throws  AuthenticationException if authentication failed
     */
	public void destroyAuthentication() throws AuthenticationException {
	}
    

    /**
     * Removes authentication and associated credential for the specified
     * type. Nothing is done in this open implementation.
     *
     * @param authenticationType the type of authentication to destroy
     * @throws  AuthenticationException if authentication failed
     */
	public void destroyAuthenticationForType(org.osid.shared.Type authenticationType) throws AuthenticationException {
	}

    /**
     * Get the context being used.
     *
     * @throws  AuthenticationException if permission denied.
     */
	public OsidContext getOsidContext() throws AuthenticationException {
		return context;
	}

    /**
     * Assign an OSID context.
     *
     * @throws  AuthenticationException if permission denied.
     */
	public void assignOsidContext(OsidContext context) throws AuthenticationException {
		this.context = context;
	}

    /**
     * Assign an OSID configuration.
     *
     * @throws  AuthenticationException if permission denied.
     */
	public void assignConfiguration(Properties configuration) throws AuthenticationException {
		this.configuration = configuration;
	}

    /**
     * Marks this implementation as OSID version 2.0.
     */
	public void osidVersion_2_0() throws AuthenticationException {
	}

}
