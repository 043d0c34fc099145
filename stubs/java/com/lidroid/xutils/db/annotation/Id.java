// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry; written from the app's callers.
// Marks the key field of a DbUtils entity (default: a field named "id" or "_id"). An int/long key is
// auto-increment: saving an entity whose key is 0 inserts a row and sets the key.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
    String column() default "";
}
