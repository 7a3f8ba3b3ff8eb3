package dk.melbenia.filter;

/**
 * An item whose properties are read by name, for filters and sorters.
 */
public interface FiltrationItem {

  Object getPropertyValue(String property);
}
