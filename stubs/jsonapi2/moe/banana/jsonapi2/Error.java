// Stands in for the moshi-jsonapi library (own code, not the library's).
package moe.banana.jsonapi2;

import java.io.Serializable;

/** One member of a document's "errors". */
public class Error implements Serializable {
    String id;
    String status;
    String code;
    String title;
    String detail;

    public String getId() { return id; }
    public String getStatus() { return status; }
    public String getCode() { return code; }
    public String getTitle() { return title; }
    public String getDetail() { return detail; }
}
