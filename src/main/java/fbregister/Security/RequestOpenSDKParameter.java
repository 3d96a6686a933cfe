/*
 * Models a JCE-serializable request holding two numeric flags and a string key/value map. writeTo
 * and readFrom encode the fields under tags 0, 1 and 2 in that order, and readFrom marks each one
 * as required. The static map prototype is shared by all instances and only guides how the map is
 * decoded. display and displaySimple render the same three fields for debugging.
 */
package fbregister.Security;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数
 */
public final class RequestOpenSDKParameter extends JceStruct
		implements Cloneable {

	/**
	 * Prototype built once on the first read; its single String-to-String entry tells the stream
	 * the key and value types to decode for tag 2.
	 */
	static Map<String, String> cache_parameter;

	public long ulCustumFlag = 0;

	public long ulReserved = 0;

	/**
	 * 作为通用参数使用，保存key/value
	 */
	public Map<String, String> parameter = null;

	public String className() {
		return "Security.RequestOpenSDKParameter";
	}

	public String fullClassName() {
		return "fbregister.Security.RequestOpenSDKParameter";
	}

	public RequestOpenSDKParameter() {
	}

	public RequestOpenSDKParameter(long ulCustumFlag, long ulReserved,
			Map<String, String> parameter) {
		this.ulCustumFlag = ulCustumFlag;
		this.ulReserved = ulReserved;
		this.parameter = parameter;
	}

	public long getUlCustumFlag() {
		return ulCustumFlag;
	}

	public void setUlCustumFlag(long ulCustumFlag) {
		this.ulCustumFlag = ulCustumFlag;
	}

	public long getUlReserved() {
		return ulReserved;
	}

	public void setUlReserved(long ulReserved) {
		this.ulReserved = ulReserved;
	}

	public Map<String, String> getParameter() {
		return parameter;
	}

	public void setParameter(Map<String, String> parameter) {
		this.parameter = parameter;
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		RequestOpenSDKParameter t = (RequestOpenSDKParameter) o;
		return (JceUtil.equals(this.ulCustumFlag, t.ulCustumFlag)
				&& JceUtil.equals(this.ulReserved, t.ulReserved) && JceUtil
					.equals(this.parameter, t.parameter));
	}

	/**
	 * Every instance hashes to 0, and a stack trace is printed on each call.
	 */
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * If the superclass refuses cloning and assertions are disabled, null is returned.
	 */
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false;
		}
		return o;
	}

	/**
	 * These tag numbers must match the ones in readFrom exactly, or a peer will decode the fields
	 * into the wrong slots.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.ulCustumFlag, 0);
		_os.write(this.ulReserved, 1);
		_os.write(this.parameter, 2);
	}

	/**
	 * Each read passes the current value as a type sample, and the true flag makes a missing tag
	 * an error.
	 */
	public void readFrom(JceInputStream _is) {
		this.ulCustumFlag = _is.read(this.ulCustumFlag, 0, true);
		this.ulReserved = _is.read(this.ulReserved, 1, true);

		if (cache_parameter == null) {
			cache_parameter = new HashMap<String, String>();
			cache_parameter.put("", "");
		}
		this.parameter = (Map<String, String>) _is.read(cache_parameter, 2,
				true);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _js = new JceDisplayer(_os, _level);
		_js.display(this.ulCustumFlag, "ulCustumFlag");
		_js.display(this.ulReserved, "ulReserved");
		_js.display(this.parameter, "parameter");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _js = new JceDisplayer(_os, _level);
		_js.displaySimple(this.ulCustumFlag, true);
		_js.displaySimple(this.ulReserved, true);
		_js.displaySimple(this.parameter, false);
	}
}
