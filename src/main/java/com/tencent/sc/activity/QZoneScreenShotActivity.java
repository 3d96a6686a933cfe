/*
 * Offers a two-choice dialog whose selection is handled by QZoneScreenShotItemListener, with
 * cancellation handled by QZoneScreenShotCancelListener. onActivityResult closes the activity and
 * moves its task back when a result of 0 (RESULT_CANCELED) arrives. For request 600 it compresses
 * the image and passes its file path. For request 605 it passes the returned Uri as-is. Both cases
 * open QZonePublishMoodActivity with CLEAR_TOP, "IsBack", and NEXT_CMD 313.
 */
package com.tencent.sc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.sc.app.ResProvider;
import com.tencent.sc.utils.ImageUtil;
import com.tencent.sc.utils.QQL10nUtil;

import unnamed.QZoneScreenShotCancelListener;
import unnamed.QZoneScreenShotItemListener;

public class QZoneScreenShotActivity extends Activity
{

    /**
     * The labels are read when the activity object is built, before onCreate calls updateLocale,
     * so they use the locale active at that moment.
     */
    final String optionLabels[]  = {
        BaseApplication.getContext().getString(2131362663), BaseApplication.getContext().getString(2131362662)
    };
    public String imagePath;
    boolean isFirstCreate = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // The locale is reapplied on every result, because this activity may be recreated while
        // the picker or camera runs.
        QQL10nUtil.updateLocale(this);
        if(resultCode == 0)
        {
            finish();
            moveTaskToBack(true);
        } else
        {
            Uri uri;
            Intent publishIntent;
            Bundle bundle;
            switch(requestCode)
            {
            default:
                return;

            case 600: 
                uri = null;
                // A null intent or a missing data Uri both fall back to compressing the file at
                // the imagePath field.
                if(intent != null)
                    uri = intent.getData();
                String compressedPath = null;
                if(uri == null)
                    compressedPath = ImageUtil.compressImage(getApplicationContext(), imagePath, 2);
                else
                    compressedPath = ImageUtil.compressImage(getApplicationContext(), uri, 2);
                publishIntent = new Intent(this, com.tencent.sc.activity.QZonePublishMoodActivity.class);
                publishIntent.putExtra("IsBack", true);
                // 0x4000000 is FLAG_ACTIVITY_CLEAR_TOP, so an existing publish activity is reused
                // rather than stacked.
                publishIntent.addFlags(0x4000000);
                bundle = new Bundle();
                // Case 600 passes IMAGE_URI as a String path, while case 605 passes it as a
                // Parcelable Uri. The receiver must handle both types.
                bundle.putString("IMAGE_URI", compressedPath);
                bundle.putInt("NEXT_CMD", 313);
                publishIntent.putExtras(bundle);
                finish();
                startActivity(publishIntent);
                return;

            case 605: 
                uri = intent.getData();
                publishIntent = new Intent(this, com.tencent.sc.activity.QZonePublishMoodActivity.class);
                publishIntent.putExtra("IsBack", true);
                publishIntent.addFlags(0x4000000);
                bundle = new Bundle();
                bundle.putParcelable("IMAGE_URI", uri);
                bundle.putInt("NEXT_CMD", 313);
                publishIntent.putExtras(bundle);
                finish();
                startActivity(publishIntent);
                break;
            }
            return;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        QQL10nUtil.updateLocale(this);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // The resource cache is cleared before super.onCreate and before the dialog loads its
        // strings.
        ResProvider.cleanCache();
        super.onCreate(bundle);
        QQL10nUtil.updateLocale(this);
        (new AlertDialog.Builder(this)).setTitle(BaseApplication.getContext().getString(
            2131362661)).setItems(optionLabels, new QZoneScreenShotItemListener(this)).setOnCancelListener(new QZoneScreenShotCancelListener(this)).show();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
