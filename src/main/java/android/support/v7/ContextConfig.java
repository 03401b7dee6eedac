package android.support.v7;

/**
 * The context config a NodeFactory hands to the nodes it builds.
 */
public class ContextConfig
{
}
