/*
 * Holds two package-name string constants, reachable through the companion object without an
 * instance.
 */
package com.garvatia.activities

class Constants {
    companion object {
        const val PACKAGE_SALAD_RECIPES: String = "com.garrivia.salads"
        const val PACKAGE_COOKBOOK_RECIPES: String = "com.garrivia.cookbook"
    }
}
