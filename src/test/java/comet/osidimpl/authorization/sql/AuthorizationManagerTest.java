/*
 * Exercises the SQL authorization manager against the test database. Each test first logs out
 * through the useridpwd authentication manager, then loads a stub id manager and the authorization
 * manager into the same OsidContext, so the authorization manager acts for whoever logs in through
 * a Login.answer thread. The main test gives an admin a fixed authorizations row, then creates and
 * updates functions, qualifiers and dated and undated authorizations, checking how dates are
 * stored and when an authorization is active. The second test checks the exact messages for null
 * arguments, unknown types and ids, and a user without the admin row.
 */
package comet.osidimpl.authorization.sql;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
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
import org.osid.authorization.Qualifier;
import org.osid.authorization.QualifierIterator;
import org.osid.id.IdManager;
import org.osid.shared.Id;
import org.osid.shared.TypeIterator;

public class AuthorizationManagerTest {
    /**
     * JUnit creates a new instance for each test, so names and type keywords differ between tests
     * and between runs.
     */
    private final long n = System.nanoTime();
    /**
     * Set by load, so each test must call load before using it.
     */
    private IdManager ids;

    /** Logs out whoever is logged in, then loads the manager as a host does. */
    private AuthorizationManager load(OsidContext context) throws Exception {
        TestDatabase.ensureSchema();
        ((AuthenticationManager) OsidLoader.getManager("org.osid.authentication.AuthenticationManager",
                "comet.osidimpl.authentication.useridpwd.AuthenticationManager", context, new Properties())).destroyAuthentication();
        ids = (IdManager) OsidLoader.getManager("org.osid.id.IdManager", "stub.id.IdManager", context, new Properties());
        return (AuthorizationManager) OsidLoader.getManager("org.osid.authorization.AuthorizationManager",
                "comet.osidimpl.authorization.sql.AuthorizationManager", context, new Properties());
    }

    /**
     * Returns the first type with this keyword, consuming the iterator up to it; the test fails if
     * none matches.
     */
    static org.osid.shared.Type find(TypeIterator types, String keyword) throws Exception {
        while (types.hasNextType()) {
            org.osid.shared.Type type = types.nextType();
            if (type.getKeyword().equals(keyword)) return type;
        }
        throw new AssertionError("no type " + keyword);
    }

