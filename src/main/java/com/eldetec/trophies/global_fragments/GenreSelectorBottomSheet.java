/*
 * Declares an empty class with no fields or methods.
 */
package com.eldetec.trophies.global_fragments;

public class GenreSelectorBottomSheet {
}
