<%@ taglib uri="urn:com.adventnet.webclient" prefix="wc" %>
<html><body>
<h1>Set and Value</h1>
<wc:Set name="greeting" value="Hello from the Set tag" scope="request"/>
<p>request scope, greeting: <span id="greeting">${requestScope.greeting}</span></p>
<wc:Value attribute="*" retrieveFrom="request" scope="session"/>
<p>session scope, colour: <span id="colour">${sessionScope.colour}</span>
(<a href="?colour=red">red</a>, <a href="?colour=green">green</a>, <a href="?">none</a>)</p>
</body></html>
