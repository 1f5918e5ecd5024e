/*
 * Declares an empty class with no fields or methods.
 */
package com.quateno.activity.decorate;

public class DecoratePlaceholder {
}
