// Stands in for the moshi-jsonapi library (own code, not the library's).
package moe.banana.jsonapi2;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Moshi factory for JSON:API documents and resources. The registered classes map "type" to class;
 * a class registered as type "default" takes unknown types, else unknown included ones are skipped.
 */
public final class ResourceAdapterFactory implements JsonAdapter.Factory {
    private final Map<String, Class<? extends Resource>> types;

    private ResourceAdapterFactory(Map<String, Class<? extends Resource>> types) {
        this.types = types;
    }

    public static Builder builder() {
        return new Builder();
    }

    Class<? extends Resource> classOf(String type) {
        Class<? extends Resource> cls = types.get(type);
        return cls != null ? cls : types.get("default");
    }

    @Override
    public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
        if (!annotations.isEmpty()) return null;
        Class<?> raw = Types.getRawType(type);
        if (Document.class.isAssignableFrom(raw)) return new DocumentAdapter(this, raw, moshi).nullSafe();
        if (Resource.class.isAssignableFrom(raw) && !Modifier.isAbstract(raw.getModifiers())) {
            return new ResourceAdapter<>(raw.asSubclass(Resource.class), moshi).nullSafe();
        }
        // Any other type, such as a plain ResourceIdentifier, gets no adapter from this stub, so
        // Moshi goes on to its other factories; the library's factory also supplies adapters for
        // resource identifiers and relationships.
        return null;
    }

    public static final class Builder {
        private final Map<String, Class<? extends Resource>> types = new HashMap<>();

        @SafeVarargs
        public final Builder add(Class<? extends Resource>... classes) {
            for (Class<? extends Resource> cls : classes) {
                JsonApi api = cls.getAnnotation(JsonApi.class);
                if (api == null) throw new IllegalArgumentException(cls + " has no @JsonApi type");
                Class<? extends Resource> previous = types.put(api.type(), cls);
                if (previous != null && previous != cls) {
                    throw new IllegalArgumentException("Type \"" + api.type() + "\" of both " + previous + " and " + cls);
                }
            }
            return this;
        }

        public ResourceAdapterFactory build() {
            return new ResourceAdapterFactory(new HashMap<>(types));
        }
    }
}
