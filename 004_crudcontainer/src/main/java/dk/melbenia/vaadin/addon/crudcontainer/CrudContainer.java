/*
 * Adapts a crud to Vaadin's container API. The constructor collects the bean class's readable
 * properties, and every change to filter, sorter or items calls refresh, which re-lists all ids
 * from the crud and tells item-set listeners. Size, order and id navigation come from that
 * snapshot. Each getItem, by contrast, reads the entity anew and wraps it in a buffered item whose
 * commit writes back through the crud's update and refreshes again.
 */
package dk.melbenia.vaadin.addon.crudcontainer;

import com.vaadin.data.Buffered;
import com.vaadin.data.Container;
import com.vaadin.data.Item;
import com.vaadin.data.Property;
import com.vaadin.data.util.AbstractContainer;
import com.vaadin.data.util.ObjectProperty;
import com.vaadin.data.util.PropertysetItem;

import dk.melbenia.crud.core.BaseCompleteCrud;
import dk.melbenia.filter.sort.Sorter;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A Vaadin container over a crud: the ids that the crud lists, with the container's filter and sorter,
 * and the bean class's readable properties. Items are read through the crud and buffered.
 */
public class CrudContainer extends AbstractContainer implements Container.Ordered, Container.ItemSetChangeNotifier {

  /**
   * Held with Object type arguments so that container ids and entities pass to the crud without
   * casts.
   */
  private final BaseCompleteCrud<Object, Object> crud;
  private final Map<String, PropertyDescriptor> properties = new LinkedHashMap<>();
  private dk.melbenia.filter.Filter filter;
  private Sorter sorter;
  /**
   * Snapshot of the listed ids, replaced on each refresh; the container does not see a crud change
   * made elsewhere until then.
   */
  private List<Object> ids;

  @SuppressWarnings("unchecked")
  public CrudContainer(BaseCompleteCrud<?, ?> crud, Class<?> beanClass) {
    this.crud = (BaseCompleteCrud<Object, Object>) crud;
    try {
      // Stopping at Object leaves out the "class" property of getClass.
      for (PropertyDescriptor pd : Introspector.getBeanInfo(beanClass, Object.class).getPropertyDescriptors()) {
        if (pd.getReadMethod() != null) {
          properties.put(pd.getName(), pd);
        }
      }
    } catch (IntrospectionException e) {
      throw new IllegalArgumentException(e);
    }
    // Ids must be listed here, because size and navigation read the snapshot.
    refresh();
  }

  public void setFilter(dk.melbenia.filter.Filter filter) {
    this.filter = filter;
    refresh();
  }

  /**
   * Protected, so the sortable subclass reaches it through sort().
   */
  protected void setSorter(Sorter sorter) {
    this.sorter = sorter;
    refresh();
  }

  private void refresh() {
    // A null limit lists every matching id.
    ids = new ArrayList<>(crud.listIds(filter, sorter, null));
    fireItemSetChange();
  }

  @Override
  public Item getItem(Object itemId) {
    // Reads afresh on every call, so read listeners fire each time and edits on an earlier,
    // uncommitted item are not visible.
    Object entity = crud.read(itemId);
    return entity == null ? null : new CrudItem(entity);
  }

  @Override
  public Collection<?> getContainerPropertyIds() {
    return Collections.unmodifiableSet(properties.keySet());
  }

  @Override
  public Collection<?> getItemIds() {
    return Collections.unmodifiableList(ids);
  }

  @Override
  public Property getContainerProperty(Object itemId, Object propertyId) {
    Item item = getItem(itemId);
    // Builds a whole item, so every property's getter runs to answer a single property.
    return item == null ? null : item.getItemProperty(propertyId);
  }

  @Override
  public Class<?> getType(Object propertyId) {
    PropertyDescriptor pd = properties.get(propertyId);
    // Wraps primitives because property values are objects; an int property reports Integer.class.
    return pd == null ? null : MethodType.methodType(pd.getPropertyType()).wrap().returnType();
  }

  @Override
  public int size() {
    return ids.size();
  }

  @Override
  public boolean containsId(Object itemId) {
    return ids.contains(itemId);
  }

