/*
 * Drives the user name and password authentication manager end to end. Login.user seeds a user
 * row, and Login.answer starts a thread that fills in the login dialog the manager shows during
 * authenticateUser. The tests check a failed login and a successful one, the agent id and agent
 * the manager puts into the shared OsidContext, logout, and the exact exception messages for null
 * and unknown types.
 */
package comet.osidimpl.authentication.useridpwd;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import mit.event.Event;
import org.junit.Test;
import org.osid.OsidContext;
import org.osid.OsidLoader;
import org.osid.agent.Agent;
import org.osid.authentication.AuthenticationException;
import org.osid.authentication.AuthenticationManager;
import org.osid.shared.Id;

public class AuthenticationManagerTest {

    static AuthenticationManager load(OsidContext context) throws Exception {
        return (AuthenticationManager) OsidLoader.getManager("org.osid.authentication.AuthenticationManager",
                "comet.osidimpl.authentication.useridpwd.AuthenticationManager", context, new Properties());
    }

    @Test
    public void userLogsInWithNameAndPasswordAndLogsOut() throws Throwable {
        String name = "user" + System.nanoTime();
        String agentId = Login.user(name, "secret");
        OsidContext context = new OsidContext();
        AuthenticationManager manager = load(context);
        // Starts from a logged-out state, so the failed attempt below cannot pass on an earlier
        // session.
        manager.destroyAuthentication();
        org.osid.shared.Type type = manager.getAuthenticationTypes().nextType();

        // The answering thread is started before authenticateUser so it can find the dialog.
        // finish joins the thread and rethrows any failure it recorded.
        Login user = Login.answer(name, "wrong", "Login", null);
        manager.authenticateUser(type);
        user.finish();
        // A wrong password must leave the user unauthenticated.
        assertFalse(manager.isUserAuthenticated(type));

        List<Event> raised = new ArrayList<>();
        // With a listener, the thread attaches it to the user name field and presses Enter there,
        // so raised gets the field's event before Login is pressed.
        user = Login.answer(name, "secret", "Login", raised::add);
        manager.authenticateUser(type);
        user.finish();
        assertTrue(raised.get(0) instanceof UserNameChangedEvent);
        assertTrue(manager.isUserAuthenticated(type));
        Id id = manager.getUserId(type);
        assertEquals(agentId, id.getIdString());
        // After a successful login, the manager is expected to store the agent id under
        // user_agent_id and the agent under user_agent in the context it was loaded with.
        assertTrue(id.isEqual((Id) context.getContext("user_agent_id")));
        assertEquals("User " + name, ((Agent) context.getContext("user_agent")).getDisplayName());

        manager.destroyAuthentication();
        assertFalse(manager.isUserAuthenticated(type));
        // After logout, asking for the user id must fail with "Operation failed " instead of
        // returning null.
        assertEquals("Operation failed ", assertThrows(AuthenticationException.class, () -> manager.getUserId(type)).getMessage());
    }

    @Test
    public void refusesNullAndUnknownTypes() throws Exception {
        AuthenticationManager manager = load(new OsidContext());
        // The open manager's type, which this manager does not offer and must reject as unknown.
        org.osid.shared.Type open = new Type("mit.edu", "authentication", "open");
        assertEquals("Null argument", assertThrows(AuthenticationException.class, () -> manager.authenticateUser(null)).getMessage());
        assertEquals("Null argument", assertThrows(AuthenticationException.class, () -> manager.isUserAuthenticated(null)).getMessage());
        assertEquals("Null argument", assertThrows(AuthenticationException.class, () -> manager.getUserId(null)).getMessage());
        assertEquals("Unknown Type ", assertThrows(AuthenticationException.class, () -> manager.authenticateUser(open)).getMessage());
        assertEquals("Unknown Type ", assertThrows(AuthenticationException.class, () -> manager.isUserAuthenticated(open)).getMessage());
        assertEquals("Unknown Type ", assertThrows(AuthenticationException.class, () -> manager.getUserId(open)).getMessage());
    }
}
