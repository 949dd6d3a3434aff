package com.solteto.writer;

import java.io.IOException;

import app.chart.Strings;

class NodeUtils {

    /**
     * Counts the nodes of type 5 from the given node up through its parents,
     * stopping at a parent of type 17 to 20.
     *
     * @param node Node object.
     * @return number of type 5 nodes found
     */
    static int countTypedNodes(AbstractNode node) {
        // The starting node itself counts if it is of type 5.
        int countValues = 0;
        AbstractNode costItem = node;

        while (costItem != null) {
            if (5 == costItem.getNodeType()) {
                countValues =
                        (countValues + 1);
            }
            // A parent of type 17 to 20 ends the walk and is not inspected; reaching the root also
            // ends it.
            if ((costItem = costItem.getParentNode()) != null) {
                switch (costItem.getNodeType()) {
                    case 17:
                    case 18:
                    case 19:
                    case 20: {
                        costItem = null;
                        break;
                    }
                }
            }
        }

        return countValues;
    }


    static AbstractNode nodeAtOffset(AbstractNode startNode, int paragraphStart) {
        // The int is used as the ancestor type; without such an ancestor the start node itself is
        // returned.
        AbstractNode para = startNode.getAncestorByType(paragraphStart);
        return para != null ? para : startNode;
    }

    /**
     * @return true if the type is set and is not a section type.
     */
    static boolean isInlineType(int type) {
        // Type 0 stands for no type and is never inline.
        return 0 != type && !isSectionType(type);
    }


    /**
     * Checks whether a node falls into the category of the base node.
     *
     * @param base
     * @param another
     */
    static boolean matchesKind(NodeLike base, AbstractNode another) {
        boolean flag = false;
        // NodeLike nodes compare categories directly; other nodes go through the per-category type
        // checks, and categories outside 1 to 4 give false.
        if (another instanceof NodeLike) {
            if (base.getCategory() == ((NodeLike) another).getCategory()) {
                flag=true;
            }
        }
        else {
            switch (base.getCategory()) {
                case 1: {
                    flag= isCharType1(another);
                    break;
                }
                case 2: {
                    flag= isCharType2(another);
                    break;
                }
                case 3: {
                    flag= isCharType3(another);
                    break;
                }
                case 4: {
                    flag= isCharType4(another);
                    break;
                }
            }
        }
        return flag;
    }


    /**
     * @param a Node
     * @param b Node
     * @return true if node a is equal to the node of b or node a is a descendant of node b.
     */

    static boolean isSameOrEqual(AbstractNode a, AbstractNode b) {
        // a must not be null; b is compared by identity first.
        return a == b || a.isDescendantOf(b);
    }


    /**
     * Walks up a number of parents.
     *
     * @param current current node.
     * @return the ancestor count levels up, or null.
     */
    static AbstractNode skipSiblings(AbstractNode current, int count) {

        // A count of 0 or less returns current unchanged; going past the root returns null.
        while (count > 0 && current != null) {
            current = current.getParentNode();
            count--;
        }
        return current;
    }


    /**
     * @param pos node type
     * @return true for the types 27, 28 and 29.
     */
    static boolean isSectionType(int pos) {
        return pos == 29 || pos == 28
                || pos == 27;
    }


    /**
     * @param node
     * @return
     */
    static boolean isBlockType(AbstractNode node) {
        boolean blocktype = false;

        // The block types are the section types 27 to 29 plus the types isTextLike accepts.
        switch (node.getNodeType()) {
            case 9:
            case 10:
            case 27:
            case 28:
            case 29:
            case 32:
            case 33:
                blocktype = true;
                break;
        }
        return blocktype;
    }


    static boolean hasSameAttribute(AbstractNode start, AbstractNode limit) {
        // Compared by identity, so two nodes without an adjacent node of type 0 also count as
        // sharing it.
        return start.getAdjacentOfType(0) ==
                limit.getAdjacentOfType(0);
    }


    static boolean isVisibleNode(AbstractNode node) {
        boolean ans = true;
        // A type 21 node is visible only with non-empty text; block types are never visible, and
        // all other types are.
        if (node.getNodeType() == 21) {
            String text = node.getText();
            if (Strings.isEmpty(text)) {
                ans=false;
            }
        }
        else if (isBlockType(node)) {
            ans=false;
        }
        return ans;
    }


    static boolean isTextLike(AbstractNode node) {
        boolean match = true;

        switch (node.getNodeType()) {

            case 9:
            case 10:
            case 32:
            case 33:
                break;
            default:
                match = false;
        }
        return match;
    }

    /**
     *
     * @param node
     * @return
     */
    static boolean isFieldLike(AbstractNode node) {
        boolean match = true;
        switch (node.getNodeType()) {
            case 1:
            case 4:
            case 17:
            case 18:
            case 19:
            case 20:
            case 30:
                break;
            default:
                match = false;
        }
        return match;
    }


    /**
     * Checks whether the node belongs to category 2.
     *
     * @param type
     * @return
     */
    static boolean isCharType2(AbstractNode type) {

        //Ensure the type match.
        boolean match;

        // Types 28 and 29 must be FieldCode and ContentControl nodes; they match by their own kind
        // value. This holds for every category check.
        switch (type.getNodeType()) {
            case 5:
            case 8:
                match = true;
                break;
            case 28:
                match = ((FieldCode) type).getKind() == 2;
                break;
            case 29:
                match = ((ContentControl) type).getSdtType() == 2;
                break;
            default:
                match = false;
        }
        return match;

    }


