/*
 * Tests the SQL course management manager loaded as a host loads it, covering canonical courses,
 * sections and rosters, terms, course groups, grade records and argument rules. setUp builds the
 * schema and loads the manager once for all tests with the authorization_implementation property
 * naming another authorization manager. maintenanceWithoutAuthorizationIsDenied instead loads it
 * with empty properties and expects "Permission denied" for a user who holds no grants. The
 * helpers insert type rows, drain iterators into sorted Id lists or roster strings, and check
 * CourseManagementException messages. groupIds is public and static so the adapter test can reuse
 * it.
 */
package comet.osidimpl.coursemanagement.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import comet.osidimpl.TestDatabase;
import comet.osidimpl.authentication.useridpwd.Login;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osid.OsidContext;
import org.osid.OsidLoader;
import org.osid.authentication.AuthenticationManager;
import org.osid.coursemanagement.CanonicalCourse;
import org.osid.coursemanagement.CanonicalCourseIterator;
import org.osid.coursemanagement.CourseGradeRecord;
import org.osid.coursemanagement.CourseGradeRecordIterator;
import org.osid.coursemanagement.CourseGroup;
import org.osid.coursemanagement.CourseGroupIterator;
import org.osid.coursemanagement.CourseManagementException;
import org.osid.coursemanagement.CourseManagementManager;
import org.osid.coursemanagement.CourseOffering;
import org.osid.coursemanagement.CourseSection;
import org.osid.coursemanagement.EnrollmentRecord;
import org.osid.coursemanagement.EnrollmentRecordIterator;
import org.osid.coursemanagement.Term;
import org.osid.coursemanagement.TermIterator;
import org.osid.id.IdManager;
import org.osid.scheduling.ScheduleItem;
import org.osid.scheduling.ScheduleItemIterator;
import org.osid.shared.Id;
import org.osid.shared.StringIterator;
import org.osid.shared.Type;

/** Job 12: course management over SQL through its manager as a host loads it. */
public class CourseManagementTest {
    /**
     * There is one suffix per class load, shared by every test, so keywords made in the same run
     * differ by added text such as "open" or "closed", or by another nanoTime.
     */
    private static final String UNIQUE = "t" + System.nanoTime();
    /**
     * Static and set once in setUp, so every test shares the same manager and Id manager.
     */
    static CourseManagementManager manager;
    static IdManager ids;

    /** A schedule entry as a host passes one. */
    static class Slot implements ScheduleItem {
        final String when;

        Slot(String when) {
            this.when = when;
        }
    }

    @BeforeClass
    public static void setUp() throws Exception {
        // The schema must exist before the manager loads and before any type row is inserted.
        TestDatabase.ensureSchema();
        Properties open = new Properties();
        open.setProperty("authorization_implementation", "comet.osidimpl.authorization.open2.AuthorizationManager");
        manager = (CourseManagementManager) OsidLoader.getManager("org.osid.coursemanagement.CourseManagementManager",
            "comet.osidimpl.coursemanagement.sql.CourseManagementManager", new OsidContext(), open);
        // The Id manager gets its own context and only mints or parses Ids for the tests.
        ids = (IdManager) OsidLoader.getManager("org.osid.id.IdManager", "stub.id.IdManager", new OsidContext(), new Properties());
    }

    /** Adds a type to a type table; its domain is the table's name. */
    static Type type(String table, String keyword) throws Exception {
        // The description "about <keyword>" is stored so tests can check that getDescription comes
        // from the row.
        TestDatabase.execute("INSERT INTO " + table + " (authority, domain, keyword, descr) VALUES ('mit.edu', ?, ?, ?)",
            table, keyword, "about " + keyword);
        return new Type("mit.edu", table, keyword, "about " + keyword) {};
    }

    private static List<String> courses(CanonicalCourseIterator i) throws Exception {
        List<String> result = new ArrayList<>();
        while (i.hasNextCanonicalCourse()) result.add(i.nextCanonicalCourse().getId().getIdString());
        // Sorting with null uses natural String order, so comparisons ignore the order in which
        // the manager lists courses.
        result.sort(null);
        return result;
    }

    /** A roster entry: the student and the authority, domain and keyword of the status. */
    static String entry(Id student, Type status) throws Exception {
        // For example "<id> mit.edu enrollment_status_type t123enrolled", so equality checks the
        // student and all three parts of the status.
        return student.getIdString() + " " + status.getAuthority() + " " + status.getDomain() + " " + status.getKeyword();
    }

