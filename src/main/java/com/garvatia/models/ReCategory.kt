package com.garvatia.models

/**
 * A category tag: its title, a drawable for the featured grid and the app name (or category code)
 * the recipes API is asked for. Sent to SingleFeaturedListRecipes as JSON.
 */
data class ReCategory(var name: String, var imageId: Int, var appname: String)
