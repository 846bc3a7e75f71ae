package comet.osidimpl.sql.remote;

import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;

/**
* OSID sql.RuntimeContext in the COMET package.
*
*/
public 
class RuntimeContext 
{
	/**
	 * The key is the Runtime from Runtime.getRuntime(), so each JVM has one inner Hashtable.
	 * Hashtable rejects null keys and values, which is why the methods check for null.
	 */
	private static Hashtable contexts = new Hashtable();
	
	
	/**
	 * @param key
   * @return true if there is an object for this key, otherwise return false
   */
  static boolean contains(Object key) 
	{
    // Any exception is printed and reported as false.
    try {
      if (null == key)
        return false;
      
      //get runtime 
      Runtime runtime = Runtime.getRuntime();
      if (!contexts.containsKey(runtime))
        return false;
      
      //get hashtable with specified runtime context
      Hashtable context = (Hashtable) contexts.get(runtime);
			return context.containsKey(key);
    } catch (Exception ex) {
      ex.printStackTrace();
      return false;
    }
	}
	

	/**
	 * @param key
	 * @param value
   */
  static void setProperty(Object key, Object value) 
	{
    try {
      if (null == key)
        return;
      Runtime runtime = Runtime.getRuntime();
      contexts.putIfAbsent(runtime, new Hashtable());
      
      Hashtable context = (Hashtable) contexts.get(runtime);
      // A null value removes the key, because a Hashtable cannot store null.
      if (null != value) 
         context.put(key, value);
      else 
        context.remove(key);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
	}
	
	
	/**
	 * @param key
   * @return object for this key, otherwise return null
   */
  static Object getProperty(Object key) 
	{	
    try {
      if (null == key)
        return null;

      //get runtime 
      Runtime runtime = Runtime.getRuntime();
      if (!contexts.containsKey(runtime))
        return null;
      
      //get hashtable with specified runtime context
      Hashtable context = (Hashtable) contexts.get(runtime);
			return context.get(key);
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
	} 


	/**
   * @return enumeration of keys for this runtime, or null
   */
  static Enumeration getKeys() 
	{
    try {
      //get runtime 
      Runtime runtime = Runtime.getRuntime();
      if (!contexts.containsKey(runtime))
        return null;
      
      //get hashtable with specified runtime context
      Hashtable context = (Hashtable) contexts.get(runtime);
			// The keys enumerate the live table, so changes made during the walk may show up in
			// it.
			return context.keys();
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
	}
	

	/**
	 * Removes the object for this key, closing it first if it is a
	 * connection or result set.
	 * @param key
	 * @return the removed object, otherwise return null
   */
  static Object removeProperty(String key) 
	{
    try {
      if (null == key)
        return null;

      //get runtime 
      Runtime runtime = Runtime.getRuntime();
      if (!contexts.containsKey(runtime))
        return null;

      //get hashtable associated with runtime
      Hashtable context = (Hashtable) contexts.get(runtime);

      if (!context.containsKey(key))
        return null;
			Object value = context.get(key);
			// A connection or result set is closed before its entry is removed. If close throws,
			// the entry stays and null is returned.
			if (value instanceof java.sql.Connection)
				((java.sql.Connection)value).close();
			else if (value instanceof ResultSet)
				((ResultSet)value).close();
			Object obj = context.remove(key);
			System.gc();
			return obj;
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
	}
	
	

}
