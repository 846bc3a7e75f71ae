/*
 * Checks an authorization manager that answers from the function, qualifier and authorization
 * tables for whichever user logged in through the password dialog. The test seeds a fresh function
 * type, function, qualifier type, qualifier and grant, and suffixes every name with the nanosecond
 * clock so rows from earlier runs never match. It then loads the authentication, Id and
 * authorization managers into one shared OsidContext, logs in and queries. The first check runs
 * between Login.answer and finish, while the scripted login is answered, and the later queries run
 * after it.
 */
package comet.osidimpl.authorization.useridpwd2;

import static org.junit.Assert.*;

import java.util.Properties;

import comet.osidimpl.TestDatabase;
import comet.osidimpl.authentication.useridpwd.Login;
import org.junit.Test;
import org.osid.OsidContext;
import org.osid.OsidLoader;
import org.osid.authentication.AuthenticationManager;
import org.osid.authorization.Authorization;
import org.osid.authorization.AuthorizationException;
import org.osid.authorization.AuthorizationIterator;
import org.osid.authorization.AuthorizationManager;
import org.osid.authorization.Function;
import org.osid.authorization.FunctionIterator;
import org.osid.authorization.QualifierIterator;
import org.osid.id.IdManager;
import org.osid.shared.Id;
import org.osid.shared.TypeIterator;

public class AuthorizationManagerTest {

    /**
     * Scans the iterator until a type's keyword matches and fails the test if none does. It
     * consumes the iterator, so each lookup needs a fresh one from the manager.
     */
    static org.osid.shared.Type find(TypeIterator types, String keyword) throws Exception {
        while (types.hasNextType()) {
            org.osid.shared.Type type = types.nextType();
            if (type.getKeyword().equals(keyword)) return type;
        }
        throw new AssertionError("no type " + keyword);
    }

    @Test
    public void answersFromTheTablesForTheLoggedInUser() throws Throwable {
        // One suffix per run keeps keywords and Ids unique in the shared database, so the keyword
        // lookups and single-result assertions below see only this run's rows.
        long n = System.nanoTime();
        String name = "reader" + n, function = "function" + n, qualifier = "qualifier" + n;
        // The returned agent Id string becomes agent_id in the grant row and is compared with
        // getAgentId later.
        String agent = Login.user(name, "pw");
        TestDatabase.execute("INSERT INTO function_type (authority, domain, keyword, descr) VALUES ('mit.edu', 'authorization', ?, 'functions')", "f" + n);
        // INSERT ... SELECT takes the generated function_type_key from the type row just added,
        // found by its unique keyword; the qualifier insert below does the same.
        TestDatabase.execute("INSERT INTO function (function_id, display_name, function_type_key) SELECT ?, 'View', function_type_key FROM function_type WHERE keyword = ?", function, "f" + n);
        TestDatabase.execute("INSERT INTO qualifier_type (authority, domain, keyword, descr) VALUES ('mit.edu', 'authorization', ?, 'qualifiers')", "q" + n);
        TestDatabase.execute("INSERT INTO qualifier (qualifier_id, display_name, qualifier_type_key) SELECT ?, 'Course', qualifier_type_key FROM qualifier_type WHERE keyword = ?", qualifier, "q" + n);
        TestDatabase.execute("INSERT INTO authorizations (agent_id, function_id, qualifier_id) VALUES (?, ?, ?)", agent, function, qualifier);
        OsidContext context = new OsidContext();
        ((AuthenticationManager) OsidLoader.getManager("org.osid.authentication.AuthenticationManager",
                "comet.osidimpl.authentication.useridpwd.AuthenticationManager", context, new Properties())).destroyAuthentication();
        IdManager ids = (IdManager) OsidLoader.getManager("org.osid.id.IdManager", "stub.id.IdManager", context, new Properties());
        AuthorizationManager manager = (AuthorizationManager) OsidLoader.getManager("org.osid.authorization.AuthorizationManager",
                "comet.osidimpl.authorization.useridpwd2.AuthorizationManager", context, new Properties());

        Login user = Login.answer(name, "pw", "Login", null);
        assertTrue(manager.isUserAuthorized(ids.getId(function), ids.getId(qualifier)));
        user.finish();
        // A newly created Id names no qualifier row and no grant, so the same function is refused
        // there.
        assertFalse(manager.isUserAuthorized(ids.getId(function), ids.createId()));

        org.osid.shared.Type functionType = find(manager.getFunctionTypes(), "f" + n);
        assertEquals("mit.edu authorization functions", functionType.getAuthority() + " " + functionType.getDomain() + " " + functionType.getDescription());
        FunctionIterator functions = manager.getFunctions(functionType);
        Function found = functions.nextFunction();
        assertFalse(functions.hasNextFunction());
        assertEquals(function + " View", found.getId().getIdString() + " " + found.getReferenceName());
        assertEquals("qualifiers", find(manager.getQualifierTypes(), "q" + n).getDescription());
        boolean listed = false;
        // The root list also holds other runs' qualifiers, so the loop ORs a match over all of
        // them instead of taking the first.
        for (QualifierIterator i = manager.getRootQualifiers(ids.createId()); i.hasNextQualifier(); )
            listed |= i.nextQualifier().getId().getIdString().equals(qualifier);
        assertTrue(listed);

        // Filtered by agent alone, with null function and qualifier; at this point the agent has
        // exactly one grant, because the dated grant is added later.
        AuthorizationIterator explicit = manager.getExplicitAZs(ids.getId(agent), null, null, true);
        Authorization authorization = explicit.nextAuthorization();
        assertFalse(explicit.hasNextAuthorization());
        assertEquals("View Course", authorization.getFunction().getReferenceName() + " " + authorization.getQualifier().getReferenceName());
        assertEquals(agent, authorization.getAgentId().getIdString());
        assertTrue(authorization.isActiveNow());
        // A second grant whose effective and expiration dates both lie in the past, on a qualifier
        // Id that exists only in this row. isUserAuthorized must therefore honour the date window,
        // not just the presence of a row.
        TestDatabase.execute("INSERT INTO authorizations (agent_id, function_id, qualifier_id, effective_date, expiration_date) VALUES (?, ?, ?, '2019-03-04', '2020-01-01')", agent, function, "expired" + n);
        assertFalse(manager.isUserAuthorized(ids.getId(function), ids.getId("expired" + n)));
        // Filtered by qualifier alone; only the row just inserted uses this qualifier Id.
        Authorization expired = manager.getExplicitAZs(null, null, ids.getId("expired" + n), true).nextAuthorization();
        assertFalse(expired.isActiveNow());
        // GregorianCalendar counts months from zero, so month 2 is the third month, matching the
        // effective_date text; both sides are milliseconds at local midnight.
        assertEquals(new java.util.GregorianCalendar(2019, 2, 4).getTimeInMillis(), expired.getEffectiveDate());

        Id id = ids.createId();
        // The new Id goes into a local variable so the lambda can capture it; a null qualifier
        // must fail with exactly "Null argument".
        assertEquals("Null argument", assertThrows(AuthorizationException.class, () -> manager.isUserAuthorized(id, null)).getMessage());
        assertEquals("Null argument", assertThrows(AuthorizationException.class, () -> manager.getFunctions(null)).getMessage());
        // Unlike the agent-only and qualifier-only calls above, all three filters being null is
        // rejected.
        assertEquals("Null argument", assertThrows(AuthorizationException.class, () -> manager.getExplicitAZs(null, null, null, true)).getMessage());
    }
}
