<%@ taglib uri="urn:com.adventnet.webclient" prefix="wc" %>
<%-- For the tests: the Set tag, or the Value tag when tag=Value, with its attributes from the
     request, then two values of request scope. --%>
<html><body>
<% if ("Value".equals(request.getParameter("tag"))) { %>
<wc:Value attribute="${param.name}" value="${param.value}" scope="${param.scope}"/>
<% } else { %>
<wc:Set name="${param.name}" value="${param.value}" scope="${param.scope}" retrieveFrom="${empty param.from ? 'page' : param.from}"/>
<% } %>
stored colour=${requestScope.colour} previous=${requestScope.PREVIOUS_NODE}
</body></html>
