/*
 * Adapts another course offering so that section and enrolment changes are mirrored in agent
 * groups and authorizations. Plain getters and updaters forward to the wrapped offering. The
 * canonical course, term, sections and roster records it hands back are wrapped in this package's
 * adapters. createCourseSection and deleteCourseSection keep a roster group, and optionally a
 * qualifier, in step with each section, sharing groupIdMap. addStudent and removeStudent change
 * the wrapped roster first, then update the group whose display name is the offering title and the
 * view-assets authorization. Failures in those later steps are logged and rethrown with a generic
 * message.
 */
package comet.osidimpl.coursemanagement.groupazadapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.osid.agent.AgentIterator;
import org.osid.agent.AgentManager;
import org.osid.agent.Group;
import org.osid.authorization.Authorization;
import org.osid.authorization.AuthorizationIterator;
import org.osid.authorization.AuthorizationManager;
import org.osid.coursemanagement.CourseManagementException;
import org.osid.id.IdManager;
import org.osid.logging.LoggingException;
import org.osid.logging.WritableLog;
import org.osid.shared.Id;
import org.osid.shared.IdIterator;
import org.osid.shared.Properties;
import org.osid.shared.PropertiesIterator;
import org.osid.shared.TypeIterator;

public class CourseOffering implements org.osid.coursemanagement.CourseOffering {

	/**
	 * Every plain getter and updater forwards to this offering; the roster, section and asset data
	 * live there, not in this adapter.
	 */
	private org.osid.coursemanagement.CourseOffering courseOffering = null;
	private AgentManager agentManager = null;
	private AuthorizationManager authorizationManager = null;
	private IdManager idManager = null;
	private WritableLog log = null;

	/**
	 * Id string of the function that addStudent grants and removeStudent looks up; the constructor
	 * resolves it once per instance.
	 */
	private static String viewOfferingAssetsFunctionIdString = "0d639c98ff08000f99ff51920168000100";
	private Id viewOfferingAssetsFunctionId = null;

	/**
	 * Maps a section Id to the Id of the roster group made for it. Only sections created through
	 * this instance are recorded; deleteCourseSection finds the group of others by its type and
	 * description.
	 */
	private Map groupIdMap = new HashMap();

	/**
	 * Only code in this package can build one. authorizationManager and log may be null, and each
	 * use of them is guarded. agentManager is called without a check by the section and student
	 * methods.
	 */
	protected CourseOffering(
			org.osid.coursemanagement.CourseOffering courseOffering,
			AgentManager agentManager,
			AuthorizationManager authorizationManager,
			IdManager idManager,
			WritableLog log)
		throws CourseManagementException {

		this.courseOffering = courseOffering;
		this.agentManager = agentManager;
		this.authorizationManager = authorizationManager;
		this.idManager = idManager;
		this.log = log;

		// Any failure here is swallowed, including one from a null idManager, so construction goes
		// on and viewOfferingAssetsFunctionId stays null.
		try {
			viewOfferingAssetsFunctionId = idManager.getId(viewOfferingAssetsFunctionIdString);
		} catch (Throwable t) { }
	}

	/**
	 * Does nothing without a log and drops LoggingException, so a logging problem never interrupts
	 * the operation being logged.
	 */
	private void log (String entry)
		throws CourseManagementException {
		if (log != null) {
			try {
				log.appendLog(entry);
			} catch (LoggingException lex) { }
		}
	}

    public String getTitle()
        throws CourseManagementException {

		return courseOffering.getTitle();
	}


    public void updateTitle(String title)
        throws CourseManagementException {

		courseOffering.updateTitle(title);
	}

    public String getNumber()
        throws CourseManagementException {

		return courseOffering.getNumber();
	}

    public void updateNumber(String number)
        throws CourseManagementException {

		courseOffering.updateNumber(number);
	}

    public String getDescription()
        throws CourseManagementException {

		return courseOffering.getDescription();
	}


    public void updateDescription(String description)
        throws CourseManagementException {

		courseOffering.updateDescription(description);
	}

    public Id getId()
        throws CourseManagementException {

		return courseOffering.getId();
	}

    public org.osid.shared.Type getOfferingType()
        throws CourseManagementException {

		return courseOffering.getOfferingType();
	}


