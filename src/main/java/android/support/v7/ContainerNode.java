/*
 * Base for JSON container nodes that keeps the NodeFactory it was built with and exposes that
 * factory's ContextConfig.
 */
package android.support.v7;

import com.fasterxml.jackson.databind.node.BaseJsonNode;

public abstract class ContainerNode<T extends ContainerNode<T>>
    extends BaseJsonNode
{
    protected final NodeFactory _config;

    protected ContainerNode(NodeFactory config) {
        _config = config;
    }

    public final ContextConfig getContextConfig() {
        return _config.getContextConfig();
    }
}