    static List<String> roster(EnrollmentRecordIterator i) throws Exception {
        List<String> result = new ArrayList<>();
        while (i.hasNextEnrollmentRecord()) {
            EnrollmentRecord r = i.nextEnrollmentRecord();
            result.add(entry(r.getStudent(), r.getStatus()));
        }
        return result;
    }

    /**
     * Unlike Runnable, run may throw checked exceptions, so lambdas can call manager methods
     * directly.
     */
    interface Call {
        void run() throws Exception;
    }

    /**
     * Only CourseManagementException is caught, and its message must match exactly, trailing space
     * included. The AssertionError from fail is not caught, so a call that does not throw fails
     * the test, and any other exception propagates.
     */
    static void fails(String message, Call call) throws Exception {
        try {
            call.run();
            fail("expected " + message);
        } catch (CourseManagementException e) {
            assertEquals(message, e.getMessage());
        }
    }

    /**
     * The keywords are built from UNIQUE and the title, so each title may be used only once per
     * run; Chemistry, Biology and Calculus each appear once.
     */
    private static CanonicalCourse course(String title) throws Exception {
        Type courseType = type("course_type", UNIQUE + title);
        Type status = type("course_status_type", UNIQUE + title);
        return manager.createCanonicalCourse(title, "6.00" + title, "about " + title, courseType, status, 12f);
    }

    private static CourseOffering offering(CanonicalCourse course) throws Exception {
        // nanoTime in each keyword lets offering be called any number of times per run without
        // repeating a type.
        Term term = manager.createTerm(type("term_type", UNIQUE + "o" + System.nanoTime()), null);
        return course.createCourseOffering("Fall", "F1", "fall offering", term.getId(),
            type("offering_type", UNIQUE + System.nanoTime()), type("offering_status_type", UNIQUE + System.nanoTime()),
            type("grade_type", UNIQUE + System.nanoTime()));
    }

    @Test
    public void courses() throws Exception {
        Type courseType = type("course_type", UNIQUE + "c");
        Type open = type("course_status_type", UNIQUE + "open");
        Type closed = type("course_status_type", UNIQUE + "closed");
        CanonicalCourse created = manager.createCanonicalCourse("Physics", "8.01", "mechanics", courseType, open, 12f);
        // The manager lists courses from other runs too, so the test checks containment, not
        // equality.
        assertTrue(courses(manager.getCanonicalCourses()).contains(created.getId().getIdString()));
        CanonicalCourse course = manager.getCanonicalCourse(created.getId());

        course.updateTitle("Physics I");
        course.updateNumber("8.011");
        course.updateDescription("classical mechanics");
        // Credits are a float, so 9f prints as "9.0" in the expected string.
        course.updateCredits(9f);
        course.updateStatus(closed);
        assertEquals("Physics I 8.011 classical mechanics 9.0", course.getTitle() + " " + course.getNumber() + " "
            + course.getDescription() + " " + course.getCredits());
        assertTrue(course.getCourseType().isEqual(courseType));
        assertEquals("about " + UNIQUE + "c", course.getCourseType().getDescription());
        assertTrue(course.getStatus().isEqual(closed));
        course.updateDisplayName("Physics One");
        assertEquals("Physics One", course.getDisplayName());

        Type labType = type("course_type", UNIQUE + "lab");
        // Child courses are created from the parent course; the check below shows they are not
        // listed among the manager's top-level courses.
        CanonicalCourse lab = course.createCanonicalCourse("Lab", "8.01L", "lab", labType, open, 3f);
        CanonicalCourse recitation = course.createCanonicalCourse("Recitation", "8.01R", "recitation", courseType, open, 0f);
        List<String> children = new ArrayList<>(List.of(lab.getId().getIdString(), recitation.getId().getIdString()));
        children.sort(null);
        assertEquals(children, courses(course.getCanonicalCourses()));
        // Filtering children by labType must return the lab and not the recitation, which has
        // courseType.
        assertEquals(List.of(lab.getId().getIdString()), courses(course.getCanonicalCoursesByType(labType)));
        assertFalse(courses(manager.getCanonicalCourses()).contains(lab.getId().getIdString()));

        course.addEquivalentCourse(lab.getId());
        // Adding the same equivalent course twice fails with "Object already added ".
        fails("Object already added ", () -> course.addEquivalentCourse(lab.getId()));
        assertEquals(List.of(lab.getId().getIdString()), courses(course.getEquivalentCourses()));
        course.removeEquivalentCourse(lab.getId());
        assertEquals(List.of(), courses(course.getEquivalentCourses()));

        course.addTopic("motion");
        course.addTopic("energy");
        course.removeTopic("motion");
        // After removing "motion", only "energy" remains, and exactly once.
        StringIterator topics = course.getTopics();
        assertEquals("energy", topics.nextString());
        assertFalse(topics.hasNextString());
    }

