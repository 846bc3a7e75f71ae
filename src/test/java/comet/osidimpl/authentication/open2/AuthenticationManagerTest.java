/*
 * Checks that the open authentication manager, loaded through OsidLoader, offers exactly one type
 * (authority mit.edu, domain authentication, keyword open). Authenticating with that type leaves
 * the user authenticated while the user id stays null.
 */
package comet.osidimpl.authentication.open2;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.Test;
import org.osid.OsidContext;
import org.osid.OsidLoader;
import org.osid.authentication.AuthenticationManager;
import org.osid.shared.TypeIterator;

public class AuthenticationManagerTest {

    @Test
    public void everyUserIsAuthenticated() throws Exception {
        AuthenticationManager manager = (AuthenticationManager) OsidLoader.getManager("org.osid.authentication.AuthenticationManager",
                "comet.osidimpl.authentication.open2.AuthenticationManager", new OsidContext(), new Properties());
        TypeIterator types = manager.getAuthenticationTypes();
        org.osid.shared.Type type = types.nextType();
        // Checked after one nextType, so false here means the iterator held exactly one type.
        assertFalse(types.hasNextType());
        assertEquals("mit.edu authentication open", type.getAuthority() + " " + type.getDomain() + " " + type.getKeyword());
        manager.authenticateUser(type);
        assertTrue(manager.isUserAuthenticated(type));
        assertNull(manager.getUserId(type));
    }
}
