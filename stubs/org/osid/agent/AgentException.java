// Stand-in: written for this project from its callers; not the published API.
package org.osid.agent;

/** Errors of the Agent OSID. */
public class AgentException extends org.osid.OsidException {
    public AgentException(String message) {
        super(message);
    }
}
