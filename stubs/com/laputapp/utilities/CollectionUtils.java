package com.laputapp.utilities;

import java.util.Collection;

/** Replacement for the maker's collection helpers. */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
