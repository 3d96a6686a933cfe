/*
 * On confirm, reads the test server dialog's text field into the static
 * HttpCommunicator.proxyAddress, a single value shared by the whole process.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.tencent.qq.kddi.activity.ContactActivity;
import com.tencent.qq.kddi.utils.httputils.HttpCommunicator;

/**
 * The test server dialog of debug builds: the address typed ("host:port") becomes the one every
 * file transfer request goes through; an empty one connects directly again.
 */
public class DebugServerConfirmListener implements DialogInterface.OnClickListener {

    private final ContactActivity activity;
    private final EditText editor;

    public DebugServerConfirmListener(ContactActivity activity, EditText editor) {
        this.activity = activity;
        this.editor = editor;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Trimmed first, so text made only of spaces counts as empty and sets null. The host:port
        // format is not checked.
        String address = this.editor.getText().toString().trim();
        HttpCommunicator.proxyAddress = address.length() > 0 ? address : null;
    }
}
