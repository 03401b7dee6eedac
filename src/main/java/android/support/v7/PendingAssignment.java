/*
 * Records a value to be assigned to a target object later, with a parent link so entries can form
 * a chain. Each subclass's apply writes the value its own way: through a Jackson
 * SettableAnyProperty under a property name, through a SettableBeanProperty, or as a key in a Map.
 */
package android.support.v7;

import java.io.IOException;
import java.util.Map;

public abstract class PendingAssignment {
   public final Object value;
   public final PendingAssignment parent;

   protected PendingAssignment(PendingAssignment parent, Object value) {
      this.parent = parent;
      this.value = value;
   }

   /**
    * Writes value into target; the Jackson-backed subclasses pass on any IOException thrown by the
    * setter.
    */
   public abstract void apply(Object target) throws IOException;

   static final class PropertyEntry extends PendingAssignment {
      final com.fasterxml.jackson.databind.deser.SettableAnyProperty deserializer;
      final String propertyName;

      public PropertyEntry(PendingAssignment parent, Object value, com.fasterxml.jackson.databind.deser.SettableAnyProperty deserializer, String propertyName) {
         super(parent, value);
         this.deserializer = deserializer;
         this.propertyName = propertyName;
      }

      @Override
      public void apply(Object target) throws IOException {
         this.deserializer.set(target, this.propertyName, this.value);
      }
   }

   static final class CollectionEntry extends PendingAssignment {
      final com.fasterxml.jackson.databind.deser.SettableBeanProperty collector;

      public CollectionEntry(PendingAssignment parent, Object value, com.fasterxml.jackson.databind.deser.SettableBeanProperty collector) {
         super(parent, value);
         this.collector = collector;
      }

      @Override
      public void apply(Object target) throws IOException {
         this.collector.set(target, this.value);
      }
   }

   static final class MapEntry extends PendingAssignment {
      final Object key;

      public MapEntry(PendingAssignment parent, Object value, Object key) {
         super(parent, value);
         this.key = key;
      }

      @Override
      public void apply(Object target) {
         // target must be a Map or this cast fails; an existing entry for key is replaced.
         Map<Object,Object> map = (Map)target;
         map.put(this.key, this.value);
      }
   }
}
