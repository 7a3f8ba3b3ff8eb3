package dk.melbenia.crud;

/**
 * An event that a crud fires to its listeners before and after each operation.
 */
public class CrudEvent<ID, E> {

  public static class WithId<ID, E> extends CrudEvent<ID, E> {

    private final ID id;

    public WithId(ID id) {
      this.id = id;
    }

    public ID getId() {
      return id;
    }
  }

  /** The id is null before the entity is created. */
  public static class WithIdAndEntity<ID, E> extends WithId<ID, E> {

    private final E entity;

    public WithIdAndEntity(ID id, E entity) {
      super(id);
      this.entity = entity;
    }

    public E getEntity() {
      return entity;
    }
  }
}
