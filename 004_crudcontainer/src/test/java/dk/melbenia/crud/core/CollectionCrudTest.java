/*
 * Checks CollectionCrud with File beans, whose name and parent properties make a small data set.
 * The tests cover LIKE filtering, multi-property sorting with limit windows, and the order and
 * stopping of read listeners.
 */
package dk.melbenia.crud.core;

import static org.junit.Assert.*;

import dk.melbenia.crud.CrudEvent;
import dk.melbenia.filter.core.BeanFiltrationItem;
import dk.melbenia.filter.core.LikeFilter;
import dk.melbenia.filter.limit.Limit;
import dk.melbenia.filter.sort.Sorter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CollectionCrudTest {

  // File beans: "name", and "parent", which is null for a file without one.
  private final CollectionCrud<File> crud = new CollectionCrud<>(List.of(new File("b/Bob"), new File("b/Alice"),
      new File("Al"), new File("a/alfred"), new File("c/a.cx")));

  private boolean like(String pattern, boolean caseSensitive, String file) {
    return new LikeFilter("name", pattern, caseSensitive).passesFilter(new BeanFiltrationItem<>(new File(file)));
  }

  @Test
  public void likeFilterMatchesWildcardsAndCase() {
    // A pattern must match the whole value, so "Hal" fails even though it contains "al".
    assertFalse(like("al%", false, "Hal"));
    assertFalse(like("al%", true, "Alice"));
    assertTrue(like("_ob", true, "Bob"));
    assertFalse(like("_ob", true, "Bobby"));
    // A '.' in the pattern is literal, not any character.
    assertFalse(like("a.c%", true, "abc"));
    // The parent of "Al" is null, which fails even a match-all pattern.
    assertFalse(new LikeFilter("parent", "%", false).passesFilter(new BeanFiltrationItem<>(new File("Al"))));
    // Matches Alice, Al and alfred at positions 1, 2 and 3, while a.cx does not start with al.
    assertEquals(List.of("1", "2", "3"), crud.listIds(new LikeFilter("name", "al%", false), null, null));
  }

  @Test
  public void sorterAndLimitOrderAndWindowIds() {
    // Parent ascending puts null first, so Al (2) comes first, then a/alfred (3), then the b files
    // by name descending, Bob (0) before Alice (1), and then c/a.cx (4).
    assertEquals(List.of("2", "3", "0", "1", "4"), crud.listIds(null, new Sorter(new String[] {"parent", "name"}, new boolean[] {true, false}), null));
    // Descending compareTo ranks lowercase first: alfred sits above a.cx since 'l' > '.', and Bob,
    // Alice and Al follow.
    assertEquals(List.of("3", "4", "0", "1", "2"), crud.listIds(null, new Sorter(new String[] {"name"}, new boolean[] {false}), null));
    Sorter byName = new Sorter(new String[] {"name"}, new boolean[] {true});
    // The ascending order is 2, 1, 0, 4, 3, so the window of 2 starting at 1 gives 1 and 0.
    assertEquals(List.of("1", "0"), crud.listIds(null, byName, new Limit(1, 2)));
    assertEquals(List.of("3"), crud.listIds(null, byName, new Limit(4, 10)));
    assertEquals(List.of(), crud.listIds(null, byName, new Limit(7, 1)));
  }

  @Test
  public void listenersRunInOrderAndThrowingBeforeListenerStopsRead() {
    List<String> events = new ArrayList<>();
    for (String listener : List.of("first", "second")) {
      crud.addListener(new BaseCrudListener<String, File>() {
        @Override
        public void onBeforeEntityRead(CrudEvent.WithId<String, File> event) {
          events.add(listener + " before " + event.getId());
          if (event.getId().equals("0") && listener.equals("second")) {
            throw new SecurityException();
          }
        }

        @Override
        public void onEntityRead(CrudEvent.WithIdAndEntity<String, File> event) {
          events.add(listener + " read " + event.getEntity().getName());
        }
      });
    }
    // Listing only id 1 reads one bean, so each listener sees one before event and one read event.
    assertEquals("Alice", crud.list(null, null, new Limit(1, 1)).get(0).getName());
    assertEquals(List.of("first before 1", "second before 1", "first read Alice", "second read Alice"), events);
    events.clear();
    assertThrows(SecurityException.class, () -> crud.read("0"));
    // The second listener's throw ends the read before the bean is fetched, so no read events
    // follow.
    assertEquals(List.of("first before 0", "second before 0"), events);
  }
}
