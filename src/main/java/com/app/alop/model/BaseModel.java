/*
 * Common Serializable parent for model classes, so subclasses can be written through Java
 * serialization.
 */
package com.app.alop.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
