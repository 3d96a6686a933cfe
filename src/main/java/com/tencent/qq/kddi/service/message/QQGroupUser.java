/*
 * A plain holder whose only state is the untyped groupInfos list; it has no behaviour.
 */
package com.tencent.qq.kddi.service.message;

import java.util.ArrayList;

/**
 * The troops of one account that have unread messages: per troop (MessageSvcPack.GroupInfo) the
 * seq range still to fetch, from the last message-count reply.
 */
public class QQGroupUser {

    public ArrayList groupInfos;
}
