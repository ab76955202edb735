package com.adventnet.webclient.example;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The example tree: Store, with Fruits (Apples with Gala and Fuji, and Banana), Vegetables
 * (Carrot) and Bread under it. The pages put it in application scope under the name "store".
 */
public class StoreTreeModel extends DefaultTreeModel {

    public StoreTreeModel() {
        // The renderer uses the names as IDs, so they must stay distinct.
        super(node("Store",
                node("Fruits", node("Apples", node("Gala"), node("Fuji")), node("Banana")),
                node("Vegetables", node("Carrot")),
                node("Bread")));
    }

    private static DefaultMutableTreeNode node(String name, DefaultMutableTreeNode... children) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);
        for (DefaultMutableTreeNode child : children) {
            // add appends, so children keep the given order, which is the row order the tests
            // expect.
            node.add(child);
        }
        return node;
    }
}
