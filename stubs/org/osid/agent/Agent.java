// Stand-in: written for this project from its callers; not the published API.
package org.osid.agent;

import org.osid.shared.Id;
import org.osid.shared.Type;

/** A person or process known to the system. */
public interface Agent extends java.io.Serializable {
    String getDisplayName() throws AgentException;

    Id getId() throws AgentException;

    Type getType() throws AgentException;

    org.osid.shared.PropertiesIterator getProperties() throws AgentException;

    org.osid.shared.Properties getPropertiesByType(Type propertiesType) throws AgentException;

    org.osid.shared.TypeIterator getPropertyTypes() throws AgentException;
}
