/*
 * Declares R as an empty final class with no members.
 */
package com.tencent.qq.kddi;

public final class R {
}
