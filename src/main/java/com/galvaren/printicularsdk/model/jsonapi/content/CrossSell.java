/*
 * Serializable content type that declares no fields, so parsing fills nothing.
 */
package com.galvaren.printicularsdk.model.jsonapi.content;

import java.io.Serializable;

public class CrossSell implements Serializable {
}
