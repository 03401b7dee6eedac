/*
 * Extends Jackson's JsonNodeFactory only to carry a ContextConfig, which is set once in the
 * constructor and read through getContextConfig.
 */
package android.support.v7;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

/**
 * The factory a ContainerNode is built with: Jackson's node factory with the context config its
 * nodes read.
 */
public class NodeFactory extends JsonNodeFactory
{
    private final ContextConfig _contextConfig;

    public NodeFactory(ContextConfig contextConfig) {
        _contextConfig = contextConfig;
    }

    public ContextConfig getContextConfig() {
        return _contextConfig;
    }
}
