/*
 * Implements the OSID authorization manager contract with fixed answers instead of a data store
 * behind it. The context and configuration are stored exactly as given, with no checks.
 * isUserAuthorized returns true for any arguments. The agent-specific check isAuthorized, and
 * every create, delete and lookup method, throw AuthorizationException before reading their
 * arguments. supportsDesign and supportsMaintenance both return false, so a caller that checks
 * them first can avoid the create and delete methods that always throw.
 */
package comet.osidimpl.authorization.open2;

import java.util.Map;
import java.util.Properties;

import org.osid.OsidContext;
import org.osid.authorization.Authorization;
import org.osid.authorization.AuthorizationException;
import org.osid.authorization.AuthorizationIterator;
import org.osid.authorization.Function;
import org.osid.authorization.FunctionIterator;
import org.osid.authorization.Qualifier;
import org.osid.authorization.QualifierIterator;
import org.osid.shared.Id;
import org.osid.shared.IdIterator;
import org.osid.shared.Type;
import org.osid.shared.TypeIterator;


/**
 * Minimal authorization manager: isUserAuthorized grants every request,
 * design and maintenance are not supported, and the remaining operations
 * throw an "Unimplemented method" AuthorizationException.
 **/
public class AuthorizationManager implements org.osid.authorization.AuthorizationManager {

    /**
     * Null until assignOsidContext runs; getOsidContext hands back whatever was assigned last,
     * including null.
     */
    private OsidContext context = null;
    /**
     * Declared as a raw Map so it can hold the Properties passed to assignConfiguration, since
     * Properties implements Map; the field keeps that same reference.
     */
    private Map configuration = null;


    public OsidContext getOsidContext()
	throws AuthorizationException {
	return context;
    }

    public void assignOsidContext(OsidContext context)
	throws AuthorizationException {
	// There is no null check, so passing null puts the manager back in its initial state.
	this.context = context;
    }

    public void assignConfiguration(Properties configuration)
	throws AuthorizationException {
	// A later call replaces the earlier configuration instead of merging with it.
	this.configuration = configuration;
    }

    /**
     * Completes without throwing and changes no state.
     */
    public void osidVersion_2_0()
	throws AuthorizationException {
    }


    /**
     * Dated form of createAuthorization; it throws before the dates are looked at, so no
     * effective/expiration range is ever checked.
     */
    public Authorization createDatedAuthorization(Id agentId, Id functionId,
						  Id qualifierId, long effectiveDate,
						  long expirationDate)
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    public Authorization createAuthorization(Id agentId, Id functionId, Id qualifierId)
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    public Function createFunction(Id functionId, String displayName,
				   String description, Type functionType,
				   Id qualifierHierarchyId)
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    public Qualifier createRootQualifier(Id qualifierId, String displayName,
					 String description,
					 Type qualifierType,
					 Id qualifierHierarchyId)
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    public Qualifier createQualifier(Id qualifierId, String displayName,
				     String description,
				     Type qualifierType,
				     Id parentId)
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    /**
     * Each delete method throws the same exception for any argument, including null, so the
     * exception does not tell a missing item apart from an unsupported call.
     */
    public void deleteAuthorization(Authorization authorization)
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    public void deleteFunction(Id functionId)
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    public void deleteQualifier(Id qualifierId)
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    /**
     * Unlike isUserAuthorized, this check never returns an answer; it throws for every input.
     */
    public boolean isAuthorized(Id agentId, Id functionId, Id qualifierId)
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    /**
     * Always grants the request, whatever the function and qualifier.
     **/
    public boolean isUserAuthorized(Id functionId, Id qualifierId)
	throws AuthorizationException {
	return true;
    }


    /**
     * Every lookup from here down throws, so no Function, Qualifier, Authorization or type listing
     * can be obtained through this manager.
     */
    public TypeIterator getFunctionTypes()
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    public FunctionIterator getFunctions(Type functionType)
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    public Function getFunction(Id functionId)
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    /**
     * Throws instead of returning false, so it cannot serve as a guard before other calls.
     */
    public boolean agentExists(Id agentId)
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    public TypeIterator getQualifierTypes()
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    public QualifierIterator getRootQualifiers(Id qualifierHierarchyId)
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    public QualifierIterator getQualifierChildren(Id qualifierId)
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    public QualifierIterator getQualifierDescendants(Id qualifierId)
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    public Qualifier getQualifier(Id qualifierId)
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    public IdIterator getWhoCanDo(Id functionId, Id qualifierId)
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    /**
     * The isActiveNow flag is never inspected; the call throws for both true and false.
     */
    public AuthorizationIterator
	getExplicitUserAZs(Id functionId, Id qualifierId, boolean isActiveNow)
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    public AuthorizationIterator getExplicitUserAZsByFuncType(Type functionType,
							      Id qualifierId,
							      boolean isActiveNow)
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    public AuthorizationIterator getAllUserAZs(Id functionId,
					       Id qualifierId,
					       boolean isActiveNow)
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    public AuthorizationIterator getAllUserAZsByFuncType(Type functionType,
							 Id qualifierId,
						       	 boolean isActiveNow)
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    public AuthorizationIterator getExplicitAZs(Id agentId,
						Id functionId,
						Id qualifierId,
						boolean isActiveNow)
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    public AuthorizationIterator
	getExplicitAZsByFuncType(Id agentId,
				 Type functionType,
				 Id qualifierId,
				 boolean isActiveNow)
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    public AuthorizationIterator
	getAllAZs(Id agentId, Id functionId, Id qualifierId, boolean isActiveNow)
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    public AuthorizationIterator
	getAllAZsByFuncType(Id agentId, Type functionType, Id qualifierId, boolean isActiveNow)
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    public IdIterator getQualifierHierarchies()
	throws AuthorizationException {

	throw new AuthorizationException("Unimplemented method ");
    }


    /**
     * Tells whether this AuthorizationManager supports design
     * activities.
     *
     * @return <code>false</code>; design activities are not supported
     **/

    public boolean supportsDesign()
	throws AuthorizationException {
	return false;
    }


    /**
     * Tells whether this AuthorizationManager supports maintenance
     * activities.
     *
     * @return <code>false</code>; maintenance activities are not supported
     **/

    public boolean supportsMaintenance()
	throws AuthorizationException {
	return false;
    }


    /**
     * Throws for any authorization passed in, including null.
     */
    public AuthorizationIterator getExplicitUserAZsForImplicitAZ(Authorization implicitAuthorization)
	throws AuthorizationException {
	throw new AuthorizationException("Unimplemented method ");
    }
}
