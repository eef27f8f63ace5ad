package com.laputapp.model;

import java.io.Serializable;

/**
 * Stand-in for the maker's model base class (com.laputapp library): a plain Serializable base, so
 * models travel as Intent extras.
 */
public class BaseModel implements Serializable {
}
