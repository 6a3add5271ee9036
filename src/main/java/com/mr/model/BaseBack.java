/*
 * Marker interface with no members; implementing it only makes a type Serializable.
 */
package com.mr.model;

import java.io.Serializable;

public interface BaseBack extends Serializable {
}
