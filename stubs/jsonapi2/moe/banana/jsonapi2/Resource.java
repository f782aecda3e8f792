// Stands in for the moshi-jsonapi library (own code, not the library's).
package moe.banana.jsonapi2;

/** A resource object; subclasses carry @JsonApi(type) and a no-arg constructor. */
public abstract class Resource extends ResourceIdentifier {
    private JsonBuffer links;

    protected Resource() {
        for (Class<?> c = getClass(); c != Resource.class; c = c.getSuperclass()) {
            JsonApi api = c.getAnnotation(JsonApi.class);
            if (api != null) {
                setType(api.type());
                break;
            }
        }
    }

    public JsonBuffer getLinks() { return links; }
    public void setLinks(JsonBuffer links) { this.links = links; }
}
