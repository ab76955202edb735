package com.adventnet.webclient.components;

import com.adventnet.webclient.util.WebClientUtil;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Base class for the webclient component tags, which render the data model named by the
 * dataSource attribute.
 */
public class BaseTagSupport extends BodyTagSupport {

    protected String dataSource = null;
    protected WebClientUtil util = new WebClientUtil();

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Returns the object stored under the dataSource name in the page, request, session or
     * application scope, or null when there is none.
     */
    public Object getDataModel() {
        // findAttribute searches page, request, session and application scope in that order, so a
        // name in a nearer scope hides the same name in a farther one.
        return pageContext.findAttribute(dataSource);
    }

    public int doStartTag() throws JspTagException {
        // Buffers the body so a subclass can read it after the body is evaluated.
        return EVAL_BODY_BUFFERED;
    }
}
