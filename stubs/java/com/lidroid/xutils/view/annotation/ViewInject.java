// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry; written from the app's callers.
// @ViewInject(R.id.x) on a field: ViewUtils.inject sets the field to the view with that id.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int value();

    int parentId() default 0;
}
