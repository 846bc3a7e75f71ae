// Stand-in: written for this project from its callers; not the published API.
package org.osid.authorization;

import org.osid.shared.Id;
import org.osid.shared.IdIterator;
import org.osid.shared.Type;
import org.osid.shared.TypeIterator;

/** Keeps Functions, Qualifiers and Authorizations and answers who may do what. */
public interface AuthorizationManager extends org.osid.OsidManager {
    org.osid.OsidContext getOsidContext() throws AuthorizationException;

    void assignOsidContext(org.osid.OsidContext context) throws AuthorizationException;

    void assignConfiguration(java.util.Properties configuration) throws AuthorizationException;

    void osidVersion_2_0() throws AuthorizationException;

    Authorization createDatedAuthorization(Id agentId, Id functionId, Id qualifierId,
        long effectiveDate, long expirationDate) throws AuthorizationException;

    Authorization createAuthorization(Id agentId, Id functionId, Id qualifierId)
        throws AuthorizationException;

    Function createFunction(Id functionId, String displayName, String description,
        Type functionType, Id qualifierHierarchyId) throws AuthorizationException;

    Qualifier createRootQualifier(Id qualifierId, String displayName, String description,
        Type qualifierType, Id qualifierHierarchyId) throws AuthorizationException;

    Qualifier createQualifier(Id qualifierId, String displayName, String description,
        Type qualifierType, Id parentId) throws AuthorizationException;

    void deleteAuthorization(Authorization authorization) throws AuthorizationException;

    void deleteFunction(Id functionId) throws AuthorizationException;

    void deleteQualifier(Id qualifierId) throws AuthorizationException;

    boolean isAuthorized(Id agentId, Id functionId, Id qualifierId) throws AuthorizationException;

    boolean isUserAuthorized(Id functionId, Id qualifierId) throws AuthorizationException;

    TypeIterator getFunctionTypes() throws AuthorizationException;

    FunctionIterator getFunctions(Type functionType) throws AuthorizationException;

    Function getFunction(Id functionId) throws AuthorizationException;

    boolean agentExists(Id agentId) throws AuthorizationException;

    TypeIterator getQualifierTypes() throws AuthorizationException;

    QualifierIterator getRootQualifiers(Id qualifierHierarchyId) throws AuthorizationException;

    QualifierIterator getQualifierChildren(Id qualifierId) throws AuthorizationException;

    QualifierIterator getQualifierDescendants(Id qualifierId) throws AuthorizationException;

    Qualifier getQualifier(Id qualifierId) throws AuthorizationException;

    IdIterator getWhoCanDo(Id functionId, Id qualifierId) throws AuthorizationException;

    AuthorizationIterator getExplicitUserAZs(Id functionId, Id qualifierId, boolean isActiveNow)
        throws AuthorizationException;

    AuthorizationIterator getExplicitUserAZsByFuncType(Type functionType, Id qualifierId,
        boolean isActiveNow) throws AuthorizationException;

    AuthorizationIterator getAllUserAZs(Id functionId, Id qualifierId, boolean isActiveNow)
        throws AuthorizationException;

    AuthorizationIterator getAllUserAZsByFuncType(Type functionType, Id qualifierId,
        boolean isActiveNow) throws AuthorizationException;

    AuthorizationIterator getExplicitAZs(Id agentId, Id functionId, Id qualifierId,
        boolean isActiveNow) throws AuthorizationException;

    AuthorizationIterator getExplicitAZsByFuncType(Id agentId, Type functionType, Id qualifierId,
        boolean isActiveNow) throws AuthorizationException;

    AuthorizationIterator getAllAZs(Id agentId, Id functionId, Id qualifierId,
        boolean isActiveNow) throws AuthorizationException;

    AuthorizationIterator getAllAZsByFuncType(Id agentId, Type functionType, Id qualifierId,
        boolean isActiveNow) throws AuthorizationException;

    IdIterator getQualifierHierarchies() throws AuthorizationException;

    boolean supportsDesign() throws AuthorizationException;

    boolean supportsMaintenance() throws AuthorizationException;

    AuthorizationIterator getExplicitUserAZsForImplicitAZ(Authorization implicitAuthorization)
        throws AuthorizationException;
}
