/*
 * Shows bank cards as rows with bank name, card type, last four digits, a bank logo and an
 * unaudited label. The logo is loaded from a URL built from the bank number. The adapter owns its
 * list, which starts empty and changes only through addCards, which appends, and clear; both
 * redraw. Row background and type text follow crdTyp, where "0" and "1" each pick a style and a
 * label.
 */
package com.mr.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.config.Config;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.utils.ImageLoader;

import java.util.ArrayList;

public class BankCardListAdapter extends BaseAdapter {
    private int itemWidth = 0;
    private Context context;
    private ArrayList<EntityBankCardInfo> cards;

    /**
     * 默认构造函数
     * @param context 当前上下文环境
     * @param itemWidth item对应的宽度
     */
    public BankCardListAdapter(Context context, int itemWidth) {
        this.context = context;
        this.itemWidth = itemWidth;
        // The adapter's own list, so cards given to addCards are copied in rather than shared with
        // the caller.
        this.cards = new ArrayList<>();
    }

    /**
     * 获取列表大小
     * @return 列表大小
     */
    @Override
    public int getCount() {
        return cards.size();
    }

    /**
     * 获取指定索引位置的对象
     * @param position 数据索引对象
     * @return 指定position处对应的对象
     */
    @Override
    public Object getItem(int position) {
        return getCard(position);
    }
    
    public EntityBankCardInfo getCard(int position)
    {
        // Typed form of getItem; the position must be inside the list.
        return cards.get(position);
    }

    /**
     * 获取指定索引的项ID
     * @return 返回指定索引的项ID
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取指定索引的项视图
     * @param position 数据索引
     * @param convertView 复用旧视图对象
     * @param viewGroup 父ViewGroup
     * @return 返回指定索引的项视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) 
    {
        ViewHolder holder;
        if(convertView == null) 
        {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_bank_card, null);
            
            holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.item_left);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.lly_item);
            // 银行名称
            holder.bankNameText = (TextView) convertView.findViewById(R.id.tv_bankName);
            // 卡类型
            holder.cardTypeText = (TextView) convertView.findViewById(R.id.tv_cardType);
            // 卡号后4位
            holder.cardNumText = (TextView) convertView.findViewById(R.id.tv_cardNum);
            // 银行图标
            holder.bankLogo = (ImageView) convertView.findViewById(R.id.iv_bankLogo);
            //未审核
            holder.unauditedText = (TextView) convertView.findViewById(R.id.tv_unaudited);
            convertView.setTag(holder);
        } 
        else 
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        //卡号后四位
        String cardNoLast = cards.get(position).crdNoLast;
        holder.cardNumText.setText(cardNoLast);
        
        // 设置项的背景
        String cardType = cards.get(position).crdTyp;
        //设置银行名称
        holder.bankNameText.setText(cards.get(position).bnkName);
        //设置是否审核未完成
        if (TextUtils.equals(cards.get(position).validFlag,"3"))
        {
            holder.unauditedText.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.unauditedText.setVisibility(View.GONE);
        }

        // "0" gives the red image background and "储蓄卡"; "1" gives the light blue corner drawable
        // and "信用卡"; any other value sets neither the backgrounds nor the type text.
        switch (cardType)
        {
            case "0":
                // 储蓄卡
                holder.leftLayout.setBackgroundResource(R.mipmap.bank_bg_red);
                holder.itemLayout.setBackgroundResource(R.mipmap.bank_bg_red);
                holder.cardTypeText.setText("储蓄卡");
                break;
            case "1":
                // 信用卡
                holder.leftLayout.setBackgroundResource(R.drawable.bg_corner_light_blue);
                holder.itemLayout.setBackgroundResource(R.drawable.bg_corner_light_blue);
                holder.cardTypeText.setText("信用卡");
                break;
            default:
                break;
        }
        // Example: bnkNo "ABC" gives the configured bank icon URL followed by "abc.png"; bank_logo
        // is passed for both placeholder arguments.
        String iconUrl = Config.getBankIconUrl() + cards.get(position).bnkNo.toLowerCase() + ".png";
        ImageLoader.loadImage(context, iconUrl, holder.bankLogo, R.mipmap.bank_logo, R.mipmap.bank_logo);
        
        new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);

        return convertView;
    }

    /**
     * 添加和刷新数据
     * @param datas 需要添加和刷新的数据
     */
    public void addCards(ArrayList<EntityBankCardInfo> datas) {
        // Appends, so earlier cards stay; call clear() first to replace the whole list.
        cards.addAll(datas);
        //刷新视图
        notifyDataSetChanged();
    }

    /**
     * 清除所有数据
     */
    public void clear() {
        //清除数据
        cards.clear();
        //刷新视图
        notifyDataSetChanged();
    }


    /**
     * The row's views are found once per inflated view and reused on every later bind.
     */
    class ViewHolder
    {
        LinearLayout leftLayout;
        LinearLayout itemLayout;
        ImageView bankLogo;
        TextView bankNameText;
        TextView cardTypeText;
        TextView cardNumText;
        TextView unauditedText;
    }
}
