/*
 * Builds the text form fields of an S3 POST-policy upload from one Image's key, the S3 credentials
 * and the file's name. The LinkedHashMap keeps the fields in insertion order, with key first and
 * signature last.
 */
package com.galvaren.printicularsdk.model;

import com.galvaren.printicularsdk.model.json.S3Credentials;
import com.galvaren.printicularsdk.model.jsonapi.Image;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** The form fields of an S3 POST-policy upload of one file. */
public class AwsUploadRequestData {
    private final Image image;
    private final S3Credentials s3;
    private final File file;

    public AwsUploadRequestData(Image image, S3Credentials s3, File file) {
        this.image = image;
        this.s3 = s3;
        this.file = file;
    }

    public String getContentType() {
        // The type is guessed from the file name's extension alone, e.g. "photo.png" gives
        // "image/png"; the file's bytes are not read.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        // An unknown or missing extension falls back to "image/jpeg".
        return type != null ? type : "image/jpeg";
    }

    public LinkedHashMap<String, RequestBody> gatherUploadRequestData() {
        LinkedHashMap<String, RequestBody> fields = new LinkedHashMap<>();
        put(fields, "key", image.getKey());
        put(fields, "acl", s3.getAcl());
        put(fields, "Content-Type", getContentType());
        put(fields, "AWSAccessKeyId", s3.getAccessKeyId());
        put(fields, "policy", s3.getPolicy());
        put(fields, "signature", s3.getSignature());
        return fields;
    }

    private static void put(LinkedHashMap<String, RequestBody> fields, String name, String value) {
        // A null value drops the field rather than sending an empty part, so credentials without
        // an acl send no acl field.
        if (value != null) fields.put(name, RequestBody.create(MediaType.parse("text/plain"), value));
    }
}
