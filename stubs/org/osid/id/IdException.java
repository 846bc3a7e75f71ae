// Stand-in: written for this project from its callers; not the published API.
package org.osid.id;

/** Errors of the Id OSID. */
public class IdException extends org.osid.OsidException {
    public IdException(String message) {
        super(message);
    }
}
