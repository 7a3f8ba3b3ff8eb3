/*
 * Drives the demo application's UI in memory with JUnit. Each test starts a fresh app and locates
 * the add box, add button and table of the second tab by their position in the layout. It then
 * acts through field values, button clicks and text-change variables, and checks the names the
 * table shows. The helpers at the bottom do the clicking, typing and reading that the tests share.
 */
package dk.melbenia.vaadin.addon.crudcontainer.demo;

import static org.junit.Assert.*;

import com.vaadin.data.Buffered;
import com.vaadin.data.Item;
import com.vaadin.ui.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class CrudContainerApplicationTest {

  private final CrudContainerApplication app = new CrudContainerApplication();
  private TabSheet tabs;
  private TextField box;
  private Button add;
  private Table table;

  @Before
  public void start() {
    app.init();
    // Components are found by index, so reordering the app's layouts breaks every test at this
    // setup step.
    tabs = (TabSheet) app.getMainWindow().getContent().getComponentIterator().next();
    VerticalLayout layout = (VerticalLayout) ((CustomComponent) tabs.getTab(1).getComponent()).getComponentIterator().next();
    box = (TextField) ((HorizontalLayout) layout.getComponent(0)).getComponent(0);
    add = (Button) ((HorizontalLayout) layout.getComponent(0)).getComponent(1);
    table = (Table) layout.getComponent(1);
  }

  @Test
  public void opensWithSimplePojoTabFirst() {
    assertEquals("CrudContainer Application", app.getMainWindow().getCaption());
    assertEquals("Simple POJO", tabs.getTab(0).getCaption());
    assertEquals("Advanced POJO", tabs.getTab(1).getCaption());
    assertSame(tabs.getTab(0).getComponent(), tabs.getSelectedTab());
  }

  @Test
  public void simplePojoListsEveryLocaleAndPrintsReads() {
    Table locales = (Table) ((CustomComponent) tabs.getTab(0).getComponent()).getComponentIterator().next();
    Locale[] all = Locale.getAvailableLocales();
    assertEquals(all.length, locales.size());
    assertTrue(locales.getContainerPropertyIds().containsAll(List.of("displayName", "ISO3Country")));
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    // Each value read goes through the container's getItem, and so through one crud read; the
    // check below expects one printed line per read.
    for (Object id : locales.getItemIds()) {
      locales.getContainerProperty(id, "ISO3Country").getValue();
    }
    System.setOut(out);
    // The getter fails for this locale, so the test expects the item to hold a null value rather
    // than throw.
    assertNull(locales.getContainerProperty("" + List.of(all).indexOf(new Locale("sr", "CS")), "ISO3Country").getValue());
    // Output is split on newlines, so the line count equals the number of reads, one per locale.
    String[] lines = printed.toString().split("\n");
    assertEquals(all.length, lines.length);
    assertTrue(lines[all.length - 1].matches("Entity read\\(\\d+ so far\\): br_FR"));
  }

  @Test
  public void addsSearchesAndSorts() {
    clickAdd("");
    assertEquals(0, table.size());
    for (String name : List.of("Alice", "Bob", "alfred")) {
      clickAdd(name);
    }
    // Items come in creation order because no sort is set yet, and the empty box shows that each
    // add clears the field.
    assertEquals(List.of("Alice", "Bob", "alfred"), names());
    assertEquals("", box.getValue());
    // Typing filters the table live. "al" keeps Alice and alfred whatever their case, but not Bob.
    type("al");
    assertEquals(List.of("Alice", "alfred"), names());
    // The descending sort by name uses String.compareTo, where lowercase letters come after
    // uppercase, so alfred ranks above Alice.
    table.sort(new Object[] {"name"}, new boolean[] {false});
    assertEquals(List.of("alfred", "Alice"), names());
    // Clearing the filter keeps the sort: alfred, then Bob, then Alice, since 'a' (97) > 'B' (66)
    // > 'A' (65).
    type("");
    assertEquals(List.of("alfred", "Bob", "Alice"), names());
    // A new name falls into its sorted place: 'C' (67) sits between alfred and Bob.
    clickAdd("Carol");
    assertEquals(List.of("alfred", "Carol", "Bob", "Alice"), names());
  }

  @Test
  public void containerBuffersUntilCommitAndDeletes() {
    Object id = table.addItem();
    Item item = table.getItem(id);
    item.getItemProperty("name").setValue("Dora");
    // The container property comes from a freshly read item, so the uncommitted change is not
    // seen.
    assertNull(table.getContainerProperty(id, "name").getValue());
    ((Buffered) item).commit();
    // Only after commit is the name set on the entity and passed to the crud's update.
    assertEquals(List.of("Dora"), names());
    table.removeItem(id);
    assertEquals(0, table.size());
  }

  @Test
  public void refusesJohnDoeAndSortsItsEmptyName() {
    clickAdd("Bob");
    // The click surfaces the refusal wrapped in a RuntimeException, and its cause carries the
    // original SecurityException.
    RuntimeException e = assertThrows(RuntimeException.class, () -> clickAdd("jOhN dOe"));
    assertEquals(new SecurityException("John Doe is no a valid name").toString(), e.getCause().toString());
    type("");
    table.sort(new Object[] {"name"}, new boolean[] {true});
    // The refused add still leaves an item whose name is null; the ascending sort puts it first,
    // as Sorter orders null before any value.
    assertEquals(java.util.Arrays.asList(null, "Bob"), names());
  }

  private void clickAdd(String name) {
    box.setValue(name);
    add.click();
  }

  private void type(String text) {
    // Hands the field the variable that carries typed text, which the table answers by filtering.
    box.changeVariables(box, Map.of("curText", text));
  }

  private List<Object> names() {
    List<Object> names = new ArrayList<>();
    // Reads in the table's current order, with one crud read per id.
    for (Object id : table.getItemIds()) {
      names.add(table.getContainerProperty(id, "name").getValue());
    }
    return names;
  }
}
