package com.adventnet.webclient.components.tree;

import com.adventnet.webclient.ClientException;
import com.adventnet.webclient.components.BaseTagSupport;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspTagException;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * <p>
 *   Base class for tree tags - SimpleTreeTag, SwipeTag and SwipeTreeTag.
 * </p>
 * <p><b>Attributes :</b></p>
 * <div>
 *  <table border='1' cellspacing='0' cellpadding='0' valign="top" halign="left">
 *  <tr bgcolor="#064ead">
 *  <th>Attribute Name</th>
 *  <th>Description</th>
 *  <th>Mandatory</th>
 *  <th>Default Value</th>
 *  <th>Valid Values</th>
 *  </tr>
 *  <tr>
 *  <td>treeNodeRenderer</td>
 *  <td>fully qualified name of the class which implements {@link com.adventnet.webclient.components.tree.TreeNodeRenderer} interface</td>
 *  <td>Yes</td>
 *  <td>-</td>
 *  <td>&nbsp;-</td>
 *  </tr>
 *  <tr>
 *  <td bgcolor="#e6eeee">showRootNode</td>
 *  <td bgcolor="#e6eeee">flag to specify whether to show the root node entirely or not</td>
 *  <td bgcolor="#e6eeee">No</td>
 *  <td bgcolor="#e6eeee">true</td>
 *  <td bgcolor="#e6eeee">true | false</td>
 *  </tr>
 *  <tr>
 *  <td>nodeToOpen</td>
 *  <td>attribute whose value is a List of nodes to be opened when the tree is rendered for the first time</td>
 *  <td>No</td>
 *  <td>-</td>
 *  <td>&nbsp;-</td>
 *  </tr>
 *  </table>
 * </div>
 * <p><b>Related Tag Links :</b></p>
 * <ul>
 *  <li>{@link com.adventnet.webclient.components.tree.SimpleTreeTag}</li>
 *  <li>{@link com.adventnet.webclient.components.tree.SwipeTag}</li>
 *  <li>{@link com.adventnet.webclient.components.tree.SwipeTreeTag}</li>
 * </ul>
 */
public abstract class BaseTreeTag extends BaseTagSupport {

    /**
     * nodes and treeImages are both read at index currentCount, so every node added to nodes needs
     * its image list at the same index in treeImages.
     */
    public TreeNode rootNode = null;
    public ArrayList nodes = null;
    public ArrayList treeImages = null;
    public ArrayList checkboxStatus = null;
    public int totalCount = 0;
    /**
     * Index of the row being rendered. It starts at 1 when the root is hidden, because the root
     * renderer is always nodes[0].
     */
    public int currentCount = 0;
    public ArrayList openedNodes = null;

    protected HttpSession session = null;
    protected Hashtable levels = null;
    protected String rendererClass = null;
    protected boolean showLines = true;
    protected HttpServletRequest request = null;
    public boolean showRootNode = true;

    private String nodeToOpen = null;
    // This flag is used for opening the first child of the root node
    private boolean openFirstChild = false;
    /**
     * Holds "<dataSource>_showLines|hideLines_showRootNode|hideRootNode". getKey falls back to it
     * when no uniqueId is set.
     */
    private StringBuffer nodeVar = null;
    protected String uniqueId;

    /**
     * @param showLines boolean
     */
    public void setShowLines(boolean showLines) {
        this.showLines = showLines;
    }

    public void setTreeNodeRenderer(String treeNodeRenderer) {
        rendererClass = treeNodeRenderer;
    }

    public void setShowRootNode(boolean showRootNode) {
        this.showRootNode = showRootNode;
    }

    public void setOpenFirstChild(boolean openFirstChild) {
        this.openFirstChild = openFirstChild;
    }

    public void setNodeToOpen(String nodeToOpen) {
        this.nodeToOpen = nodeToOpen;
    }