    /**
     * The month is 1-based and is converted to Calendar's 0-based month. clear() zeroes the time
     * fields first, so the result is local midnight of that date.
     */
    private static long day(int year, int month, int date) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, date);
        return calendar.getTimeInMillis();
    }

    @Test
    public void maintainsFunctionsQualifiersAndAuthorizations() throws Throwable {
        String admin = "admin" + n;
        String adminAgent = Login.user(admin, "pw");
        // Gives adminAgent the row that the second test's user lacks: with it the admin's create
        // calls succeed, and without it they are refused with "Permission denied".
        TestDatabase.execute("INSERT INTO authorizations (agent_id, function_id, qualifier_id) VALUES (?, ?, ?)",
                adminAgent, "b188b137ff08000f99ff51920168000100", "149ab137ff08000f99ff51920168000100");
        // Both types are inserted before the manager loads and are found below by their stamped
        // keyword.
        TestDatabase.execute("INSERT INTO function_type (authority, domain, keyword, descr) VALUES ('mit.edu', 'authorization', ?, 'functions')", "f" + n);
        TestDatabase.execute("INSERT INTO qualifier_type (authority, domain, keyword, descr) VALUES ('mit.edu', 'authorization', ?, 'qualifiers')", "q" + n);
        AuthorizationManager manager = load(new OsidContext());

        org.osid.shared.Type functionType = find(manager.getFunctionTypes(), "f" + n);
        // The type's description is expected to come from the descr column.
        assertEquals("mit.edu authorization functions", functionType.getAuthority() + " " + functionType.getDomain() + " " + functionType.getDescription());
        Id hierarchy = ids.createId();
        Id functionId = ids.createId();
        Function function = manager.createFunction(functionId, "Read", "reads", functionType, hierarchy);
        function.updateDescription("reads all");
        // Re-read from the store so the updated description is checked as stored. The stamped type
        // holds only this function.
        function = manager.getFunctions(functionType).nextFunction();
        assertTrue(functionId.isEqual(function.getId()));
        assertEquals("Read reads all", function.getReferenceName() + " " + function.getDescription());
        assertTrue(function.getFunctionType().isEqual(functionType));
        assertTrue(hierarchy.isEqual(function.getQualifierHierarchyId()));

        org.osid.shared.Type qualifierType = find(manager.getQualifierTypes(), "q" + n);
        Qualifier root = manager.createRootQualifier(ids.createId(), "Root", "the root", qualifierType, hierarchy);
        // The child hangs under the root's id rather than directly under the hierarchy.
        Qualifier child = manager.createQualifier(ids.createId(), "Child", "a child", qualifierType, root.getId());
        child.updateDescription("the child");
        assertEquals("Child the child", child.getReferenceName() + " " + child.getDescription());
        assertTrue(child.getQualifierType().isEqual(qualifierType));
        List<String> qualifiers = new ArrayList<>();
        for (QualifierIterator i = manager.getRootQualifiers(hierarchy); i.hasNextQualifier(); )
            qualifiers.add(i.nextQualifier().getId().getIdString());
        assertTrue(qualifiers.contains(root.getId().getIdString()));

        Id agent = ids.createId();
        // The dialog thread starts before createDatedAuthorization, which brings up the login. The
        // authorization is then expected to record adminAgent as its modifier.
        Login user = Login.answer(admin, "pw", "Login", null);
        // The effective time is one hour past midnight, yet getEffectiveDate is expected to return
        // midnight, so only the date part is kept. Both dates lie in the future, so the
        // authorization is not active now.
        Authorization dated = manager.createDatedAuthorization(agent, functionId, child.getId(), day(2030, 1, 2) + 3600000, day(2030, 12, 31));
        user.finish();
        assertEquals(day(2030, 1, 2), dated.getEffectiveDate());
        assertEquals(day(2030, 12, 31), dated.getExpirationDate());
        assertFalse(dated.isActiveNow());
        assertEquals(adminAgent, dated.getModifiedBy().getIdString());
        Calendar today = Calendar.getInstance();
        // The modified date is today at local midnight.
        assertEquals(day(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE)), dated.getModifiedDate());
        // Widening the range so it includes today makes the same authorization active.
        dated.updateEffectiveDate(day(2020, 3, 4));
        dated.updateExpirationDate(day(2040, 5, 6));
        assertEquals(day(2020, 3, 4), dated.getEffectiveDate());
        assertEquals(day(2040, 5, 6), dated.getExpirationDate());
        assertTrue(dated.isActiveNow());
        assertEquals("Child", dated.getQualifier().getReferenceName());
        assertTrue(agent.isEqual(dated.getAgentId()));

        // No dialog is answered here, so the admin's earlier login is still in effect.
        // isUserAuthorized checks that user, who has no grant for this function at the root yet.
        assertFalse(manager.isUserAuthorized(functionId, root.getId()));
        // Without dates, the authorization is active at once and expires one year from today at
        // midnight.
        Authorization undated = manager.createAuthorization(ids.getId(adminAgent), functionId, root.getId());
        assertTrue(undated.isActiveNow());
        Calendar next = (Calendar) today.clone();
        next.add(Calendar.YEAR, 1);
        assertEquals(day(next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, next.get(Calendar.DATE)), undated.getExpirationDate());
        assertTrue(manager.isUserAuthorized(functionId, root.getId()));

        List<String> explicit = new ArrayList<>();
        // With agent and qualifier left null, only functionId filters the list. Comparing TreeSets
        // ignores the order of the two entries.
        for (AuthorizationIterator i = manager.getExplicitAZs(null, functionId, null, true); i.hasNextAuthorization(); ) {
            Authorization a = i.nextAuthorization();
            explicit.add(a.getAgentId().getIdString() + " " + a.getFunction().getReferenceName() + " " + a.getQualifier().getReferenceName());
        }
        assertEquals(new java.util.TreeSet<>(List.of(adminAgent + " Read Root", agent.getIdString() + " Read Child")), new java.util.TreeSet<>(explicit));
        // After deletion, the agent has no authorizations left, and the deleted object throws on
        // use.
        manager.deleteAuthorization(dated);
        assertFalse(manager.getExplicitAZs(agent, null, null, true).hasNextAuthorization());
        assertThrows(AuthorizationException.class, dated::isActiveNow);
        // Both dates lie wholly in the past, so the row exists but stays inactive and the admin is
        // not authorized at the child.
        manager.createDatedAuthorization(ids.getId(adminAgent), functionId, child.getId(), day(2020, 1, 2), day(2020, 12, 31));
        assertFalse(manager.isUserAuthorized(functionId, child.getId()));
    }

    @Test
    public void refusesNullArgumentsUnknownTypesAndIdsAndOtherUsers() throws Throwable {
        String name = "user" + n;
        Login.user(name, "pw");
        AuthorizationManager manager = load(new OsidContext());
        Id id = ids.createId();
        org.osid.shared.Type unknown = new Type("mit.edu", "authorization", "unknown" + n);
        // Null is checked before the unknown type is looked up, so this call gets "Null argument".
        assertEquals("Null argument", assertThrows(AuthorizationException.class, () -> manager.createFunction(null, "a", "b", unknown, id)).getMessage());
        assertEquals("Null argument", assertThrows(AuthorizationException.class, () -> manager.isUserAuthorized(null, id)).getMessage());
        // All three filters null is refused, while a null agent alone was accepted in the other
        // test.
        assertEquals("Null argument", assertThrows(AuthorizationException.class, () -> manager.getExplicitAZs(null, null, null, true)).getMessage());
        assertEquals("Unknown Type ", assertThrows(AuthorizationException.class, () -> manager.createFunction(id, "a", "b", unknown, id)).getMessage());
        assertEquals("Unknown Type ", assertThrows(AuthorizationException.class, () -> manager.createRootQualifier(id, "a", "b", unknown, id)).getMessage());
        // A freshly made id matches no stored function or qualifier.
        assertEquals("Unknown Id ", assertThrows(AuthorizationException.class, () -> manager.deleteFunction(id)).getMessage());
        assertEquals("Unknown Id ", assertThrows(AuthorizationException.class, () -> manager.deleteQualifier(id)).getMessage());

        Login user = Login.answer(name, "pw", "Login", null);
        // This user has no admin row, so the create call is refused with "Permission denied".
        assertEquals("Permission denied", assertThrows(AuthorizationException.class, () -> manager.createDatedAuthorization(id, id, id, 0, 1)).getMessage());
        user.finish();
        // The login has already happened; assertThrows accepts any AuthorizationException here.
        assertThrows(AuthorizationException.class, () -> manager.createAuthorization(id, id, id));
        assertFalse(manager.getExplicitAZs(id, null, null, true).hasNextAuthorization());
        // Rows for another agent are written directly with SQL. The manager lists that
        // authorization, but it must refuse to delete it, and the row stays.
        TestDatabase.execute("INSERT INTO function (function_id, display_name) VALUES (?, 'F')", id.getIdString());
        TestDatabase.execute("INSERT INTO qualifier (qualifier_id, display_name) VALUES (?, 'Q')", id.getIdString());
        TestDatabase.execute("INSERT INTO authorizations (agent_id, function_id, qualifier_id) VALUES (?, ?, ?)", id.getIdString(), id.getIdString(), id.getIdString());
        Authorization other = manager.getExplicitAZs(id, null, null, true).nextAuthorization();
        assertEquals("Permission denied", assertThrows(AuthorizationException.class, () -> manager.deleteAuthorization(other)).getMessage());
        assertTrue(manager.getExplicitAZs(id, null, null, true).hasNextAuthorization());
    }
}
