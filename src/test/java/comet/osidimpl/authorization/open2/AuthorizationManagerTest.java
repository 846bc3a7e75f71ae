/*
 * Loads the open authorization manager and a stub id manager into one OsidContext. Checks that a
 * user is authorized for a freshly created function id and qualifier id.
 */
package comet.osidimpl.authorization.open2;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.Test;
import org.osid.OsidContext;
import org.osid.OsidLoader;
import org.osid.authorization.AuthorizationManager;
import org.osid.id.IdManager;

public class AuthorizationManagerTest {

    @Test
    public void everyRequestIsGranted() throws Exception {
        OsidContext context = new OsidContext();
        AuthorizationManager manager = (AuthorizationManager) OsidLoader.getManager("org.osid.authorization.AuthorizationManager",
                "comet.osidimpl.authorization.open2.AuthorizationManager", context, new Properties());
        IdManager ids = (IdManager) OsidLoader.getManager("org.osid.id.IdManager", "stub.id.IdManager", context, new Properties());
        // Both ids are brand new, so no stored authorization can back this grant.
        assertTrue(manager.isUserAuthorized(ids.createId(), ids.createId()));
    }
}
