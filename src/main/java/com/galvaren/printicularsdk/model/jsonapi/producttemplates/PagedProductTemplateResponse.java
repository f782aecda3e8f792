package com.galvaren.printicularsdk.model.jsonapi.producttemplates;

import java.util.List;

/** One page of templates with the document's pagination links; built by the SDK, not parsed. */
public class PagedProductTemplateResponse {
    private final List<ProductTemplate> data;
    private final Links links;

    public PagedProductTemplateResponse(List<ProductTemplate> data, Links links) {
        this.data = data;
        this.links = links;
    }

    public List<ProductTemplate> getProductTemplateList() { return data; }
    public List<ProductTemplate> getData() { return data; }
    public Links getLinks() { return links; }

    public static class Links {
        String next, last;

        public String getNext() { return next; }
        public String getLast() { return last; }
    }
}