    /**
     * Initializes all the required attributes and sets the tree children
     */
    public int doStartTag() throws JspTagException {
        super.doStartTag();
        // Must run before getKey below, which reads nodeVar when uniqueId is null. It uses
        // showLines and showRootNode, so those attributes must already be set.
        setNodeVar();

        // Reset on every start tag so that count values and the body content from a previous use
        // of this handler are not carried over.
        currentCount = 0;
        bodyContent = null;

        TreeModel treeModel = (TreeModel) getDataModel();
        if (treeModel == null) {
            throw new JspTagException("TreeModel retrieved is null ");
        }

        if (!showRootNode) {
            currentCount = 1;
        }

        nodes = new ArrayList();
        treeImages = new ArrayList();
        levels = new Hashtable();

        session = pageContext.getSession();
        request = (HttpServletRequest) pageContext.getRequest();

        // Example: dataSource "inv" with both defaults gives
        // "inv_showLines_showRootNode_OPENED-NODES". Trees with the same key share their open
        // state in the session.
        String nVar = getKey() + "_OPENED-NODES";
        openedNodes = (ArrayList) session.getAttribute(nVar);
        if (openedNodes == null) {
            openedNodes = new ArrayList();
            // This runs only when the session has no list yet, so the first child is opened only
            // on the first visit, and only if the root has one.
            if (openFirstChild && treeModel.getChildCount(treeModel.getRoot()) > 0) {
                // if true, then open the first child of the root node
                TreeNode treeNode = (TreeNode) treeModel.getRoot();
                TreeNode firstChild = treeNode.getChildAt(0);
                TreeNodeRenderer nodeRenderer = getRendererImpl();
                try {
                    nodeRenderer.setTreeNode(firstChild);
                } catch (ClientException ce) {
                    //ignore
                }
                // The ID is read even if setTreeNode failed and the exception was ignored.
                String nodeID = nodeRenderer.getID();
                openedNodes.add(nodeID);
                if (uniqueId != null) {
                    pageContext.getSession().setAttribute(uniqueId + "_nodeClicked", nodeID);
                }
            }
        }

        if (nodeToOpen != null) {
            // findAttribute searches the page, request, session and application scopes. The list
            // entries must be Strings, and IDs already present are not added twice.
            List openList = (List) pageContext.findAttribute(nodeToOpen);
            if (openList != null) {
                int size = openList.size();
                String value = null;
                for (int i = 0; i < size; i++) {
                    value = (String) openList.get(i);
                    if (!openedNodes.contains(value)) {
                        openedNodes.add(value);
                    }
                }
            }
        }

        // The subclass applies the click after the nodeToOpen entries are merged, so the click
        // decides the state for this request.
        setOpenedNodes();

        rootNode = (TreeNode) treeModel.getRoot();

        TreeNodeRenderer rootRenderer = getRendererImpl();
        try {
            rootRenderer.setTreeNode(rootNode);
        } catch (ClientException ce) {
            //ignore
        }

        String rootID = rootRenderer.getID();
        // The root is always open, so its children are always listed.
        if (!openedNodes.contains(rootID)) {
            openedNodes.add(rootID);
        }

        iterateChildren(rootNode, TreeImageConstants.LAST_NODE_OPENED_IMAGE, 0);
        // Stores the list after the traversal so the state for the next request includes this
        // click.
        session.setAttribute(nVar, openedNodes);
        totalCount = nodes.size();
        // The body is skipped when there is no row, as with a hidden root that has no children.
        return (currentCount < totalCount) ? EVAL_BODY_AGAIN : SKIP_BODY;
    }

    /**
     * Sets the opened nodes of the tree.This method has to be implemented by all the subclasses
     */
    protected abstract void setOpenedNodes();

    /**
     * Renders the first row. This is index 1 rather than 0 when the root is hidden.
     */
    public void doInitBody() throws JspTagException {
        try {
            executeBody();
        } catch (ClientException ce) {
            throw new JspTagException(ce.getMessage());
        }
    }

    /**
     * The body repeats once per collected node. When currentCount reaches totalCount, executeBody
     * renders nothing and returns EVAL_PAGE.
     */
    public int doAfterBody() throws JspTagException {
        if (currentCount < totalCount) {
            currentCount++;
            try {
                return executeBody();
            } catch (ClientException ce) {
                throw new JspTagException(ce.getMessage());
            }
        }
        return EVAL_PAGE;
    }

    private int executeBody() throws ClientException {
        // The first non-null source wins, in this order: page attribute "checkedNodes", request
        // parameter "checkedNodes", request attribute "nodes", request parameter "nodes". The
        // value is parsed again for every row.
        String nodesforchecked = (String) pageContext.getAttribute("checkedNodes");
        if (nodesforchecked == null) {
            nodesforchecked = request.getParameter("checkedNodes");
        }
        if (nodesforchecked == null) {
            nodesforchecked = (String) request.getAttribute("nodes");
        }
        if (nodesforchecked == null) {
            nodesforchecked = request.getParameter("nodes");
        }
        ArrayList checkedNodesList = null;
        if (nodesforchecked != null) {
            checkedNodesList = fillArrayList(nodesforchecked);
        }
        if (currentCount < totalCount) {
            TreeNodeRenderer treeRenderer = (TreeNodeRenderer) nodes.get(currentCount);
            pageContext.setAttribute("TREE-IMAGES", treeImages.get(currentCount));
            String id = treeRenderer.getID();
            if (checkedNodesList != null) {
                // Sets "true" or "false" as a String. The attribute is left untouched when no list
                // was found.
                String chk = "" + checkedNodesList.contains(id);
                pageContext.setAttribute("CheckBoxStatus", chk);
            }
            setAttributes(treeRenderer);
            return EVAL_BODY_AGAIN;
        }
        return EVAL_PAGE;
    }

