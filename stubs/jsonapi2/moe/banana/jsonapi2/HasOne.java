// Stands in for the moshi-jsonapi library (own code, not the library's).
package moe.banana.jsonapi2;

import java.io.Serializable;

/** A to-one relationship: the linkage, resolved against a document's included resources. */
public class HasOne<T extends Resource> implements Serializable {
    ResourceIdentifier linkage;
    Resource owner;

    /** Links to the given resource; get() returns it while no document holds a match. */
    public static <T extends Resource> HasOne<T> create(T resource) {
        HasOne<T> one = new HasOne<>();
        one.linkage = resource;
        return one;
    }

    @SuppressWarnings("unchecked")
    public T get(Document document) {
        return linkage == null ? null : (T) Document.resolve(document, linkage);
    }

    /** Resolves against the owning resource's document. */
    public T get() {
        return get(owner == null ? null : owner.getDocument());
    }
}
