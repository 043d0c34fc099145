// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry; written from the app's callers.
// Names the column of a field (default: the field name). Every instance field of a plain type
// (String, boolean, int, long, float, double and their boxes) is a column.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String column() default "";
}