    /**
     * Accepts a comma separated list of node ids and returns them as an arraylist of strings
     */
    private ArrayList fillArrayList(String nodes) {
        ArrayList checkedNodesList = new ArrayList();
        // StringTokenizer drops empty tokens and does not trim spaces. For example, "a,,b" gives
        // [a, b], and "a, b" gives [a, " b"].
        StringTokenizer tokenizer = new StringTokenizer(nodes, ",");
        while (tokenizer.hasMoreElements()) {
            String token = tokenizer.nextToken();
            checkedNodesList.add(token);
        }
        return checkedNodesList;
    }

    /**
     * A getter that returns null leaves the page attribute from the previously rendered row in
     * place.
     */
    protected void setAttributes(TreeNodeRenderer nodeRenderer) {
        String displayName = nodeRenderer.getDisplayName();
        String actionLink = nodeRenderer.getActionLink();
        String imageIcon = nodeRenderer.getImageIcon();
        String target = nodeRenderer.getTarget();
        String id = nodeRenderer.getID();
        String parent = nodeRenderer.getParent();
        String isLeafNode = nodeRenderer.getisLeafNode();

        if (displayName != null) {
            pageContext.setAttribute("DISPLAY_NAME", displayName);
        }
        if (parent != null) {
            pageContext.setAttribute("PARENT", parent);
        }
        if (actionLink != null) {
            pageContext.setAttribute("ACTION_LINK", actionLink);
        }
        if (imageIcon != null) {
            pageContext.setAttribute("IMAGE_ICON", imageIcon);
        }
        if (target != null) {
            pageContext.setAttribute("TARGET", target);
        }
        if (isLeafNode != null) {
            pageContext.setAttribute("isLeafNode", isLeafNode);
        }
        if (id != null) {
            pageContext.setAttribute("NODEID", id);

            // This is the depth as a String, with "0" for the root. It is null for an ID that was
            // never collected.
            String level = (String) levels.get(id);
            pageContext.setAttribute("NODE_LEVEL", level);
        }
    }

    /**
     * The node's own image goes last, and setImages puts one connector in front of it for each
     * ancestor level. Callers pass the parent, not the node itself.
     */
    protected ArrayList setImageVector(TreeNode treeNode, String image) {
        ArrayList imageVector = new ArrayList();
        imageVector.add(image);
        setImages(treeNode, imageVector);
        return imageVector;
    }

    /**
     * This walks up to the root, prepending at each step. Example: leaf L under C, where C is a
     * non-last child of a shown root R, and lines are on. setImageVector(C, LEAF) gives [LEAF],
     * then [VERTICAL_LINE, LEAF], then [SPACE, VERTICAL_LINE, LEAF].
     */
    protected ArrayList setImages(TreeNode treeNode, ArrayList imageVector) {
        if (treeNode != null) {
            TreeNode parent = treeNode.getParent();
            if (parent != null) {
                int childCount = parent.getChildCount();
                // If this node is the last child, there is no further sibling below it, so the
                // column is blank instead of a line.
                if (parent.getChildAt(childCount - 1).equals(treeNode)) {
                    imageVector.add(0, TreeImageConstants.SPACE_IMAGE);
                } else {
                    if (showLines) {
                        imageVector.add(0, TreeImageConstants.VERTICAL_LINE);
                    } else {
                        imageVector.add(0, TreeImageConstants.SPACE_IMAGE);
                    }
                }
                setImages(parent, imageVector);
            }
            // The extra leading space appears only when the root itself is shown.
            if ((treeNode == rootNode) && showRootNode) {
                imageVector.add(0, TreeImageConstants.SPACE_IMAGE);
            }
        }

        return imageVector;
    }

