package com.adventnet.webclient.util;

import com.adventnet.webclient.WebClientManager;

import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * Retrieves all the named values of one source of a page: page, request, session, clientSession
 * or dataModel.
 */
public class ValueRetriever {

    private PageContext pageContext = null;

    public ValueRetriever(PageContext pageContext) {
        this.pageContext = pageContext;
    }

    /**
     * Adds every named value of the source to the given properties and returns them. The request
     * gives the first value of each parameter, then its attributes. A retriever made from a page
     * holds no data model, so dataModel adds nothing.
     */
    public Properties getAllProperties(Properties props, String from) {
        // An unknown source, dataModel included, leaves props unchanged. from must not be null,
        // since equals is called on it.
        if (from.equals("page")) {
            addAttributes(props, PageContext.PAGE_SCOPE);
        } else if (from.equals("request")) {
            ServletRequest request = pageContext.getRequest();
            Enumeration names = request.getParameterNames();
            while (names.hasMoreElements()) {
                String name = (String) names.nextElement();
                // Only the first value of a repeated parameter is kept. A request attribute of the
                // same name, added next, replaces it.
                props.put(name, request.getParameter(name));
            }
            addAttributes(props, PageContext.REQUEST_SCOPE);
        } else if (from.equals("session")) {
            addAttributes(props, PageContext.SESSION_SCOPE);
        } else if (from.equals("clientSession")) {
            // Copies the client-session map of this HTTP session, creating an empty one on first
            // use.
            props.putAll(WebClientManager.getInstance().getWebClientSession().getAttributes(pageContext.getSession()));
        }
        return props;
    }

    private void addAttributes(Properties props, int scope) {
        Enumeration names = pageContext.getAttributeNamesInScope(scope);
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            // Values are stored as the objects themselves, so getProperty returns null for any
            // value that is not a String.
            props.put(name, pageContext.getAttribute(name, scope));
        }
    }
}
