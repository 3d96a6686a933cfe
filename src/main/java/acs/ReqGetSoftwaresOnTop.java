/*
 * Request made of pageno (int, tag 0), pagesize (int, tag 1) and sorttype (byte, tag 2), set
 * through setters before writeTo encodes them.
 */
package acs;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqGetSoftwaresOnTop extends JceStruct {
    public int pageno = 0;
    public int pagesize = 0;
    /**
     * This is a byte, so only -128 to 127 fits, and a caller must cast any wider value before
     * passing it to setSorttype.
     */
    public byte sorttype = 0;

    public ReqGetSoftwaresOnTop() {
    }

    public void setPageno(int pageno) {
        this.pageno = pageno;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public void setSorttype(byte sorttype) {
        this.sorttype = sorttype;
    }

    public void writeTo(JceOutputStream os) {
        os.write(pageno, 0);
        os.write(pagesize, 1);
        os.write(sorttype, 2);
    }

    public void readFrom(JceInputStream is) {
        // Reads follow the same tag order; a stream with only tag 0 leaves pagesize and sorttype
        // at their current values.
        pageno = is.read(pageno, 0, false);
        pagesize = is.read(pagesize, 1, false);
        sorttype = is.read(sorttype, 2, false);
    }
}
