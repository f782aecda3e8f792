package com.galvaren.printicularsdk.model.jsonapi.paymentconfigs;

import moe.banana.jsonapi2.Resource;

/** A payment method the client enables for a print service; the subclass tells which. */
public abstract class PaymentConfig extends Resource {
}
