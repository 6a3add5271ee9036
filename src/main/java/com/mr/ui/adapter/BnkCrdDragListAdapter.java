/*
 * Lists bank cards as the bank name with the card's last digits and a remote bank logo, and
 * supports drag reordering. backupCards copies the visible list into shadowList, moveItem reorders
 * shadowList by position, and restoreCards writes shadowList back into the visible list in place.
 * During a drag, setSelectedPosition, setDirection and setSlideDistance tell getView which rows to
 * shift with a short translate animation. getView inflates a fresh row on every call instead of
 * reusing convertView.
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
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.config.Config;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.utils.ImageLoader;

import java.util.ArrayList;

public class BnkCrdDragListAdapter extends BaseAdapter {
    private boolean hideSelected=false;
    private ArrayList<EntityBankCardInfo> cardList;
    /**
     * Working copy that moveItem edits; it holds the same card objects as cardList, not clones.
     */
    private ArrayList<EntityBankCardInfo> shadowList = new ArrayList<>();
    private Context context;
    /**
     * The card most recently bound in getView.
     */
    private EntityBankCardInfo currentCard;
    private boolean animationEnabled = true;
    private boolean sortable = true;
    /**
     * -1 means no slide animation; otherwise compared with DIRECTION_Up and DIRECTION_Down.
     */
    private int direction = -1;
    /**
     * Absolute pixel offset used for the slide animation.
     */
    private int slideDistance;
    /**
     * Index of the dragged row; -1 when nothing is selected.
     */
    private int selectedPosition = -1;
    private int extraOffset = -1;

    public BnkCrdDragListAdapter(Context context, ArrayList<EntityBankCardInfo> cardList) {
        this.context = context;
        this.cardList = cardList;
    }

    public void setHideSelected(boolean hideSelected) {
        this.hideSelected = hideSelected;
    }
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return cardList.size();
    }

    @Override
    public Object getItem(int position) {
        return cardList.get(position);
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

        // A new row is inflated for every call, so an animation started here stays on a view that
        // no other position reuses.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_bnkcrd_list, null);
        TextView tvCardName;
        ImageView ivCardIcon;
        tvCardName = (TextView) convertView.findViewById(R.id.tv_card_name);
        ivCardIcon = (ImageView) convertView.findViewById(R.id.iv_card_icon);
        currentCard
                = cardList.get(position);
        // Shows the bank name followed by the card's last digits in parentheses.
        tvCardName.setText((currentCard.bnkName+"("+currentCard.crdNoLast+")"));
        // The logo URL is the configured bank icon base, the lower-cased bnkNo and ".png", with
        // bank_logo passed for both fallback images.
        ImageLoader.loadImage(context,Config.getBankIconUrl()+cardList.get(position).bnkNo.toLowerCase()+".png",ivCardIcon,R.mipmap.bank_logo,R.mipmap.bank_logo);

        // 排序动画
        if (animationEnabled) {
            if (position == selectedPosition && !hideSelected) {
            }
            // With selectedPosition 2, a downward drag shifts rows 3 and beyond up by
            // slideDistance, and an upward drag shifts rows 0 and 1 down by it.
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

    public void setCards(ArrayList<EntityBankCardInfo> cards) {
        // Replaces the list by reference; shadowList is not touched, so backupCards has to run
        // again before moveItem works on the new data.
        this.cardList = cards;
        // 数据发生变化,刷新列表
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the caller's list in place.
        cardList.clear();
        notifyDataSetChanged();
    }

    /**
     * Both positions index shadowList, so backupCards must have filled it first. With [A,B,C,D],
     * moving 1 to 3 inserts B at 4, giving [A,B,C,D,B], then removes index 1 to give [A,C,D,B].
     * Moving 3 to 1 inserts D at 1 and removes index 4, giving [A,D,B,C].
     */
    public void moveItem(int oldPosition, int newPosition) {
        System.out.println(oldPosition + "--" + newPosition);
        Object dragItem = getTempItem(oldPosition);
        if (oldPosition < newPosition) {
            // 如果是向下拖动，则插入到此object的后面
            shadowList.add(newPosition + 1, (EntityBankCardInfo) dragItem);
            shadowList.remove(oldPosition);
        } else {
            // 向上拖动，插入到目标位置，再移除原位置
            shadowList.add(newPosition, (EntityBankCardInfo) dragItem);
            shadowList.remove(oldPosition + 1);
        }
        animationEnabled = true;
    }

    /**
     * Reads from shadowList, not the displayed cardList.
     */
    public Object getTempItem(int position) {
        return shadowList.get(position);
    }

    // 备份list集合
    public void backupCards() {
        // Copies references only, so edits to a card object show up in both lists.
        shadowList.clear();
        for (EntityBankCardInfo card : cardList) {
            shadowList.add(card);
        }
    }

    // 还原原有的list集合
    public void restoreCards() {
        // Refills the displayed list object itself rather than replacing it, and does not call
        // notifyDataSetChanged.
        cardList.clear();
        for (EntityBankCardInfo card : shadowList) {
            cardList.add(card);
        }
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    // 上移下移设置
    private static final int DIRECTION_Up = 0;
    /**
     * Both constants are private, so callers pass the raw values 0 and 1 to setDirection.
     */
    private static final int DIRECTION_Down = 1;

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setSlideDistance(int slideDistance) {
        this.slideDistance = slideDistance;
    }

    /**
     * Moves the view from its own position to an absolute offset of (x, y) pixels over 100 ms and
     * keeps it there after the animation ends.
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
