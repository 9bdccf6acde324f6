/*
 * Pairs a banner's title text with the integer id of its image.
 */
package com.garvatia.models

data class Banner(var title: String, var imageId: Int)
