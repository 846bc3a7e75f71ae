/*
 * Exercises the SQL agent manager, loaded through OsidLoader, against the shared test database.
 * setUp registers agent, group and properties types whose keyword carries a nanoTime stamp, so
 * they stay distinct from rows left by earlier runs. The tests create agents and groups through
 * the manager and seed property rows with direct SQL. They check results by joining id strings or
 * scanning type iterators, and the failure tests compare the exact AgentException message,
 * including any trailing space.
 */
package comet.osidimpl.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import comet.osidimpl.TestDatabase;
import java.util.Properties;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osid.OsidContext;
import org.osid.OsidLoader;
import org.osid.agent.Agent;
import org.osid.agent.AgentException;
import org.osid.agent.AgentIterator;
import org.osid.agent.AgentManager;
import org.osid.agent.Group;
import org.osid.shared.Type;
import org.osid.shared.TypeIterator;

/** Jobs 5 and 6: agents and groups through the agent manager as a host loads it. */
public class AgentManagerTest {
    /**
     * The search type the manager is expected to list and accept: authority mit.edu, domain
     * search, keyword display_name.
     */
    private static final Type SEARCH = new Type("mit.edu", "search", "display_name") {};
    /**
     * Not inserted in setUp, so giveProperties links it only if the schema scripts already hold a
     * properties_type row with these three fields.
     */
    private static final Type MAILING_LIST = new Type("properties", "mit.edu", "mailing_list") {};
    private static AgentManager manager;
    private static Type agentType;
    private static Type groupType;
    private static Type otherProperties;

    @BeforeClass
    public static void setUp() throws Exception {
        TestDatabase.ensureSchema();
        // Nothing here deletes type rows, so the stamp keeps each run's keywords from matching
        // rows an earlier run left behind.
        String unique = "t" + System.nanoTime();
        agentType = new Type("mit.edu", "agent", unique) {};
        groupType = new Type("mit.edu", "group", unique) {};
        otherProperties = new Type("mit.edu", "properties", unique) {};
        // Each row repeats the authority, domain and keyword of a Type built above, so the manager
        // can resolve those objects to stored type rows.
        TestDatabase.execute("INSERT INTO agent_type (authority, domain, keyword, descr) VALUES ('mit.edu', 'agent', ?, 'a')", unique);
        TestDatabase.execute("INSERT INTO group_type (authority, domain, keyword, descr) VALUES ('mit.edu', 'group', ?, 'g')", unique);
        TestDatabase.execute("INSERT INTO properties_type (authority, domain, keyword, descr) VALUES ('mit.edu', 'properties', ?, 'p')", unique);
        // Loaded by interface and implementation class name with an empty context and properties,
        // as a host would load it; this one instance is shared by every test.
        manager = (AgentManager) OsidLoader.getManager("org.osid.agent.AgentManager",
            "comet.osidimpl.agent.sql.AgentManager", new OsidContext(), new Properties());
    }

    /**
     * Each id is followed by a space, so one agent gives "id " and an empty iterator gives ""; the
     * exact-equality assertions depend on this format and on iteration order.
     */
    private static String ids(AgentIterator agents) throws Exception {
        String ids = "";
        while (agents.hasNextAgent()) ids += agents.nextAgent().getId().getIdString() + " ";
        return ids;
    }

    /**
     * Consumes the iterator only up to the first match, and compares by isEqual rather than by
     * reference.
     */
    private static boolean has(TypeIterator types, Type type) throws Exception {
        while (types.hasNextType()) if (types.nextType().isEqual(type)) return true;
        return false;
    }

    /** Seeds a property type for an agent (agent_properties) or a group (groupx_properties). */
    private static void giveProperties(String table, String id, Type type) throws Exception {
        // INSERT ... SELECT takes the key of the matching properties_type row, assuming the target
        // table's columns are the id and then that key. If no row matches, nothing is inserted and
        // the update count of 0 is ignored, so the gap only shows up in later assertions.
        TestDatabase.execute("INSERT INTO " + table + " SELECT ?, properties_type_key FROM properties_type"
            + " WHERE authority = ? AND domain = ? AND keyword = ?", id, type.getAuthority(), type.getDomain(), type.getKeyword());
    }

