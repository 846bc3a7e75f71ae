package comet.osidimpl.coursemanagement.groupazadapter;

/*
 *-----------------------------------------------------------------------------
 * Name:		Type.java
 * Description:	A type has a domain, authority, keyword and description.
 *-----------------------------------------------------------------------------
 */
public class Type extends org.osid.shared.Type {

	/**
	 * The constructors are protected, so Types are made only inside this package or by subclasses.
	 * Arguments pass to the superclass in the same order.
	 */
	protected Type(String authority, String domain, String keyword) {
		super(authority, domain, keyword);
	}

	protected Type(String authority, String domain, String keyword, String description) 
	{
		super(authority, domain, keyword, description);
	};
}