	/**
	 * Builds a new adapter on each call, passing along the same managers and log.
	 */
	public org.osid.coursemanagement.CanonicalCourse getCanonicalCourse()
		throws CourseManagementException {
			
		return new comet.osidimpl.coursemanagement.groupazadapter.CanonicalCourse(courseOffering.getCanonicalCourse(), agentManager, authorizationManager, idManager, log);
	}


	/**
	 * We're extending this method to also create a roster group for the new section
	 * and, if authorization is available, a qualifier under this offering.
	 */
    public org.osid.coursemanagement.CourseSection createCourseSection(String title, String number, String description, org.osid.shared.Type sectionType, org.osid.shared.Type sectionStatusType, Serializable location)
        throws CourseManagementException {

		// The wrapped offering creates the section first, then the roster group is made, then the
		// qualifier. Each step runs only if the one before it succeeded, and nothing done earlier
		// is undone when a later step throws. The caller then gets CourseManagementException with
		// a fixed message; the cause appears only in the log.
		try {
			log ("Creating Section");
			org.osid.coursemanagement.CourseSection courseSection = courseOffering.createCourseSection(title, number, description, sectionType, sectionStatusType, location);
			org.osid.coursemanagement.CourseSection adapterCourseSection = new CourseSection(courseSection, agentManager, authorizationManager, idManager, log);
			
			log ("Section created");

			// Must match the type deleteCourseSection searches for, or the fallback lookup there
			// finds nothing.
			org.osid.shared.Type groupType = new Type("mit.edu", "group", "course_section_roster");
			// The group's display name is the section title, which CourseSection.addStudent and
			// removeStudent search on. Its description is the section Id string, which
			// deleteCourseSection matches on. For a section with Id string S1 and title Lab A, the
			// group is named Lab A with description S1.
			Group group = agentManager.createGroup(courseSection.getTitle(), 
						groupType,
						courseSection.getId().getIdString(),
						new SharedProperties());

			// Keyed by the section Id object, so a later lookup succeeds only when the Id passed
			// to deleteCourseSection is equal under the Id type's equals and hashCode.
			groupIdMap.put(courseSection.getId(), group.getId());

			log ("Group created");

			// The section's qualifier takes the section Id as its own Id and the offering's Id as
			// parent. CourseSection uses that same section Id as the qualifier when granting
			// access.
			if (authorizationManager != null) {
				org.osid.shared.Type qualifierType = new Type("mit.edu", "qualifier", "course_section");
				authorizationManager.createQualifier(courseSection.getId(), 
													courseSection.getTitle(), 
													courseSection.getDescription(), 
													qualifierType, 
													courseOffering.getId());
			}
				 													  
			return adapterCourseSection;
		} catch (Throwable t) {
			log (t.getMessage());
			throw new CourseManagementException ("Operation failed ");
		}
	}

	/**
	 * Here we extend to delete the group
	 *
	 */
    public void deleteCourseSection(Id courseSectionId)
        throws CourseManagementException {

		// Runs outside the try, so a failure here propagates unchanged and the group and qualifier
		// are left in place.
		courseOffering.deleteCourseSection(courseSectionId);

		try {
			log ("Deleting Group");

			// The key is the section Id stored by createCourseSection on this instance. For other
			// sections the roster group is the one of the roster type whose description is the
			// section's Id string.
			Id groupId = (Id) groupIdMap.get(courseSectionId);
			// Example: a section with Id string S1 made by another instance has no map entry, so
			// the loop walks the roster groups and stops at the first one whose description is S1.
			if (groupId == null) {
				AgentIterator ai = agentManager.getGroupsByType(new Type("mit.edu", "group", "course_section_roster"));
				while (groupId == null && ai.hasNextAgent()) {
					Group group = (Group) ai.nextAgent();
					if (courseSectionId.getIdString().equals(group.getDescription())) groupId = group.getId();
				}
			}
			agentManager.deleteGroup(groupId);

			groupIdMap.remove(courseSectionId);

			log ("Group deleted");

			// Reached only after the group deletion has returned.
			if (authorizationManager != null) {
				authorizationManager.deleteQualifier(courseSectionId);
			}
		} catch (Throwable t) {
			log (t.getMessage());
			throw new CourseManagementException ("Operation failed ");
		}

	}

