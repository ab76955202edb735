package com.adventnet.webclient.taglib;

import com.adventnet.webclient.util.ValueRetriever;

import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This Class is to set a property or object scoped in to the page as Value Tag
 * <pre>
 * The variables taken from the request can be scoped into either session or request or page objects at run time
 *
 * The following TagSyntax shows the general usage
 * &lt;Value attribute='{attribute_name|*}' value='{value}' scope='session|request|page|clientSession|dataModel' retrieveFrom='session|request|clientSession|page|dataModel' /&gt;
 *
 * Any body of this Tag is written out unchanged.
 * This Tag would set an object with name as attribute Name scoped into specified scope in the page, when the specified value is specified.
 *
 * The attribute of this Tag are
 *
 * attribute 	--  name by which the source is to be scoped into the page
 * value	--  the value to be scoped into the page
 * scope 	-- scope into which the source has to be pushed. The following are the possible values including the default value
 *             		session , request , page(default), clientSession, dataModel (the last two are scoped into the page)
 *
 * retrieveFrom --- Scope from which the variables has to be got from.If the attribute value is "*", this field indicates
 * the scope from where the properties are to be retrieved.
 *
 * 		The following are the possible values including default value
 *              session, request, page(default) ,clientSession, dataModel
 *
 *
 * <br><b>Examples:</b>
 *      <blockquote><pre>
 *              Value attribute='tableName' value='AM_Fruit'
 *              Value attribute = '*' retrieveFrom = 'request' scope='session'
 *              Value attribute = '*' retrieveFrom = 'session' scope='clientSession'
 *      </pre></blockquote>
 *
 * </pre>
 *
 */

public class ValueTag extends BodyTagSupport
{
	private String attribute = null;
	/**
	 * Unlike SetTag, the value is a String, which lets doStartTag reject an empty one.
	 */
	private String value= null;
	private String scope = "page";
	private String retrieveFrom = "page";
	private HttpSession session;


	/**
	 * To Check whether the given scope is one of page,request,session,clientSession and dataModel
	 *
	 */

	private boolean checkScope(String sc)
	{
		// Matching is case-sensitive. dataModel is accepted here in addition to the four scopes
		// SetTag allows.
		if (!sc.equals("page") && !sc.equals("request") && !sc.equals("clientSession") && !sc.equals("session") && !sc.equals("dataModel"))
	        	return false;
		else
			return true;
	}


	/**
	 *  Writes whatever is set to display in the body of the HTML to the enclosing Writer
	 */

	public int doEndTag() throws JspTagException
	{
		try
		{
			// bodyContent stays null when the tag has no body, so nothing is written in that case.
			if(bodyContent != null)
				bodyContent.writeOut(bodyContent.getEnclosingWriter());
		}
		catch(IOException e)
		{
			// Only the message of the IOException is carried into the JspTagException.
			throw new JspTagException(e.getMessage());
		}
		return( EVAL_PAGE );
	}

        /**
	 * Validates the attributes and scopes the value, or every property retrieved from retrieveFrom
	 * when the attribute is "*", into the given scope
	 */
        public int doStartTag() throws JspTagException
	{
		// The name is checked first because later branches call attribute.equals. For a single
		// name, both a null and an empty value are rejected; equalsIgnoreCase with "" is only an
		// emptiness test. For "*" the value is never read, so it may be left out.
		if(attribute == null || attribute.equalsIgnoreCase(""))
			throw new JspTagException("The value for attribute should not be empty in Value tag");
		else if((value == null || value.equalsIgnoreCase("")) && !attribute.equals("*")  )
			throw new JspTagException("The attribute "+attribute+" does not have a value in Value tag");
		else if(!checkScope(scope))
		    	throw new JspTagException("The scope given in the Value tag is not a valid scope. The supported values are request,session,page and clientSession");
		else if(!checkScope(retrieveFrom))
			throw new JspTagException("The value for the retrieveFrom attribute  given in the Value tag is not a valid scope. The supported values are request,session,page and clientSession");

		session = pageContext.getSession();
		if (!attribute.equals("*"))
		{
			// clientSession and dataModel have no branch of their own in setInScope, so both are
			// stored in page scope.
			setInScope(attribute,value,scope);
		}
		else
		{
			// Inside another tag, the parent must be a TagSupport that holds a ValueRetriever
			// under "RETRIEVER", or the casts fail. At top level a retriever is built from this
			// page context.
			TagSupport tagClass = (TagSupport)this.getParent();
			ValueRetriever retrieve;
			if (tagClass == null)
				retrieve = new ValueRetriever(pageContext);
			else
				retrieve = (ValueRetriever)tagClass.getValue("RETRIEVER");

			if(retrieveFrom != null)
			{
				Properties retrievedProps = new Properties();
				// The returned Properties is the one iterated, not necessarily the empty one
				// passed in.
				retrievedProps = retrieve.getAllProperties(retrievedProps,retrieveFrom);
				Iterator iterator = retrievedProps.keySet().iterator();
				if(iterator != null)
				{
					while(iterator.hasNext())
					{
						// Keys are cast to String, so a non-String key from the retriever throws
						// ClassCastException.
						String paramName = (String)iterator.next();
						Object paramValue = retrievedProps.get(paramName);
						// Each retrieved property is copied under its own name into the target
						// scope, replacing any attribute of that name already there.
						setInScope(paramName,paramValue,scope);
					}
				}
			}
		}
                // The attributes are already stored, so the body can read them. Buffering the body
                // is what gives doEndTag a bodyContent to write out.
                return ( EVAL_BODY_BUFFERED );
        }


        /**
	 * Sets the Attribute specified for this tag
	 * @param value  The name of the attribute to set (when used as a custom tag)
	 */

	public void setAttribute(String value)
	{
		attribute = value;
	}

        /**
	 * Sets the attribute into session or request scope; any other scope falls back to page scope
	 */

	private void setInScope(String attribute, Object value, String scope) throws JspTagException
	{
		if(scope.equals("session"))
   			pageContext.setAttribute(attribute,value,PageContext.SESSION_SCOPE);
		else if(scope.equals("request"))
			pageContext.setAttribute(attribute,value,PageContext.REQUEST_SCOPE);
		else
			pageContext.setAttribute(attribute,value);

	}

	/**
	 * Sets the retrieveFrom Attribute specified for this tag
	 * @param value  The name of the scope (when used as a custom tag)
	 */

	public void setRetrieveFrom(String value)
	{
		retrieveFrom = value;
	}

	/**
	 * Sets the scope Attribute specified for this tag
	 * @param value  The name of the scope (when used as a custom tag)
	 */

	public void setScope(String value)
	{
		scope = value;
	}

	/**
	 * Sets the value Attribute specified for this tag
	 * @param val  The value of the attribute to set (when used as a custom tag)
	 */

	public void setValue(String val)
	{
		value = val;
	}
}
