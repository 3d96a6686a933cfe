// Stand-in for pjsip's Java bindings org.pjsip.pjsua2 (native, not served by any registry): a media stream.
package org.pjsip.pjsua2;

public class Media {
}
