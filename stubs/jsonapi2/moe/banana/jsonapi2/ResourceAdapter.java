// Stands in for the moshi-jsonapi library (own code, not the library's).
package moe.banana.jsonapi2;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonQualifier;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One resource object. Fields of the class (up to Resource) map by their @Json name: HasOne/HasMany
 * fields to "relationships", all others to "attributes", each through Moshi's adapter for its type.
 */
final class ResourceAdapter<T extends Resource> extends JsonAdapter<T> {
    private static final JsonReader.Options KEYS =
            JsonReader.Options.of("type", "id", "attributes", "relationships", "meta", "links");
    private final Constructor<T> constructor;
    private final Map<String, Field> relationships = new LinkedHashMap<>();
    private final Map<String, Field> attributes = new LinkedHashMap<>();
    private final Map<Field, JsonAdapter<Object>> adapters = new LinkedHashMap<>();

    ResourceAdapter(Class<T> cls, Moshi moshi) {
        try {
            constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(cls + " needs a no-arg constructor", e);
        }
        for (Class<?> c = cls; c != Resource.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Json json = f.getAnnotation(Json.class);
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || (json != null && json.ignore())) {
                    continue;
                }
                String name = json == null || Json.UNSET_NAME.equals(json.name()) ? f.getName() : json.name();
                boolean relationship = f.getType() == HasOne.class || f.getType() == HasMany.class;
                Map<String, Field> map = relationship ? relationships : attributes;
                if (map.containsKey(name)) continue;
                f.setAccessible(true);
                map.put(name, f);
                if (!relationship) {
                    adapters.put(f, moshi.adapter(f.getGenericType(), qualifiers(f)));
                }
            }
        }
    }

    private static Set<Annotation> qualifiers(Field f) {
        Set<Annotation> set = new LinkedHashSet<>();
        for (Annotation a : f.getAnnotations()) {
            if (a.annotationType().isAnnotationPresent(JsonQualifier.class)) set.add(a);
        }
        return set;
    }

    @Override
    public T fromJson(JsonReader reader) throws IOException {
        T resource;
        try {
            resource = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        reader.beginObject();
        while (reader.hasNext()) {
            int key = reader.selectName(KEYS);
            if (key < 0) reader.skipName();
            if (key < 0 || reader.peek() == JsonReader.Token.NULL) {
                reader.skipValue();
            } else if (key == 0) {
                resource.setType(reader.nextString());
            } else if (key == 1) {
                resource.setId(reader.nextString());
            } else if (key == 2) {
                reader.beginObject();
                while (reader.hasNext()) {
                    Field f = attributes.get(reader.nextName());
                    if (f == null || (f.getType().isPrimitive() && reader.peek() == JsonReader.Token.NULL)) {
                        reader.skipValue();
                    } else {
                        set(f, resource, adapters.get(f).fromJson(reader));
                    }
                }
                reader.endObject();
            } else if (key == 3) {
                readRelationships(reader, resource);
            } else if (key == 4) {
                resource.setMeta(JsonBuffer.read(reader));
            } else {
                resource.setLinks(JsonBuffer.read(reader));
            }
        }
        reader.endObject();
        return resource;
    }

    private void readRelationships(JsonReader reader, T resource) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            Field f = relationships.get(reader.nextName());
            if (f == null || reader.peek() == JsonReader.Token.NULL) {
                reader.skipValue();
                continue;
            }
            List<ResourceIdentifier> linkage = new ArrayList<>();
            reader.beginObject();
            while (reader.hasNext()) {
                if (!reader.nextName().equals("data") || reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue();
                } else if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
                    reader.beginArray();
                    while (reader.hasNext()) linkage.add(readIdentifier(reader));
                    reader.endArray();
                } else {
                    linkage.add(readIdentifier(reader));
                }
            }
            reader.endObject();
            if (f.getType() == HasMany.class) {
                HasMany<?> many = new HasMany<>();
                many.linkage.addAll(linkage);
                many.owner = resource;
                set(f, resource, many);
            } else {
                HasOne<?> one = new HasOne<>();
                one.linkage = linkage.isEmpty() ? null : linkage.get(0);
                one.owner = resource;
                set(f, resource, one);
            }
        }
        reader.endObject();
    }

    private static ResourceIdentifier readIdentifier(JsonReader reader) throws IOException {
        ResourceIdentifier id = new ResourceIdentifier();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (reader.peek() == JsonReader.Token.NULL) {
                reader.skipValue();
            } else if (name.equals("type")) {
                id.setType(reader.nextString());
            } else if (name.equals("id")) {
                id.setId(reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return id;
    }

    @Override
    public void toJson(JsonWriter writer, T value) throws IOException {
        writer.beginObject();
        writer.name("type").value(value.getType());
        if (value.getId() != null) writer.name("id").value(value.getId());
        writer.name("attributes").beginObject();
        for (Map.Entry<String, Field> e : attributes.entrySet()) {
            writer.name(e.getKey());
            adapters.get(e.getValue()).toJson(writer, get(e.getValue(), value));
        }
        writer.endObject();
        boolean open = false;
        for (Map.Entry<String, Field> e : relationships.entrySet()) {
            Object relationship = get(e.getValue(), value);
            if (relationship == null) continue;
            if (!open) writer.name("relationships").beginObject();
            open = true;
            writer.name(e.getKey()).beginObject().name("data");
            if (relationship instanceof HasMany) {
                writer.beginArray();
                for (ResourceIdentifier id : (HasMany<?>) relationship) writeIdentifier(writer, id);
                writer.endArray();
            } else {
                writeIdentifier(writer, ((HasOne<?>) relationship).linkage);
            }
            writer.endObject();
        }
        if (open) writer.endObject();
        if (value.getMeta() != null) value.getMeta().write(writer.name("meta"));
        if (value.getLinks() != null) value.getLinks().write(writer.name("links"));
        writer.endObject();
    }

    private static void writeIdentifier(JsonWriter writer, ResourceIdentifier id) throws IOException {
        if (id == null) {
            writeNull(writer);
            return;
        }
        writer.beginObject().name("type").value(id.getType());
        if (id.getId() != null) writer.name("id").value(id.getId());
        writer.endObject();
    }

    static void writeNull(JsonWriter writer) throws IOException {
        boolean serializeNulls = writer.getSerializeNulls();
        writer.setSerializeNulls(true);
        writer.nullValue();
        writer.setSerializeNulls(serializeNulls);
    }

    private static Object get(Field f, Object target) {
        try {
            return f.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object target, Object value) {
        try {
            f.set(target, value);
        } catch (IllegalAccessException e) {
            throw new JsonDataException(e);
        }
    }
}
