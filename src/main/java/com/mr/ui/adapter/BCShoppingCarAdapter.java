/*
 * Binds shopping cart goods into rows, each with a check box, card image, name, price, a quantity
 * field with add and subtract buttons, and a fixed-width right area. User actions go out to a
 * CheckListener and an ActionListener, which receives the quantity EditText. The adapter itself
 * changes only isChoosed; quantity changes are left to ActionListener. Each bind removes the row's
 * previous TextWatcher before filling in the quantity, then attaches a new one for the current
 * position, so filling the text never reports to an earlier item. Both listeners are called
 * without null checks, so they must be set before the list can be clicked or edited.
 */
package com.mr.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.config.Config;
import com.mr.model.bcapi.QryGoodsAdminRespInfo;
import com.mr.utils.ImageLoader;
import com.mr.utils.MoneyUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.ViewUtils;

import java.util.List;

import org.nukuil.j4a.JFString;

/**
 * 购物车适配器
 */
public class BCShoppingCarAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;

    private List<QryGoodsAdminRespInfo> items;

    private CheckListener countListener;
    private ActionListener actionListener;

    /**
     * Applied as the right layout's width on every bind.
     */
    private int columnWidth = 0;	//单列宽度，单位：px
    /**
     * Shared by all rows; the watcher fills them just before it uses them.
     */
    private int selectionStart, selectionEnd;

    public BCShoppingCarAdapter(Context context, int cardWidth, List<QryGoodsAdminRespInfo> items)
    {
        this.context = context;
        this.columnWidth = cardWidth;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void setCheckListener(CheckListener listener)
    {
        this.countListener = listener;
    }

    public void setActionListener(ActionListener actionListener)
    {
        this.actionListener = actionListener;
    }

    @Override
    public int getCount()
    {
        // Uses UserUtils.sizeOf instead of items.size().
        return UserUtils.sizeOf(items);
    }

    @Override
    public Object getItem(int position)
    {
        return getGoods(position);
    }

    public QryGoodsAdminRespInfo getGoods(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        final QryGoodsAdminRespInfo goods;
        if (convertView == null)
        {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.bc_shopping_car_item, parent, false);
            //勾选
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbBCSCI);
            //卡图标
            holder.cardImage = (ImageView) convertView.findViewById(R.id.ivBCSCICard);
            //卡名称
            holder.nameText = (TextView) convertView.findViewById(R.id.tvBCSCICardName);
            //面额
            holder.priceText = (TextView) convertView.findViewById(R.id.tvBCSCICardFaceprice);
            //减按钮
            holder.subButton = (ImageView) convertView.findViewById(R.id.ivBCSCISub);
            //数量输入框
            holder.numberEdit = (EditText) convertView.findViewById(R.id.etBCSCINum);
            //加按钮
            holder.addButton = (ImageView) convertView.findViewById(R.id.ivBCSCIAdd);

            holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.llBCSCIRight);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        goods = items.get(position);

        //是否勾选
        holder.checkBox.setChecked(goods.isChoosed);
        //卡图片
        ImageLoader.loadImage(context, Config.getBaseUrl() + goods.picZt, holder.cardImage, R.mipmap.bc_card_default, R.mipmap.bc_card_default);
        //卡名称
        ViewUtils.setText(holder.nameText, goods.goodNm);
        //卡面额
        ViewUtils.setText(holder.priceText, "¥" + MoneyUtils.formatMoney(goods.price));
        //卡数量
        if (holder.numberWatcher != null) holder.numberEdit.removeTextChangedListener(holder.numberWatcher);
        ViewUtils.setText(holder.numberEdit, "" + goods.buyCount);

        //选中按钮点击事件
        holder.checkBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The item is updated before the listener is called, so the listener sees the new
                // state.
                goods.isChoosed = ((CheckBox) view).isChecked();
                countListener.onCheckChanged(position, ((CheckBox) view).isChecked());

            }
        });

        // Final copy so the anonymous listeners below can reach this row's views.
        final ViewHolder holderRef = holder;
        //减按钮点击事件
        holder.subButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                actionListener.onSub(position, holderRef.numberEdit, holderRef.checkBox.isChecked());
            }
        });
        //加按钮点击事件
        holder.addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                actionListener.onAdd(position, holderRef.numberEdit, holderRef.checkBox.isChecked());
            }
        });

        //监听输入框文本改变事件
        holder.numberWatcher = new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Empty text returns early, so clearing the field reports no change.
                if (null == s || JFString.isNull(s.toString())) return;
                
                selectionStart = holderRef.numberEdit.getSelectionStart();
                selectionEnd = holderRef.numberEdit.getSelectionEnd();
                String temp = s.toString();
                // 删除"-"号
                if (temp.contains("-"))
                {
                    // Deletes the character just before the cursor, taken as the typed "-": "3"
                    // with "-" typed at the end gives "3-", cursor 2, and delete(1, 2) leaves "3".
                    s.delete(selectionStart - 1, selectionEnd);
                    // setText会再次触发本监听并改写选区字段，先保存光标位置
                    int cursor = selectionStart - 1;
                    holderRef.numberEdit.setText(s);
                    holderRef.numberEdit.setSelection(cursor);
                }
                else
                {
                    // 若以0开头，数字重置为1
                    if (temp.startsWith("0"))
                    {
                        holderRef.numberEdit.setText("1");
                        return;
                    }
                }
                
                actionListener.onNumChanged(position, holderRef.numberEdit, holderRef.checkBox.isChecked());
            }
        };
        // Added after the text is set above, so only later edits reach it.
        holder.numberEdit.addTextChangedListener(holder.numberWatcher);

        //设置显示区域宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.rightLayout.setLayoutParams(params);
        //设置点击事件
        holder.rightLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                actionListener.onItemClick(position);
            }
        });

        return convertView;
    }

    /**
     * 清除所有item
     */
    public void clear()
    {
        // Clears the list passed to the constructor in place, so the caller's list empties too.
        items.clear();
        notifyDataSetChanged();
    }

    public interface ActionListener
    {
        /**
         * picker is the row's quantity EditText; isChecked is the check box state at the time of
         * the click.
         */
        void onAdd(int position, View picker, boolean isChecked);

        void onSub(int position, View picker, boolean isChecked);

        void onItemClick(int position);

        void onNumChanged(int position, View picker, boolean isChecked);
    }

    public interface CheckListener
    {
        void onCheckChanged(int position, boolean value);
    }

    class ViewHolder
    {
        CheckBox checkBox;
        ImageView cardImage;
        TextView nameText;
        TextView priceText;
        ImageView subButton;
        EditText numberEdit;
        TextWatcher numberWatcher;
        ImageView addButton;
        LinearLayout rightLayout;
    }
}
