// Stands in for the moshi-jsonapi library (own code, not the library's).
package moe.banana.jsonapi2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A JSON:API top-level document: included resources, errors, links and meta. */
public abstract class Document implements Serializable {
    final List<Resource> included = new ArrayList<>();
    private final List<Error> errors = new ArrayList<>();
    private JsonBuffer links;
    private JsonBuffer meta;
    private transient Map<String, Integer> index;

    private static String key(String type, String id) { return type + '\u0000' + id; }

    private Map<String, Integer> index() {
        if (index == null) {
            index = new HashMap<>();
            for (int i = 0; i < included.size(); i++) {
                Resource r = included.get(i);
                if (r.getId() != null) index.put(key(r.getType(), r.getId()), i);
            }
        }
        return index;
    }

    /** Adds (or replaces the one with the same type and id) and binds it to this document. */
    public void addInclude(Resource resource) {
        resource.setDocument(this);
        Integer at = resource.getId() == null ? null : index().get(key(resource.getType(), resource.getId()));
        if (at != null) {
            included.set(at, resource);
        } else {
            if (resource.getId() != null) index().put(key(resource.getType(), resource.getId()), included.size());
            included.add(resource);
        }
    }

    public List<Resource> getIncluded() { return Collections.unmodifiableList(included); }

    public Resource find(String type, String id) {
        Integer at = id == null ? null : index().get(key(type, id));
        return at == null ? null : included.get(at);
    }

    static Resource resolve(Document document, ResourceIdentifier id) {
        Resource found = document == null ? null : document.find(id.getType(), id.getId());
        return found != null ? found : id instanceof Resource ? (Resource) id : null;
    }

    public List<Error> getErrors() { return errors; }
    public boolean hasError() { return !errors.isEmpty(); }
    public JsonBuffer getLinks() { return links; }
    public void setLinks(JsonBuffer links) { this.links = links; }
    public JsonBuffer getMeta() { return meta; }
    public void setMeta(JsonBuffer meta) { this.meta = meta; }
}
