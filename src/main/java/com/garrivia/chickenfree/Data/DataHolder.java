package com.garrivia.chickenfree.Data;

/**
 * Holds no fields or methods. The public constructor is its only member.
 */
public final class DataHolder {
    public DataHolder(){

    }
}
