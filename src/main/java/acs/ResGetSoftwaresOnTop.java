/*
 * Response whose only field is a list of Software records at tag 0, decoded through a static
 * template list that is built once and shared by all instances.
 */
package acs;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ResGetSoftwaresOnTop extends JceStruct {
    static ArrayList<Software> cache_softs;

    public ArrayList<Software> softs = null;

    public ResGetSoftwaresOnTop() {
    }

    public ArrayList<Software> getSofts() {
        return softs;
    }

    public void writeTo(JceOutputStream os) {
        os.write(softs, 0);
    }

    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        // The blank Software in the template gives the stream the element type that erasure
        // removes.
        if (cache_softs == null) {
            cache_softs = new ArrayList<Software>();
            cache_softs.add(new Software());
        }
        softs = (ArrayList<Software>) is.read(cache_softs, 0, false);
    }
}
