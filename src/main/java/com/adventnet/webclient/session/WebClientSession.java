package com.adventnet.webclient.session;

import java.util.Hashtable;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * The client session: attributes of the webclient components, kept apart for each HTTP session.
 */
public class WebClientSession {

    /**
     * The class name as the key keeps the map apart from the application's own session attributes.
     */
    private static final String ATTRIBUTES = WebClientSession.class.getName();

    /**
     * Returns the client-session attributes of the given HTTP session, creating them on first use.
     */
    public synchronized Map getAttributes(HttpSession session) {
        // The method is synchronized so that two requests of one session can't each create a map
        // and lose the other's values. There is one instance, so all sessions share this lock.
        Map attributes = (Map) session.getAttribute(ATTRIBUTES);
        if (attributes == null) {
            attributes = new Hashtable();
            session.setAttribute(ATTRIBUTES, attributes);
        }
        return attributes;
    }

    public Object getAttribute(HttpSession session, String name) {
        return getAttributes(session).get(name);
    }

    public void setAttribute(HttpSession session, String name, Object value) {
        getAttributes(session).put(name, value);
    }

    public void removeAttribute(HttpSession session, String name) {
        getAttributes(session).remove(name);
    }
}
