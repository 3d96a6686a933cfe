/*
 * Declares two calls; AbsAppInter implements them, answering getAccount from currentUin and
 * leaving the factory lookup to its subclasses.
 */
package com.tencent.common.app;

import com.tencent.qq.kddi.persistence.EntityManagerFactory;

/**
 * What the caches (CacheUtils) need from an app interface: the current account uin and the
 * entity manager factory of an account.
 */
public interface AppInterface {

    String getAccount();

    EntityManagerFactory getEntityManagerFactory(String uin);
}
