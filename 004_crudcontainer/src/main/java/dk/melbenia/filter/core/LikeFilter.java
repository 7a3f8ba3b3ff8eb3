package dk.melbenia.filter.core;

import dk.melbenia.filter.Filter;
import dk.melbenia.filter.FiltrationItem;

import java.util.regex.Pattern;

/**
 * Passes items whose property matches a LIKE pattern: '%' matches any run of characters and '_'
 * exactly one. A null value does not pass.
 */
public class LikeFilter implements Filter {

  private final String property;
  private final Pattern pattern;

  public LikeFilter(String property, String pattern, boolean caseSensitive) {
    this.property = property;
    StringBuilder regex = new StringBuilder();
    for (char c : pattern.toCharArray()) {
      regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
    }
    int flags = Pattern.DOTALL | (caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    this.pattern = Pattern.compile(regex.toString(), flags);
  }

  @Override
  public boolean passesFilter(FiltrationItem item) {
    Object value = item.getPropertyValue(property);
    return value != null && pattern.matcher(value.toString()).matches();
  }
}
