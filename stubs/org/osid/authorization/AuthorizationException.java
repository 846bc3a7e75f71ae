// Stand-in: written for this project from its callers; not the published API.
package org.osid.authorization;

/** Errors of the Authorization OSID. */
public class AuthorizationException extends org.osid.OsidException {
    public AuthorizationException(String message) {
        super(message);
    }
}
