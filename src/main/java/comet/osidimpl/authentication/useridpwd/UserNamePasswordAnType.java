/*
 * Authentication type the useridpwd manager accepts; toString repeats the three constructor
 * fields, comma-separated.
 */
package comet.osidimpl.authentication.useridpwd;

/**
 * This Type is supported.
 */
public class UserNamePasswordAnType extends org.osid.shared.Type {
	
protected UserNamePasswordAnType() {
	super("mit.edu","authentication","username_password");
}

public String toString() {  
	return "mit.edu,authentication,username_password"; 
}

}
