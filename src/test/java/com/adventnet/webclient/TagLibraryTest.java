/*
 * Starts one Jetty server for the whole class on a free loopback port, serving the test web
 * application with the packaged tag library jar on its class path, and sends plain HTTP GETs to
 * its JSP pages. get keeps one cookie in an instance field, and JUnit makes a new instance for
 * each test method, so each test begins without a cookie and its requests then share one HTTP
 * session. status holds the code of the last response. rows and images pull row IDs and tree image
 * names out of the HTML with regular expressions, and the tests compare them with the expected
 * order of the example store tree.
 */
package com.adventnet.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.NetworkConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the pages of the example web application in Jetty, with the packaged jar as the tag
 * library, and follows them as a browser would: one cookie, so one HTTP session, per test.
 */
public class TagLibraryTest {

    /**
     * Image names as the image regex captures them, without path or ".gif".
     */
    private static final String SPACE = "space", LINE = "verticalline";

    /**
     * Set once in startJetty and shared by every test; base ends with "/", so page paths are
     * appended without a leading slash.
     */
    private static Server server;
    private static String base;

    /**
     * Null at the start of each test; a test may swap it by hand to act as a second browser.
     */
    private String cookie;
    private int status;

    @BeforeClass
    public static void startJetty() throws Exception {
        // Port 0 lets the operating system pick a free port, which is read back from the first
        // connector after start.
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        // Adds annotation scanning before the Jetty web XML step, so the web app is scanned for
        // annotations and servlet container initializers.
        Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
                "org.eclipse.jetty.annotations.AnnotationConfiguration");
        WebAppContext webApp = new WebAppContext("src/test/webapp", "/");
        // The jar path comes from the tagLibraryJar system property; the tag images it holds under
        // META-INF/resources are served from the context root.
        webApp.setExtraClasspath(System.getProperty("tagLibraryJar"));
        // The web app's class loader asks the test's class loader first, so a class on both class
        // paths is loaded by the parent.
        webApp.setParentLoaderPriority(true);
        server.setHandler(webApp);
        server.start();
        // The bound port is only known after start.
        base = "http://127.0.0.1:" + ((NetworkConnector) server.getConnectors()[0]).getLocalPort() + "/";
    }

    @AfterClass
    public static void stopJetty() throws Exception {
        server.stop();
    }

    /**
     * Sends one GET, records status and any new session cookie, and returns the whole body,
     * including the body of an error page.
     */
    private String get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        // Sending the last cookie back keeps the requests in the same HTTP session.
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        status = connection.getResponseCode();
        String setCookie = connection.getHeaderField("Set-Cookie");
        if (setCookie != null) {
            // Keeps only name=value and drops attributes, so "JSESSIONID=abc; Path=/" becomes
            // "JSESSIONID=abc"; a later Set-Cookie replaces it.
            cookie = setCookie.split(";")[0];
        }
        // For codes of 400 and up getInputStream throws, so the error stream is read; this lets
        // the failure tests match the error text.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole stream one token; an empty body has no token and
            // gives "".
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    /** The IDs of the rendered rows, in page order. */
    private static List<String> rows(String html) {
        return all(html, "<div class=\"row\" id=\"([^\"]*)\"");
    }

    /** The names of the images of the first row with that ID. */
    private static List<String> images(String html, String id) {
        // If the ID is absent, indexOf gives -1 and substring throws, failing the test.
        String row = html.substring(html.indexOf("id=\"" + id + "\""));
        // Cuts at the first closing div, so only that row's images count;
        // "webclient/images/tree/space.gif" gives "space".
        return all(row.substring(0, row.indexOf("</div>")), "images/tree/(\\w+)\\.gif");
    }

    /**
     * Group 1 of each match in order, or an empty list when nothing matches.
     */
    private static List<String> all(String text, String regex) {
        List<String> found = new ArrayList<String>();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            found.add(matcher.group(1));
        }
        return found;
    }

    @Test
    public void simpleTreeTogglesNodesAndKeepsTheStateInTheSession() throws Exception {
        // The first visit shows the root and its children closed; each click on Fruits toggles it.
        assertEquals(Arrays.asList("Store", "Fruits", "Vegetables", "Bread"), rows(get("simple.jsp")));
        String html = get("simple.jsp?nodeClicked=Fruits");
        assertEquals(Arrays.asList("Store", "Fruits", "Apples", "Banana", "Vegetables", "Bread"), rows(html));
        // Apples has Banana after it under Fruits, so Fruits' column shows a line; Bread, the last
        // child of Store, gets a space there instead.
        assertEquals(Arrays.asList(SPACE, LINE, "nodeclosed"), images(html, "Apples"));
        assertEquals(Arrays.asList(SPACE, LINE, "lastleaf"), images(html, "Banana"));
        assertEquals(Arrays.asList(SPACE, "lastleaf"), images(html, "Bread"));
        assertTrue(html.contains("<a href=\"?nodeClicked=Apples\">Apples</a>"));
        // A reload without nodeClicked keeps the same rows, so the open state lives in the
        // session.
        assertEquals(rows(html), rows(get("simple.jsp")));
        assertEquals(Arrays.asList("Store", "Fruits", "Vegetables", "Bread"), rows(get("simple.jsp?nodeClicked=Fruits")));

        get("webclient/images/tree/" + LINE + ".gif");
        // The image comes from the jar's META-INF/resources.
        assertEquals(200, status);
    }

    @Test
    public void swipeKeepsOneFirstLevelNodeOpenAndHandsItsSubtreeOn() throws Exception {
        String html = get("swipe.jsp?nodeClicked=Fruits&firstChild=true");
        // The children of the opened first-level node are listed after all first-level rows, not
        // beneath it.
        assertEquals(Arrays.asList("Store", "Fruits", "Vegetables", "Bread", "Apples", "Banana"), rows(html));
        assertTrue(html.contains("?nodeClicked=Vegetables&amp;firstChild=true"));
        html = get("swipe.jsp?nodeClicked=Vegetables&firstChild=true");
        assertEquals(Arrays.asList("Store", "Fruits", "Vegetables", "Bread", "Carrot"), rows(html));
        // Fruits is no longer opened once Vegetables is, so it shows a closed image.
        assertEquals(Arrays.asList(SPACE, "lastnodeclosed"), images(html, "Fruits"));
        html = get("swipe.jsp?nodeClicked=Carrot");
        assertEquals(Arrays.asList("Store", "Fruits", "Vegetables", "Bread", "Carrot"), rows(html));
        // A click without firstChild opens the node beside the first-level one, and the last
        // opened node is handed on: Bread, which has no children to show.
        html = get("swipe.jsp?nodeClicked=Bread");
        assertEquals(Arrays.asList("Store", "Fruits", "Vegetables", "Bread"), rows(html));
        html = get("swipe.jsp?nodeClicked=Bread");
        assertEquals(Arrays.asList("Store", "Fruits", "Vegetables", "Bread", "Carrot"), rows(html));
        html = get("swipe.jsp?nodeClicked=Vegetables&firstChild=true");
        assertEquals(Arrays.asList("Store", "Fruits", "Vegetables", "Bread"), rows(html));
    }

    @Test
    public void swipeTreeSwapsFirstLevelNodesAndTogglesDeeperOnes() throws Exception {
        // Here the children appear beneath their first-level node, and deeper nodes toggle on
        // their own.
        String html = get("swipetree.jsp?nodeClicked=Fruits&firstChild=true");
        assertEquals(Arrays.asList("Store", "Fruits", "Apples", "Banana", "Vegetables", "Bread"), rows(html));
        assertTrue(html.contains("?nodeClicked=Bread&amp;firstChild=true"));
        assertTrue(html.contains("?nodeClicked=Apples\""));
        html = get("swipetree.jsp?nodeClicked=Apples");
        assertEquals(Arrays.asList("Store", "Fruits", "Apples", "Gala", "Fuji", "Banana", "Vegetables", "Bread"), rows(html));
        html = get("swipetree.jsp?nodeClicked=Vegetables&firstChild=true");
        assertEquals(Arrays.asList("Store", "Fruits", "Vegetables", "Carrot", "Bread"), rows(html));
        // A second click on the open first-level node closes it.
        html = get("swipetree.jsp?nodeClicked=Vegetables&firstChild=true");
        assertEquals(Arrays.asList("Store", "Fruits", "Vegetables", "Bread"), rows(html));
    }

    @Test
    public void theOpenFirstLevelNodeBelongsToOneHttpSession() throws Exception {
        get("swipetree.jsp?nodeClicked=Fruits&firstChild=true");
        // Clearing the cookie makes the next request start a second session; after restoring it,
        // clicking Fruits closes it, so the second session's click did not replace the first
        // session's open node.
        String first = cookie;
        cookie = null;
        get("swipetree.jsp?nodeClicked=Vegetables&firstChild=true");
        cookie = first;
        assertEquals(Arrays.asList("Store", "Fruits", "Vegetables", "Bread"),
                rows(get("swipetree.jsp?nodeClicked=Fruits&firstChild=true")));
    }

    @Test
    public void setAndValuePutValuesIntoScopes() throws Exception {
        String html = get("scopes.jsp?colour=red");
        assertTrue(html.contains("<span id=\"greeting\">Hello from the Set tag</span>"));
        assertTrue(html.contains("<span id=\"colour\">red</span>"));
        // Without the parameter the colour is still shown, so it was stored beyond the request.
        assertTrue(get("scopes.jsp").contains("<span id=\"colour\">red</span>"));
    }

    @Test
    public void setWithAStarCopiesTheSessionOrTheClientSession() throws Exception {
        get("scopes.jsp?colour=red");
        get("swipetree.jsp?nodeClicked=Fruits&firstChild=true");
        // The session holds colour but no previous value; the client session holds the Fruits
        // click but no colour.
        assertTrue(get("scope-tags.jsp?name=*&scope=request&from=session").contains("colour=red previous=\n"));
        assertTrue(get("scope-tags.jsp?name=*&scope=request&from=clientSession").contains("colour= previous=Fruits"));
    }

    @Test
    public void hiddenRootNodeIsNeitherRenderedNorIndentedFor() throws Exception {
        String html = get("options.jsp?showRootNode=false");
        // With the root hidden, its indentation column goes too, so Fruits has a single image.
        assertEquals(Arrays.asList("Fruits", "Vegetables", "Bread"), rows(html));
        assertEquals(Arrays.asList("nodeclosed"), images(html, "Fruits"));
    }

    @Test
    public void aRootWithoutChildrenGivesNoRowWhenHiddenAndNoFirstChildToOpen() throws Exception {
        assertEquals(Arrays.asList(), rows(get("options.jsp?dataSource=empty&showRootNode=false&openFirstChild=true")));
        // An empty hidden root with openFirstChild still gives a normal page.
        assertEquals(200, status);
        assertEquals(Arrays.asList("Empty"), rows(get("options.jsp?dataSource=empty")));
    }

    @Test
    public void hiddenLinesUseSpacesAndLastNodeImages() throws Exception {
        String html = get("options.jsp?showLines=false&open=Fruits");
        // Without lines, every indentation column is a space and nodes use the last-node images.
        assertEquals(Arrays.asList(SPACE, SPACE, "lastnodeclosed"), images(html, "Apples"));
        assertEquals(Arrays.asList(SPACE, SPACE, SPACE), images(html, "Banana"));
        assertEquals(Arrays.asList(SPACE, "lastnodeopened"), images(html, "Fruits"));
    }

    @Test
    public void nodeToOpenOpensTheListedNodes() throws Exception {
        // The open list is split on commas and each listed node is opened.
        assertEquals(Arrays.asList("Store", "Fruits", "Apples", "Gala", "Fuji", "Banana", "Vegetables", "Bread"),
                rows(get("options.jsp?open=Fruits,Apples")));
    }

    @Test
    public void openFirstChildOpensItOnTheFirstVisitOnly() throws Exception {
        assertEquals(Arrays.asList("Store", "Fruits", "Apples", "Banana", "Vegetables", "Bread"),
                rows(get("options.jsp?openFirstChild=true")));
        get("options.jsp?openFirstChild=true&nodeClicked=Fruits");
        // Once the user has clicked, openFirstChild no longer reopens the first child.
        assertEquals(Arrays.asList("Store", "Fruits", "Vegetables", "Bread"), rows(get("options.jsp?openFirstChild=true")));
    }

    @Test
    public void uniqueIdKeepsTheStateOfEachTreeApart() throws Exception {
        get("options.jsp?uniqueId=first&nodeClicked=Fruits");
        // Both another uniqueId and none at all show the tree untouched by the click under
        // "first".
        assertEquals(Arrays.asList("Store", "Fruits", "Vegetables", "Bread"), rows(get("options.jsp?uniqueId=second")));
        assertEquals(Arrays.asList("Store", "Fruits", "Vegetables", "Bread"), rows(get("options.jsp")));
        assertTrue(rows(get("options.jsp?uniqueId=first")).contains("Apples"));
    }

    @Test
    public void checkBoxesFollowTheFirstSourceOfCheckedNodes() throws Exception {
        assertFalse(get("options.jsp").contains("checkbox"));
        String html = get("options.jsp?checkedNodes=Fruits,Vegetables&nodes=Bread");
        assertTrue(html.contains("value=\"Fruits\" checked>"));
        assertTrue(html.contains("value=\"Vegetables\" checked>"));
        // With checkedNodes present, the nodes parameter is ignored, so Bread stays unchecked.
        assertTrue(html.contains("value=\"Bread\">"));
        assertTrue(get("options.jsp?nodes=Bread").contains("value=\"Bread\" checked>"));
    }

    @Test
    public void treeTagsFailOnAMissingModelOrRenderer() throws Exception {
        assertTrue(get("options.jsp?dataSource=missing").contains("TreeModel retrieved is null"));
        // A missing model or renderer class gives a 500 page whose text names the problem.
        assertEquals(500, status);
        assertTrue(get("options.jsp?renderer=example.NoSuchRenderer").contains("example.NoSuchRenderer"));
        assertEquals(500, status);
    }

    @Test
    public void setAndValueRejectInvalidAttributes() throws Exception {
        assertTrue(get("scope-tags.jsp?name=&value=x&scope=page").contains("should not be empty in Set tag"));
        assertTrue(get("scope-tags.jsp?tag=Value&name=&value=x&scope=page").contains("should not be empty in Value tag"));
        // An empty value is accepted by Set but refused by Value.
        assertTrue(get("scope-tags.jsp?name=a&value=&scope=page").contains("stored colour="));
        assertTrue(get("scope-tags.jsp?tag=Value&name=a&value=&scope=page").contains("does not have a value in Value tag"));
        // Application scope and a wrongly cased scope name are both refused.
        assertTrue(get("scope-tags.jsp?name=a&value=x&scope=application").contains("not a valid scope"));
        assertEquals(500, status);
        assertTrue(get("scope-tags.jsp?tag=Value&name=a&value=x&scope=Session").contains("not a valid scope"));
    }
}
