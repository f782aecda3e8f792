// Stands in for the moshi-jsonapi library (own code, not the library's).
package moe.banana.jsonapi2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A to-many relationship: the linkage, resolved against a document's included resources. */
public class HasMany<T extends Resource> implements Iterable<ResourceIdentifier>, Serializable {
    final List<ResourceIdentifier> linkage = new ArrayList<>();
    Resource owner;

    /** Links to the given resources; get() returns them while no document holds a match. */
    @SafeVarargs
    public static <T extends Resource> HasMany<T> create(T... resources) {
        HasMany<T> many = new HasMany<>();
        for (T resource : resources) many.linkage.add(resource);
        return many;
    }

    @Override
    public Iterator<ResourceIdentifier> iterator() {
        return linkage.iterator();
    }

    /** One entry per linkage, in order; null where the document holds no such resource. */
    @SuppressWarnings("unchecked")
    public List<T> get(Document document) {
        List<T> list = new ArrayList<>(linkage.size());
        for (ResourceIdentifier id : linkage) list.add((T) Document.resolve(document, id));
        return list;
    }

    /** Resolves against the owning resource's document. */
    public List<T> get() {
        return get(owner == null ? null : owner.getDocument());
    }
}