    /**
     * Reads the whole iterator into a Vector before returning, so the result is a snapshot. Each
     * section is wrapped so that its student methods keep the group and authorization side
     * effects. Any failure becomes CourseManagementException carrying the original message.
     */
    public org.osid.coursemanagement.CourseSectionIterator getCourseSections()
        throws CourseManagementException {

		Vector results = new Vector();

		try {
			org.osid.coursemanagement.CourseSectionIterator csi = courseOffering.getCourseSections();

			while (csi.hasNextCourseSection()) {
				results.addElement(new comet.osidimpl.coursemanagement.groupazadapter.CourseSection(csi.nextCourseSection(), agentManager, authorizationManager, idManager, log));
			}
		} catch (Throwable t) {
			throw new CourseManagementException(t.getMessage());
		}
		return new comet.osidimpl.coursemanagement.groupazadapter.CourseSectionIterator(results);
	}
    /**
     * Same snapshot and wrapping as getCourseSections, with the filtering done by the wrapped
     * offering.
     */
    public org.osid.coursemanagement.CourseSectionIterator getCourseSectionsByType(org.osid.shared.Type sectionType)
        throws CourseManagementException {

		Vector results = new Vector();

		try {
			org.osid.coursemanagement.CourseSectionIterator csi = courseOffering.getCourseSectionsByType(sectionType);

			while (csi.hasNextCourseSection()) {
				results.addElement(new comet.osidimpl.coursemanagement.groupazadapter.CourseSection(csi.nextCourseSection(), agentManager, authorizationManager, idManager, log));
			}
		} catch (Throwable t) {
			throw new CourseManagementException(t.getMessage());
		}
		return new comet.osidimpl.coursemanagement.groupazadapter.CourseSectionIterator(results);
	}


    public void addAsset(Id assetId)
        throws CourseManagementException {

		courseOffering.addAsset(assetId);
	}

    public void removeAsset(Id assetId)
        throws CourseManagementException {

		courseOffering.removeAsset(assetId);
	}

    public IdIterator getAssets()
        throws CourseManagementException {

		return courseOffering.getAssets();
	}

    public org.osid.shared.Type getCourseGradeType()
        throws CourseManagementException {

		return courseOffering.getCourseGradeType();
	}

    public void updateCourseGradeType(org.osid.shared.Type courseGradeType)
        throws CourseManagementException {

		courseOffering.updateCourseGradeType(courseGradeType);
	}

    /**
     * Wrapped in this package's Term adapter, which takes no managers.
     */
    public org.osid.coursemanagement.Term getTerm()
        throws CourseManagementException {

		return new comet.osidimpl.coursemanagement.groupazadapter.Term(courseOffering.getTerm());
	}

    public org.osid.shared.Type getStatus()
        throws CourseManagementException {

		return courseOffering.getStatus();
	}

    public void updateStatus(org.osid.shared.Type statusType)
        throws CourseManagementException {

		courseOffering.updateStatus(statusType);
	}

	/** 
	 * Adding a student has the side effect of adding the student to the corresponding group (of the same name)
	 */
    public void addStudent(Id agentId, org.osid.shared.Type enrollmentStatusType)
        throws CourseManagementException {

		// Enrolment in the wrapped offering comes first and stays in place even if the group or
		// authorization step below throws.
		courseOffering.addStudent(agentId, enrollmentStatusType);

		// Also put student in the group and authorize viewing the offering's assets
		try {
			 log ("Adding student to group as a side effect of adding a student from roster");
			 org.osid.shared.Type displayNameSearchType = new Type("mit.edu", "search", "display_name");
			 // Finds groups whose display name matches this offering's title, as the wrapped
			 // offering reports it at call time.
			 AgentIterator ai = agentManager.getGroupsBySearch(getTitle(), displayNameSearchType);
			 // Only the first match gets the member. With no match the group step is skipped
			 // quietly and the authorization is still created.
			 if (ai.hasNextAgent()) ((Group) ai.nextAgent()).add(agentManager.getAgent(agentId));
			 log ("Member added");

			 // Grants the asset-view function with this offering's Id as qualifier. removeStudent
			 // looks up the same agent, function and qualifier to revoke it. Skipped when no
			 // AuthorizationManager was given.
			 if (authorizationManager != null) authorizationManager.createAuthorization(
							 agentId,
							 viewOfferingAssetsFunctionId,
							 courseOffering.getId()
							 );

		} catch (Throwable t) {
			 log (t.getMessage());
			 throw new CourseManagementException ("Operation failed ");
		} 

	}

    public void changeStudent(Id agentId, org.osid.shared.Type enrollmentStatusType)
        throws CourseManagementException {

		courseOffering.changeStudent(agentId, enrollmentStatusType);
	}

