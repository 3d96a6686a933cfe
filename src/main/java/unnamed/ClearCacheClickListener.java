/*
 * On a click, the four fixed cache folders and the app's internal cache directory are deleted
 * through deleteFiles. This runs on the main thread, and a toast confirms it afterwards. Account
 * data such as chat records is not among these paths.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.AssistantSettingActivity;
import com.tencent.qq.kddi.activity.QQSettingActivity;
import com.tencent.qq.kddi.app.AppConstants;

import java.io.File;

/**
 * The clear-cache row of QQSettingActivity: the files the program downloads again when it needs
 * them (head images, location maps, chat background thumbnails, the app's cache folder) are
 * deleted.
 */
public class ClearCacheClickListener implements View.OnClickListener {

    private final QQSettingActivity activity;

    public ClearCacheClickListener(QQSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        AssistantSettingActivity.deleteFiles(AppConstants.PATH_HEAD_HD);
        AssistantSettingActivity.deleteFiles(AppConstants.PATH_CUSTOM_HEAD);
        AssistantSettingActivity.deleteFiles(AppConstants.PATH_LOCATION_IMG);
        AssistantSettingActivity.deleteFiles(AppConstants.PATH_SYSTEM_BACKGROUND_THUMBNAIL);
        // getCacheDir is checked for null; when it is null, only the four fixed folders are
        // cleared.
        File cacheDir = this.activity.getCacheDir();
        if (cacheDir != null) {
            AssistantSettingActivity.deleteFiles(cacheDir.getAbsolutePath());
        }
        Toast.makeText(this.activity, R.string.setting_cache_cleared, Toast.LENGTH_SHORT).show();
    }
}
