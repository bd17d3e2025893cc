/*
 * Marker interface that declares no methods.
 */
package com.daltafen.gallery;

public interface GalleryLoaderable {
}
