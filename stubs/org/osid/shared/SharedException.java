// Stand-in: written for this project from its callers; not the published API.
package org.osid.shared;

/** Errors of the shared OSID types. */
public class SharedException extends org.osid.OsidException {
    public SharedException(String message) {
        super(message);
    }
}
