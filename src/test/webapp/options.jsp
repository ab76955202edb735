<%@ taglib uri="urn:com.adventnet.webclient" prefix="wc" %>
<jsp:useBean id="store" class="com.adventnet.webclient.example.StoreTreeModel" scope="application"/>
<%-- For the tests: a SimpleTree whose attributes come from the request, "open" listing the nodes
     of nodeToOpen, and "empty" a model whose root has no children. --%>
<%
pageContext.setAttribute("empty", new javax.swing.tree.DefaultTreeModel(new javax.swing.tree.DefaultMutableTreeNode("Empty")));
if (request.getParameter("open") != null) {
    pageContext.setAttribute("toOpen", java.util.Arrays.asList(request.getParameter("open").split(",")));
}
%>
<html><body>
<wc:SimpleTree dataSource="${empty param.dataSource ? 'store' : param.dataSource}"
        treeNodeRenderer="${empty param.renderer ? 'com.adventnet.webclient.example.StoreNodeRenderer' : param.renderer}"
        showLines="${param.showLines != 'false'}" showRootNode="${param.showRootNode != 'false'}"
        openFirstChild="${param.openFirstChild == 'true'}" nodeToOpen="toOpen" uniqueId='<%= request.getParameter("uniqueId") %>'>
<% String linkParam = null; %><%@ include file="row.jspf" %>
</wc:SimpleTree>
</body></html>