    /**
     * Checks whether the node belongs to category 3.
     *
     * @param type
     * @return
     */
    static boolean isCharType3(AbstractNode type) {

        //Ensure the type match.
        boolean match;

        switch (type.getNodeType()) {
            case 6:
                match = true;
                break;
            case 28:
                match = ((FieldCode) type).getKind() == 3;
                break;
            case 29:
                match = ((ContentControl) type).getSdtType() == 3;
                break;
            default:
                match = false;
        }
        return match;

    }


    /**
     * Checks whether the node belongs to category 4.
     *
     * @param node
     * @return
     */
    static boolean isCharType4(AbstractNode node) {

        //Ensure the type match.
        boolean match;

        switch (node.getNodeType()) {
            case 7:
                match = true;
                break;
            case 28:
                match = ((FieldCode) node).getKind() == 4;
                break;
            case 29:
                match = ((ContentControl) node).getSdtType() == 4;
                break;
            default:
                match = false;
        }
        return match;

    }


    /**
     * Checks whether the node belongs to category 1.
     *
     * @param type
     */
    static boolean isCharType1(AbstractNode type) {

        //Ensure the type match.
        boolean match;

        // Category 1 covers types 9 to 27 and 32 to 36; types 28 and 29 match by kind 1.
        switch (type.getNodeType()) {
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
                match = true;
                break;
            case 28:
                match = ((FieldCode) type).getKind() == 1;
                break;
            case 29:
                match = ((ContentControl) type).getSdtType() == 1;
                break;
            default:
                match = false;
        }
        return match;
    }


    /**
     * @param node
     * @return true for the types 17, 18 and 34.
     */
    static boolean isMarkerType(AbstractNode node) {

        boolean flag;
        switch (node.getNodeType()) {
            case 17:
            case 18:
            case 34:

                flag=true;
                break;
            default:
                flag=false;

        }
        return flag;
    }


    /**
     * Validate if the node is of a section type.
     *
     * @param tStyle
     * @return true if the node is not null and of a section type.
     */
    static boolean isBlockOrSection(AbstractNode tStyle) {
        // A null node gives false.
        return tStyle != null && NodeUtils.isSectionType(tStyle.getNodeType());
    }

    /**
     * An inline container of a section type (27 to 29) ends with its group; other nodes stay open.
     */
    static boolean isClosable(ParentElement node) {
        return isBlockOrSection(node);
    }

    /**
     * A paragraph can collapse away only when something follows it in its cell or story: the last
     * one keeps its line.
     */
    static boolean isCollapsible(ContentBlock paragraph) {
        return paragraph.getNextNode() != null;
    }


    /**
     * Returns the first content node from start onwards; section nodes
     * contribute their first child.
     *
     * @param start
     */
    static AbstractNode firstContentNode(AbstractNode start) {
        AbstractNode startNode = start;
        AbstractNode blob = null;

        // A non-section node ends the search at once, so the result is start itself unless start
        // is a section. A section without children yields null, and the search goes on to the next
        // node.
        while (startNode != null && blob == null) {

            if (NodeUtils.isBlockOrSection(startNode)) {
                blob = ((ParentElement) startNode).firstChildOrNull();
            }
            else {
                blob = startNode;

            }
            startNode = startNode.getNextNode();
        }
        return blob;
    }


    /**
     * Returns the last content node from startNode backwards; section nodes
     * contribute their last child.
     *
     * @param startNode
     * @return
     */
    static AbstractNode lastContentNode(AbstractNode startNode) {

        AbstractNode node = startNode;
        AbstractNode last_start_node = null;

        // Same rule as firstContentNode, walking backwards and taking a section's last child.
        while (node != null && last_start_node == null) {

            if (NodeUtils.isBlockOrSection(node)) {
                last_start_node = ((ParentElement) node).lastChildOrNull();
            }
            else {
                last_start_node = node;
            }

            node = node.getPreviousNode();
        }

        return last_start_node;
    }


    /**
     * Returns the node itself if it is of type 5, else its adjacent
     * node of type 5.
     *
     * @param node Current node.
     * @return the type 5 node or null.
     */
    static Table asParagraph(AbstractNode node) {
        // The result is cast to Table and is null when no adjacent node of type 5 exists.
        return (Table) (node.getNodeType() == 5 ? node :
                node.getAdjacentOfType(5));
    }

    /**
     * @param node AbstractNode target
     * @return number of nodes from this node up to the root, itself included.
     */
    static int countSiblings(AbstractNode node) {
        // A root node gives 1.
        int nodes = 0;
        AbstractNode sibling = node;
        while (sibling != null) {
            nodes +=1;
            sibling = sibling.getParentNode();
        }
        return nodes;
    }

    /**
     * Check if this is a paragraph is a plain run.
     * @param node
     * @return
     */
    static boolean isPlainRun(AbstractNode node) throws IOException {
        boolean status = false;
        // Only type 8 nodes can qualify; an empty paragraph qualifies.
        if(node.getNodeType() == 8 ) {
            //Check the leaf nodes of the paragraph and fail fast.
              AbstractNode start = ((ContentBlock) node).firstChildOrNull();
              while( start != null ) {
                  // A type 18 leaf is cast to Shape; on page index 0, a non-empty text frame
                  // disqualifies the paragraph.
                  if( 18 == start.getNodeType() ) {
                              Shape shape;
                              if( (  shape = (Shape)start ).
                                      getPageIndex() == 0 ) {
                                  if( !shape.getTextFrame().isEmpty() ) {
                                      return false;
                                   }
                              }
                  }
                  else if( start instanceof RecordSource ) {
                      // Any other RecordSource leaf disqualifies the paragraph when property 130
                      // is not true.
                      if(!ExprUtil.isTrue((DocumentContext3) (RecordSource) start,
                              130 )) {
                          return false;
                      }
                  }
                  start = start.getNextLeaf();
              }
              status=true;
        }
        return status;
    }

}
