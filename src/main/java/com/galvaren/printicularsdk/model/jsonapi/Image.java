/*
 * JSON:API "images" resource describing one upload: a key, a checksum, a byte size, a file name
 * and an external URL. AwsUploadRequestData sends the key as the S3 "key" field, and
 * LineItem.setImage links the image to a line item.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "images")
public class Image extends Resource {
    String key, checksum, filename, externalUrl;
    long bytesize;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getChecksum() { return checksum; }
    public void setChecksum(String checksum) { this.checksum = checksum; }
    public long getBytesize() { return bytesize; }
    public void setBytesize(long bytesize) { this.bytesize = bytesize; }
    public String getFilename() { return filename; }
    public void setFilename(String filename) { this.filename = filename; }
    public String getExternalUrl() { return externalUrl; }
    public void setExternalUrl(String externalUrl) { this.externalUrl = externalUrl; }
}
