// Stand-in: written for this project from its callers; not the published API.
package org.osid.shared;

import java.io.Serializable;

/** Values by key, of one Type. */
public interface Properties extends Serializable {
    ObjectIterator getKeys() throws SharedException;

    Serializable getProperty(Serializable key) throws SharedException;

    Type getType() throws SharedException;
}
