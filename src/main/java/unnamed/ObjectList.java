/*
 * Growable array list of objects whose live elements sit at indices 0 to size-1 of elements. add
 * and insert call grow when the array is full; grow doubles the array when growth is 0 or less, or
 * adds growth slots otherwise. Lookups compare with equals, or with == for null, and removals
 * shift later elements left.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class ObjectList {
   protected Object[] elements;
   /**
    * Public and writable; it must stay between 0 and elements.length for the other methods to
    * work.
    */
   public int size;
   protected int growth;
   
   /**
    * A negative capacity is rejected; 0 is allowed, and the first add then grows the array to one
    * slot.
    */
   public ObjectList(int initialCapacity, int incr) {
      if (initialCapacity < 0)
      {
         throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
      }
      elements = new Object[initialCapacity];
      this.growth = incr;
   }
   
   public ObjectList(int initialCapacity) {
      this(initialCapacity, 0);
   }
   
   public ObjectList() {
      this(64);
   }
   
   /**
    * Used only by clone; growth stays 0, so a clone doubles when it grows.
    */
   private ObjectList(Object[] initialElements)
   {
      this.elements = initialElements;
   }

   public void trimToSize() {
      int len = elements.length;

      if (size < len) {
         Object[] temp = elements;
         elements = new Object[size];
         System.arraycopy(temp, 0, elements, 0, size);
      }
   }

   /**
    * Example: length 10 becomes 20 with growth 0, or 15 with growth 5; if that is still below
    * minSize, minSize is used. Only the first size slots are copied.
    */
   private void grow(int minSize) {
      int curSize = elements.length;
      Object[] temp = elements;
      // for ObjectLists of growing size, we use growth parameter for adding elements increment
      // if growth parameter is set to 0, array size will grow exponential otherwise linear
      int newSize = (growth <= 0) ? curSize * 2 : curSize + growth;

      elements = new Object[((newSize >= minSize) ? newSize : minSize)];
      System.arraycopy(temp, 0, elements, 0, size);
   }

   public int size() {
      return size;
   }

   public boolean isEmpty() {
      return (size == 0) ? true : false;
   }

   public boolean contains(Object elem) {
      return (indexOfFrom(elem, 0) >= 0) ? true : false;
   }

   public int indexOf(Object elem) {
      return indexOfFrom(elem, 0);
   }

   /**
    * Returns the first match at or after startAt, or -1; a startAt at or beyond size yields -1.
    */
   public int indexOfFrom(Object elem, int startAt) {
      int ei = -1;
      
      int idx;
      if (elem == null) {
         for (idx = startAt; idx < size; ++idx) {
            if (elements[idx] == null) {
               return idx;
            }
         }
      } else {
         for (idx = startAt; idx < size; ++idx) {
            if (elem.equals(elements[idx])) {
               return idx;
            }
         }
      }
      
      return ei;
   }

   /**
    * Checked only against the array length, not against size.
    */
   public final Object get(int index) {
      return elements[index];
   }

   public Object first() {
      if (size == 0) {
         throw new NoSuchElementException();
      }
      else 
      {
         return elements[0];
      }
   }

   public Object last() {
      if (size == 0) {
         throw new NoSuchElementException();
      }
      else {
         return elements[size-1];
      }
   }

   public void set(Object obj, int index) {
      if (index >= size) {
         throw new ArrayIndexOutOfBoundsException(index + " >= " + size);
      }
      
      elements[index] = obj;
   }

   /**
    * Example: with size 5, removeAt(1) moves elements 2 to 4 down one place, then nulls slot 4 so
    * no reference is held past size.
    */
   public void removeAt(int index) {
      if (index >= size) {
         throw new ArrayIndexOutOfBoundsException(index + " >= " + size);
      }
      
      else if (index < 0) {
         throw new ArrayIndexOutOfBoundsException(index);
      }
      
      int j = size - index - 1;
      if (j > 0) {
         System.arraycopy(elements, index + 1, elements, index, j);
      }
      
      size--;
      elements[size] = null;
   }

   public final void insert(Object elem, int index) {
      int newSize = size + 1;
      // index may equal size, which appends; a larger index is rejected.
      if (newSize <= index) {
         throw new ArrayIndexOutOfBoundsException(index + " > " + size);
      }
      if (newSize > elements.length) {
         grow(newSize);
      }
      
      System.arraycopy(elements, index, elements, index + 1, size - index);
      elements[index] = elem;
      size++;
   }

   public final void add(Object elem) {
      int newSize = size + 1;
      if (newSize > elements.length) {
         grow(newSize);
      }
      
      elements[(size++)] = elem;
   }

   public boolean removeElement(Object element) {
      int i = indexOf(element);
      if (i >= 0) {
         removeAt(i);
         return true;
      }
      
      return false;
   }

   public Object take(Object element) {
      int i = indexOf(element);
      
      if (i >= 0) {
         Object removed = elements[i];
         removeAt(i);
         return removed;
      }
      
      return null;
   }

   public void clear() {
      // Large lists get a fresh array, smaller ones keep their array for re-use.
      if (size > 1000) {
         clearAll();
      }
      else {
         size = 0;
      }
   }

   public void clearAll() {
      // Always starts again with 64 slots, whatever the initial capacity was.
      elements = new Object[64];
      size = 0;
   }

   /**
    * Returns the backing array itself, slots past size included, so writes to it change the list.
    */
   public Object[] toArray() {
      return elements;
   }
   
   @Override
   public Object clone()
   {
      // The whole array is copied, not only size elements; the element objects are shared by both
      // lists.
      ObjectList cl = new ObjectList(new Object[this.elements.length]);
      cl.size = this.size;
      System.arraycopy(this.elements, 0, cl.elements, 0, this.elements.length);
      
      return cl;
   }
}
