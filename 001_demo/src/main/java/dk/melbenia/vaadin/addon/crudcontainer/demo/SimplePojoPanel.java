/*
 * Shows every locale the Java runtime reports as available in a table, through a container over a
 * collection-backed CRUD store. A listener on the store counts each read event and prints the
 * running total with the entity.
 */
package dk.melbenia.vaadin.addon.crudcontainer.demo;

import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.Table;

import dk.melbenia.crud.CrudEvent;
import dk.melbenia.crud.core.BaseCrudListener;
import dk.melbenia.crud.core.CollectionCrud;
import dk.melbenia.vaadin.addon.crudcontainer.CrudContainer;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SimplePojoPanel extends CustomComponent {

  private class ReadNotifier extends BaseCrudListener<String, Locale> {
    /**
     * The count belongs to one panel instance and is never reset, so the printed number is the
     * total reads since the panel was built.
     */
    int count = 0;

    @Override
    public void onEntityRead(CrudEvent.WithIdAndEntity<String, Locale> event) {
      count++;
      System.out.println("Entity read(" + count + " so far): " + event.getEntity());
    }
  }
  private final Table table = new Table();
  private final ReadNotifier notifier = new ReadNotifier();

  public SimplePojoPanel() {
    List<Locale> beans = Arrays.asList(Locale.getAvailableLocales());
    CollectionCrud<Locale> crud = new CollectionCrud<Locale>(beans);
    crud.addListener(notifier);

    CrudContainer container = new CrudContainer(crud, Locale.class);

    table.setContainerDataSource(container);
    setCompositionRoot(table);
  }
}
