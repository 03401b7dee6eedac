/*
 * Declares ElementList as an ElementStore of Element that adds nothing of its own, plus a delegate
 * that forwards add, get and size to a wrapped store. Kotlin's Intrinsics check rejects a null
 * store in the constructor and a null element in add.
 */
package android.support.v7;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public interface ElementList extends ElementStore<Element> {
  final class ElementListDelegate implements ElementList {
    private final ElementStore<Element> delegate;

    public ElementListDelegate(ElementStore<Element> delegate) {
      Intrinsics.checkParameterIsNotNull(delegate, "delegate");
      this.delegate = delegate;
    }

    @Override
    public boolean add(Element element) {
      Intrinsics.checkParameterIsNotNull(element, "element");
      return this.delegate.add(element);
    }

    @Override
    public List<Element> get(int index) {
      return this.delegate.get(index);
    }

    @Override
    public int size() {
      return this.delegate.size();
    }
  }
}