    /**
     * Lets lambdas that throw checked exceptions be passed to assertFails.
     */
    private interface Call { void run() throws Exception; }

    /**
     * Every call must throw AgentException with exactly this message. A call that returns normally
     * reaches fail, whose AssertionError is not an AgentException and so escapes the catch. Any
     * other exception type propagates and fails the test.
     */
    private static void assertFails(String message, Call... calls) throws Exception {
        for (Call call : calls) {
            try {
                call.run();
                fail("expected " + message);
            } catch (AgentException e) {
                assertEquals(message, e.getMessage());
            }
        }
    }

    /** Job 5: create, get, list, by type, search, types, display name, type, properties, delete. */
    @Test
    public void agents() throws Exception {
        // The nanoTime suffix makes the display name unique, so the search below can expect
        // exactly this one agent.
        String name = "agent " + System.nanoTime();
        Agent agent = manager.createAgent(name, agentType, null);
        String id = agent.getId().getIdString();
        assertEquals(name, manager.getAgent(agent.getId()).getDisplayName());
        assertTrue(agent.getType().isEqual(agentType));
        assertTrue(ids(manager.getAgents()).contains(id));
        assertTrue(ids(manager.getAgentsByType(agentType)).contains(id));
        assertEquals(id + " ", ids(manager.getAgentsBySearch(name, SEARCH)));
        assertTrue(has(manager.getAgentTypes(), agentType));
        assertTrue(has(manager.getAgentSearchTypes(), SEARCH));

        // Two property types are linked, but only the mailing list type gets a value row.
        // otherProperties must still be listed, yet come back with no keys.
        giveProperties("agent_properties", id, MAILING_LIST);
        giveProperties("agent_properties", id, otherProperties);
        // The value row is keyed by the agent id string; its column is expected back as the
        // property named mailing_list.
        TestDatabase.execute("INSERT INTO mailing_list_properties VALUES (?, 'list@mit.edu')", id);
        assertTrue(has(agent.getPropertyTypes(), otherProperties));
        assertFalse(agent.getPropertiesByType(otherProperties).getKeys().hasNextObject());
        assertEquals("list@mit.edu", agent.getPropertiesByType(MAILING_LIST).getProperty("mailing_list"));
        // Only the first Properties is inspected, so this expects the mailing list entry to come
        // first.
        assertTrue(agent.getProperties().nextProperties().getType().isEqual(MAILING_LIST));

        // Removes the agent; the type rows inserted in setUp stay.
        manager.deleteAgent(agent.getId());
    }

    /** Job 6: groups, their members, subgroups, contains, mailing list, types, update, delete. */
    @Test
    public void groups() throws Exception {
        String name = "group " + System.nanoTime();
        // The third argument is the description, which updateDescription replaces below.
        Group group = manager.createGroup(name, groupType, "first", null);
        String id = group.getId().getIdString();
        Group subgroup = manager.createGroup(name + " sub", groupType, "sub", null);
        Agent agent = manager.createAgent(name, agentType, null);
        assertEquals(name, manager.getGroup(group.getId()).getDisplayName());
        assertTrue(ids(manager.getGroups()).contains(id));
        assertTrue(ids(manager.getGroupsByType(groupType)).contains(id));
        // The subgroup's name extends this one by " sub" and the agent shares it, yet only the
        // group is expected. So the group search must match the whole display name and return
        // groups only.
        assertEquals(id + " ", ids(manager.getGroupsBySearch(name, SEARCH)));
        group.updateDescription("second");
        assertEquals("second", group.getDescription());
        assertTrue(group.getType().isEqual(groupType));
        assertTrue(has(manager.getGroupTypes(), groupType));
        assertTrue(has(manager.getGroupSearchTypes(), SEARCH));
        assertTrue(has(manager.getPropertyTypes(), MAILING_LIST));

        group.add(agent);
        group.add(subgroup);
        // The expected order is the order of the add calls: the agent first, then the subgroup.
        assertEquals(agent.getId().getIdString() + " " + subgroup.getId().getIdString() + " ", ids(group.getMembers(false)));
        // getGroups lists member groups only, so the agent is left out.
        assertEquals(subgroup.getId().getIdString() + " ", ids(group.getGroups(false)));
        assertTrue(group.contains(agent, false));
        group.remove(agent);
        assertFalse(group.contains(agent, false));

        // Groups take their property types from groupx_properties, while agents use
        // agent_properties; the value row is keyed by the group id string.
        giveProperties("groupx_properties", id, MAILING_LIST);
        TestDatabase.execute("INSERT INTO mailing_list_properties VALUES (?, 'group@mit.edu')", id);
        assertTrue(has(group.getPropertyTypes(), MAILING_LIST));
        assertEquals("group@mit.edu", group.getProperties().nextProperties().getProperty("mailing_list"));

        org.osid.shared.Id groupId = group.getId();
        manager.deleteGroup(groupId);
        // The id is captured before deletion, and looking it up afterwards must report "Unknown Id
        // ".
        assertFails("Unknown Id ", () -> manager.getGroup(groupId));
    }

