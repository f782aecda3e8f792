/*
 * Declares eight plain source-kind constants, with no fields or behaviour.
 */
package com.galvaren.core.models;

public enum SourceTypeEnum {
    LOCAL,
    FACEBOOK,
    INSTAGRAM,
    GOOGLE,
    TWITTER,
    DROPBOX,
    API_PHOTO,
    PRODUCT
}
