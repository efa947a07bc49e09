/*
 * Declares an empty generic interface that model types can implement as a marker.
 */
package app.model

/**
 * Declares no members, so the parameter Q is never used inside it.
 */
interface StorageEntity<Q> {
}
