/*
 * Holds an ordered list of JSON child nodes and writes it through Jackson as an array, with or
 * without type information. Children are added through addNode, which stores a null node in place
 * of null, or through appendNode. Equality, hash code and toString are all taken from the list.
 */
package android.support.v7;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Container node that holds an ordered list of child nodes (a JSON array).
 */
public class NodeArray extends ContainerNode<NodeArray>
{
    /**
     * Keeps insertion order, and serialization, toString and equality all follow that order.
     */
    private final List<com.fasterxml.jackson.databind.JsonNode> children;

    public NodeArray(NodeFactory nc) {
        super(nc);
        children = new ArrayList<com.fasterxml.jackson.databind.JsonNode>();
    }

    @Override
    public void serialize(com.fasterxml.jackson.core.JsonGenerator jg, com.fasterxml.jackson.databind.SerializerProvider provider) throws IOException
    {
        final List<com.fasterxml.jackson.databind.JsonNode> c = children;
        final int size = c.size();
        // Passes the element count to the generator along with the array start.
        jg.writeStartArray(size);
        for (int i = 0; i < size; ++i) {
            com.fasterxml.jackson.databind.JsonSerializable n = (com.fasterxml.jackson.databind.JsonNode) c.get(i);
            if (n instanceof SerializableNode) {
                ((SerializableNode) n).serialize(jg, provider);
            } else { // can this ever occur?
                n.serialize(jg, provider);
            }
        }
        jg.writeEndArray();
    }

    /**
     * Every child is cast to SerializableNode here, with no fallback path like the one in
     * serialize, so only such nodes may be present when type information is written.
     */
    @Override
    public void serializeWithType(com.fasterxml.jackson.core.JsonGenerator jg, com.fasterxml.jackson.databind.SerializerProvider provider,
            TypeSerializer typeSer) throws IOException
    {
        typeSer.writeTypePrefixForArray(this, jg);
        for (com.fasterxml.jackson.databind.JsonNode n : children) {
            ((SerializableNode) n).serialize(jg, provider);
        }
        typeSer.writeTypeSuffixForArray(this, jg);
    }
    
    @Override
    public boolean isEmpty(com.fasterxml.jackson.databind.SerializerProvider serializers) {
        return (children.size() == 0);
    }

    /**
     * Compares the child lists element by element, so order matters, and any NodeArray, subclass
     * or not, can be equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o == this) return true;
        if (o == null) return false;
        if (o instanceof NodeArray) {
            return children.equals(((NodeArray) o).children);
        }
        return false;
    }

    @Override
    public Iterator<com.fasterxml.jackson.databind.JsonNode> elements() {
        return children.iterator();
    }

    /**
     * Has no null check, unlike addNode, and returns this so calls can be chained.
     */
    protected NodeArray appendNode(com.fasterxml.jackson.databind.JsonNode n) {
        children.add(n);
        return this;
    }

    @Override public int hashCode() { return children.hashCode(); }

    public NodeArray addNode(com.fasterxml.jackson.databind.JsonNode n) {
        // A null argument is stored as the factory's null node.
        if (n == null) n = nullNode();
        return appendNode(n);
    }

    public int size() {  return children.size(); }

    @Override
    public String toString()
    {
        // Reserves 16 characters plus 16 per child, for example 64 for three children. Children
        // are joined by commas with no spaces, each printed by its own toString, so two children
        // print as [a,b].
        StringBuilder sb = new StringBuilder(16 + (size() << 4));
        sb.append('[');
        final List<com.fasterxml.jackson.databind.JsonNode> c = children;
        for (int i = 0, len = c.size(); i < len; ++i) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(c.get(i).toString());
        }
        sb.append(']');
        return sb.toString();
    }
}
