/*
 * Non-leaf node that holds, in final fields, a partial flag, a parent node, a primary NodeSection
 * and an optional NodeSection. It reports NodeKind.none() as its kind and drops any node passed to
 * addChild, so its content is fixed at construction.
 */
package MeldaNo;

public final class CompositeNode extends BaseNode {

    private final boolean partial;
    private final NodeSection primaryPart;
    private final NodeSection optionalPart;
    private final BaseNode parent;

    public CompositeNode(boolean partial, BaseNode parent, NodeSection primaryPart, NodeSection optionalPart) {
        this.partial = partial;
        this.parent = parent;
        this.primaryPart = primaryPart;
        this.optionalPart = optionalPart;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public NodeKind getKind() {
        return NodeKind.none();
    }

    @Override
    public Object clone() {
        // The parent and primary section are cloned unconditionally, while the optional section is
        // cloned only when present and otherwise stays null.
        return new CompositeNode(partial,
                (BaseNode) parent.clone(),
                (NodeSection) primaryPart.clone(),
                optionalPart != null ? (NodeSection) optionalPart.clone() : null);
    }

    @Override
    protected void addChild(BaseNode node) {
        // No child nodes to add
    }

    public boolean isPartial() { return partial; }
    public NodeSection getOptionalPart() { return optionalPart; }
    public NodeSection getPrimaryPart() { return primaryPart; }
    public BaseNode getParent() { return parent; }
}
