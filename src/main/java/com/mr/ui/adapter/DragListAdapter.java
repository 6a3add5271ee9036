/*
 * Lists stored-value cards by card number, balance and a type icon and label, with the same drag
 * reordering as the bank card list. backupCards copies the displayed list into shadowList,
 * moveItem reorders shadowList by position, and restoreCards writes it back into the displayed
 * list in place. setSelectedPosition, setDirection and setSlideDistance drive the translate
 * animation getView applies to rows around the dragged one. Each getView call inflates a new row.
 */
package com.mr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.model.entity.EntityQryBleCrdInfo;
import com.mr.utils.format.AmountFormatter;

import java.util.ArrayList;

public class DragListAdapter extends BaseAdapter {
    private boolean hideSelected=false;
    private ArrayList<EntityQryBleCrdInfo> cards;
    /**
     * Working copy edited by moveItem; it shares card objects with cards.
     */
    private ArrayList<EntityQryBleCrdInfo> shadowList = new ArrayList<>();
    private Context context;
    /**
     * The card most recently bound in getView.
     */
    private EntityQryBleCrdInfo currentCard;
    private boolean animationEnabled = true;
    private boolean sortable = true;
    /**
     * -1 disables the slide animation; otherwise compared with DIRECTION_Up and DIRECTION_Down.
     */
    private int direction = -1;
    /**
     * Absolute pixel offset for the slide animation.
     */
    private int slideDistance;
    /**
     * Index of the row being dragged; -1 when none.
     */
    private int selectedPosition = -1;
    private int extraOffset = -1;

    public DragListAdapter(Context context, ArrayList<EntityQryBleCrdInfo> cards) {
        this.context = context;
        this.cards = cards;
    }

    public void setHideSelected(boolean hideSelected) {
        this.hideSelected = hideSelected;
    }
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     *
     * @param position 子view索引位置
     * @param convertView 子view需要显示的view
     * @param parent  listview
     * @return 返回列表子view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflated anew on every call, so each row starts from the layout's defaults.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_card_list, null);
        TextView tvCardType;
        TextView tvCardNum;
        TextView tvCardMonry;
        ImageView ivCardIcon;
        ImageView iv_drag;
        LinearLayout item_right;
        tvCardType = (TextView) convertView.findViewById(R.id.tv_cardType);
        tvCardNum = (TextView) convertView.findViewById(R.id.tv_cardNum);
        tvCardMonry = (TextView) convertView.findViewById(R.id.tv_money);
        ivCardIcon = (ImageView) convertView.findViewById(R.id.iv_cardIcon);
        iv_drag = (ImageView) convertView.findViewById(R.id.drag_list_item_image);
        item_right = (LinearLayout) convertView.findViewById(R.id.item_right);
        currentCard
                = cards.get(position);
        tvCardNum.setText(currentCard.cardId);
        // The balance is parsed, then formatted.
        tvCardMonry.setText(AmountFormatter.format(AmountFormatter.parse(currentCard.balanceValue)));
            // Every row shows the drag handle and hides the right-hand area.
            iv_drag.setVisibility(View.VISIBLE);
            item_right.setVisibility(View.GONE);
        // Types "1" to "4" set the icon and label. Any other type keeps the freshly inflated
        // layout's defaults, since the row is never recycled.
        switch (currentCard.type){
            case "1":
                ivCardIcon.setBackgroundResource(R.mipmap.bl_member_card);
                tvCardType.setText("蓝橙会员卡");
                break;
            case "2":
                ivCardIcon.setBackgroundResource(R.mipmap.grade_card);
                tvCardType.setText("蓝橙积点卡");
                break;

            case "3":
                ivCardIcon.setBackgroundResource(R.mipmap.ok_member_card);
                tvCardType.setText("Zeta会员卡");
                break;
            case "4":
                ivCardIcon.setBackgroundResource(R.mipmap.grade_card);
                tvCardType.setText("Zeta积点卡");
                break;


        }
        // 排序动画
        if (animationEnabled) {
            if (position == selectedPosition && !hideSelected) {
            }
            // With selectedPosition 2, a downward drag slides rows 3 and beyond up by
            // slideDistance, and an upward drag slides rows 0 and 1 down by it.
            if (direction != -1) {
                if (direction == DIRECTION_Down) {
                    if (position > selectedPosition) {
                        convertView.startAnimation(createSlideAnimation(0, -slideDistance));
                    }
                } else if (direction == DIRECTION_Up) {
                    if (position < selectedPosition) {
                        convertView.startAnimation(createSlideAnimation(0, slideDistance));
                    }
                }
            }
        }
        return convertView;
    }

    public void setCards(ArrayList<EntityQryBleCrdInfo> cards) {
        // Replaces the list by reference without touching shadowList, so call backupCards again
        // before moveItem.
        this.cards = cards;
        // 数据发生变化,刷新列表
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the caller's list in place.
        cards.clear();
        notifyDataSetChanged();
    }

    public ArrayList<EntityQryBleCrdInfo> getCards() {
        // Returns the live list, so changes made by the caller show up in the adapter.
        return cards;
    }

    /**
     * Positions index shadowList, which backupCards must have filled. With [A,B,C,D], moving 1 to
     * 3 inserts B at 4 and removes index 1, giving [A,C,D,B]. Moving 3 to 1 inserts D at 1 and
     * removes index 4, giving [A,D,B,C].
     */
    public void moveItem(int oldPosition, int newPosition) {
        System.out.println(oldPosition + "--" + newPosition);
        Object dragItem = getTempItem(oldPosition);
        if (oldPosition < newPosition) {
            // 如果是向下拖动，则插入到此object的后面
            shadowList.add(newPosition + 1, (EntityQryBleCrdInfo) dragItem);
            shadowList.remove(oldPosition);
        } else {
            // 向上拖动，插入到目标位置，再移除原位置
            shadowList.add(newPosition, (EntityQryBleCrdInfo) dragItem);
            shadowList.remove(oldPosition + 1);
        }
        animationEnabled = true;
    }

    public Object getTempItem(int position) {
        // Reads from shadowList, not the displayed list.
        return shadowList.get(position);
    }

    // 备份list集合
    public void backupCards() {
        // Copies references only; card objects are shared with cards.
        shadowList.clear();
        for (EntityQryBleCrdInfo card : cards) {
            shadowList.add(card);
        }
    }

    // 还原原有的list集合
    public void restoreCards() {
        // Refills the displayed list object in place and does not notify observers.
        cards.clear();
        for (EntityQryBleCrdInfo card : shadowList) {
            cards.add(card);
        }
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    // 上移下移设置
    private static final int DIRECTION_Up = 0;
    /**
     * Private, so callers pass the raw values 0 and 1 to setDirection.
     */
    private static final int DIRECTION_Down = 1;

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setSlideDistance(int slideDistance) {
        this.slideDistance = slideDistance;
    }

    /**
     * Translates from the view's own position to an absolute (x, y) pixel offset over 100 ms and
     * keeps the end position.
     */
    public Animation createSlideAnimation(int x, int y) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE,
                x, Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, y);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setDuration(100);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }
}
