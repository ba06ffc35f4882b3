/*
 * Empty class with no fields or methods, so an instance carries only its type.
 */
package com.app.alop.eventbus;

public class SellTransportLoadMoreEmpty {
}
