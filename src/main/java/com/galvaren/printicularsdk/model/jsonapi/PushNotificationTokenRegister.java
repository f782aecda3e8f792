/*
 * JSON:API "pushNotificationTokens" resource built to register a device's token; the token can be
 * set but not read back here.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "pushNotificationTokens")
public class PushNotificationTokenRegister extends Resource {
    String token, deviceId;

    public void setToken(String token) { this.token = token; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
}
