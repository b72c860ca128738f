/*
 * A type that can render itself as JSON text.
 */
package com.almeren.client.android;

/**
 * An object that writes itself as a JSON string.
 */
interface JsonSerializable {

    String toJson();
}
