// Stand-in: written for this project from its callers; not the published API.
package org.osid.authentication;

import org.osid.shared.Type;

/** Authenticates the user and tells who the user is. */
public interface AuthenticationManager extends org.osid.OsidManager {
    org.osid.OsidContext getOsidContext() throws AuthenticationException;

    void assignOsidContext(org.osid.OsidContext context) throws AuthenticationException;

    void assignConfiguration(java.util.Properties configuration) throws AuthenticationException;

    void osidVersion_2_0() throws AuthenticationException;

    org.osid.shared.TypeIterator getAuthenticationTypes() throws AuthenticationException;

    void authenticateUser(Type authenticationType) throws AuthenticationException;

    boolean isUserAuthenticated(Type authenticationType) throws AuthenticationException;

    org.osid.shared.Id getUserId(Type authenticationType) throws AuthenticationException;

    void destroyAuthentication() throws AuthenticationException;

    void destroyAuthenticationForType(Type authenticationType) throws AuthenticationException;
}
