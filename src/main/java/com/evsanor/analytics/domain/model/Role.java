/*
 * Role constants plus two checks that hide the id and utmsrc dimensions from OP_CORPORATER while
 * every other role keeps everything.
 */
package com.evsanor.analytics.domain.model;

import com.evsanor.analytics.domain.model.main.Dimension;
import com.evsanor.analytics.domain.model.main.Filter;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class Role {

  public static final int ADMINISTRATOR = 2;
  public static final int CORPORATER = 3;
  public static final int AD_CORPORATER = 4;
  public static final int OP_CORPORATER = 5;

  /**
   * Streams the array through RxJava, drops id and utmsrc, and blocks for the single collected
   * array; any other role or a null array gets the input back unchanged. E.g. OP_CORPORATER with
   * {date, id, os} yields {date, os}.
   */
  public static Dimension[] filter(int role, Dimension[] dimensions) {
    return role == OP_CORPORATER && dimensions != null
            ? Observable.from(dimensions)
            .filter(new Func1<Dimension, Boolean>() {
              @Override
              public Boolean call(Dimension dimension) {
                return dimension != Dimension.id && dimension != Dimension.utmsrc;
              }
            })
            .toList()
            .map(new Func1<List<Dimension>, Dimension[]>() {
              @Override
              public Dimension[] call(List<Dimension> dimensions) {
                return dimensions.toArray(new Dimension[dimensions.size()]);
              }
            })
            .toBlocking()
            .single()
            : dimensions;
  }

  /**
   * Keeps a filter unless the role is OP_CORPORATER and its id is "id" or "utmsrc".
   */
  public static boolean filter(int role, Filter filter) {
    return role != OP_CORPORATER
            || !"id".equals(filter.id) && !"utmsrc".equals(filter.id);
  }
}
