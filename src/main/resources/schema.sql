-- Tables read and written by the sql, agent, authentication and authorization packages.
-- Ids are strings; the *_type_key columns are integers handed out by serial.

CREATE TABLE IF NOT EXISTS agent_type (
    agent_type_key serial PRIMARY KEY,
    authority varchar,
    domain varchar,
    keyword varchar,
    descr varchar
);

CREATE TABLE IF NOT EXISTS agent (
    agent_id varchar,
    agent_type_key integer,
    display_name varchar
);

CREATE TABLE IF NOT EXISTS agent_search_type (
    authority varchar,
    domain varchar,
    keyword varchar,
    descr varchar
);

CREATE TABLE IF NOT EXISTS properties_type (
    properties_type_key serial PRIMARY KEY,
    authority varchar,
    domain varchar,
    keyword varchar,
    descr varchar
);

CREATE TABLE IF NOT EXISTS agent_properties (
    agent_id varchar,
    properties_type_key integer
);

CREATE TABLE IF NOT EXISTS group_type (
    group_type_key serial PRIMARY KEY,
    authority varchar,
    domain varchar,
    keyword varchar,
    descr varchar
);

CREATE TABLE IF NOT EXISTS groups (
    group_id varchar,
    group_type_key integer,
    display_name varchar,
    description varchar
);

CREATE TABLE IF NOT EXISTS group_search_type (
    authority varchar,
    domain varchar,
    keyword varchar,
    descr varchar
);

CREATE TABLE IF NOT EXISTS group_member (
    group_id varchar,
    member_id varchar,
    isgroup boolean
);

CREATE TABLE IF NOT EXISTS groupx_properties (
    group_id varchar,
    properties_type_key integer
);

CREATE TABLE IF NOT EXISTS mailing_list_properties (
    group_id varchar,
    mailing_list varchar
);

CREATE TABLE IF NOT EXISTS usernamepwd (
    username varchar,
    password varchar,
    agent_id varchar
);

CREATE TABLE IF NOT EXISTS function_type (
    function_type_key serial PRIMARY KEY,
    authority varchar,
    domain varchar,
    keyword varchar,
    descr varchar
);

CREATE TABLE IF NOT EXISTS function (
    function_id varchar,
    display_name varchar,
    description varchar,
    function_type_key integer,
    qualifier_hierarchy_id varchar
);

CREATE TABLE IF NOT EXISTS qualifier_type (
    qualifier_type_key serial PRIMARY KEY,
    authority varchar,
    domain varchar,
    keyword varchar,
    descr varchar
);

CREATE TABLE IF NOT EXISTS qualifier (
    qualifier_id varchar,
    display_name varchar,
    description varchar,
    qualifier_type_key integer,
    qualifier_hierarchy_id varchar,
    parent_id varchar
);

-- Dates are written as M/D/YYYY text, which PostgreSQL reads with its default DateStyle (ISO, MDY).
CREATE TABLE IF NOT EXISTS authorizations (
    agent_id varchar,
    function_id varchar,
    qualifier_id varchar,
    effective_date date,
    expiration_date date,
    modified_by varchar,
    modified_by_date date
);

-- The search and properties types that the agent package names in its code.
INSERT INTO agent_search_type (authority, domain, keyword, descr)
    SELECT 'mit.edu', 'search', 'display_name', 'by display name'
    WHERE NOT EXISTS (SELECT 1 FROM agent_search_type WHERE authority = 'mit.edu' AND domain = 'search' AND keyword = 'display_name');
INSERT INTO group_search_type (authority, domain, keyword, descr)
    SELECT 'mit.edu', 'search', 'display_name', 'by display name'
    WHERE NOT EXISTS (SELECT 1 FROM group_search_type WHERE authority = 'mit.edu' AND domain = 'search' AND keyword = 'display_name');
INSERT INTO properties_type (authority, domain, keyword, descr)
    SELECT 'properties', 'mit.edu', 'mailing_list', 'mailing list'
    WHERE NOT EXISTS (SELECT 1 FROM properties_type WHERE authority = 'properties' AND domain = 'mit.edu' AND keyword = 'mailing_list');
