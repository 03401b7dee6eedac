/*
 * Abstract labelled node whose hasParent just tests getParent against null.
 */
package android.support.v7;

public abstract class ParentNode {


    public abstract String getLabel();

    public abstract ParentNode getParent();

    public boolean hasParent() {
        return getParent() != null;
    }

}
