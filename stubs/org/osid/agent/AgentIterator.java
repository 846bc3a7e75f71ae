// Stand-in: written for this project from its callers; not the published API.
package org.osid.agent;

/** Walks a sequence of Agents once. */
public interface AgentIterator extends java.io.Serializable {
    boolean hasNextAgent() throws AgentException;

    Agent nextAgent() throws AgentException;
}
