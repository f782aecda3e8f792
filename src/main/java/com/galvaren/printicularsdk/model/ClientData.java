package com.galvaren.printicularsdk.model;

/** The API client credentials kept in shared preferences. */
public class ClientData {
    private String clientKey;

    public ClientData(String clientKey) {
        this.clientKey = clientKey;
    }

    public String getClientKey() { return clientKey; }
}
