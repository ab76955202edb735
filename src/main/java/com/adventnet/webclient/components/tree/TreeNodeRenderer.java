package com.adventnet.webclient.components.tree;

import com.adventnet.webclient.ClientException;

import javax.swing.tree.TreeNode;

/**
 * <p>
 *  All the webclient tree tags access the contents of the nodes via objects
 *  of classes implementing this interface.
 * </p>
 * @see javax.swing.tree.TreeNode
 */

public interface TreeNodeRenderer {
    /**
     * Sets the TreeNode.
     */
    public void setTreeNode(TreeNode treeNode) throws ClientException;

    public String getDisplayName();

    public String getActionLink();

    public String getTarget();

    public String getImageIcon();

    /**
     * IDs are keys into openedNodes, which is kept in the session across requests, and into
     * levels. They should be distinct and stable for each node.
     */
    public String getID();

    public String getisLeafNode();

    public String getParent();
}
