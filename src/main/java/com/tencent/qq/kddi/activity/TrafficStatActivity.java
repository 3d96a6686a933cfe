/*
 * Shows twenty stored traffic counters, ten in a summary group and ten in a detail group, and lets
 * the user zero them. On each resume the counters are loaded, live counts are copied into slots 0,
 * 1, 10 and 11, the row totals of each half are recomputed and every value is shown as a display
 * size. A message to refreshHandler is queued 60 seconds ahead on resume and removed on pause.
 */
package com.tencent.qq.kddi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;
import com.tencent.qq.kddi.utils.FileUtils;
import com.tencent.qq.kddi.utils.TrafficData;

import unnamed.TrafficButtonListener;
import unnamed.TrafficRefreshHandler;

public class TrafficStatActivity  extends IphoneTitleBarActivity
{
  Handler refreshHandler=new TrafficRefreshHandler(this);
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.traffic);
    setTitle(R.string.traffic);
    Button resetButton = (Button) findViewById(R.id.reset_button);
    resetButton.setOnClickListener(new TrafficButtonListener(this));
  }
  protected void onResume()
  {
    super.onResume();
    // Message 0 is queued 60 seconds ahead; onPause removes it, so none is delivered while paused.
    this.refreshHandler.sendEmptyMessageDelayed(0, 60000L);
    updateTrafficStats();
  }

  protected void onPause()
  {
    this.refreshHandler.removeMessages(0);
    super.onPause();
  }

  public final void updateTrafficStats()
  {
    long[] counters;
    TrafficData trafficStats = this.app.trafficData;
    trafficStats.load();
    long[] counters2;
     {
       
        long[] currentInternalStateDataCount = BaseApplication.getCurrentDataCount(false);
        // Live counts overwrite row 0 of each half, slots 0–1 and 10–11, before totals are summed.
        trafficStats.counters[0] = currentInternalStateDataCount[0];
        trafficStats.counters[1] = currentInternalStateDataCount[1];
        trafficStats.counters[10]= currentInternalStateDataCount[2];
        trafficStats.counters[11]= currentInternalStateDataCount[3];
       
        // the fifth row of each half holds the sum of the four rows above it
        for(int dir = 0; dir< 2; dir++)
        {
            for(int index = 0; index<2; index++)
            {
                long total = 0;
                for(int j = 0; j<4; j++)
                {
                    // Slot = (dir*5 + row)*2 + column. Example: dir 1, column 0 adds slots 10, 12,
                    // 14 and 16 into slot 18.
                    total += trafficStats.counters[(dir*5+j)*2+index];
                }
                trafficStats.counters[(dir*5+4)*2+index] = total;
            }
        }
        counters2 = trafficStats.counters;
            
     }
    counters = counters2;

    ViewGroup summaryGroup = (ViewGroup)findViewById(R.id.traffic_stat_summary_group);
    int size = 10;
    for(int index =0; index<size; ++index)
    {
      // The ten value views are looked up as consecutive ids starting at traffic_stat_value_1.
      TextView statText = (TextView)summaryGroup.findViewById(R.id.traffic_stat_value_1 + index);
      statText.setText(FileUtils.byteCountToDisplaySize(counters[index]));
    }

    ViewGroup viewGroup = (ViewGroup)findViewById(R.id.traffic_stat_detail_group);
    size=10;
    for(int index =0; index<size; ++index)
    {
      TextView statText = (TextView)viewGroup.findViewById(R.id.traffic_stat_value_1 + index);
      statText.setText(FileUtils.byteCountToDisplaySize(counters[index+10]));
    }
  }
  
  public void resetTrafficStats()
  {
    TrafficData statData = this.app.trafficData;
    // A fresh all-zero array of twenty replaces the counters and is saved, the application's count
    // is reset, and the screen is redrawn.
    statData.counters = new long[20];
    statData.save();
    BaseApplication.resetDataCount(true);
    updateTrafficStats();
  }
}
