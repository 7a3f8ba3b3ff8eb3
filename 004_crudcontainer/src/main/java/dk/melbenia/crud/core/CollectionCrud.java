/*
 * Serves reads and listings over a fixed snapshot of beans, while the write operations throw.
 * listIds keeps the positions that pass the filter, sorts them with the sorter and cuts out the
 * limit's window. list then reads each listed id, so read listeners fire once per bean.
 */
package dk.melbenia.crud.core;

import dk.melbenia.filter.Filter;
import dk.melbenia.filter.core.BeanFiltrationItem;
import dk.melbenia.filter.limit.Limit;
import dk.melbenia.filter.sort.Sorter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A read-only crud over the beans of a collection; a bean's id is its position in the collection, as
 * a String.
 */
public class CollectionCrud<E> extends BaseCompleteCrud<String, E> {

  private final List<E> beans;

  public CollectionCrud(Collection<E> beans) {
    // The beans are copied, so later changes to the given collection do not move ids.
    this.beans = new ArrayList<>(beans);
  }

  @Override
  public String create() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public <T extends E> String create(T entity) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public E read(String id) {
    fireOnBeforeRead(id);
    // A non-numeric id throws NumberFormatException after the before-read listeners have already
    // run.
    int index = Integer.parseInt(id);
    if (index < 0 || index >= beans.size()) {
      // An out-of-range id gives null and fires no read event.
      return null;
    }
    E bean = beans.get(index);
    fireOnRead(id, bean);
    return bean;
  }

  @Override
  public E update(E entity) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void delete(String id) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public List<String> listIds(Filter filter, Sorter sorter, Limit limit) {
    List<Integer> indexes = new ArrayList<>();
    for (int i = 0; i < beans.size(); i++) {
      if (filter == null || filter.passesFilter(new BeanFiltrationItem<>(beans.get(i)))) {
        indexes.add(i);
      }
    }
    // List.sort is stable, so beans the sorter finds equal keep their collection order.
    if (sorter != null) {
      // The comparisons stand in ascending order, so LessThan, Equal, GreaterThan give -1, 0, 1.
      indexes.sort((a, b) -> sorter.compare(new BeanFiltrationItem<>(beans.get(a)),
          new BeanFiltrationItem<>(beans.get(b))).ordinal() - 1);
    }
    // Example with 5 ids: Limit(4, 10) gives from 4 and to 4 + min(10, 1) = 5, so one id; Limit(7,
    // 1) gives from 5 and to 5, so none.
    int from = limit == null ? 0 : Math.min(limit.getOffset(), indexes.size());
    int to = limit == null ? indexes.size() : from + Math.min(limit.getCount(), indexes.size() - from);
    List<String> ids = new ArrayList<>();
    for (Integer index : indexes.subList(from, to)) {
      ids.add(String.valueOf(index));
    }
    return ids;
  }

  @Override
  public List<E> list(Filter filter, Sorter sorter, Limit limit) {
    List<E> list = new ArrayList<>();
    for (String id : listIds(filter, sorter, limit)) {
      list.add(read(id));
    }
    return list;
  }

  @Override
  public <T extends E> T createAndRead(T entity) {
    throw new UnsupportedOperationException("Not supported yet.");
  }
}
