// Stand-in: written for this project from its callers; not the published API.
package org.osid.agent;

import java.io.Serializable;
import org.osid.shared.Id;
import org.osid.shared.Type;
import org.osid.shared.TypeIterator;

/** Creates, finds and deletes Agents and Groups. */
public interface AgentManager extends org.osid.OsidManager {
    org.osid.OsidContext getOsidContext() throws AgentException;

    void assignOsidContext(org.osid.OsidContext context) throws AgentException;

    void assignConfiguration(java.util.Properties configuration) throws AgentException;

    void osidVersion_2_0() throws AgentException;

    Agent createAgent(String displayName, Type agentType, org.osid.shared.Properties properties)
        throws AgentException;

    void deleteAgent(Id agentId) throws AgentException;

    Agent getAgent(Id agentId) throws AgentException;

    AgentIterator getAgents() throws AgentException;

    TypeIterator getAgentTypes() throws AgentException;

    Group createGroup(String displayName, Type groupType, String description,
        org.osid.shared.Properties properties) throws AgentException;

    void deleteGroup(Id groupId) throws AgentException;

    Group getGroup(Id groupId) throws AgentException;

    AgentIterator getGroups() throws AgentException;

    TypeIterator getGroupTypes() throws AgentException;

    AgentIterator getAgentsByType(Type agentType) throws AgentException;

    AgentIterator getGroupsByType(Type groupType) throws AgentException;

    AgentIterator getAgentsBySearch(Serializable searchCriteria, Type agentSearchType)
        throws AgentException;

    AgentIterator getGroupsBySearch(Serializable searchCriteria, Type groupSearchType)
        throws AgentException;

    TypeIterator getAgentSearchTypes() throws AgentException;

    TypeIterator getGroupSearchTypes() throws AgentException;

    TypeIterator getPropertyTypes() throws AgentException;
}
