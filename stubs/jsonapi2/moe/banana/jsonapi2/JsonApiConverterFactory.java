// Stands in for the moshi-jsonapi library's Retrofit converter (own code, not the library's).
package moe.banana.jsonapi2;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter for JSON:API: documents as they are, a resource from an ObjectDocument, a
 * resource array from an ArrayDocument. Other types return null for the next converter.
 * The Moshi instance must hold a ResourceAdapterFactory.
 */
public final class JsonApiConverterFactory extends Converter.Factory {
    private static final MediaType MEDIA_TYPE = MediaType.get("application/vnd.api+json");
    private final Moshi moshi;

    private JsonApiConverterFactory(Moshi moshi) {
        this.moshi = moshi;
    }

    public static JsonApiConverterFactory create(Moshi moshi) {
        return new JsonApiConverterFactory(moshi);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        Class<?> raw = Types.getRawType(type);
        Class<?> component = raw.getComponentType();
        if (Document.class.isAssignableFrom(raw)) {
            return body -> parse(body, raw);
        }
        if (component != null && Resource.class.isAssignableFrom(component)) {
            return body -> ((ArrayDocument<?>) parse(body, ArrayDocument.class)).toArray((Object[]) Array.newInstance(component, 0));
        }
        if (Resource.class.isAssignableFrom(raw)) {
            return body -> ((ObjectDocument<?>) parse(body, ObjectDocument.class)).get();
        }
        return null;
    }

    private Document parse(ResponseBody body, Class<?> documentType) throws IOException {
        try (ResponseBody b = body) {
            return (Document) moshi.adapter(documentType).fromJson(b.source());
        }
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        Class<?> raw = Types.getRawType(type);
        if (!Document.class.isAssignableFrom(raw) && !Resource.class.isAssignableFrom(raw)) return null;
        JsonAdapter<Document> adapter = moshi.adapter(Document.class);
        return value -> {
            Buffer buffer = new Buffer();
            adapter.toJson(JsonWriter.of(buffer), value instanceof Resource ? wrap((Resource) value) : (Document) value);
            return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
        };
    }

    /** A document around a bare resource, with its own document's includes; the resource stays bound to that one. */
    private static Document wrap(Resource resource) {
        ObjectDocument<Resource> doc = new ObjectDocument<>();
        doc.data = resource;
        doc.hasData = true;
        if (resource.getDocument() != null) {
            for (Resource included : resource.getDocument().included) {
                if (included != resource) doc.included.add(included);
            }
        }
        return doc;
    }
}
