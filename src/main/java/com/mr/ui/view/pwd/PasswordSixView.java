/*
 * A six-digit PIN pad: twelve grid keys fill six text boxes in order, tracked by inputIndex, and a
 * watcher on the sixth box joins the boxes and reports the result to a listener. The last joined
 * value stays in password for getStrPassword, and clearPassword resets the boxes, that value and
 * the index together.
 */
package com.mr.ui.view.pwd;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PasswordSixView extends RelativeLayout {

    private ArrayList<Map<String, String>> keyList;
    
    private GridView keyboardGrid;

    private ImageView cancelImageView;
    
    Context context;
    
    private TextView[] passwordTexts;
    
    /**
     * -1 when no box is filled and 5 when all six are; otherwise it names the last filled box.
     */
    private int inputIndex = -1;
    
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
            // Position 9 is the blank disabled key and 11 the delete key; the adapter only styles
            // them, while the click handler decides what they do.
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
    
    public PasswordSixView(Context context) {
        this(context, null);
    }
    
    public PasswordSixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = View.inflate(context, R.layout.pwd_six, null);
        keyList = new ArrayList<Map<String,String>>();
        passwordTexts = new TextView[6];
        cancelImageView = (ImageView)view.findViewById(R.id.img_cancel);
        passwordTexts[0] = (TextView)view.findViewById(R.id.tv_pass1);
        passwordTexts[1] = (TextView)view.findViewById(R.id.tv_pass2);
        passwordTexts[2] = (TextView)view.findViewById(R.id.tv_pass3);
        passwordTexts[3] = (TextView)view.findViewById(R.id.tv_pass4);
        passwordTexts[4] = (TextView)view.findViewById(R.id.tv_pass5);
        passwordTexts[5] = (TextView)view.findViewById(R.id.tv_pass6);
        keyboardGrid = (GridView)view.findViewById(R.id.gv_keybord);
        initKeyboard();
        addView(view);
    }
    
    private void initKeyboard() {
        // Positions 0-8 hold digits 1-9, position 10 holds 0, and positions 9 and 11 have empty
        // names.
        for (int i = 1; i < 13; i++) {
          Map<String, String> map = new HashMap<String, String>();
          if (i < 10) {
            map.put("name", String.valueOf(i));
          } else if (i == 10) {
            map.put("name", "");
          } else if(i==12){
          map.put("name","");
          }else if (i == 11) {
            map.put("name", String.valueOf(0));
          }   
          keyList.add(map);
        }
        keyboardGrid.setAdapter(adapter);
        keyboardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
              if (position < 11 && position != 9) {
                // Digits fill the next box while inputIndex is below 5; at 5 all six boxes are
                // full and further digits are ignored.
                if(inputIndex >= -1 && inputIndex < 5){
                    passwordTexts[++inputIndex].setText(keyList.get(position).get("name"));
                }
              }else{
                  if (position == 11) {//返回键
                      // Delete empties the box at inputIndex and then moves back one, e.g. from 5
                      // it clears the sixth box and leaves 4; at -1 nothing happens.
                      if(inputIndex-1 >= -1){
                          passwordTexts[inputIndex--].setText("");
                      }
                }
              }
            }
        });
    }
    
    
    public void setOnPasswordChangedListener(final OnPasswordChangedListener listener){
        // Each call adds another watcher to the sixth box, so listeners accumulate.
        passwordTexts[5].addTextChangedListener(new TextWatcher() {  
            
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }  
            
            @Override  
            public void afterTextChanged(Editable s) {
                int length = s.toString().length();
                // Checked after the edit: a length of 1 means the sixth box was just filled, and
                // the six boxes are joined and reported only if all hold a digit.
                if(1==length){
                    password = "";
                    for(int i=0;i<6;i++){
                        password += passwordTexts[i].getText().toString().trim();
                    }
                    if(password.length()==6){
                        listener.onPasswordChanged(password);
                    }
                }
            }
        });
    }
    
    public void clearPassword(){
        for(int i=0;i<6;i++){
            passwordTexts[i].setText("");
        }
        // password becomes empty rather than null, and entry restarts at the first box.
        password = "";
        inputIndex = -1;
    }
    
    public interface OnPasswordChangedListener{
        public void onPasswordChanged(String password);
    }
    
    public final class KeyHolder {
        
        public TextView keyText;
        
    }
    /**
     * Null until the watcher or clearPassword sets it; a delete leaves the last joined value in
     * place until the next full entry.
     */
    public String getStrPassword(){
        return password;
    }
    public ImageView getCancelImageView() {
        return cancelImageView;
    }
}
