/*
 * Describes one authorization, the triple of agent, function and qualifier id strings, and reads
 * its data from the authorizations, function and qualifier tables over the given connection. The
 * getters build SQL with the strings quoted by doubling single quotes, except isActiveNow, which
 * passes them as bound parameters. getFunction and getQualifier first check that the id has a row.
 * Only then do they create the matching object, sharing this object's connection, log and
 * IdManager. Errors are logged and turned into AuthorizationException.
 */
package comet.osidimpl.authorization.useridpwd2;

import java.util.Vector;

import org.osid.authorization.AuthorizationException;
import org.osid.id.IdManager;
import org.osid.logging.LoggingException;
import org.osid.logging.WritableLog;
import org.osid.shared.Id;
import org.osid.shared.ObjectIterator;
import org.osid.sql.Connection;
import org.osid.sql.ResultTable;
import org.osid.sql.RowIterator;

public class Authorization implements org.osid.authorization.Authorization {
	private Connection connection = null;
	private WritableLog log = null;
	private IdManager idManager = null;
	private String agentIdString = null;
	private String functionIdString = null;
	private String qualifierIdString = null;
	
	
	/**
	 * Only the connection, log and IdManager are checked. A null id string surfaces later, when a
	 * query calls replace on it and the catch reports the failure.
	 */
	protected Authorization(String agentIdString, String functionIdString, String qualifierIdString, Connection connection, WritableLog log, IdManager idManager)throws AuthorizationException{
		
		this.agentIdString = agentIdString;
		this.functionIdString = functionIdString;
		this.qualifierIdString = qualifierIdString;
		this.connection = connection;
		this.idManager = idManager;
		this.log = log;

		if ((connection == null) || (log == null) || (idManager == null)) {
			throw new AuthorizationException("Null argument");
		}
	}

	/**
	 * Any LoggingException is dropped so a failing log cannot hide the error the caller is about
	 * to throw.
	 */
	private void log(String entry) throws AuthorizationException {
		if (log != null) {
			try	{
				log.appendLog(entry);
			}
			catch (LoggingException lex){
			}
		}
	}

	/**
	 * Maps each row to a Type by column position (domain, authority, keyword, description),
	 * leaving "" for non-String columns. Note that Type receives authority first.
	 */
	private Vector tableToTypes(ResultTable table) throws AuthorizationException {
		String statement = "";
		Vector result = new Vector();
		
		try	{
			RowIterator rowIterator = table.getRows();
			while (rowIterator.hasNextRow()) {
				ObjectIterator objectIterator = rowIterator.nextRow().getColumns();
				
				int position = 0;
				String domain = "";
				String authority = "";
				String keyword = "";
				String description = "";
			
				while (objectIterator.hasNextObject())	{
					Object o = objectIterator.nextObject();
					
					if (o instanceof String) {
						if (position == 0) {
							domain = (String)o;
						} else if (position == 1) {
							authority = (String)o;
						} else if (position == 2) {
							keyword = (String)o;
						} else if (position == 3) {
							description = (String)o;
						}
					}
					
					position++;
				}
				
				Type type = new Type(authority, domain, keyword, description);
				result.addElement(type);
			}
			
			return(result);
			
		} catch (Throwable t) {
			log(t.getMessage());
			throw new AuthorizationException("Operation failed ");
		}
	}

	/**
	 * Reads effective_date from the first matching row and returns it as milliseconds since the
	 * epoch via Date.getTime, which java.sql.Date and Timestamp inherit. No row, a SQL null or a
	 * non-Date value all fall through to the final throw. Database errors are logged first; the
	 * other cases are not.
	 */
	public long getEffectiveDate()throws AuthorizationException {

		String statement = "";
		
		try {
			
			statement = "SELECT effective_date " +
						"FROM authorizations " +
						"WHERE agent_id = '" +
						agentIdString.replace("'", "''") +
						"'" +
						" AND function_id = '" +
						functionIdString.replace("'", "''") +
						"'" +
						" AND qualifier_id = '" +
						qualifierIdString.replace("'", "''") + 
						"';";
			
			ResultTable table = connection.executeQuery(statement);		
			RowIterator rowIterator = table.getRows();
			
			if (rowIterator.hasNextRow()) {
				ObjectIterator objectIterator = rowIterator.nextRow().getColumns();
				if (objectIterator.hasNextObject()) {
					Object o = objectIterator.nextObject();
					System.out.println("get effective date returns "+o);
					if (o instanceof java.util.Date) {
						return ((java.util.Date)o).getTime();
					}
				}
			}
		}catch (Throwable t) {
			log(statement);
			log(t.getMessage());
		}
		throw new AuthorizationException("Operation failed ");
	}

