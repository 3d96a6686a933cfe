package com.tencent.sc.wup;

import java.util.ArrayList;

/**
 * Told the lists UtilsWUP loaded: onWupResponse the CooperateCms entries of a CMS type (null when
 * none came), onRecommendResponse the recommended Software (null when none came).
 */
public interface wupListener {

	void onWupResponse(ArrayList list, int cmsType);

	void onRecommendResponse(ArrayList list);
}
