package com.garvatia.models

/**
 * One entry of the home JSON's "sheroes" array, stored as JSON by AppPref.putHeroesBanner.
 */
data class HeroesSlide(var name: String?, var img: String?, var category: String?)