    @Test
    public void sectionsStudentsAndRosters() throws Exception {
        CourseOffering offering = offering(course("Chemistry"));
        Type lecture = type("section_type", UNIQUE + "lecture");
        Type open = type("section_status_type", UNIQUE + "open");
        Type full = type("section_status_type", UNIQUE + "full");
        CourseSection section = offering.createCourseSection("L1", "1", "first lecture", lecture, open, "Room 10-250");
        // Fetched again by Id so the following reads come from the store, not from the object that
        // was created.
        section = manager.getCourseSection(section.getId());
        assertEquals("L1 1 first lecture Room 10-250", section.getTitle() + " " + section.getNumber() + " "
            + section.getDescription() + " " + section.getLocation());
        assertTrue(section.getSectionType().isEqual(lecture));
        assertTrue(section.getCourseOffering().getId().isEqual(offering.getId()));
        section.updateStatus(full);
        section.updateLocation("Room 26-100");
        assertEquals("Room 26-100", section.getLocation());
        assertTrue(section.getStatus().isEqual(full));
        // The two slots must come back in array order.
        section.updateSchedule(new ScheduleItem[] {new Slot("Mon 10"), new Slot("Wed 10")});
        ScheduleItemIterator schedule = section.getSchedule();
        assertEquals("Mon 10", ((Slot) schedule.nextScheduleItem()).when);
        assertEquals("Wed 10", ((Slot) schedule.nextScheduleItem()).when);
        assertFalse(schedule.hasNextScheduleItem());

        // Assets and rosters take the offerings' paths (CourseOfferingTest); here they reach the section's tables.
        Id asset = ids.createId();
        // The asset Id is freshly created; the section does not check that it names anything.
        section.addAsset(asset);
        assertTrue(section.getAssets().nextId().isEqual(asset));
        Id ann = ids.createId();
        Type enrolled = type("enrollment_status_type", UNIQUE + "enrolled");
        // Student Ids here are plain created Ids, not agents; the SQL manager records them without
        // checking.
        section.addStudent(ann, enrolled);
        assertEquals(List.of(entry(ann, enrolled)), roster(section.getRoster()));
    }

    @Test
    public void termsAndCourseGroups() throws Exception {
        Type fall = type("term_type", UNIQUE + "fall");
        // Unlike in offering, this term gets a one-slot schedule that is read back through
        // getTerms.
        Term term = manager.createTerm(fall, new ScheduleItem[] {new Slot("Sep-Dec")});
        term.updateDisplayName("Fall " + UNIQUE);
        boolean listed = false;
        // Every term is scanned, since other runs' terms are listed too; the checks run only on
        // the matching one.
        for (TermIterator i = manager.getTerms(); i.hasNextTerm(); ) {
            Term t = i.nextTerm();
            if (t.getId().isEqual(term.getId())) {
                listed = true;
                assertEquals("Fall " + UNIQUE, t.getDisplayName());
                assertTrue(t.getType().isEqual(fall));
                assertEquals("Sep-Dec", ((Slot) t.getSchedule().nextScheduleItem()).when);
            }
        }
        assertTrue(listed);

        Type science = type("course_group_type", UNIQUE + "science");
        CourseGroup group = manager.createCourseGroup(science);
        group.updateDisplayName("Science");
        CanonicalCourse biology = course("Biology");
        group.addCourse(biology.getId());
        // Fetched again so the display name and type are read from the store.
        group = manager.getCourseGroup(group.getId());
        assertEquals("Science", group.getDisplayName());
        assertTrue(group.getType().isEqual(science));
        assertEquals(List.of(biology.getId().getIdString()), courses(group.getCourses()));
        group.removeCourse(biology.getId());
        assertEquals(List.of(), courses(group.getCourses()));

        Type arts = type("course_group_type", UNIQUE + "arts");
        CourseGroup music = manager.createCourseGroup(arts);
        CourseGroup history = manager.createCourseGroup(arts);
        // This run's science type has only the one group created above.
        assertEquals(List.of(group.getId().getIdString()), groupIds(manager.getCourseGroupsByType(science)));
        assertEquals(groupIds(music, history), groupIds(manager.getCourseGroupsByType(arts)));
        // A type with no rows gives an empty list instead of an error, while a null type fails
        // with "Null argument".
        assertEquals(List.of(), groupIds(manager.getCourseGroupsByType(new Type("mit.edu", "course_group_type", "none" + UNIQUE) {})));
        fails("Null argument", () -> manager.getCourseGroupsByType(null));
    }

