/*
 * Tests course offerings through the manager that CourseManagementTest loads. Each test makes a
 * fresh canonical course, term and type rows, creates offerings under that course, and checks
 * listing, lookup, updates, sections, assets, rosters and the failure messages the manager
 * reports. The helpers imported from CourseManagementTest (manager, ids, fails, entry, roster) are
 * static, so setUp must run before any test uses them. Type keywords carry the UNIQUE prefix, so a
 * run meets no rows that an earlier run left in the same database.
 */
package comet.osidimpl.coursemanagement.sql;

import static comet.osidimpl.coursemanagement.sql.CourseManagementTest.entry;
import static comet.osidimpl.coursemanagement.sql.CourseManagementTest.fails;
import static comet.osidimpl.coursemanagement.sql.CourseManagementTest.ids;
import static comet.osidimpl.coursemanagement.sql.CourseManagementTest.manager;
import static comet.osidimpl.coursemanagement.sql.CourseManagementTest.roster;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osid.coursemanagement.CanonicalCourse;
import org.osid.coursemanagement.CourseOffering;
import org.osid.coursemanagement.CourseOfferingIterator;
import org.osid.coursemanagement.CourseSection;
import org.osid.coursemanagement.Term;
import org.osid.shared.Id;
import org.osid.shared.IdIterator;
import org.osid.shared.Type;

/** Job 12: course offerings in a term, their assets and rosters, through the manager. */
public class CourseOfferingTest {
    private static final String UNIQUE = "o" + System.nanoTime();

    /** Loads the manager as CourseManagementTest does. */
    @BeforeClass
    public static void setUp() throws Exception {
        CourseManagementTest.setUp();
    }

    /** Adds a type to a type table under a keyword of this run. */
    private static Type type(String table, String keyword) throws Exception {
        // The keyword gets this run's prefix, so "fall" becomes UNIQUE followed by "fall".
        return CourseManagementTest.type(table, UNIQUE + keyword);
    }

    /**
     * Collects id strings and sorts them, so assertions don't depend on the order in which the
     * implementation returns offerings.
     */
    private static List<String> offerings(CourseOfferingIterator i) throws Exception {
        List<String> result = new ArrayList<>();
        while (i.hasNextCourseOffering()) result.add(i.nextCourseOffering().getId().getIdString());
        result.sort(null);
        return result;
    }

    private static CanonicalCourse course() throws Exception {
        // A second nanoTime keyword per call gives each course its own course_type and
        // course_status_type rows, separate from those of the other tests' courses.
        String keyword = "c" + System.nanoTime();
        return manager.createCanonicalCourse("Algorithms", "6.006", "algorithms", type("course_type", keyword),
            type("course_status_type", keyword), 12f);
    }

