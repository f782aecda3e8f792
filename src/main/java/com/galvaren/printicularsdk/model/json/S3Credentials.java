/*
 * Holds the fields of an S3 POST-policy upload, with an expiry in epoch milliseconds that is read
 * from the signed policy itself.
 */
package com.galvaren.printicularsdk.model.json;

import android.util.Base64;

import org.joda.time.Instant;
import org.json.JSONObject;

import java.io.Serializable;

/** S3 POST-policy upload credentials; expiration (epoch ms) is taken from the policy. */
public class S3Credentials implements Serializable {
    private static final long EXPIRY_MARGIN_MS = 60_000;

    String bucket, location, policy, signature, accessKeyId, acl;
    long expiration;

    public String getBucket() { return bucket; }
    public String getLocation() { return location; }
    public String getPolicy() { return policy; }
    public String getSignature() { return signature; }
    public String getAccessKeyId() { return accessKeyId; }
    public String getAcl() { return acl; }

    public boolean isExpired() {
        // Counts as expired 60 seconds early: an expiration of 1,000,000 ms reads as expired from
        // 940,000 ms on, and an expiration of 0 always reads as expired.
        return System.currentTimeMillis() >= expiration - EXPIRY_MARGIN_MS;
    }

    public void assignExpirationTimeFromPolicy() {
        try {
            // Decodes the Base64 policy to UTF-8 JSON and parses its ISO-8601 "expiration" string.
            // Any failure, including a null policy, sets 0, which isExpired treats as expired.
            String json = new String(Base64.decode(policy, Base64.DEFAULT), "UTF-8");
            expiration = Instant.parse(new JSONObject(json).getString("expiration")).getMillis();
        } catch (Exception e) {
            expiration = 0;
        }
    }
}