    /** Groups nested three deep: members, subgroups and contains with and without nesting. */
    @Test
    public void nestedGroups() throws Exception {
        Group outer = manager.createGroup("outer", groupType, "o", null);
        Group middle = manager.createGroup("middle", groupType, "m", null);
        Group inner = manager.createGroup("inner", groupType, "i", null);
        Agent agent = manager.createAgent("nested", agentType, null);
        outer.add(middle);
        middle.add(inner);
        inner.add(agent);
        // With nesting, outer reaches the agent through middle and inner. Without it, middle is
        // outer's only direct member, so the agent is absent.
        String members = ids(outer.getMembers(true));
        assertTrue(members.contains(agent.getId().getIdString()));
        assertFalse(ids(outer.getMembers(false)).contains(agent.getId().getIdString()));
        assertTrue(ids(outer.getGroups(true)).contains(inner.getId().getIdString()));
        assertTrue(outer.contains(agent, true));
        assertFalse(outer.contains(agent, false));
    }

    @Test
    public void nullArgument() throws Exception {
        // Created first so the lambdas can call group.add, group.updateDescription and
        // agent.getPropertiesByType on live objects.
        Group group = manager.createGroup("nulls", groupType, "n", null);
        Agent agent = manager.createAgent("nulls", agentType, null);
        // This message has no trailing space, unlike the other messages checked here.
        assertFails("Null argument",
            () -> manager.createAgent(null, agentType, null),
            () -> manager.createGroup("g", null, "d", null),
            () -> manager.getAgent(null),
            () -> manager.deleteGroup(null),
            () -> manager.getAgentsBySearch(null, SEARCH),
            () -> group.add(null),
            () -> group.updateDescription(null),
            () -> agent.getPropertiesByType(null));
    }

    @Test
    public void unknownType() throws Exception {
        // The stamped keyword matches no stored type, so every call must reject it.
        Type unknown = new Type("mit.edu", "none", "none" + System.nanoTime()) {};
        Agent agent = manager.createAgent("types", agentType, null);
        assertFails("Unknown Type ",
            () -> manager.createAgent("a", unknown, null),
            () -> manager.createGroup("g", unknown, "d", null),
            () -> manager.getAgentsBySearch("a", unknown),
            () -> manager.getGroupsBySearch("g", unknown),
            () -> agent.getPropertiesByType(unknown));
    }

    @Test
    public void unknownId() throws Exception {
        // Creating and then deleting an agent gives an id that existed once but is now absent from
        // the store.
        org.osid.shared.Id unknown = manager.createAgent("ids", agentType, null).getId();
        manager.deleteAgent(unknown);
        Group group = manager.createGroup("ids", groupType, "d", null);
        Agent stranger = manager.createAgent("stranger", agentType, null);
        // Removing an agent that was never added to the group also reports "Unknown Id ".
        assertFails("Unknown Id ",
            () -> manager.getAgent(unknown),
            () -> manager.getGroup(unknown),
            () -> manager.deleteAgent(unknown),
            () -> manager.deleteGroup(unknown),
            () -> group.remove(stranger));
    }

    @Test
    public void objectAlreadyAdded() throws Exception {
        Group group = manager.createGroup("twice", groupType, "d", null);
        Agent agent = manager.createAgent("twice", agentType, null);
        group.add(agent);
        // Only the second add of the same agent must fail.
        assertFails("Object already added ", () -> group.add(agent));
    }
}
