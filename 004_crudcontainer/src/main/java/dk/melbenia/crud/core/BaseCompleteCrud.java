/*
 * Lays down the operations a crud must offer and the event plumbing they share. A subclass does
 * the work and calls the protected fireOn... methods around it, and each call builds a new event
 * for every registered listener in turn. A listener that throws ends that loop, so later listeners
 * are not called and the exception reaches the operation's caller.
 */
package dk.melbenia.crud.core;

import dk.melbenia.crud.CrudEvent;
import dk.melbenia.filter.Filter;
import dk.melbenia.filter.limit.Limit;
import dk.melbenia.filter.sort.Sorter;

import java.util.ArrayList;
import java.util.List;

/**
 * A crud of entities of type E with ids of type ID. Implementations call the fireOn... methods, which
 * hand the event to every added listener in the order they were added.
 */
public abstract class BaseCompleteCrud<ID, E> {

  /**
   * Listeners are kept for the crud's whole life, since there is no removal, and a listener added
   * twice gets each event twice.
   */
  private final List<BaseCrudListener<ID, E>> listeners = new ArrayList<>();

  public abstract ID create();

  public abstract <T extends E> ID create(T entity);

  public abstract E read(ID id);

  public abstract E update(E entity);

  public abstract void delete(ID id);

  public abstract List<ID> listIds(Filter filter, Sorter sorter, Limit limit);

  public abstract List<E> list(Filter filter, Sorter sorter, Limit limit);

  public abstract <T extends E> T createAndRead(T entity);

  public void addListener(BaseCrudListener<ID, E> listener) {
    listeners.add(listener);
  }

  protected void fireOnBeforeCreate(E entity) {
    // The id is null because none exists before the entity is created.
    listeners.forEach(l -> l.onBeforeEntityCreate(new CrudEvent.WithIdAndEntity<>(null, entity)));
  }

  protected void fireOnCreate(ID id, E entity) {
    listeners.forEach(l -> l.onEntityCreate(new CrudEvent.WithIdAndEntity<>(id, entity)));
  }

  protected void fireOnBeforeRead(ID id) {
    listeners.forEach(l -> l.onBeforeEntityRead(new CrudEvent.WithId<>(id)));
  }

  protected void fireOnRead(ID id, E entity) {
    listeners.forEach(l -> l.onEntityRead(new CrudEvent.WithIdAndEntity<>(id, entity)));
  }

  protected void fireOnBeforeUpdate(ID id, E entity) {
    listeners.forEach(l -> l.onBeforeEntityUpdate(new CrudEvent.WithIdAndEntity<>(id, entity)));
  }

  protected void fireOnUpdate(ID id, E entity) {
    listeners.forEach(l -> l.onEntityUpdate(new CrudEvent.WithIdAndEntity<>(id, entity)));
  }

  protected void fireOnBeforeDelete(ID id) {
    listeners.forEach(l -> l.onBeforeEntityDelete(new CrudEvent.WithId<>(id)));
  }

  protected void fireOnDelete(ID id) {
    listeners.forEach(l -> l.onEntityDelete(new CrudEvent.WithId<>(id)));
  }
}
