package com.zenvatia.photokit.models.googlephotos

/**
 * How well a Google photo would print.
 */
enum class QualityScore {
    SCORE_UNSPECIFIED, LOW, MEDIUM, HIGH
}
