package dk.melbenia.crud.core;

import dk.melbenia.crud.CrudEvent;

/**
 * Listens to the events of a crud; every method does nothing, so a listener overrides only those it
 * needs. A before-method that throws stops the operation.
 */
public class BaseCrudListener<ID, E> {

  public void onBeforeEntityCreate(CrudEvent.WithIdAndEntity<ID, E> event) {
  }

  public void onEntityCreate(CrudEvent.WithIdAndEntity<ID, E> event) {
  }

  public void onBeforeEntityRead(CrudEvent.WithId<ID, E> event) {
  }

  public void onEntityRead(CrudEvent.WithIdAndEntity<ID, E> event) {
  }

  public void onBeforeEntityUpdate(CrudEvent.WithIdAndEntity<ID, E> event) {
  }

  public void onEntityUpdate(CrudEvent.WithIdAndEntity<ID, E> event) {
  }

  public void onBeforeEntityDelete(CrudEvent.WithId<ID, E> event) {
  }

  public void onEntityDelete(CrudEvent.WithId<ID, E> event) {
  }
}