    @Test
    public void offeringsInATermAndTheirDeletionWithSections() throws Exception {
        CanonicalCourse course = course();
        Term term = manager.createTerm(type("term_type", "fall"), null);
        Type lecture = type("offering_type", "lecture");
        Type open = type("offering_status_type", "open");
        Type closed = type("offering_status_type", "closed");
        Type letter = type("grade_type", "letter");
        Type passFail = type("grade_type", "passfail");
        // Both offerings share the term, the open status and the letter grade type, but only first
        // has the lecture type, so getCourseOfferingsByType(lecture) below must return first
        // alone.
        CourseOffering first = course.createCourseOffering("Fall", "F1", "fall", term.getId(), lecture, open, letter);
        CourseOffering second = course.createCourseOffering("Seminar", "S1", "seminar", term.getId(),
            type("offering_type", "seminar"), open, letter);
        // Sorted as offerings() sorts, so the list equals the iterator's result whatever order the
        // two ids come back in.
        List<String> both = new ArrayList<>(List.of(first.getId().getIdString(), second.getId().getIdString()));
        both.sort(null);
        assertEquals(both, offerings(course.getCourseOfferings()));
        assertEquals(List.of(first.getId().getIdString()), offerings(course.getCourseOfferingsByType(lecture)));

        // Fetched again by Id through the manager rather than using first, so the term, course and
        // type checks read what the manager looks up for that Id.
        CourseOffering offering = manager.getCourseOffering(first.getId());
        assertTrue(offering.getTerm().getId().isEqual(term.getId()));
        assertTrue(offering.getCanonicalCourse().getId().isEqual(course.getId()));
        assertTrue(offering.getOfferingType().isEqual(lecture));
        // Each update is read back on the same object: the new title shows as the display name,
        // and the status and grade type become the new Types.
        offering.updateTitle("Fall 2");
        offering.updateStatus(closed);
        offering.updateCourseGradeType(passFail);
        assertEquals("Fall 2", offering.getDisplayName());
        assertTrue(offering.getStatus().isEqual(closed));
        assertTrue(offering.getCourseGradeType().isEqual(passFail));

        // A section, an asset and a student give the offering dependent rows, so the deletion
        // below shows that they go with it.
        CourseSection section = offering.createCourseSection("R1", "1", "recitation", type("section_type", "r"),
            type("section_status_type", "open"), "Room 4-270");
        assertEquals(section.getId().getIdString(), offering.getCourseSections().nextCourseSection().getId().getIdString());
        offering.addAsset(ids.createId());
        offering.addStudent(ids.createId(), type("enrollment_status_type", "del"));

        // After deletion only second is listed, the held offering reports no assets and an empty
        // roster, and both the section lookup and its schedule fail with "Unknown Id ".
        course.deleteCourseOffering(first.getId());
        assertEquals(List.of(second.getId().getIdString()), offerings(course.getCourseOfferings()));
        assertFalse(offering.getAssets().hasNextId());
        assertFalse(offering.getRoster().hasNextEnrollmentRecord());
        fails("Unknown Id ", () -> manager.getCourseSection(section.getId()));
        fails("Unknown Id ", () -> section.getSchedule());
        // Deleting the same Id a second time fails, because the offering no longer exists.
        fails("Unknown Id ", () -> course.deleteCourseOffering(first.getId()));
    }

    @Test
    public void assetsAndRoster() throws Exception {
        CourseOffering offering = course().createCourseOffering("Spring", "P1", "spring",
            manager.createTerm(type("term_type", "spring"), null).getId(), type("offering_type", "a"),
            type("offering_status_type", "a"), type("grade_type", "a"));
        Id asset = ids.createId();
        offering.addAsset(asset);
        // Adding an Id that is already an asset fails rather than making a second entry.
        fails("Object already added ", () -> offering.addAsset(asset));
        IdIterator assets = offering.getAssets();
        assertTrue(assets.nextId().isEqual(asset));
        assertFalse(assets.hasNextId());
        offering.removeAsset(asset);
        assertFalse(offering.getAssets().hasNextId());
        // Removing an asset that is no longer there fails with "Unknown Id ".
        fails("Unknown Id ", () -> offering.removeAsset(asset));

        Type enrolled = type("enrollment_status_type", "enrolled");
        Type auditing = type("enrollment_status_type", "auditing");
        Id ann = ids.createId();
        offering.addStudent(ann, enrolled);
        // A student already on the roster can't be added again, even with another status;
        // changeStudent is the call that changes the status.
        fails("Object already added ", () -> offering.addStudent(ann, auditing));
        offering.changeStudent(ann, auditing);
        // After the change the student is listed under the new status only, and the old status
        // gives an empty roster.
        assertEquals(List.of(entry(ann, auditing)), roster(offering.getRosterByType(auditing)));
        assertEquals(List.of(), roster(offering.getRosterByType(enrolled)));
        offering.removeStudent(ann);
        assertEquals(List.of(), roster(offering.getRoster()));
    }

    @Test
    public void anOfferingNeedsAKnownTermAndTypes() throws Exception {
        CanonicalCourse course = course();
        Type lecture = type("offering_type", "rules");
        Type open = type("offering_status_type", "rules");
        Type letter = type("grade_type", "rules");
        // A freshly created Id names no term, so creation fails with "Unknown Id " before the
        // types matter.
        fails("Unknown Id ", () -> course.createCourseOffering("X", "1", "x", ids.createId(), lecture, open, letter));
        Id term = manager.createTerm(type("term_type", "rules"), null).getId();
        // With a real term, an offering Type whose keyword was never added to the table fails with
        // "Unknown Type ".
        fails("Unknown Type ", () -> course.createCourseOffering("X", "1", "x", term,
            new Type("mit.edu", "offering_type", "none" + UNIQUE) {}, open, letter));
        // A null title fails with "Null argument", even though the term and the types are all
        // valid.
        fails("Null argument", () -> course.createCourseOffering(null, "1", "x", term, lecture, open, letter));
    }
}
