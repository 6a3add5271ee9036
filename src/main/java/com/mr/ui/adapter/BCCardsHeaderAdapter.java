/*
 * Binds a list of SecGuidManageRespInfo categories into header cells that show each menu name,
 * with a background that marks whether the cell is selected. Each cell is sized from the screen
 * width and the number of categories. getView reuses the row's ViewHolder, sets the text and
 * background, then calls adjustItemWidth on the root layout on every bind, so recycled cells still
 * match the current item count.
 */
package com.mr.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.model.bcapi.SecGuidManageRespInfo;
import com.mr.utils.UserUtils;

import java.util.ArrayList;

/**
 * 商品列表类别项适配器
 */
public class BCCardsHeaderAdapter extends ArrayAdapter<SecGuidManageRespInfo>
{
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The same list handed to the superclass; adjustItemWidth reads its size on every bind, so
     * adding or removing items changes every cell's width.
     */
    private ArrayList<SecGuidManageRespInfo> items;

    public BCCardsHeaderAdapter(Context context, ArrayList<SecGuidManageRespInfo> items)
    {
        super(context, R.layout.bc_cards_header_item, items);
        // The cast requires the context to be an Activity, which is kept only for the screen width
        // lookup.
        this.activity = (Activity) context;
        this.items = items;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (null == convertView)
        {
            convertView = inflater.inflate(R.layout.bc_cards_header_item, parent, false);

            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.textView);
            holder.classicView = convertView.findViewById(R.id.viewBCCTClassic);
            holder.rootLayout = convertView.findViewById(R.id.llRoot);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        SecGuidManageRespInfo item = getItem(position);

        holder.titleText.setText((getItem(position)).menuNm);
        // Greyed-out items ignore isSelected and always get the white background.
        if(item.unuseful)
        {
            // 置灰的类型项，永远不会被选中
            holder.classicView.setBackgroundResource(R.drawable.bc_white);
        }
        else
        {
            //可用的类型项，是否选中需要切换背景色
            holder.classicView.setBackgroundResource(item.isSelected ? R.drawable.bc_blue :R.drawable.bc_white);
        }

        adjustItemWidth(holder.rootLayout);
        
        return convertView;
    }
    
    /**
     * 按类目数量调整头部项的宽度
     */
    private void adjustItemWidth(View itemView)
	{
    	int decrement = 0;	//宽度减量，单位：px
    	ViewGroup.LayoutParams params = itemView.getLayoutParams();
    	
    	int divisor = 4;
    	// Example on a 1080 px screen: 5 or more items give 1080/4 - 20 = 250 px, 4 give 270, 3
    	// give 360, 2 give 540, and 0 or 1 fall through to 1080/4 - 30 = 240.
    	if(items.size() > divisor)
    	{
    		decrement = 20;
    	}
    	else
    	{
    		if(items.size() == divisor)
    		{
    			divisor = 4;
    		}
    		else if(items.size() == 3)
    		{
    			divisor = 3;
    		}
    		else if(items.size() == 2)
    		{
    			divisor = 2;
    		}
    		else
    		{
    			divisor = 4;
    			decrement = 30;
    		}
    	}
    	
    	// Integer division drops any remainder pixels before the decrement is subtracted.
    	params.width = UserUtils.getScreenWidth(activity) / divisor - decrement;
    	itemView.setLayoutParams(params);
	}

    private static class ViewHolder
    {
        public TextView titleText;
        public View classicView;
        public View rootLayout;
    }
}
