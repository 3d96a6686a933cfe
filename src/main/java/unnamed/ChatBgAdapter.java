/*
 * Binds the chat background picker grid: position 0 is the default background and each later
 * position shows one PicInfo from the constructor's list. Each cell is sized from the activity's
 * itemSize and density. It is then shown as downloaded, as downloading with progress, or with a
 * download button, judged from local files and the activity's download manager. Binding writes the
 * activity's selectedIndex when a cell matches picPath. It also tags picture cells with their
 * PicInfo for ChatBgDownloadClickListener and ChatBgDownloadHandler.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tencent.mobileqq.R;
import com.tencent.mobileqq.activity.ChatBackgroundSettingActivity;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.transfile.HttpDownloadFileProcessor;
import com.tencent.mobileqq.util.BitmapManager;
import com.tencent.theme.SkinEngine;

import java.io.File;
import java.util.ArrayList;

/**
  * 说明: 聊天背景适配器
  */
public class ChatBgAdapter extends BaseAdapter {

	/**
	 * Read by ChatBgDownloadClickListener for its context and download requester.
	 */
	final ChatBackgroundSettingActivity activity;
	
	protected LayoutInflater inflater;
    /**
     * Holds ChatBackgroundSettingActivity.PicInfo items; entry i appears at position i + 1.
     */
    private ArrayList picInfos;

    public ChatBgAdapter(ChatBackgroundSettingActivity activity, ArrayList picInfos) {
    	super();
    	this.activity = activity;
        this.picInfos = picInfos;
        this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
	public int getCount() {
		// The extra slot is the default background, so an empty list still yields one cell.
		return picInfos.size() + 1;
	}

	@Override
	public Object getItem(int arg0) {
		// Items are found through the view tags set in getView instead.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.pic_item, viewgroup, false);
        }
        ViewGroup.LayoutParams pic_size_layout = view.getLayoutParams();
        pic_size_layout.width = activity.itemSize;
        pic_size_layout.height = activity.itemSize;
        view.setLayoutParams(pic_size_layout);

        ImageView imgView = (ImageView) view.findViewById(R.id.pic);
        ImageView bg_download_pic = (ImageView) view.findViewById(R.id.pic_download_btn);
        View check = view.findViewById(R.id.checked);
        View pic_download_layout = view.findViewById(R.id.pic_download_layout);
        // Height of the bottom download strip. With itemSize 200 and density 2: (200 - 16) * 31 /
        // 132 = 5704 / 132 = 43 by integer division, so the top padding below is 200 - 43 - 8 =
        // 149.
        int mOrderHiddenW = (pic_size_layout.height - (int) (8 * activity.density)) * 31 / (33 * 4);
        pic_download_layout.setPadding((int) (4 * activity.density),
                pic_size_layout.height - mOrderHiddenW - (int) (4 * activity.density),
                (int) (4 * activity.density), (int) (4 * activity.density));
        ProgressBar pic_download_pb = (ProgressBar) view.findViewById(R.id.pic_download_pb);
        // Reset so a recycled cell keeps no old check mark or download button.
        check.setVisibility(View.GONE);
        bg_download_pic.setVisibility(View.GONE);
        if (position == 0) {
        	boolean mIsDefaultDIYBg = SkinEngine.getInstances().getSkinRootPath() == null ? true : false;
            imgView.setImageResource(R.drawable.chat_background_default_thumbnail);
            // Checked when picPath is "none", or when no skin root path is set and picPath is
            // null, empty or "null", the value ChatBgApplyListener stores.
            if ((activity.picPath != null && activity.picPath.equals("none")) || (mIsDefaultDIYBg && (activity.picPath == null || activity.picPath.length() == 0 || "null".equals(activity.picPath)))) {
                check.setVisibility(View.VISIBLE);
                activity.selectedIndex = 0;
            } else {
                check.setVisibility(View.GONE);
            }
            view.setTag(null);
            pic_download_layout.setVisibility(View.GONE);
        } else {
        	ChatBackgroundSettingActivity.PicInfo picInfo = (ChatBackgroundSettingActivity.PicInfo) picInfos.get(position - 1);
            view.setTag(picInfo);
            Bitmap bitmap = BitmapManager.decodeFile(AppConstants.PATH_SYSTEM_BACKGROUND_THUMBNAIL + picInfo.thumbName + ".png");
            if (bitmap != null) {
                imgView.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap));
            } else {
                imgView.setImageResource(R.drawable.chat_background_default_thumbnail);
                pic_download_layout.setVisibility(View.GONE);
                bg_download_pic.setVisibility(View.GONE);
                // A missing thumbnail returns early, with download controls hidden and no click
                // listener set.
                return view;
            }
            String strFilePath = AppConstants.PATH_SYSTEM_BACKGROUND_RESOURCE + picInfo.fileName + ".png";
            File picImgFile = new File(strFilePath);
            HttpDownloadFileProcessor fileProcessor = (HttpDownloadFileProcessor) ChatBackgroundSettingActivity.getBgDownloadManager(activity).getDownloader().getProcessor(picInfo.url);
            // Downloaded state: the image file exists and no unfinished transfer is tracked for
            // this URL.
            if (picImgFile.exists() && (fileProcessor == null || fileProcessor.isFinished())) {
                pic_download_layout.setVisibility(View.GONE);
                bg_download_pic.setVisibility(View.GONE);
                if (strFilePath.equals(activity.picPath)) {
                    check.setVisibility(View.VISIBLE);
                    activity.selectedIndex = position;
                }
            } else if (fileProcessor != null && !fileProcessor.isFinished()) {
                pic_download_layout.setVisibility(View.VISIBLE);
                bg_download_pic.setVisibility(View.GONE);
                // For example, max 100 with 300 of 1200 bytes transferred gives 25.
                float progress = pic_download_pb.getMax() * ((float) fileProcessor.getTransferredSize() / (float) fileProcessor.getFileSize());
                pic_download_pb.setProgress((int) progress);
            } else {
                bg_download_pic.setVisibility(View.VISIBLE);
                pic_download_layout.setVisibility(View.GONE);
            }
        }

        // Also reached for the default cell, whose download button stays hidden.
        bg_download_pic.setOnClickListener(new ChatBgDownloadClickListener(this));
        return view;
    }

}
