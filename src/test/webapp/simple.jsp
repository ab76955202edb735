<%@ taglib uri="urn:com.adventnet.webclient" prefix="wc" %>
<jsp:useBean id="store" class="com.adventnet.webclient.example.StoreTreeModel" scope="application"/>
<html><body>
<h1>SimpleTree</h1>
<wc:SimpleTree dataSource="store" treeNodeRenderer="com.adventnet.webclient.example.StoreNodeRenderer" uniqueId="simple">
<% String linkParam = null; %><%@ include file="row.jspf" %>
</wc:SimpleTree>
</body></html>
