/*
 * Empty type; HeaderFooterAdapter's Marker implements it to give WrapperSpanSizeLookup its
 * adapter.
 */
package app.recycler.wrapper

interface HeaderFooterMarker
