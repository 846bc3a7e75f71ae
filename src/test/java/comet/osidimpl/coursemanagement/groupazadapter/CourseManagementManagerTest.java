/*
 * Exercises the course management adapter over the SQL course store. Each offering and section it
 * creates shows up as a roster group in the agent manager and as a qualifier in the authorization
 * manager, and adding or removing a student changes both the group membership and the student's
 * view grant. Every test first calls load, which seeds a maintaining user, ends any earlier login,
 * loads the Id, agent, authorization and adapter managers into one context and logs that user in.
 * The helpers read results back through the agent and authorization managers as a host would. They
 * reduce each result to a short string such as "true Offering a123" for comparison.
 */
package comet.osidimpl.coursemanagement.groupazadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import comet.osidimpl.TestDatabase;
import comet.osidimpl.authentication.useridpwd.Login;
import comet.osidimpl.coursemanagement.sql.CourseManagementTest;
import java.util.Properties;
import org.junit.Test;
import org.osid.OsidContext;
import org.osid.OsidLoader;
import org.osid.agent.AgentIterator;
import org.osid.agent.AgentManager;
import org.osid.agent.Group;
import org.osid.authentication.AuthenticationManager;
import org.osid.authorization.AuthorizationIterator;
import org.osid.authorization.AuthorizationManager;
import org.osid.authorization.Qualifier;
import org.osid.authorization.QualifierIterator;
import org.osid.coursemanagement.CanonicalCourse;
import org.osid.coursemanagement.CourseGradeRecord;
import org.osid.coursemanagement.CourseGroup;
import org.osid.coursemanagement.CourseGroupIterator;
import org.osid.coursemanagement.CourseManagementException;
import org.osid.coursemanagement.CourseManagementManager;
import org.osid.coursemanagement.CourseOffering;
import org.osid.coursemanagement.CourseSection;
import org.osid.id.IdManager;
import org.osid.shared.Id;
import org.osid.shared.TypeIterator;

/**
 * Job 13: the adapter wrapping coursemanagement/sql, with authorization/sql and a user logged in
 * through the password dialog, as a host loads them.
 */
public class CourseManagementManagerTest {
    /**
     * These Id strings are used verbatim as function_id and qualifier_id in grant rows and as Ids
     * in authorization queries.
     */
    private static final String VIEW_OFFERING_ASSETS = "0d639c98ff08000f99ff51920168000100";
    private static final String VIEW_SECTION_ASSETS = "1c76bc98ff08000f99ff51920169000100";
    private static final String MAINTAIN_DATA = "14e4cb87ff08000f99ff51920168000100";
    private static final String HIERARCHY = "a68e2b87ff08000f99ff51920168000100";
    /**
     * JUnit creates a new instance for each test method, so every test gets its own suffix for
     * titles and type keywords.
     */
    private final String n = "a" + System.nanoTime();
    private IdManager ids;
    private AgentManager agents;
    private AuthorizationManager authorizations;
    private CourseManagementManager manager;
    private CanonicalCourse course;

    /**
     * Writes a grant row with no effective or expiration date.
     */
    private static void grant(String agent, String function, String qualifier) throws Exception {
        TestDatabase.execute("INSERT INTO authorizations (agent_id, function_id, qualifier_id) VALUES (?, ?, ?)", agent, function, qualifier);
    }

    /**
     * Adds a user who may maintain course data (and, if asked, the authorization system), logs out
     * whoever is logged in, loads the managers as a host does and has the user log in through the
     * dialog, so a failed dialog shows as such and not as a later "Permission denied".
     */
    private void load(boolean maintainsAuthorizations) throws Throwable {
        String agent = Login.user("cm" + n, "pw");
        grant(agent, MAINTAIN_DATA, HIERARCHY);
        // The extra grant is added only on request; the last test shows that addStudent's
        // authorization step fails without it.
        if (maintainsAuthorizations) grant(agent, "b188b137ff08000f99ff51920168000100", "142dc044f8672a087f207e4f80a122ae3f");
        OsidContext context = new OsidContext();
        ((AuthenticationManager) OsidLoader.getManager("org.osid.authentication.AuthenticationManager",
            "comet.osidimpl.authentication.useridpwd.AuthenticationManager", context, new Properties())).destroyAuthentication();
        ids = (IdManager) OsidLoader.getManager("org.osid.id.IdManager", "stub.id.IdManager", context, new Properties());
        agents = (AgentManager) OsidLoader.getManager("org.osid.agent.AgentManager", "comet.osidimpl.agent.sql.AgentManager", context, new Properties());
        authorizations = (AuthorizationManager) OsidLoader.getManager("org.osid.authorization.AuthorizationManager",
            "comet.osidimpl.authorization.sql.AuthorizationManager", context, new Properties());
        manager = (CourseManagementManager) OsidLoader.getManager("org.osid.coursemanagement.CourseManagementManager",
            "comet.osidimpl.coursemanagement.groupazadapter.CourseManagementManager", context, new Properties());
        Login user = Login.answer("cm" + n, "pw", "Login", null);
        // The result is ignored.
        authorizations.isUserAuthorized(ids.getId(MAINTAIN_DATA), ids.getId(HIERARCHY));
        user.finish();
    }

