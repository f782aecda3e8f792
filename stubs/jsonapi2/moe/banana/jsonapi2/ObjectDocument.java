// Stands in for the moshi-jsonapi library (own code, not the library's).
package moe.banana.jsonapi2;

/** A document whose "data" is one resource (or null). */
public class ObjectDocument<T extends Resource> extends Document {
    T data;
    boolean hasData;

    public ObjectDocument() {
    }

    public ObjectDocument(T data) { set(data); }

    public void set(T data) {
        this.data = data;
        this.hasData = true;
        if (data != null) data.setDocument(this);
    }

    public T get() { return data; }

    /** False when the document had no "data" member at all (as opposed to "data": null). */
    public boolean hasData() { return hasData; }
}
