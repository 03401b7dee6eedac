package android.support.v7;

/**
 * Provides an interface for anything that can return a label.
 */
public interface LabelProvider {
	/**
	 * Returns the text label of this object.
	 */
	public String getLabel();
}
