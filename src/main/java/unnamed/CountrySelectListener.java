/*
 * Handles a tap on an entry of RegisterActivity's country list. The tapped index is stored as the
 * selected country, the country-code view shows that country's formatted code, and the dialog
 * closes.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.TextView;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.RegisterActivity;

/**
 * The country list of RegisterActivity: the country picked is the one whose code goes with the
 * mobile number.
 */
public class CountrySelectListener implements DialogInterface.OnClickListener {

    private final RegisterActivity activity;

    public CountrySelectListener(RegisterActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which is the position in the list, and formatCountryCode takes that same index.
        this.activity.selectedCountry = which;
        ((TextView) this.activity.findViewById(R.id.country_code)).setText(this.activity.formatCountryCode(which));
        dialog.dismiss();
    }
}
