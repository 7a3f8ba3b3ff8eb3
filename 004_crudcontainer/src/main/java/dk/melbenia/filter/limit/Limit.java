package dk.melbenia.filter.limit;

/**
 * A window of a list: count items from position offset on.
 */
public class Limit {

  private final int offset;
  private final int count;

  public Limit(int offset, int count) {
    this.offset = offset;
    this.count = count;
  }

  public int getOffset() {
    return offset;
  }

  public int getCount() {
    return count;
  }
}
