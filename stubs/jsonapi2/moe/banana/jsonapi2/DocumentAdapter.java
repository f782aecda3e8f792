// Stands in for the moshi-jsonapi library (own code, not the library's).
package moe.banana.jsonapi2;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A top-level document. "data" as an array gives an ArrayDocument, otherwise an ObjectDocument,
 * unless the declared type asks for the other one (one resource becomes a one-element array).
 */
final class DocumentAdapter extends JsonAdapter<Document> {
    private static final JsonReader.Options KEYS = JsonReader.Options.of("data", "included", "errors", "links", "meta");
    private final ResourceAdapterFactory factory;
    private final Class<?> declared;
    private final Moshi moshi;
    private final JsonAdapter<List<Error>> errors;

    DocumentAdapter(ResourceAdapterFactory factory, Class<?> declared, Moshi moshi) {
        this.factory = factory;
        this.declared = declared;
        this.moshi = moshi;
        this.errors = moshi.adapter(Types.newParameterizedType(List.class, Error.class));
    }

    @Override
    public Document fromJson(JsonReader reader) throws IOException {
        List<Resource> data = new ArrayList<>();
        List<Resource> included = new ArrayList<>();
        boolean hasData = false;
        boolean array = false;
        Document doc;
        List<Error> errorList = null;
        JsonBuffer links = null;
        JsonBuffer meta = null;
        reader.beginObject();
        while (reader.hasNext()) {
            int key = reader.selectName(KEYS);
            if (key < 0) reader.skipName();
            if (key == 0) hasData = true;
            if (key == 0 && reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
                array = true;
                readResources(reader, data, true);
            } else if (key < 0 || reader.peek() == JsonReader.Token.NULL) {
                reader.skipValue();
            } else if (key == 0) {
                data.add(readResource(reader, true));
            } else if (key == 1) {
                readResources(reader, included, false);
            } else if (key == 2) {
                errorList = errors.fromJson(reader);
            } else if (key == 3) {
                links = JsonBuffer.read(reader);
            } else {
                meta = JsonBuffer.read(reader);
            }
        }
        reader.endObject();
        if (ArrayDocument.class.isAssignableFrom(declared) || (array && !ObjectDocument.class.isAssignableFrom(declared))) {
            ArrayDocument<Resource> arrayDocument = new ArrayDocument<>();
            arrayDocument.addAll(data);
            doc = arrayDocument;
        } else {
            if (data.size() > 1) throw new JsonDataException("Expected one resource, got " + data.size());
            ObjectDocument<Resource> objectDocument = new ObjectDocument<>();
            if (hasData) objectDocument.set(data.isEmpty() ? null : data.get(0));
            doc = objectDocument;
        }
        for (Resource resource : included) doc.addInclude(resource);
        if (errorList != null) doc.getErrors().addAll(errorList);
        doc.setLinks(links);
        doc.setMeta(meta);
        return doc;
    }

    private void readResources(JsonReader reader, List<Resource> into, boolean primary) throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            Resource resource = reader.peek() == JsonReader.Token.NULL ? reader.nextNull() : readResource(reader, primary);
            if (resource != null) into.add(resource);
        }
        reader.endArray();
    }

    private Resource readResource(JsonReader reader, boolean primary) throws IOException {
        String type = null;
        JsonReader peek = reader.peekJson();
        peek.beginObject();
        while (type == null && peek.hasNext()) {
            if (peek.nextName().equals("type") && peek.peek() == JsonReader.Token.STRING) {
                type = peek.nextString();
            } else {
                peek.skipValue();
            }
        }
        Class<? extends Resource> cls = factory.classOf(type);
        if (cls != null) return moshi.adapter(cls).fromJson(reader);
        if (primary) throw new JsonDataException("Unknown type of resource: " + type + " at " + reader.getPath());
        reader.skipValue();
        return null;
    }

    @Override
    public void toJson(JsonWriter writer, Document doc) throws IOException {
        writer.beginObject();
        if (doc instanceof ArrayDocument) {
            writer.name("data").beginArray();
            for (Object resource : (ArrayDocument<?>) doc) writeResource(writer, (Resource) resource);
            writer.endArray();
        } else if (((ObjectDocument<?>) doc).hasData()) {
            writeResource(writer.name("data"), ((ObjectDocument<?>) doc).get());
        }
        if (!doc.included.isEmpty()) {
            writer.name("included").beginArray();
            for (Resource resource : doc.included) writeResource(writer, resource);
            writer.endArray();
        }
        if (doc.hasError()) errors.toJson(writer.name("errors"), doc.getErrors());
        if (doc.getLinks() != null) doc.getLinks().write(writer.name("links"));
        if (doc.getMeta() != null) doc.getMeta().write(writer.name("meta"));
        writer.endObject();
    }

    @SuppressWarnings("unchecked")
    private void writeResource(JsonWriter writer, Resource resource) throws IOException {
        if (resource == null) {
            ResourceAdapter.writeNull(writer);
        } else {
            moshi.adapter((Class<Resource>) resource.getClass()).toJson(writer, resource);
        }
    }
}