	/**
	 * Remove a student has the side effect of removing the student from the corresponding group (of the same name)
	 *
	 */
    public void removeStudent(Id agentId)
        throws CourseManagementException {

		// As in addStudent, the wrapped roster changes first and is not restored if a later step
		// throws.
		courseOffering.removeStudent(agentId);

		// Also remove student from the group and drop the asset view authorization
		try {
			 log ("Removing student to group as a side effect of removing a student from roster");
			 org.osid.shared.Type displayNameSearchType = new Type("mit.edu", "search", "display_name");
			 AgentIterator ai = agentManager.getGroupsBySearch(getTitle(), displayNameSearchType);
			 if (ai.hasNextAgent()) ((Group) ai.nextAgent()).remove(agentManager.getAgent(agentId));
			 log ("Member removed");
			 // Without an AuthorizationManager the method ends after the group step and logs
			 // nothing further.
			 if (authorizationManager == null) return;

			 // delete the authorization
			 log("Looking to delete authorization");
			 log("Agent Id " + agentId.getIdString());
			 log("Function Id " + viewOfferingAssetsFunctionId.getIdString());
			 log("Qualifier Id " + courseOffering.getId().getIdString());

			 // Searches with the same agent, function and offering-Id qualifier that addStudent
			 // used when granting.
			 AuthorizationIterator authorizationIterator =
						 authorizationManager.getExplicitAZs(
										agentId,
										viewOfferingAssetsFunctionId,
										courseOffering.getId(), true);
			 // Deletes at most one authorization per call, the first one returned; any further
			 // matches stay.
			 if (authorizationIterator.hasNextAuthorization()) {
						 log ("Found Authorization to delete");
						 Authorization authorization = authorizationIterator.nextAuthorization();
						 log("Agent Id " + authorization.getAgentId().getIdString());
						 log("Function Id " + authorization.getFunction().getId().getIdString());
						 log("Qualifier Id " + authorization.getQualifier().getId().getIdString());
						 authorizationManager.
										deleteAuthorization(
													authorization);
			 }
			 log ("Authorization deleted");
		} catch (Throwable t) {
			 log (t.getMessage());
			 throw new CourseManagementException ("Operation failed ");
		}
	}

    /**
     * Snapshot of the wrapped roster with each record wrapped in this package's EnrollmentRecord.
     * A failure while reading becomes CourseManagementException with the original message.
     */
    public org.osid.coursemanagement.EnrollmentRecordIterator getRoster()
        throws CourseManagementException {

		Vector results = new Vector();

		try {
			org.osid.coursemanagement.EnrollmentRecordIterator eri = courseOffering.getRoster();

			while (eri.hasNextEnrollmentRecord()) {
				results.addElement(new comet.osidimpl.coursemanagement.groupazadapter.EnrollmentRecord(eri.nextEnrollmentRecord()));
			}
		} catch (Throwable t) {
			throw new CourseManagementException(t.getMessage());
		}
		return new comet.osidimpl.coursemanagement.groupazadapter.EnrollmentRecordIterator(results);
	}


    public org.osid.coursemanagement.EnrollmentRecordIterator getRosterByType(org.osid.shared.Type enrollmentStatusType)
        throws CourseManagementException {

		Vector results = new Vector();

		try {
			org.osid.coursemanagement.EnrollmentRecordIterator eri = courseOffering.getRosterByType(enrollmentStatusType);

			while (eri.hasNextEnrollmentRecord()) {
				results.addElement(new comet.osidimpl.coursemanagement.groupazadapter.EnrollmentRecord(eri.nextEnrollmentRecord()));
			}
		} catch (Throwable t) {
			throw new CourseManagementException(t.getMessage());
		}
		return new comet.osidimpl.coursemanagement.groupazadapter.EnrollmentRecordIterator(results);
	}


    public String getDisplayName()
        throws CourseManagementException {

		return courseOffering.getDisplayName();
	}

    public void updateDisplayName(String displayName)
        throws CourseManagementException {

		courseOffering.updateDisplayName(displayName);
	}

    public PropertiesIterator getProperties()
        throws CourseManagementException {
        
		return courseOffering.getProperties();
	}

    public Properties getPropertiesByType(org.osid.shared.Type propertiesType)
        throws CourseManagementException {
        
		return courseOffering.getPropertiesByType(propertiesType);
	}

    public TypeIterator getPropertyTypes()
        throws CourseManagementException {

		return courseOffering.getPropertyTypes();
	}
}
