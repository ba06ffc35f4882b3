/*
 * Empty class with no fields, constructors or methods of its own.
 */
package com.app.alop.dialog;

public class ImageZoomDialog {
}
