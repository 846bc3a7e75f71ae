package comet.osidimpl.agent.sql;

import java.util.Vector;

import org.osid.agent.AgentException;

/**
 * Forward-only walk over the given Vector of Agents and Groups, which is kept rather than copied.
 * Reading past the end throws AgentException.
 */
public class AgentIterator implements org.osid.agent.AgentIterator {

    private Vector vector = new Vector();

    private int i = 0;

    public AgentIterator(Vector vector) throws AgentException {
        this.vector = vector;
    }

    public boolean hasNextAgent() throws AgentException {
        return (i < vector.size());
    }

    public org.osid.agent.Agent nextAgent() throws AgentException {
        // i only moves forward. Because the Vector is shared, elements added later are still
        // returned if i has not passed them.
        if (i < vector.size()) {
            return (org.osid.agent.Agent) vector.elementAt(i++);
        } else {
            throw new AgentException("Iterator has no more elements ");
        }
    }
}
