package dk.melbenia.filter;

/**
 * Decides whether an item passes.
 */
public interface Filter {

  boolean passesFilter(FiltrationItem item);
}
