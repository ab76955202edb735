package com.adventnet.webclient.components.tree;

/**
 * Paths of the tree images, relative to the context root of the web application. The jar serves
 * them from META-INF/resources.
 */
public interface TreeImageConstants {

    /**
     * The tests fetch these paths from the context root and identify each row's images by the file
     * name after images/tree/. Renaming a file changes what those tests expect.
     */
    public static final String LAST_NODE_OPENED_IMAGE = "webclient/images/tree/lastnodeopened.gif";
    public static final String NODE_OPENED_IMAGE = "webclient/images/tree/nodeopened.gif";
    public static final String LAST_NODE_CLOSED_IMAGE = "webclient/images/tree/lastnodeclosed.gif";
    public static final String NODE_CLOSED_IMAGE = "webclient/images/tree/nodeclosed.gif";
    public static final String LEAF_IMAGE = "webclient/images/tree/leaf.gif";
    public static final String LAST_LEAF_IMAGE = "webclient/images/tree/lastleaf.gif";
    public static final String SPACE_IMAGE = "webclient/images/tree/space.gif";
    public static final String VERTICAL_LINE = "webclient/images/tree/verticalline.gif";
}
