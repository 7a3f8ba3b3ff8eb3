/*
 * Demo panel that shows an in-memory CRUD store through a sortable container bound to a table,
 * with a text field that both filters rows by name prefix and supplies the name for new rows.
 * Typing sets or clears a filter on the container, and clicking Add creates an item through the
 * container, sets its name, commits it and clears the filter. The store fires before and after
 * events around each operation. A listener registered on it shows tray notifications and throws
 * from the before-update event for one rejected name, which in update comes before the list is
 * changed.
 */
package dk.melbenia.vaadin.addon.crudcontainer.demo;

import com.vaadin.data.Buffered;
import com.vaadin.data.Item;
import com.vaadin.event.FieldEvents;
import com.vaadin.ui.Button;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Table;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window.Notification;

import dk.melbenia.crud.CrudEvent;
import dk.melbenia.crud.core.BaseCompleteCrud;
import dk.melbenia.crud.core.BaseCrudListener;
import dk.melbenia.filter.Filter;
import dk.melbenia.filter.FiltrationItem;
import dk.melbenia.filter.core.BeanFiltrationItem;
import dk.melbenia.filter.core.LikeFilter;
import dk.melbenia.filter.limit.Limit;
import dk.melbenia.filter.sort.Sorter;
import dk.melbenia.vaadin.addon.crudcontainer.SortableCrudContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class AdvancedPojoPanel extends CustomComponent {

  public class SampleEntity {

    private String id;
    private String name;

    public SampleEntity() {
    }

    /**
     * Copy constructor used by read, so a caller changing the returned object does not touch the
     * stored one until it passes it to update.
     */
    public SampleEntity(SampleEntity entity) {
      this.id = entity.id;
      this.name = entity.name;
    }

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }
  }

  /**
   * Keeps entities in a plain list in insertion order, identified by random UUID strings assigned
   * at creation.
   */
  private class SampleCrud extends BaseCompleteCrud<String, SampleEntity> {

    private List<SampleEntity> entities = new ArrayList<SampleEntity>();

    @Override
    public String create() {
      SampleEntity entity = new SampleEntity();
      fireOnBeforeCreate(entity);
      // The id is set after the before-create event, so before-create listeners see the entity
      // without an id.
      entity.setId(UUID.randomUUID().toString());
      entities.add(entity);
      fireOnCreate(entity.getId(), entity);
      return entity.getId();
    }

    @Override
    public <T extends SampleEntity> String create(T entity) {
      fireOnBeforeCreate(entity);
      entity.setId(UUID.randomUUID().toString());
      entities.add(entity);
      fireOnCreate(entity.getId(), entity);
      return entity.getId();
    }

    @Override
    public SampleEntity read(String id) {
      // Returns a copy of the first entity with a matching id, or null with no read event when
      // none matches.
      fireOnBeforeRead(id);
      for (SampleEntity e : entities) {
        if (id.equals(e.getId())) {
          fireOnRead(id, e);
          return new SampleEntity(e);
        }
      }
      return null;
    }

    @Override
    public SampleEntity update(SampleEntity entity) {
      fireOnBeforeUpdate(entity.getId(), entity);
      // Replacing works by silently removing the stored entity with the same id, then appending
      // the given object, so an updated entity moves to the end of the list. An unknown id just
      // adds the entity.
      delete(entity.getId(), false);
      entities.add(entity);
      fireOnUpdate(entity.getId(), entity);
      return entity;
    }

    @Override
    public void delete(String id) {
      delete(id, true);
    }

    /**
     * Removes only the first match; fireEvent false lets update reuse the removal without firing
     * delete events. An unknown id removes nothing, but the events still fire when enabled.
     */
    public void delete(String id, boolean fireEvent) {
      if (fireEvent) {
        fireOnBeforeDelete(id);
      }
      for (Iterator<SampleEntity> it = entities.iterator(); it.hasNext();) {
        SampleEntity e = it.next();
        if (id.equals(e.getId())) {
          it.remove();
          break;
        }
      }
      if (fireEvent) {
        fireOnDelete(id);
      }
    }

    @Override
    public List<String> listIds(Filter filter, Sorter sorter, Limit limit) {
      // Works on a copy so filtering and sorting never reorder the stored list.
      final List<SampleEntity> list = new ArrayList<>(entities);

      final List<SampleEntity> filtered = filter == null ? list : filterList(list, filter);
      final List<SampleEntity> sorted = sorter == null ? filtered : sortList(filtered, sorter);

      List<String> idlist = new ArrayList<String>();
      int position = 0;
      for (SampleEntity e : sorted) {
        // Keeps positions from offset up to, but not including, offset plus count; with offset 10
        // and count 5 it returns positions 10 to 14 of the sorted list.
        if (limit == null || (position >= limit.getOffset() && position < limit.getOffset() + limit.getCount())) {
          idlist.add(e.getId());
        }
        position++;
      }

      return idlist;
    }

    @Override
    public List<SampleEntity> list(Filter filter, Sorter sorter, Limit limit) {
      // Each id goes through read, so every listed entity fires a read event and is returned as a
      // copy.
      List<String> idlist = listIds(filter, sorter, limit);
      List<SampleEntity> entityList = new ArrayList<>();
      for (String id : idlist) {
        entityList.add(read(id));
      }
      return entityList;
    }

    private List<SampleEntity> filterList(List<SampleEntity> list, Filter filter) {
      List<SampleEntity> filtered = new ArrayList<>();
      for (SampleEntity e : list) {
        FiltrationItem fi = new BeanFiltrationItem(e);
        if (filter.passesFilter(fi)) {
          filtered.add(e);
        }
      }
      return filtered;
    }

    private List<SampleEntity> sortList(List<SampleEntity> list, final Sorter sorter) {
      final List<BeanFiltrationItem<SampleEntity>> sortList = new ArrayList<>();
      List<SampleEntity> sorted = new ArrayList<>();

      for (SampleEntity current : list) {
        sortList.add(new BeanFiltrationItem<>(current));
      }
      //Sort the items.
      Collections.sort(sortList, new Comparator<BeanFiltrationItem>() {
        @Override
        public int compare(BeanFiltrationItem o1, BeanFiltrationItem o2) {
          if(sorter == null) {
            return 0;
          }
          // Maps the sorter's result to a comparator value; any other result counts as equal, and
          // since Collections.sort is stable, equal items keep their filtered order.
          switch(sorter.compare(o1, o2)) {
            case GreaterThan:
              return 1;
            case LessThan:
              return -1;
            default:
              return 0;
          }
        }
      });

      //Add the sorted items to the sorted list.
      for(BeanFiltrationItem<SampleEntity> current : sortList) {
        sorted.add(current.getBean());
      }

      return sorted;
    }

    @Override
    public <T extends SampleEntity> T createAndRead(T entity) {
      throw new UnsupportedOperationException("Not supported yet.");
    }
  }

  private class SearchHandler implements FieldEvents.TextChangeListener {

    @Override
    public void textChange(FieldEvents.TextChangeEvent event) {
      // Null or empty text removes the filter; otherwise the trailing percent makes a prefix match
      // on name, so typing "Jo" keeps names starting with "Jo".
      String txt = event.getText();
      if (txt == null || "".equals(txt)) {
        container.setFilter(null);
      } else {
        container.setFilter(new LikeFilter("name", txt + "%", false));
      }
    }
  }

  private class AddHandler implements Button.ClickListener {

    @Override
    public void buttonClick(Button.ClickEvent event) {
      // The name comes from the search field, so the text typed to filter doubles as the new
      // entity's name.
      String name = (String) txt_search.getValue();
      if (name == null || "".equals(name)) {
        AdvancedPojoPanel.this.getApplication().getMainWindow().showNotification("Type name before adding.");
      } else {
        Object id = container.addItem();
        Item item = container.getItem(id);
        item.getItemProperty("name").setValue(name);
        ((Buffered) item).commit();
        txt_search.setValue("");
        container.setFilter(null);
      }
    }
  }

  private class JohnDoeLimiter extends BaseCrudListener<String, SampleEntity> {

    @Override
    public void onEntityUpdate(CrudEvent.WithIdAndEntity<String, SampleEntity> event) {
      AdvancedPojoPanel.this.getApplication().getMainWindow().showNotification("Entity was persisted", Notification.TYPE_TRAY_NOTIFICATION);
    }

    @Override
    public void onBeforeEntityDelete(CrudEvent.WithId<String, SampleEntity> event) {
      AdvancedPojoPanel.this.getApplication().getMainWindow().showNotification("Entity was deleted", Notification.TYPE_TRAY_NOTIFICATION);
    }

    @Override
    public void onBeforeEntityUpdate(CrudEvent.WithIdAndEntity<String, SampleEntity> event) {
      // The check ignores case, so "JOHN DOE" is rejected too, while a null name passes because
      // equalsIgnoreCase returns false for null.
      if ("John Doe".equalsIgnoreCase(event.getEntity().getName())) {
        throw new SecurityException("John Doe is no a valid name");
      }
    }
  }
  private final TextField txt_search = new TextField();
  private final VerticalLayout layout = new VerticalLayout();
  private final HorizontalLayout topLayout = new HorizontalLayout();
  private final Button btn_add = new Button("Add");
  private final Table table = new Table();
  private final SampleCrud crud = new SampleCrud();
  /**
   * The container reaches the data only through crud, so every table edit fires crud's events and
   * reaches the listener registered in the constructor.
   */
  private final SortableCrudContainer container = new SortableCrudContainer(crud, SampleEntity.class);
  private final SearchHandler searchHandler = new SearchHandler();
  private final JohnDoeLimiter johnDoeLimiter = new JohnDoeLimiter();
  private final AddHandler addHandler = new AddHandler();

  public AdvancedPojoPanel() {
    crud.addListener(johnDoeLimiter);

    txt_search.addListener(searchHandler);
    txt_search.setInputPrompt("Type name");

    table.setContainerDataSource(container);

    btn_add.addListener(addHandler);
    topLayout.addComponent(txt_search);
    topLayout.addComponent(btn_add);
    topLayout.setSpacing(true);

    layout.addComponent(topLayout);
    layout.addComponent(table);
    layout.setMargin(true);
    layout.setSpacing(true);
    setCompositionRoot(layout);
  }
}
