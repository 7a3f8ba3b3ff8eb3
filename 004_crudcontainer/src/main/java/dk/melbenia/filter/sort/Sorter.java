package dk.melbenia.filter.sort;

import dk.melbenia.filter.FiltrationItem;

/**
 * Orders items by one or more properties, each ascending or descending; a later property decides
 * only where the earlier ones are equal. A null value orders before any other.
 */
public class Sorter {

  /**
   * How the first item compares to the second; the constants stand in ascending order.
   */
  public enum Comparison {
    LessThan, Equal, GreaterThan
  }

  private final String[] properties;
  private final boolean[] ascending;

  public Sorter(String[] properties, boolean[] ascending) {
    this.properties = properties;
    this.ascending = ascending;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public Comparison compare(FiltrationItem item1, FiltrationItem item2) {
    for (int i = 0; i < properties.length; i++) {
      Comparable v1 = (Comparable) item1.getPropertyValue(properties[i]);
      Comparable v2 = (Comparable) item2.getPropertyValue(properties[i]);
      int c = v1 == v2 ? 0 : v1 == null ? -1 : v2 == null ? 1 : v1.compareTo(v2);
      if (c != 0) {
        return (c < 0) == ascending[i] ? Comparison.LessThan : Comparison.GreaterThan;
      }
    }
    return Comparison.Equal;
  }
}