    /**
     * Sorted so callers can compare against an iterator's groups in any order.
     */
    public static List<String> groupIds(CourseGroup... groups) throws Exception {
        List<String> result = new ArrayList<>();
        for (CourseGroup g : groups) result.add(g.getId().getIdString());
        result.sort(null);
        return result;
    }

    /**
     * Drains the iterator and reuses the varargs overload for Ids and sorting.
     */
    public static List<String> groupIds(CourseGroupIterator i) throws Exception {
        List<CourseGroup> result = new ArrayList<>();
        while (i.hasNextCourseGroup()) result.add(i.nextCourseGroup());
        return groupIds(result.toArray(new CourseGroup[0]));
    }

    @Test
    public void gradeRecords() throws Exception {
        CourseOffering offering = offering(course("Calculus"));
        // Fetched again so the grade records refer to the stored offering's Id.
        offering = manager.getCourseOffering(offering.getId());
        Type letter = type("course_grade_type", UNIQUE + "letter");
        Type passFail = type("course_grade_type", UNIQUE + "passfail");
        Id ann = ids.createId();
        Id bob = ids.createId();
        CourseGradeRecord record = manager.createCourseGradeRecord(ann, offering.getId(), letter, "B");
        manager.createCourseGradeRecord(bob, offering.getId(), passFail, "P");
        record.updateCourseGrade("A");
        record.updateDisplayName("Ann's grade");

        // A null student matches any student; filtering by offering and letter type leaves only
        // Ann's record, because Bob's is pass/fail.
        CourseGradeRecordIterator records = manager.getCourseGradeRecords(null, offering.getId(), letter);
        CourseGradeRecord found = records.nextCourseGradeRecord();
        assertFalse(records.hasNextCourseGradeRecord());
        assertTrue(found.getId().isEqual(record.getId()));
        assertEquals("A Ann's grade", found.getCourseGrade() + " " + found.getDisplayName());
        assertTrue(found.getStudent().isEqual(ann));
        assertTrue(found.getCourseOffering().isEqual(offering.getId()));
        assertTrue(found.getCourseGradeType().isEqual(letter));
        // Bob alone, with null offering and type, finds only his "P" record.
        records = manager.getCourseGradeRecords(bob, null, null);
        assertEquals("P", records.nextCourseGradeRecord().getCourseGrade());
        assertFalse(records.hasNextCourseGradeRecord());
    }

    @Test
    public void rules() throws Exception {
        // This type is never inserted, so creating a course with it fails with "Unknown Type ".
        Type unknown = new Type("mit.edu", "course_type", "none" + UNIQUE) {};
        Type status = type("course_status_type", UNIQUE + "rules");
        fails("Unknown Type ", () -> manager.createCanonicalCourse("X", "1", "x", unknown, status, 1f));
        // A null title with the same unknown type gives "Null argument", so the null check comes
        // before the type lookup.
        fails("Null argument", () -> manager.createCanonicalCourse(null, "1", "x", unknown, status, 1f));
    }

    @Test
    public void maintenanceWithoutAuthorizationIsDenied() throws Throwable {
        // The user is created with no grants at all.
        String name = "cm" + UNIQUE;
        Login.user(name, "pw");
        OsidContext context = new OsidContext();
        ((AuthenticationManager) OsidLoader.getManager("org.osid.authentication.AuthenticationManager",
            "comet.osidimpl.authentication.useridpwd.AuthenticationManager", context, new Properties())).destroyAuthentication();
        // Empty Properties, unlike setUp, so the manager uses its default authorization and
        // refuses this user.
        CourseManagementManager sql = (CourseManagementManager) OsidLoader.getManager(
            "org.osid.coursemanagement.CourseManagementManager",
            "comet.osidimpl.coursemanagement.sql.CourseManagementManager", context, new Properties());
        // The type rows are inserted before the login, so the only reason left for failure is
        // authorization.
        Type courseType = type("course_type", UNIQUE + "denied");
        Type status = type("course_status_type", UNIQUE + "denied");
        Login user = Login.answer(name, "pw", "Login", null);
        try {
            sql.createCanonicalCourse("Denied", "0", "none", courseType, status, 1f);
            fail("expected Permission denied");
        } catch (CourseManagementException e) {
            assertEquals("Permission denied", e.getMessage());
        }
        user.finish();
    }
}
