package com.adventnet.webclient.util;

import com.adventnet.webclient.ClientException;

/**
 * Helper methods shared by the webclient tags.
 */
public class WebClientUtil {

    /**
     * Creates an instance of the named class through the class loader of the web application.
     */
    public Object createInstance(String className) throws ClientException {
        try {
            // The context loader is the one that sees the web application's classes.
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            return Class.forName(className, true, loader).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // A missing class, a missing no-argument constructor or a constructor that throws all
            // end as one ClientException naming the class.
            throw new ClientException("Unable to create an instance of the class " + className + " : " + e);
        }
    }
}
