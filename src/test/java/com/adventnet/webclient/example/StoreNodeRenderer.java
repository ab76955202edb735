package com.adventnet.webclient.example;

import com.adventnet.webclient.ClientException;
import com.adventnet.webclient.components.tree.TreeNodeRenderer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Renders the nodes of the example tree. The name of each node is both its display name and its
 * ID, since the names are distinct.
 */
public class StoreNodeRenderer implements TreeNodeRenderer {

    /**
     * The getters read whichever node was set last, so one renderer describes one node at a time.
     */
    private DefaultMutableTreeNode node;

    public void setTreeNode(TreeNode treeNode) throws ClientException {
        // A node of any other type ends in a ClassCastException.
        node = (DefaultMutableTreeNode) treeNode;
    }

    public String getDisplayName() {
        return String.valueOf(node.getUserObject());
    }

    public String getActionLink() {
        return null;
    }

    public String getTarget() {
        return null;
    }

    public String getImageIcon() {
        return null;
    }

    public String getID() {
        return getDisplayName();
    }

    /**
     * "true" for Gala, Fuji, Banana, Carrot and Bread, which have no children.
     */
    public String getisLeafNode() {
        return String.valueOf(node.isLeaf());
    }

    public String getParent() {
        // The root gives null. A parent is named by its user object, matching the ID that getID
        // gives it.
        return node.getParent() == null ? null : String.valueOf(((DefaultMutableTreeNode) node.getParent()).getUserObject());
    }
}
