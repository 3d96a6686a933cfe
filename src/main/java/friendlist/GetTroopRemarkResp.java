/*
 * Decodes a list of stTroopRemarkInfo from JCE tag 0 and writes it back to the same tag. readFrom
 * first builds the static cache list once, holding one empty stTroopRemarkInfo that the reader
 * uses as the type template for every element.
 */
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetTroopRemarkResp extends JceStruct {
    static ArrayList<stTroopRemarkInfo> cache_vecTroopRemark;

    public ArrayList<stTroopRemarkInfo> vecTroopRemark = null;

    public GetTroopRemarkResp() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(vecTroopRemark, 0);
    }

    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        if (cache_vecTroopRemark == null) {
            cache_vecTroopRemark = new ArrayList<stTroopRemarkInfo>();
            cache_vecTroopRemark.add(new stTroopRemarkInfo());
        }
        vecTroopRemark = (ArrayList<stTroopRemarkInfo>) is.read(cache_vecTroopRemark, 0, false);
    }
}
