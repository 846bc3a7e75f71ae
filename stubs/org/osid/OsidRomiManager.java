// Stand-in: written for this project from its callers; not the published API.
package org.osid;

import java.io.Serializable;

/** Runs a method of an object as a remote server would. */
public interface OsidRomiManager extends OsidManager {
    /**
     * Invokes methodName on object with args, whose parameter types are named by argTypes
     * (class names as Class.getName gives them).
     */
    Serializable invoke(Serializable object, String methodName, String[] argTypes, Serializable[] args)
        throws OsidException;
}
