// Stands in for the moshi-jsonapi library (own code, not the library's).
package moe.banana.jsonapi2;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;
import java.io.Serializable;

import okio.BufferedSink;
import okio.BufferedSource;

/** Raw JSON of a member (links, meta), parsed on demand. */
public final class JsonBuffer implements Serializable {
    private final String json;

    JsonBuffer(String json) {
        this.json = json;
    }

    static JsonBuffer read(JsonReader reader) throws IOException {
        try (BufferedSource source = reader.nextSource()) {
            return new JsonBuffer(source.readUtf8());
        }
    }

    void write(JsonWriter writer) throws IOException {
        try (BufferedSink sink = writer.valueSink()) {
            sink.writeUtf8(json);
        }
    }

    public <T> T parse(JsonAdapter<T> adapter) {
        try {
            return adapter.fromJson(json);
        } catch (IOException e) {
            throw new JsonDataException(e);
        }
    }

    @Override
    public String toString() { return json; }
}
