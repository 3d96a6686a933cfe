// Stand-in for pjsip's Java bindings org.pjsip.pjsua2 (native, not served by any registry): a call.
// makeCall() sends the INVITE; the far side rings, answers and the ACK confirms the call, each step
// a moment after the one before. hangup() ends it (CANCEL or BYE): DISCONNECTED comes a moment later.
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class Call {
    private static int lastId = -1;
    private final Account acc;
    private int id;
    private volatile pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
    private final List<AudioMedia> audio = new ArrayList<AudioMedia>();
    private final List<Future<?>> pending = new ArrayList<Future<?>>();

    public Call(Account acc, int call_id) {
        this.acc = acc;
        this.id = call_id;
    }

    public int getId() {
        return id;
    }

    public void makeCall(String dst_uri, CallOpParam prm) {
        if (acc == null || state != pjsip_inv_state.PJSIP_INV_STATE_NULL) {
            throw new IllegalStateException("Invalid operation");
        }
        if (dst_uri == null || !dst_uri.startsWith("sip:")) {
            throw new IllegalArgumentException("Invalid URI: " + dst_uri);
        }
        synchronized (Call.class) {
            // IDs here count up from 0 without end; pjsua gives the index of a free call slot,
            // reused after a call ends.
            id = ++lastId;
        }
        for (long i = 0; i < prm.getOpt().getAudioCount(); i++) {
            audio.add(new AudioMedia());
        }
        // In this stub the far side always answers: CALLING, EARLY, CONNECTING and CONFIRMED
        // follow 20 ms apart, while in pjsua2 these come from the network and a call may fail or
        // be declined.
        next(pjsip_inv_state.PJSIP_INV_STATE_CALLING, 20);
        next(pjsip_inv_state.PJSIP_INV_STATE_EARLY, 40);
        next(pjsip_inv_state.PJSIP_INV_STATE_CONNECTING, 60);
        next(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, 80);
    }

    public void hangup(CallOpParam prm) {
        if (state == pjsip_inv_state.PJSIP_INV_STATE_NULL || state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            throw new IllegalStateException("Session already terminated");
        }
        cancelPending();
        next(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, 20);
    }

    public CallInfo getInfo() {
        CallMediaInfoVector media = new CallMediaInfoVector();
        if (hasMedia()) {
            for (int i = 0; i < audio.size(); i++) {
                media.add(new CallMediaInfo());
            }
        }
        return new CallInfo(state, stateText(state), media);
    }

    public boolean hasMedia() {
        return state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED && audio.size() > 0;
    }

    public Media getMedia(long med_idx) {
        return hasMedia() && med_idx < audio.size() ? audio.get((int) med_idx) : null;
    }

    public void dialDtmf(String digits) {
        if (!hasMedia()) {
            throw new IllegalStateException("Invalid operation: the call has no active audio");
        }
        // Only checks the digits in this stub; pjsua2 also sends the tones.
        for (char c : digits.toCharArray()) {
            if ("0123456789*#ABCDabcd".indexOf(c) < 0) {
                throw new IllegalArgumentException("Invalid DTMF digit: " + c);
            }
        }
    }

    public void delete() {
        cancelPending();
    }

    public void onCallState(OnCallStateParam prm) {
    }

    private void next(final pjsip_inv_state s, long delayMs) {
        synchronized (pending) {
            pending.add(Endpoint.worker.schedule(new Runnable() {
                public void run() {
                    state = s;
                    onCallState(new OnCallStateParam());
                }
            }, delayMs, TimeUnit.MILLISECONDS));
        }
    }

    private void cancelPending() {
        synchronized (pending) {
            for (Future<?> f : pending) {
                f.cancel(false);
            }
            pending.clear();
        }
    }

    private static String stateText(pjsip_inv_state s) {
        switch (s) {
            case PJSIP_INV_STATE_CALLING: return "CALLING";
            case PJSIP_INV_STATE_EARLY: return "EARLY";
            case PJSIP_INV_STATE_CONNECTING: return "CONNECTING";
            case PJSIP_INV_STATE_CONFIRMED: return "CONFIRMED";
            case PJSIP_INV_STATE_DISCONNECTED: return "DISCONNCTD";
            default: return "NULL";
        }
    }
}
