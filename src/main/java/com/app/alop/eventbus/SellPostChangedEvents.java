/*
 * Subclass of BaseModel that declares no fields or methods of its own.
 */
package com.app.alop.eventbus;

import com.app.alop.model.BaseModel;

public class SellPostChangedEvents extends BaseModel {
}