	public long getExpirationDate()throws AuthorizationException {

		return(0);
	}

	public Id getModifiedBy()throws AuthorizationException {

		return(null);
	}

	public long getModifiedDate()throws AuthorizationException {

		return(0);
	}

	/**
	 * Only the existence of a function row is checked; the Function object is built from
	 * functionIdString. No row gives "Unknown Id", which differs from the "Operation failed"
	 * thrown for errors.
	 */
	public org.osid.authorization.Function getFunction()throws AuthorizationException {

		String statement = "";

		try {
			statement = "SELECT function_id " + 
				"FROM function WHERE function_id = '" + 
				functionIdString.replace("'", "''") + 
				"'";

			ResultTable table = connection.executeQuery(statement);		
			RowIterator rowIterator = table.getRows();

			if (rowIterator.hasNextRow()) {
				Id functionId = idManager.getId(functionIdString);
				return new Function(functionId, functionIdString, connection, log, idManager);
			}
		}catch (Throwable t) {
			log(statement);
			log(t.getMessage());
			throw new AuthorizationException("Operation failed ");
		}
		
		throw new AuthorizationException("Unknown Id ");
	}

	/**
	 * Same pattern as getFunction for the qualifier table; the Qualifier created is this package's
	 * class.
	 */
	public org.osid.authorization.Qualifier getQualifier()throws AuthorizationException {

		String statement = "";

		try {
			statement = "SELECT qualifier_id " + 
				"FROM qualifier WHERE qualifier_id = '" + 
				qualifierIdString.replace("'", "''") +
				"'";

			ResultTable table = connection.executeQuery(statement);		
			RowIterator rowIterator = table.getRows();

			if (rowIterator.hasNextRow()) {
				Id qualifierId = idManager.getId(qualifierIdString);
				return new Qualifier(qualifierId, qualifierIdString, connection, log, idManager);
			}
		}catch (Throwable t) {
			log(statement);
			log(t.getMessage());
			throw new AuthorizationException("Operation failed ");
		}
		
		throw new AuthorizationException("Unknown Id ");
	}

	/**
	 * Any failure from the IdManager is logged with the agent id string and reported as "Unknown
	 * Id".
	 */
	public Id getAgentId()throws AuthorizationException {
		try {
			return idManager.getId(agentIdString);
		}catch (Throwable t) {
			log("Failed to get agent with id "+agentIdString);
			log(t.getMessage());
		}
		
		throw new AuthorizationException("Unknown Id ");
	}


	/**
	 * The three id strings are bound in placeholder order: agent, function, qualifier. The result
	 * is true as soon as one row matches and false when none does; only errors throw.
	 */
	public boolean isActiveNow()throws AuthorizationException {

		String statement = "";

		try {
			// Active when the row's dates, where set, take in today.
			statement = "SELECT agent_id FROM authorizations WHERE agent_id = ? AND function_id = ? AND qualifier_id = ?" +
						" AND (effective_date IS NULL OR effective_date <= CURRENT_DATE)" +
						" AND (expiration_date IS NULL OR expiration_date >= CURRENT_DATE);";
			return connection.executeQuery(statement, new Object[] {agentIdString, functionIdString, qualifierIdString},
							new org.osid.shared.Type[3], new int[3]).getRows().hasNextRow();
		}catch (Throwable t) {
			log(statement);
			log(t.getMessage());
			throw new AuthorizationException("Operation failed ");
		}
	}

	public boolean isExplicit()throws AuthorizationException {

		return(true);
	}

	public void updateExpirationDate( long expirationDate )throws AuthorizationException {

	}
	
	public void updateEffectiveDate( long effectiveDate )throws AuthorizationException {

	}
}