    /** Adds a type to a coursemanagement/sql type table; its domain is the table's name. */
    private org.osid.shared.Type type(String table) throws Exception {
        // Keyword n is unique per test, so each table gets one such type per test;
        // course_group_type needs two types and uses the two-argument overload.
        return type(table, n);
    }

    private org.osid.shared.Type type(String table, String keyword) throws Exception {
        // The table name is concatenated because SQL cannot bind identifiers as parameters;
        // callers pass only fixed table names. The description stays empty here.
        TestDatabase.execute("INSERT INTO " + table + " (authority, domain, keyword, descr) VALUES ('mit.edu', ?, ?, '')", table, keyword);
        // Type is instantiated through an empty anonymous subclass, matching the inserted row's
        // authority, domain and keyword.
        return new org.osid.shared.Type("mit.edu", table, keyword) {};
    }

    private CourseOffering offering() throws Exception {
        // Stored in a field so the first test can fetch the course again by Id when deleting the
        // offering.
        course = manager.createCanonicalCourse("Course " + n, "6." + n, "a course", type("course_type"), type("course_status_type"), 12f);
        // The term is created with a null schedule.
        Id term = manager.createTerm(type("term_type"), null).getId();
        return course.createCourseOffering("Offering " + n, "F1", "an offering", term, type("offering_type"),
            type("offering_status_type"), type("grade_type"));
    }

    private CourseSection section(CourseOffering offering) throws Exception {
        return offering.createCourseSection("Section " + n, "L1", "a section", type("section_type"), type("section_status_type"), "Room 1");
    }

    /** The groups with this display name, searched as the agent manager offers. */
    private AgentIterator groups(String title) throws Exception {
        // Finds the search type by its keyword instead of assuming an order from
        // getGroupSearchTypes.
        for (TypeIterator i = agents.getGroupSearchTypes(); i.hasNextType(); ) {
            org.osid.shared.Type byName = i.nextType();
            if (byName.getKeyword().equals("display_name")) return agents.getGroupsBySearch(title, byName);
        }
        throw new AssertionError("no display_name group search type");
    }

    /** The group a host finds by display name: its description and type, or "none". */
    private String group(String title) throws Exception {
        AgentIterator groups = groups(title);
        // "none" is what the tests expect after a section or offering has been deleted.
        if (!groups.hasNextAgent()) return "none";
        Group group = (Group) groups.nextAgent();
        // For an offering this gives "<offering Id> course_offering_roster", which is the roster
        // group's description followed by its type keyword.
        return group.getDescription() + " " + group.getType().getKeyword();
    }

    /** The name of the qualifier with this Id among all the authorization manager lists, or "none". */
    private String qualifier(Id id) throws Exception {
        // Every root qualifier is scanned and compared with isEqual; a newly created Id is passed
        // as the argument.
        for (QualifierIterator i = authorizations.getRootQualifiers(ids.createId()); i.hasNextQualifier(); ) {
            Qualifier q = i.nextQualifier();
            if (id.isEqual(q.getId())) return q.getReferenceName() + " " + q.getQualifierType().getKeyword();
        }
        return "none";
    }

    /** Whether the student is in the group of that title and holds the function on the qualifier. */
    private String student(String title, Id student, String function, Id qualifier) throws Exception {
        // Takes the first group with that title; titles carry n, so only this test's group
        // matches.
        boolean member = ((Group) groups(title).nextAgent()).contains(agents.getAgent(student), false);
        // Filtered by student, function and qualifier together, so any row returned is the grant
        // made for this roster.
        AuthorizationIterator azs = authorizations.getExplicitAZs(student, ids.getId(function), qualifier, true);
        return member + " " + (azs.hasNextAuthorization() ? azs.nextAuthorization().getQualifier().getReferenceName() : "none");
    }

