package dk.melbenia.vaadin.addon.crudcontainer;

import com.vaadin.data.Container;

import dk.melbenia.crud.core.BaseCompleteCrud;
import dk.melbenia.filter.sort.Sorter;

import java.util.Arrays;
import java.util.Collection;

/**
 * A crud container whose items the crud sorts, by a sorter built from the properties and directions
 * that sort() is given.
 */
public class SortableCrudContainer extends CrudContainer implements Container.Sortable {

  public SortableCrudContainer(BaseCompleteCrud<?, ?> crud, Class<?> beanClass) {
    super(crud, beanClass);
  }

  @Override
  public void sort(Object[] propertyId, boolean[] ascending) {
    setSorter(new Sorter(Arrays.copyOf(propertyId, propertyId.length, String[].class), ascending));
  }

  @Override
  public Collection<?> getSortableContainerPropertyIds() {
    return getContainerPropertyIds();
  }
}
