// Stand-in: written for this project from its callers; not the published API.
package org.osid.logging;

/** Errors of the Logging OSID. */
public class LoggingException extends org.osid.OsidException {
    public LoggingException(String message) {
        super(message);
    }
}