  @Override
  public Object addItem() {
    // The new id is returned even if the current filter leaves it out of the refreshed listing.
    Object id = crud.create();
    refresh();
    return id;
  }

  @Override
  public boolean removeItem(Object itemId) {
    crud.delete(itemId);
    refresh();
    // Always true; if the delete fails, the crud's exception propagates instead.
    return true;
  }

  @Override
  public Object nextItemId(Object itemId) {
    // An unknown id gives null, as does the last one.
    int index = ids.indexOf(itemId);
    return index < 0 || index + 1 >= ids.size() ? null : ids.get(index + 1);
  }

  @Override
  public Object prevItemId(Object itemId) {
    int index = ids.indexOf(itemId);
    return index <= 0 ? null : ids.get(index - 1);
  }

  @Override
  public Object firstItemId() {
    return ids.isEmpty() ? null : ids.get(0);
  }

  @Override
  public Object lastItemId() {
    return ids.isEmpty() ? null : ids.get(ids.size() - 1);
  }

  @Override
  public boolean isFirstId(Object itemId) {
    // Null is never first or last, even in an empty container.
    return itemId != null && itemId.equals(firstItemId());
  }

  @Override
  public boolean isLastId(Object itemId) {
    return itemId != null && itemId.equals(lastItemId());
  }

  @Override
  public void addListener(ItemSetChangeListener listener) {
    super.addListener(listener);
  }

  @Override
  public void removeListener(ItemSetChangeListener listener) {
    super.removeListener(listener);
  }

  @Override
  public Item addItem(Object itemId) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object addItemAfter(Object previousItemId) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Item addItemAfter(Object previousItemId, Object newItemId) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean addContainerProperty(Object propertyId, Class<?> type, Object defaultValue) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean removeContainerProperty(Object propertyId) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean removeAllItems() {
    throw new UnsupportedOperationException();
  }

  /**
   * One entity's values as read; commit() sets them on the entity and hands it to the crud's update.
   */
  private class CrudItem extends PropertysetItem implements Buffered, Property.ValueChangeListener {

    /**
     * This is the very object the crud returned, and commit writes into it.
     */
    private final Object entity;
    private boolean modified;

    CrudItem(Object entity) {
      this.entity = entity;
      // Fills the properties from the entity's getters at creation.
      discard();
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void discard() {
      for (PropertyDescriptor pd : properties.values()) {
        Object value;
        try {
          value = pd.getReadMethod().invoke(entity);
        } catch (ReflectiveOperationException e) {
          // A getter that fails, as Locale.getISO3Country() does for some locales, gives an empty value.
          value = null;
        }
        // A property with no setter is read-only.
        ObjectProperty property = new ObjectProperty(value, getType(pd.getName()), pd.getWriteMethod() == null);
        // Listening lets any set value mark the item modified.
        property.addListener(this);
        // The old property is removed first, since adding under an existing id would not replace
        // it.
        removeItemProperty(pd.getName());
        addItemProperty(pd.getName(), property);
      }
      // The rebuilt values match the entity, so no change is pending.
      modified = false;
    }

    @Override
    public void commit() {
      for (PropertyDescriptor pd : properties.values()) {
        Method setter = pd.getWriteMethod();
        try {
          if (setter != null) {
            // Read-only properties are skipped. If a setter fails, SourceException is thrown,
            // earlier properties stay written and update is not called.
            setter.invoke(entity, getItemProperty(pd.getName()).getValue());
          }
        } catch (ReflectiveOperationException e) {
          throw new SourceException(this, e);
        }
      }
      crud.update(entity);
      modified = false;
      // Refreshing re-lists the ids, so a changed value takes its place under the current filter
      // and sort.
      refresh();
    }

    @Override
    public void valueChange(Property.ValueChangeEvent event) {
      modified = true;
    }

    @Override
    public boolean isModified() {
      return modified;
    }

    @Override
    public boolean isWriteThrough() {
      // Not write-through, so set values stay in the item until commit.
      return false;
    }

    @Override
    public void setWriteThrough(boolean writeThrough) {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean isReadThrough() {
      return false;
    }

    @Override
    public void setReadThrough(boolean readThrough) {
      throw new UnsupportedOperationException();
    }
  }
}
