/*
 * A four-digit PIN pad: a grid of twelve keys fills four text boxes one at a time, and a watcher
 * on the last box hands the joined digits to a listener. inputIndex links the two parts: the
 * grid's click handler moves it forward on digits and back on delete, and clearPassword resets it
 * along with the boxes. A Handler also lets a message with what == 1 switch the view to its
 * success state.
 */
package com.mr.ui.view.pwd;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.activity.voucherpackage.CustomStatusView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PasswordFourView extends RelativeLayout {

    private ArrayList<Map<String, String>> keyList;

    private TextView tipText;
    
    private CustomStatusView statusView;
    
    private View unbindPrompt;
    
    public TextView titleText;
    
    private GridView keyboardGrid;

    private ImageView cancelImageView;
    
    public ImageView helpImageView;

    Context context;

    private TextView[] passwordTexts;

    /**
     * Index of the last filled box, -1 when none is filled; the next digit goes to inputIndex + 1,
     * and delete clears inputIndex itself.
     */
    private int inputIndex = -1;
    
    /**
     * Built without a Looper argument, so it runs on the thread that constructs the view; what ==
     * 1 calls showSuccess on the status view and sets the tip text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                statusView.showSuccess();
                tipText.setText("解绑成功");
            }
        };
    };
    
    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return keyList.size();
        }

        @Override
        public Object getItem(int position) {
            return keyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            KeyHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_gride, null);
                holder = new KeyHolder();
                holder.keyText = (TextView) convertView.findViewById(R.id.btn_keys);
                convertView.setTag(holder);
            } else {
                holder = (KeyHolder) convertView.getTag();
            }
            holder.keyText.setText(keyList.get(position).get("name"));
            // Position 9 is the blank bottom-left key, styled and disabled here and also ignored
            // by the click handler; position 11 is the delete key.
            if(position == 9){
                holder.keyText.setBackgroundResource(R.drawable.selector_key_del);
                holder.keyText.setEnabled(false);
            }
            if(position == 11){
                holder.keyText.setBackgroundResource(R.drawable.selector_tv_del);
            }
            return convertView;
        }

    };

    private String password;

    public PasswordFourView(Context context) {
        this(context, null);
    }

    public PasswordFourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = View.inflate(context, R.layout.pwd_four, null);
        keyList = new ArrayList<Map<String, String>>();
        passwordTexts = new TextView[4];
        titleText = (TextView) view.findViewById(R.id.input_text_title);
        unbindPrompt = view.findViewById(R.id.unbind_successful_prompt);
        statusView = (CustomStatusView) view.findViewById(R.id.as_status);
        tipText = (TextView) view.findViewById(R.id.tip);
        cancelImageView = (ImageView) view.findViewById(R.id.img_cancel);
        passwordTexts[0] = (TextView) view.findViewById(R.id.tv_pass1);
        passwordTexts[1] = (TextView) view.findViewById(R.id.tv_pass2);
        passwordTexts[2] = (TextView) view.findViewById(R.id.tv_pass3);
        passwordTexts[3] = (TextView) view.findViewById(R.id.tv_pass4);
        keyboardGrid = (GridView) view.findViewById(R.id.gv_keybord);
        helpImageView = (ImageView) view.findViewById(R.id.iv_help);
        // Must run after keyboardGrid is found, since it attaches the adapter and click handler to
        // it.
        initKeyboard();
        addView(view);
    }

    private void initKeyboard() {
        // Builds positions 0-8 as digits 1-9, position 9 as blank, position 10 as 0 and position
        // 11 as blank, like a phone keypad; e.g. i = 11 lands at position 10 with name "0".
        for (int i = 1; i < 13; i++) {
            Map<String, String> map = new HashMap<String, String>();
            if (i < 10) {
                map.put("name", String.valueOf(i));
            } else if (i == 10) {
                map.put("name", "");
            } else if (i == 12) {
                map.put("name", "");
            } else if (i == 11) {
                map.put("name", String.valueOf(0));
            }
            keyList.add(map);
        }
        keyboardGrid.setAdapter(adapter);
        keyboardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Positions 0-8 and 10 are digits. From -1, tapping "5" fills box 0 and leaves
                // inputIndex at 0; at 3 all four boxes are full, so a fifth digit is dropped.
                if (position < 11 && position != 9) {
                    if (inputIndex >= -1 && inputIndex < 3) {
                        passwordTexts[++inputIndex].setText(keyList.get(position).get("name"));
                    }
                } else {
                    if (position == 11) {// 返回键
                        // Delete clears the box at inputIndex and then steps back, so from 2 it
                        // empties box 2 and leaves 1; at -1 there is nothing to clear.
                        if (inputIndex - 1 >= -1) {
                            passwordTexts[inputIndex--].setText("");
                        }
                    }
                }
            }
        });
    }

    public void setOnPasswordChangedListener(final OnPasswordChangedListener listener) {
        // Each call adds another watcher to the fourth box, so earlier listeners keep firing.
        passwordTexts[3].addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.toString().length();
                // Acts only when the fourth box has just received its one character, since
                // clearing it gives length 0. The joined text is reported only when all four boxes
                // hold a digit.
                if (1 == length) {
                    password = "";
                    for (int i = 0; i < 4; i++) {
                        password += passwordTexts[i].getText().toString().trim();
                    }
                    if (password.length() == 4) {
                        listener.onPasswordChanged(password);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void clearPassword() {
        for (int i = 0; i < 4; i++) {
            passwordTexts[i].setText("");
        }
        password = "";
        // Resetting inputIndex sends the next digit to the first box; emptying the fourth box
        // above fires the watcher with length 0, which reports nothing.
        inputIndex = -1;
    }

    public interface OnPasswordChangedListener {
        public void onPasswordChanged(String password);
    }

    public final class KeyHolder {
        public TextView keyText;
    }
    
    public ImageView getCancelImageView() {
        return cancelImageView;
    }
}
