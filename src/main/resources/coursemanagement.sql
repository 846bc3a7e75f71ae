-- Tables read and written by the coursemanagement/sql package.
-- Ids are strings; the *_type_key columns are integers handed out by serial.
-- properties_type and agent_properties (read by getPropertyTypes) live in schema.sql.

CREATE TABLE IF NOT EXISTS course_type (
    course_type_key serial PRIMARY KEY,
    authority varchar,
    domain varchar,
    keyword varchar,
    descr varchar
);

CREATE TABLE IF NOT EXISTS course_status_type (
    course_status_type_key serial PRIMARY KEY,
    authority varchar,
    domain varchar,
    keyword varchar,
    descr varchar
);

-- course_parent_id: the Id of the course a course was created under (NULL for a top-level course).
CREATE TABLE IF NOT EXISTS course (
    course_id varchar,
    course_parent_id varchar,
    course_type_key integer,
    course_status_type_key integer,
    description varchar,
    title varchar,
    number varchar,
    credits real
);

CREATE TABLE IF NOT EXISTS equivalent_course (
    course_id varchar,
    equivalent_course_id varchar
);

CREATE TABLE IF NOT EXISTS topic (
    topic varchar,
    course_id varchar
);

CREATE TABLE IF NOT EXISTS term_type (
    term_type_key serial PRIMARY KEY,
    authority varchar,
    domain varchar,
    keyword varchar,
    descr varchar
);

-- schedule: the term's org.osid.scheduling.ScheduleItem[] written with
-- java.io.ObjectOutputStream (null for no schedule).
CREATE TABLE IF NOT EXISTS term (
    term_id varchar,
    term_type_key integer,
    display_name varchar,
    schedule bytea
);

CREATE TABLE IF NOT EXISTS offering_type (
    offering_type_key serial PRIMARY KEY,
    authority varchar,
    domain varchar,
    keyword varchar,
    descr varchar
);

CREATE TABLE IF NOT EXISTS offering_status_type (
    offering_status_type_key serial PRIMARY KEY,
    authority varchar,
    domain varchar,
    keyword varchar,
    descr varchar
);

CREATE TABLE IF NOT EXISTS grade_type (
    grade_type_key serial PRIMARY KEY,
    authority varchar,
    domain varchar,
    keyword varchar,
    descr varchar
);

CREATE TABLE IF NOT EXISTS offering (
    offering_id varchar,
    offering_type_key integer,
    offering_status_type_key integer,
    description varchar,
    title varchar,
    number varchar,
    course_id varchar,
    term_id varchar,
    grade_type_key integer
);

CREATE TABLE IF NOT EXISTS course_offering (
    course_id varchar,
    offering_id varchar
);

CREATE TABLE IF NOT EXISTS asset_offering (
    offering_id varchar,
    asset_id varchar
);

-- Enrollment status of a student on an offering's or a section's roster.
CREATE TABLE IF NOT EXISTS enrollment_status_type (
    enrollment_status_type_key serial PRIMARY KEY,
    authority varchar,
    domain varchar,
    keyword varchar,
    descr varchar
);

CREATE TABLE IF NOT EXISTS offering_roster (
    offering_id varchar,
    agent_id varchar,
    enrollment_status_type_key integer
);

CREATE TABLE IF NOT EXISTS section_type (
    section_type_key serial PRIMARY KEY,
    authority varchar,
    domain varchar,
    keyword varchar,
    descr varchar
);

CREATE TABLE IF NOT EXISTS section_status_type (
    section_status_type_key serial PRIMARY KEY,
    authority varchar,
    domain varchar,
    keyword varchar,
    descr varchar
);

-- location: the section's java.io.Serializable location, schedule: its
-- org.osid.scheduling.ScheduleItem[]; both written with java.io.ObjectOutputStream
-- (null when there is none).
CREATE TABLE IF NOT EXISTS section (
    section_id varchar,
    offering_id varchar,
    section_type_key integer,
    section_status_type_key integer,
    title varchar,
    number varchar,
    description varchar,
    location bytea,
    schedule bytea
);

-- offering_section: only emptied by deleteCourseOffering; a section names its offering in section.offering_id.
CREATE TABLE IF NOT EXISTS offering_section (
    offering_id varchar,
    section_id varchar
);

CREATE TABLE IF NOT EXISTS section_roster (
    section_id varchar,
    agent_id varchar,
    enrollment_status_type_key integer
);

CREATE TABLE IF NOT EXISTS asset_section (
    section_id varchar,
    asset_id varchar
);

CREATE TABLE IF NOT EXISTS course_group_type (
    course_group_type_key serial PRIMARY KEY,
    authority varchar,
    domain varchar,
    keyword varchar,
    descr varchar
);

CREATE TABLE IF NOT EXISTS course_group (
    course_group_id varchar,
    course_group_type_key integer,
    display_name varchar
);

CREATE TABLE IF NOT EXISTS course_group_course (
    course_group_id varchar,
    course_id varchar
);

CREATE TABLE IF NOT EXISTS course_grade_type (
    course_grade_type_key serial PRIMARY KEY,
    authority varchar,
    domain varchar,
    keyword varchar,
    descr varchar
);

CREATE TABLE IF NOT EXISTS course_grade_record (
    course_grade_record_id varchar,
    offering_id varchar,
    agent_id varchar,
    course_grade varchar,
    grade_type_key integer,
    display_name varchar
);

-- Types and functions the coursemanagement/groupazadapter code names: roster group types,
-- the display-name group search, qualifier types for offerings and sections, and the
-- view-assets functions (removeStudent reads each authorization's function back).
INSERT INTO group_type (authority, domain, keyword, descr)
    SELECT 'mit.edu', 'group', 'course_offering_roster', 'course offering roster'
    WHERE NOT EXISTS (SELECT 1 FROM group_type WHERE authority = 'mit.edu' AND domain = 'group' AND keyword = 'course_offering_roster');
INSERT INTO group_type (authority, domain, keyword, descr)
    SELECT 'mit.edu', 'group', 'course_section_roster', 'course section roster'
    WHERE NOT EXISTS (SELECT 1 FROM group_type WHERE authority = 'mit.edu' AND domain = 'group' AND keyword = 'course_section_roster');
INSERT INTO qualifier_type (authority, domain, keyword, descr)
    SELECT 'mit.edu', 'qualifier', 'course_offering', 'course offering'
    WHERE NOT EXISTS (SELECT 1 FROM qualifier_type WHERE authority = 'mit.edu' AND domain = 'qualifier' AND keyword = 'course_offering');
INSERT INTO qualifier_type (authority, domain, keyword, descr)
    SELECT 'mit.edu', 'qualifier', 'course_section', 'course section'
    WHERE NOT EXISTS (SELECT 1 FROM qualifier_type WHERE authority = 'mit.edu' AND domain = 'qualifier' AND keyword = 'course_section');
INSERT INTO function (function_id, display_name, description)
    SELECT '0d639c98ff08000f99ff51920168000100', 'View offering assets', 'view the assets of a course offering'
    WHERE NOT EXISTS (SELECT 1 FROM function WHERE function_id = '0d639c98ff08000f99ff51920168000100');
INSERT INTO function (function_id, display_name, description)
    SELECT '1c76bc98ff08000f99ff51920169000100', 'View section assets', 'view the assets of a course section'
    WHERE NOT EXISTS (SELECT 1 FROM function WHERE function_id = '1c76bc98ff08000f99ff51920169000100');
