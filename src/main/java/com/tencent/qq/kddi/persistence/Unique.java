package com.tencent.qq.kddi.persistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the key field(s) of an entity: find/findByKey look rows up by them, and together they are
 * unique in the table. With several key fields their declaration order is the order of the keys
 * given to findByKeys.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Unique
{
}
