// Stand-in: written for this project from its callers; not the published API.
package org.osid.agent;

/** An Agent made of member Agents and Groups. */
public interface Group extends Agent {
    String getDescription() throws AgentException;

    void updateDescription(String description) throws AgentException;

    void add(Agent memberOrGroup) throws AgentException;

    void remove(Agent memberOrGroup) throws AgentException;

    AgentIterator getMembers(boolean includeSubgroups) throws AgentException;

    AgentIterator getGroups(boolean includeSubgroups) throws AgentException;

    boolean contains(Agent memberOrGroup, boolean searchSubgroups) throws AgentException;
}
