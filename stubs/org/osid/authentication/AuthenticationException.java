// Stand-in: written for this project from its callers; not the published API.
package org.osid.authentication;

/** Errors of the Authentication OSID. */
public class AuthenticationException extends org.osid.OsidException {
    public AuthenticationException(String message) {
        super(message);
    }
}