    @Test
    public void offeringsAndSectionsKeepRosterGroupsAndQualifiers() throws Throwable {
        load(true);
        CourseOffering offering = offering();
        CourseSection section = section(offering);
        String offeringId = offering.getId().getIdString();
        String sectionId = section.getId().getIdString();
        // The roster group's description holds the offering's own Id.
        assertEquals(offeringId + " course_offering_roster", group("Offering " + n));
        assertEquals(sectionId + " course_section_roster", group("Section " + n));
        assertEquals("Offering " + n + " course_offering", qualifier(offering.getId()));
        assertEquals("Section " + n + " course_section", qualifier(section.getId()));
        // The authorization manager shows no qualifier's parent (isChildOf is not implemented): check the row.
        assertEquals(1, TestDatabase.execute("UPDATE qualifier SET parent_id = parent_id WHERE qualifier_id = ? AND parent_id = ?", sectionId, offeringId));

        // Deleting a section must remove both its roster group and its qualifier.
        offering.deleteCourseSection(section.getId());
        assertEquals("none", group("Section " + n));
        assertEquals("none", qualifier(section.getId()));
        // Through wrappers other than those that made them, as a host gets them again.
        CourseSection again = section(offering);
        // The offering is fetched again by Id, so the cleanup has to work from what the adapter
        // reloads, not from the object that created the section.
        manager.getCourseOffering(offering.getId()).deleteCourseSection(again.getId());
        assertEquals("none", group("Section " + n));
        // Deleting the offering through a reloaded course removes its group and qualifier as well.
        manager.getCanonicalCourse(course.getId()).deleteCourseOffering(offering.getId());
        assertEquals("none", group("Offering " + n));
        assertEquals("none", qualifier(offering.getId()));
    }

    @Test
    public void studentsJoinAndLeaveRosterGroupsAndViewAssets() throws Throwable {
        // load(true) gives the maintainer the extra grant that addStudent's authorization step
        // needs.
        load(true);
        CourseOffering offering = offering();
        CourseSection section = section(offering);
        // The student is created as a user but never logs in; only its agent Id is used.
        Id student = ids.getId(Login.user("st" + n, "pw"));
        org.osid.shared.Type enrolled = type("enrollment_status_type");
        offering.addStudent(student, enrolled);
        section.addStudent(student, enrolled);
        // Expects membership in the offering's roster group plus a view grant on the offering's
        // qualifier, printed as "true Offering a123".
        assertEquals("true Offering " + n, student("Offering " + n, student, VIEW_OFFERING_ASSETS, offering.getId()));
        assertEquals("true Section " + n, student("Section " + n, student, VIEW_SECTION_ASSETS, section.getId()));
        // Removal must both drop membership and revoke the grant, giving "false none" below.
        offering.removeStudent(student);
        section.removeStudent(student);
        assertEquals("false none", student("Offering " + n, student, VIEW_OFFERING_ASSETS, offering.getId()));
        assertEquals("false none", student("Section " + n, student, VIEW_SECTION_ASSETS, section.getId()));
        CourseGradeRecord grade = manager.createCourseGradeRecord(student, offering.getId(), type("course_grade_type"), "B");
        // Grants agent "agent-cm"+n a function on the new grade record's Id; with that grant the
        // grade update below succeeds and reads back as "A".
        grant("agent-cm" + n, "488ccd87ff08000f99ff51920168000100", grade.getId().getIdString());
        grade.updateCourseGrade("A");
        assertEquals("A", grade.getCourseGrade());
    }

    @Test
    public void courseGroupsListedByType() throws Throwable {
        // Group listing needs no authorization maintenance, so the extra grant is left out.
        load(false);
        org.osid.shared.Type science = type("course_group_type", n);
        org.osid.shared.Type arts = type("course_group_type", "arts" + n);
        CourseGroup physics = manager.createCourseGroup(science);
        CourseGroup music = manager.createCourseGroup(arts);
        CourseGroup history = manager.createCourseGroup(arts);
        // groupIds sorts both sides, so the order in which the adapter lists groups does not
        // matter.
        assertEquals(CourseManagementTest.groupIds(physics), CourseManagementTest.groupIds(manager.getCourseGroupsByType(science)));
        CourseGroupIterator listed = manager.getCourseGroupsByType(arts);
        // Only the first item is read, to check that the adapter wraps it in its own CourseGroup
        // class; a fresh iterator is used for the full comparison.
        assertTrue(listed.nextCourseGroup() instanceof comet.osidimpl.coursemanagement.groupazadapter.CourseGroup);
        assertEquals(CourseManagementTest.groupIds(music, history), CourseManagementTest.groupIds(manager.getCourseGroupsByType(arts)));
    }

    @Test
    public void addStudentFailsForUserWhoMayNotMaintainAuthorizations() throws Throwable {
        // This user may maintain course data but lacks the grant that addStudent's authorization
        // step needs.
        load(false);
        CourseOffering offering = offering();
        Id student = ids.getId(Login.user("st" + n, "pw"));
        org.osid.shared.Type enrolled = type("enrollment_status_type");
        // The expected message keeps its trailing space.
        assertEquals("Operation failed ", assertThrows(CourseManagementException.class, () -> offering.addStudent(student, enrolled)).getMessage());
        // addStudent enrols, joins the group, then authorizes: the last step is the one that failed.
        assertEquals("true none", student("Offering " + n, student, VIEW_OFFERING_ASSETS, offering.getId()));
    }
}
