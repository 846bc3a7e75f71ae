// Stand-in: written for this project from its callers; not the published API.
package org.osid;

import java.io.InputStream;
import java.util.Properties;

/** Creates and sets up the managers a host asks for. */
public class OsidLoader {
    /**
     * Creates implementation, checks that it implements interfaceName, assigns context, then the
     * configuration: the class path resource "implementation with . as /".properties with
     * additionalConfiguration laid over it.
     */
    public static OsidManager getManager(String interfaceName, String implementation,
            OsidContext context, Properties additionalConfiguration) throws OsidException {
        if (interfaceName == null || implementation == null || context == null)
            throw new OsidException("Null argument");
        Object instance;
        try {
            Class<?> api = Class.forName(interfaceName);
            Class<?> impl = Class.forName(implementation);
            if (!api.isAssignableFrom(impl) || !OsidManager.class.isAssignableFrom(impl))
                throw new OsidException(implementation + " does not implement " + interfaceName);
            instance = impl.getDeclaredConstructor().newInstance();
        } catch (OsidException e) {
            throw e;
        } catch (Exception e) {
            throw new OsidException("Manager not created " + implementation + ": " + e);
        }
        Properties configuration = new Properties();
        String resource = implementation.replace('.', '/') + ".properties";
        try (InputStream in = instance.getClass().getClassLoader().getResourceAsStream(resource)) {
            if (in != null) configuration.load(in);
        } catch (java.io.IOException e) {
            throw new OsidException("Configuration not read " + resource + ": " + e.getMessage());
        }
        if (additionalConfiguration != null) configuration.putAll(additionalConfiguration);
        OsidManager manager = (OsidManager) instance;
        manager.assignOsidContext(context);
        manager.assignConfiguration(configuration);
        return manager;
    }
}
