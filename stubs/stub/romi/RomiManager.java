// Stand-in: written for this project from its callers; not the published API.
package stub.romi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;
import org.osid.OsidContext;
import org.osid.OsidException;

/**
 * Runs a method as a remote server would: on a serialized copy of the object, with serialized
 * copies of the arguments, and hands back a serialized copy of the result. An object's
 * transient fields (such as a SqlManager's ROMI manager) are not in the copy.
 */
public class RomiManager implements org.osid.OsidRomiManager {
    private OsidContext context;

    public OsidContext getOsidContext() throws OsidException {
        return context;
    }

    public void assignOsidContext(OsidContext context) throws OsidException {
        this.context = context;
    }

    public void assignConfiguration(Properties configuration) throws OsidException {
    }

    public void osidVersion_2_0() throws OsidException {
    }

    /**
     * Invokes methodName (public or not, declared by the object's class) on a copy of object.
     * argTypes are class names as Class.getName gives them.
     */
    public Serializable invoke(Serializable object, String methodName, String[] argTypes,
            Serializable[] args) throws OsidException {
        if (object == null || methodName == null || argTypes == null || args == null)
            throw new OsidException("Null argument");
        if (argTypes.length != args.length)
            throw new OsidException("Argument types and arguments differ in number");
        ClassLoader loader = object.getClass().getClassLoader() != null
            ? object.getClass().getClassLoader() : RomiManager.class.getClassLoader();
        try {
            Class<?>[] types = new Class<?>[argTypes.length];
            for (int i = 0; i < types.length; i++)
                types[i] = Class.forName(argTypes[i], false, loader);
            Object target = copy(object, loader);
            Object[] copiedArgs = (Object[]) copy(args, loader);
            Method method = find(target.getClass(), methodName, types);
            method.setAccessible(true);
            Object result = method.invoke(target, copiedArgs);
            if (result != null && !(result instanceof Serializable))
                throw new OsidException("Result not serializable: " + result.getClass().getName());
            return (Serializable) copy((Serializable) result, loader);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw new OsidException(cause.getMessage() != null ? cause.getMessage() : cause.toString());
        } catch (OsidException e) {
            throw e;
        } catch (Exception e) {
            throw new OsidException("Operation failed " + e);
        }
    }

    private static Method find(Class<?> c, String name, Class<?>[] types) throws NoSuchMethodException {
        for (Method m : c.getDeclaredMethods())
            if (m.getName().equals(name) && accepts(m.getParameterTypes(), types)) return m;
        throw new NoSuchMethodException(c.getName() + "." + name);
    }

    private static boolean accepts(Class<?>[] params, Class<?>[] types) {
        if (params.length != types.length) return false;
        for (int i = 0; i < params.length; i++)
            if (!params[i].isAssignableFrom(types[i])) return false;
        return true;
    }

    private static Serializable copy(Serializable value, ClassLoader loader)
            throws IOException, ClassNotFoundException {
        if (value == null) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                try {
                    return Class.forName(desc.getName(), false, loader);
                } catch (ClassNotFoundException e) {
                    return super.resolveClass(desc);
                }
            }
        }) {
            return (Serializable) in.readObject();
        }
    }
}