    /**
     * This is a depth-first, preorder traversal, so rows come out in display order. A closed node
     * adds only its own row. Leaf children are added inline without recursing.
     */
    protected void iterateChildren(TreeNode treeNode, String img1, int level) throws JspTagException {
        TreeNodeRenderer nodeRenderer = getRendererImpl();
        try {
            nodeRenderer.setTreeNode(treeNode);
        } catch (ClientException ce) {
            // The failure is only printed, and the renderer is still added with whatever ID it
            // returns.
            ce.printStackTrace();
        }

        String nodeID = nodeRenderer.getID();
        levels.put(nodeID, String.valueOf(level));
        nodes.add(nodeRenderer);
        if (openedNodes.contains(nodeID)) {
            // The image list is built from the parent, because img1 is this node's own icon.
            ArrayList imageVector = setImageVector(treeNode.getParent(), img1);
            treeImages.add(imageVector);
            int childCount = treeNode.getChildCount();
            TreeNode childNode = null;

            for (int i = 0; i < childCount; i++) {
                childNode = treeNode.getChildAt(i);
                if (!(childNode.isLeaf())) {
                    if (showLines) {
                        // Only the last sibling gets the "last" connector. With lines hidden,
                        // every child uses the last-node image.
                        if (i == childCount - 1) {
                            iterateChildren(childNode, TreeImageConstants.LAST_NODE_OPENED_IMAGE, level + 1);
                        } else {
                            iterateChildren(childNode, TreeImageConstants.NODE_OPENED_IMAGE, level + 1);
                        }
                    } else {
                        iterateChildren(childNode, TreeImageConstants.LAST_NODE_OPENED_IMAGE, level + 1);
                    }
                } else {
                    TreeNodeRenderer childRenderer = getRendererImpl();
                    try {
                        childRenderer.setTreeNode(childNode);
                    } catch (ClientException ce) {
                        //ignore
                    }
                    nodes.add(childRenderer);
                    String childID = childRenderer.getID();
                    levels.put(childID, String.valueOf(level + 1));

                    ArrayList cVector = null;
                    if (showLines) {
                        if (i == childCount - 1) {
                            cVector = setImageVector(childNode.getParent(), TreeImageConstants.LAST_LEAF_IMAGE);
                        } else {
                            cVector = setImageVector(childNode.getParent(), TreeImageConstants.LEAF_IMAGE);
                        }
                    } else {
                        cVector = setImageVector(childNode.getParent(), TreeImageConstants.SPACE_IMAGE);
                    }
                    treeImages.add(cVector);
                }
            }
        } else {
            // Only the root has no parent, and the root is always in openedNodes.
            TreeNode parentNode = treeNode.getParent();
            if (parentNode != null) {
                int childs = parentNode.getChildCount();
                ArrayList imageVector = null;
                if (showLines) {
                    if (parentNode.getChildAt(childs - 1) == treeNode) {
                        imageVector = setImageVector(treeNode.getParent(), TreeImageConstants.LAST_NODE_CLOSED_IMAGE);
                    } else {
                        imageVector = setImageVector(treeNode.getParent(), TreeImageConstants.NODE_CLOSED_IMAGE);
                    }
                } else {
                    imageVector = setImageVector(treeNode.getParent(), TreeImageConstants.LAST_NODE_CLOSED_IMAGE);
                }
                treeImages.add(imageVector);
            }
        }
    }

    public int doEndTag() throws JspTagException {
        try {
            // Copies the accumulated body output of all rows to the page in one write. There is
            // none when the body was skipped.
            if (bodyContent != null) {
                bodyContent.writeOut(bodyContent.getEnclosingWriter());
            }
            return EVAL_PAGE;
        } catch (Exception e) {
            throw new JspTagException("Error in writing to the output" + e);
        }
    }

    /**
     * A new renderer is created for each node because each renderer holds one node's state, and
     * all of them are kept in nodes.
     */
    public TreeNodeRenderer getRendererImpl() throws JspTagException {
        TreeNodeRenderer instance = null;
        try {
            instance = (TreeNodeRenderer) util.createInstance(rendererClass);
        } catch (ClientException e) {
            throw new JspTagException(e.getMessage());
        }
        return instance;
    }

    /**
     * Method to set a unique variable per tree configuration.
     */
    private void setNodeVar() {
        nodeVar = new StringBuffer();
        if (dataSource != null) {
            nodeVar.append(dataSource);
        }
        nodeVar.append("_");
        if (showLines) {
            nodeVar.append("showLines");
        } else {
            nodeVar.append("hideLines");
        }
        nodeVar.append("_");
        if (showRootNode) {
            nodeVar.append("showRootNode");
        } else {
            nodeVar.append("hideRootNode");
        }
    }

    /**
     * uniqueId takes precedence over the derived key.
     */
    public String getKey() {
        if (uniqueId != null) {
            return uniqueId;
        }
        return nodeVar.toString();
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * <p>
     * A unique Id that helps differentiating this tree from others. When it is set, the state
     * of the component is read from session attributes instead of request parameters.
     * </p>
     */
    public void setUniqueId(String uniqueIdArg) {
        this.uniqueId = uniqueIdArg;
    }

    /**
     * Returns the request parameter, or the session attribute when a unique id is set
     */
    protected String getStateParameter(String parameter) {
        if (uniqueId == null) {
            return request.getParameter(parameter);
        } else {
            return (String) session.getAttribute(uniqueId + "_" + parameter);
        }
    }

    /**
     * Unlike getStateParameter, this removes the session value after reading it, so the value is
     * used only once.
     */
    protected String getCurrentStateParameter(String parameter) {
        if (uniqueId == null) {
            return request.getParameter(parameter);
        } else {
            String attribute = (String) session.getAttribute(uniqueId + "_" + parameter);
            session.removeAttribute(uniqueId + "_" + parameter);
            return attribute;
        }
    }

}
