// Stands in for the moshi-jsonapi library (own code, not the library's).
package moe.banana.jsonapi2;

import java.io.Serializable;
import java.util.Objects;

/** A (type, id) pair; equal by class, type and id (by identity while the id is null). */
public class ResourceIdentifier implements Serializable {
    private String type;
    private String id;
    private JsonBuffer meta;
    private Document document;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public JsonBuffer getMeta() { return meta; }
    public void setMeta(JsonBuffer meta) { this.meta = meta; }
    public Document getDocument() { return document; }
    public void setDocument(Document document) { this.document = document; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || o.getClass() != getClass() || id == null) return false;
        ResourceIdentifier that = (ResourceIdentifier) o;
        return id.equals(that.id) && Objects.equals(type, that.type);
    }

    @Override
    public int hashCode() {
        return id == null ? System.identityHashCode(this) : Objects.hash(getClass().getName(), type, id);
    }
}
