// Stand-in: written for this project from its callers; not the published API.
package org.osid.scheduling;

/** Errors of the Scheduling OSID. */
public class SchedulingException extends org.osid.OsidException {
    public SchedulingException(String message) {
        super(message);
    }
}
