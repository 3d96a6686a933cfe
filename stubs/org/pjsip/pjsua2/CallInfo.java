// Stand-in for pjsip's Java bindings org.pjsip.pjsua2 (native, not served by any registry): a snapshot of a call's state.
package org.pjsip.pjsua2;

public class CallInfo {
    private final pjsip_inv_state state;
    private final String stateText;
    private final CallMediaInfoVector media;

    CallInfo(pjsip_inv_state state, String stateText, CallMediaInfoVector media) {
        this.state = state;
        this.stateText = stateText;
        this.media = media;
    }

    public pjsip_inv_state getState() {
        return state;
    }

    public String getStateText() {
        return stateText;
    }

    public CallMediaInfoVector getMedia() {
        return media;
    }
}
