// Stands in for the moshi-jsonapi library (own code, not the library's).
package moe.banana.jsonapi2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/** A document whose "data" is an array of resources; it is that list. Added elements are bound to it. */
public class ArrayDocument<T extends Resource> extends Document implements List<T> {
    private final List<T> data = new ArrayList<>();

    private T bind(T resource) {
        if (resource != null) resource.setDocument(this);
        return resource;
    }

    @Override public boolean add(T t) { return data.add(bind(t)); }
    @Override public void add(int i, T t) { data.add(i, bind(t)); }
    @Override public T set(int i, T t) { return data.set(i, bind(t)); }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        for (T t : c) add(t);
        return !c.isEmpty();
    }

    @Override
    public boolean addAll(int i, Collection<? extends T> c) {
        for (T t : c) add(i++, t);
        return !c.isEmpty();
    }

    @Override public int size() { return data.size(); }
    @Override public boolean isEmpty() { return data.isEmpty(); }
    @Override public boolean contains(Object o) { return data.contains(o); }
    @Override public Iterator<T> iterator() { return data.iterator(); }
    @Override public Object[] toArray() { return data.toArray(); }
    @Override public <A> A[] toArray(A[] a) { return data.toArray(a); }
    @Override public boolean remove(Object o) { return data.remove(o); }
    @Override public boolean containsAll(Collection<?> c) { return data.containsAll(c); }
    @Override public boolean removeAll(Collection<?> c) { return data.removeAll(c); }
    @Override public boolean retainAll(Collection<?> c) { return data.retainAll(c); }
    @Override public void clear() { data.clear(); }
    @Override public T get(int i) { return data.get(i); }
    @Override public T remove(int i) { return data.remove(i); }
    @Override public int indexOf(Object o) { return data.indexOf(o); }
    @Override public int lastIndexOf(Object o) { return data.lastIndexOf(o); }
    @Override public ListIterator<T> listIterator() { return data.listIterator(); }
    @Override public ListIterator<T> listIterator(int i) { return data.listIterator(i); }
    @Override public List<T> subList(int from, int to) { return data.subList(from, to); }
}
