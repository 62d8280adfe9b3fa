package com.evsanor.analytics.domain.model;

import com.evsanor.analytics.domain.model.main.Dimension;
import com.evsanor.analytics.domain.model.main.Filter;

import java.util.List;

import rx.b.f;
import rx.b_2;

/**
 * Role codes; OP_CORPORATER gets the id and utmsrc dimensions and filters hidden.
 */
public class Role {

  public static final int ADMINISTRATOR = 2;
  public static final int CORPORATER = 3;
  public static final int AD_CORPORATER = 4;
  public static final int OP_CORPORATER = 5;

  /**
   * For OP_CORPORATER, returns a new array without id and utmsrc; other roles or null input return
   * the argument itself.
   */
  public static Dimension[] filter(int role, Dimension[] dimensions) {
    return role == OP_CORPORATER && dimensions != null
            ? b_2.a(dimensions)
            .b(new f<Dimension, Boolean>() {
              @Override
              public Boolean call(Dimension dimension) {
                return dimension != Dimension.id && dimension != Dimension.utmsrc;
              }
            })
            .h()
            .e(new f<List<Dimension>, Dimension[]>() {
              @Override
              public Dimension[] call(List<Dimension> dimensions) {
                return dimensions.toArray(new Dimension[dimensions.size()]);
              }
            })
            .g()
            .a()
            : dimensions;
  }

  /**
   * False only for an OP_CORPORATER filter on id or utmsrc; a null filter throws for that role.
   */
  public static boolean filter(int role, Filter filter) {
    return role != OP_CORPORATER
            || !"id".equals(filter.id) && !"utmsrc".equals(filter.id);
  }
}
