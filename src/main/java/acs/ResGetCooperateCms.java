/*
 * Response holding a long dataVersion at tag 0 and a list of CooperateCms records at tag 1. The
 * list is decoded through a static template that is built on the first readFrom and shared by all
 * instances.
 */
package acs;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ResGetCooperateCms extends JceStruct {
    static ArrayList<CooperateCms> cache_cooperateCms;

    public long dataVersion = 0;
    public ArrayList<CooperateCms> cooperateCms = null;

    public ResGetCooperateCms() {
    }

    public long getDataVersion() {
        return dataVersion;
    }

    public ArrayList<CooperateCms> getCooperateCms() {
        // Returns the live list rather than a copy, so a caller's changes show up in the next
        // writeTo.
        return cooperateCms;
    }

    public void writeTo(JceOutputStream os) {
        os.write(dataVersion, 0);
        os.write(cooperateCms, 1);
    }

    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        dataVersion = is.read(dataVersion, 0, false);
        // Erasure hides the element type, so the template list holds one blank CooperateCms from
        // which the stream takes the type.
        if (cache_cooperateCms == null) {
            cache_cooperateCms = new ArrayList<CooperateCms>();
            cache_cooperateCms.add(new CooperateCms());
        }
        cooperateCms = (ArrayList<CooperateCms>) is.read(cache_cooperateCms, 1, false);
    }
}
