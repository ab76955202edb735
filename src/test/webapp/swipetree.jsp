<%@ taglib uri="urn:com.adventnet.webclient" prefix="wc" %>
<jsp:useBean id="store" class="com.adventnet.webclient.example.StoreTreeModel" scope="application"/>
<html><body>
<h1>SwipeTree</h1>
<wc:SwipeTree dataSource="store" treeNodeRenderer="com.adventnet.webclient.example.StoreNodeRenderer" uniqueId="swipetree">
<% String linkParam = (String) pageContext.getAttribute("URL-PARAM"); %><%@ include file="row.jspf" %>
</wc:SwipeTree>
</body></html>
