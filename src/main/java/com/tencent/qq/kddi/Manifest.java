/*
 * Declares an empty final class with no members or behavior.
 */
package com.tencent.qq.kddi;

public final class Manifest
{}
