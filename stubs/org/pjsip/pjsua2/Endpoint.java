// Stand-in for pjsip's Java bindings org.pjsip.pjsua2 (native, not served by any registry): the SIP endpoint.
// Without native code there is no network: its worker thread plays the far side's answers to
// the accounts and calls a few milliseconds later, as pjsip's worker thread would report them.
package org.pjsip.pjsua2;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public class Endpoint {
    static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "pjsip worker");
            t.setDaemon(true);
            return t;
        }
    });

    public void libCreate() {
    }

    public void libInit(EpConfig epConfig) {
    }

    public int transportCreate(pjsip_transport_type_e type, TransportConfig cfg) {
        // Opens no socket and always gives 0 in this stub; pjsua2 binds a port and throws when it
        // cannot.
        return 0;
    }

    public void libStart() {
    }

    public void libDestroy() {
    }

    public void delete() {
    }

    public CodecInfoVector codecEnum() {
        // A fixed list in this stub, not the library's codecs.
        CodecInfoVector civ = new CodecInfoVector();
        civ.add(new CodecInfo("speex/16000/1", (short) 130, ""));
        civ.add(new CodecInfo("speex/8000/1", (short) 129, ""));
        civ.add(new CodecInfo("PCMU/8000/1", (short) 128, ""));
        civ.add(new CodecInfo("PCMA/8000/1", (short) 128, ""));
        civ.add(new CodecInfo("G722/16000/1", (short) 128, ""));
        return civ;
    }
}
