/*
 * An empty class with no fields or methods, so it holds no state.
 */
package eu.aldedor.mobileapi.shared.cache;

public class CachePlaceholder {

}
