/*
 * Data class holding one search row as four strings: item, s, s1 and s2.
 */
package com.garvatia.utils

data class SearchModel(
    val item: String,
    val s: String,
    val s1: String,
    val s2: String
)
