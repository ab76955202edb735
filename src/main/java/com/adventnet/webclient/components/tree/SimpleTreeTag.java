package com.adventnet.webclient.components.tree;

/**
 * <p>
 *   Generates a TreeTag with normal expand-able nodes.
 * </p>
 * <p><b>Attributes :</b></p>
 * The extended attributes of {@link com.adventnet.webclient.components.tree.BaseTreeTag} that are supported by the tag are -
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
 *  <td>showRootNode</td>
 *  <td>flag to specify whether to show the root node entirely or not</td>
 *  <td>No</td>
 *  <td>true</td>
 *  <td>true | false</td>
 *  </tr>
 *  <tr>
 *  <td bgcolor="#e6eeee">nodeToOpen</td>
 *  <td bgcolor="#e6eeee">attribute whose value is a List of nodes to be opened when the tree is rendered for the first time</td>
 *  <td bgcolor="#e6eeee">No</td>
 *  <td bgcolor="#e6eeee">-</td>
 *  <td bgcolor="#e6eeee">&nbsp;-</td>
 *  </tr>
 *  </table>
 * </div>
 * <p><b>Related Tag Links :</b></p>
 * <ul>
 *  <li>{@link com.adventnet.webclient.components.tree.BaseTreeTag}</li>
 *  <li>{@link com.adventnet.webclient.components.tree.SwipeTag}</li>
 *  <li>{@link com.adventnet.webclient.components.tree.SwipeTreeTag}</li>
 * </ul>
 *
 * @see com.adventnet.webclient.components.tree.BaseTreeTag
 * @see com.adventnet.webclient.components.tree.TreeNodeRenderer
 */
public class SimpleTreeTag extends BaseTreeTag {

    /**
     * The "nodeClicked" parameter toggles that node. Closing removes only its ID, so opened
     * descendants stay listed and reappear when the node is reopened.
     */
    protected void setOpenedNodes() {
        String requestedNode = request.getParameter("nodeClicked");
        if (requestedNode != null) {
            if (openedNodes.contains(requestedNode)) {
                openedNodes.remove(requestedNode);
            } else {
                openedNodes.add(requestedNode);
            }
        }
    }
}
