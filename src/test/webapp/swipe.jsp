<%@ taglib uri="urn:com.adventnet.webclient" prefix="wc" %>
<jsp:useBean id="store" class="com.adventnet.webclient.example.StoreTreeModel" scope="application"/>
<html><body>
<h1>Swipe</h1>
<wc:Swipe dataSource="store" treeNodeRenderer="com.adventnet.webclient.example.StoreNodeRenderer" uniqueId="swipe">
<% String linkParam = "1".equals(pageContext.getAttribute("NODE_LEVEL")) ? "firstChild" : null; %><%@ include file="row.jspf" %>
</wc:Swipe>
<% if (pageContext.getAttribute("tree") != null) { %>
<h2>Opened</h2>
<wc:SimpleTree dataSource="tree" showRootNode="false" treeNodeRenderer="com.adventnet.webclient.example.StoreNodeRenderer">
<% String linkParam = null; %><%@ include file="row.jspf" %>
</wc:SimpleTree>
<% } %>
</body></html>
