/*
 * Marker interface with no members that makes implementers Serializable.
 */
package com.mr.model;

import java.io.Serializable;

public interface BaseInfo extends Serializable {
}
