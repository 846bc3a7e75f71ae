/*
 * Subclass of org.osid.shared.Type; its protected constructors let this package make types with or
 * without a description.
 */
package comet.osidimpl.authorization.sql;

public class Type extends org.osid.shared.Type {

    protected Type(String authority, String domain, String keyword) {
        super(authority, domain, keyword);
    }
	
    protected Type(
        String authority,
        String domain,
        String keyword,
        String description) 
    {
        super(authority, domain, keyword, description);
    }
}
