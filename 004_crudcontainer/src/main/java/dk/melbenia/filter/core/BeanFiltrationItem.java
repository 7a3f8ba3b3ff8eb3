/*
 * Reads a named property by looking up the bean's getter through JavaBeans introspection on each
 * call.
 */
package dk.melbenia.filter.core;

import dk.melbenia.filter.FiltrationItem;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;

/**
 * A filtration item whose properties are the getters of a bean.
 */
public class BeanFiltrationItem<T> implements FiltrationItem {

  private final T bean;

  public BeanFiltrationItem(T bean) {
    this.bean = bean;
  }

  public T getBean() {
    return bean;
  }

  @Override
  public Object getPropertyValue(String property) {
    try {
      // Introspection also lists getClass as the property "class". A name with no getter falls
      // through to IllegalArgumentException, and a getter that throws surfaces as
      // IllegalStateException.
      for (PropertyDescriptor pd : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
        if (pd.getName().equals(property) && pd.getReadMethod() != null) {
          return pd.getReadMethod().invoke(bean);
        }
      }
    } catch (IntrospectionException | IllegalAccessException | InvocationTargetException e) {
      throw new IllegalStateException(e);
    }
    throw new IllegalArgumentException(property);
  }
}
