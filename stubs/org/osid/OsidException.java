// Stand-in: written for this project from its callers; not the published API.
package org.osid;

/** Base of the OSID exceptions. */
public class OsidException extends Exception {
    public OsidException(String message) {
        super(message);
    }
}
