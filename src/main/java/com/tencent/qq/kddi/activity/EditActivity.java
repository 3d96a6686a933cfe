/*
 * Edits one text value under a length limit counted in three-byte UTF-8 units. onCreate reads the
 * title resource, the limit and the current text from the launching intent, puts the text in the
 * EditText with the caret at its end, and shows limit minus the text's count in countView. A
 * TextCountWatcher, a CountClickListener and a RightClickListener each receive this activity and
 * can reach the public editText, countView and limit fields. createTitleBarView builds the "save"
 * button that onCreate later wires.
 */
package com.tencent.qq.kddi.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;

import java.io.UnsupportedEncodingException;

import unnamed.CountClickListener;
import unnamed.RightClickListener;
import unnamed.TextCountWatcher;

public class EditActivity extends IphoneTitleBarActivity {
	
	/**
	 * Callers pass these as the "limit" extra; the 70 and 50 limits also get the default hint
	 * text.
	 */
	public static final int LIMIT_JIESHAO = 70;
	public static final int LIMIT_QIANMING = 50;
	public static final int LIMIT_BEIZHU = 8;

	private int titleResId = 0;
	private TextView rightBtn;
	public int limit = 0;
	private String currentText;
	private TextWatcher textWatcher = new TextCountWatcher(this);
	public EditText editText;
	public TextView countView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_layout);
    	this.titleResId = getIntent().getIntExtra("title", 0);
    	this.limit = getIntent().getIntExtra("limit", 0);
    	currentText = getIntent().getStringExtra("current");
    	if(currentText == null) {
    		currentText = "";
    	}
    	this.setTitle(titleResId);

        editText = (EditText) this.findViewById(R.id.editText);
        editText.setBackgroundColor(0x00000000);
        if(limit == LIMIT_JIESHAO || limit == LIMIT_QIANMING) {
        	editText.setHint(R.string.default_jieshao);
        }else {
            editText.setHint(null);
        }

        editText.setText(currentText);
        // Setting start and end to the text length puts the caret after the text with nothing
        // selected.
        editText.setSelection(currentText.length(),currentText.length());
        editText.addTextChangedListener(textWatcher);

        countView = (TextView) this.findViewById(R.id.count);
        countView.setBackgroundResource(R.drawable.ic_edit_num_bg);
        // For example, a limit of 8 with "abc" (3 bytes, count 1) shows 7; over-long text shows a
        // negative number.
        int countInt = limit - countByByte(currentText);
        
        countView.setText(countInt + "");
        countView.setTextColor(Color.parseColor("#b1b1b1")) ;
        if (currentText == null || currentText.equals("")) {
			countView.setEnabled(false);
		}else {
			countView.setEnabled(true);
			countView.setTextColor(Color.parseColor("#b1b1b1")) ;
		}
        countView.setOnClickListener(new CountClickListener(this));
        
        if(currentText.length() > 0) {
        	countView.setBackgroundResource(R.drawable.ic_edit_num_selected);
        	// Red marks text whose count exceeds the limit, the same case in which the shown
        	// number is negative.
        	if(countByByte(currentText) > limit) {
        		countView.setTextColor(Color.RED);
        	}else {
        		countView.setTextColor(Color.parseColor("#b1b1b1"));
        	}
        	
        }else {
        	countView.setBackgroundResource(R.drawable.ic_edit_num_bg);
        }

        // rightBtn is assigned only in createTitleBarView, so this relies on the base class having
        // called it before this point; otherwise this throws NullPointerException.
        rightBtn.setOnClickListener(new RightClickListener(this));
    }

    @Override
    protected final View createTitleBarView() {
		super.createTitleBarView();
		// The inflated view is returned to the base class, and the field keeps it for onCreate.
		rightBtn = (TextView) getLayoutInflater().inflate(R.layout.title_bar_text_button, null);
		rightBtn.setText(this.getString(R.string.kddi_save));
		rightBtn.setFocusableInTouchMode(false);
		return rightBtn;
	}

    /**
     * Counts the UTF-8 length of the text in units of three bytes, rounded up.
     * */
    public static int countByByte(String str){

		// If encoding fails, the empty array leaves the count at 0.
		byte[] b = {};
		try {
			b = str.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
       // For example, "ab" (2 bytes) counts 1 and "abcd" (4 bytes) counts 2, while the empty
       // string counts 0.
       if(b.length % 3 == 0) {
		   return b.length / 3;
		}else {
			return b.length / 3 + 1;
		}
    }
}
