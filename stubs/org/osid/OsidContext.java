// Stand-in: written for this project from its callers; not the published API.
package org.osid;

import java.io.Serializable;
import java.util.HashMap;

/** Context values by key, shared by the managers a host loads. */
public class OsidContext implements Serializable {
    private final HashMap<Serializable, Serializable> values = new HashMap<>();

    public Serializable getContext(Serializable key) throws OsidException {
        return values.get(key);
    }

    /** Assigns value to key; a null value removes the key. */
    public void assignContext(Serializable key, Serializable value) throws OsidException {
        if (value == null) values.remove(key);
        else values.put(key, value);
    }
}
