/*
 * Adapts a copy of the user's cards for a swipeable list. It reports one extra row at the end,
 * which is drawn as a plain "add card" TextView. Card rows are inflated once, with a right panel
 * sized to rightViewWidth that holds an unbind button and a lock button. Those buttons report the
 * row position to listeners the screen sets. getViewTypeCount and getItemViewType keep the list
 * from handing a card row's view to the add row or the reverse.
 */
package com.mr.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.model.entity.EntityQryBleCrdInfo;
import com.mr.utils.format.AmountFormatter;

import java.util.ArrayList;

/**
 * Card pack list for a SwipeListView: each card row hides "unbind" and "lock" buttons that a
 * swipe to the left shows; one more row at the end is for adding a card. The adapter keeps its
 * own copy of the cards.
 */
public class CardListAdapter extends BaseAdapter {

    /** Told that the unbind button of a card was tapped. */
    public interface OnBindListener {
        void onUnbindClick(int position);
    }

    /** Told that the lock button of a card was tapped. */
    public interface OnLockClickListener {
        void onLockClick(int position);
    }

    /**
     * The row types: TYPE_CARD for a card and TYPE_ADD for the trailing add row.
     */
    private static final int TYPE_CARD = 0;
    private static final int TYPE_ADD = 1;

    private final Context context;
    /**
     * The width in pixels given to each row's right panel, so the swipe reveals exactly that
     * panel.
     */
    private final int rightViewWidth;
    /**
     * Filled only by refreshList and emptied by clear; it never holds null entries from a null
     * list.
     */
    private final ArrayList<EntityQryBleCrdInfo> cards = new ArrayList<>();
    private OnBindListener onBindListener;
    private OnLockClickListener onLockClickListener;

    /**
     * @param rightViewWidth width of the swiped-in button panel, from SwipeListView
     */
    public CardListAdapter(Context context, int rightViewWidth) {
        this.context = context;
        this.rightViewWidth = rightViewWidth;
    }

    /** Shows these cards instead of the ones shown before. */
    public void refreshList(ArrayList<EntityQryBleCrdInfo> list) {
        // Copying the entries means later changes to the caller's list do not affect the rows
        // until the next refresh.
        cards.clear();
        if (list != null) {
            cards.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        cards.clear();
        notifyDataSetChanged();
    }

    public void setOnBindListener(OnBindListener listener) {
        this.onBindListener = listener;
    }

    public void setOnLockClickListener(OnLockClickListener listener) {
        this.onLockClickListener = listener;
    }

    @Override
    public int getCount() {
        // One row more than the cards, for the add row. With no cards the count is 1, and only the
        // add row shows.
        return cards.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add row has no data item and returns null. Callers must check position against the
        // card count.
        return position < cards.size() ? cards.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // There are two types, so ListView keeps separate recycle pools and getView gets back a
        // view of the same type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 cards, positions 0 to 2 are cards and position 3 is the add row.
        return position < cards.size() ? TYPE_CARD : TYPE_ADD;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The add row is handled first, because cards.get(position) below would throw for the
        // position one past the end.
        if (getItemViewType(position) == TYPE_ADD) {
            return getAddView(convertView);
        }
        CardHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_card_list, parent, false);
            holder = new CardHolder();
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_cardType);
            holder.numberText = (TextView) convertView.findViewById(R.id.tv_cardNum);
            holder.moneyText = (TextView) convertView.findViewById(R.id.tv_money);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.iv_cardIcon);
            // The drag handle in the shared row layout is hidden, since this list only swipes.
            convertView.findViewById(R.id.drag_list_item_image).setVisibility(View.GONE);
            LinearLayout rightPanel = (LinearLayout) convertView.findViewById(R.id.item_right);
            // The panel width is set from rightViewWidth. The two buttons created next each take
            // weight 1, so each gets half of it.
            rightPanel.setLayoutParams(new LinearLayout.LayoutParams(rightViewWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            holder.unbindButton = createPanelButton(rightPanel, Color.parseColor("#FF5A5A"));
            holder.unbindButton.setText("解绑");
            holder.lockButton = createPanelButton(rightPanel, Color.parseColor("#C7C7CC"));
            // The holder is tagged to the row so a recycled row skips the inflate and the button
            // setup.
            convertView.setTag(holder);
        } else {
            holder = (CardHolder) convertView.getTag();
        }
        EntityQryBleCrdInfo card = cards.get(position);
        holder.numberText.setText(card.cardId);
        holder.moneyText.setText(AmountFormatter.format(card.balanceValue, 2));
        bindCardType(holder, card.type);
        // isForbidden "1" means the card is locked; the button then unlocks it.
        holder.lockButton.setText("1".equals(card.isForbidden) ? "解锁" : "锁定");
        // The listeners are replaced on every bind so that a recycled row reports its current
        // position, not the one it was first created for.
        holder.unbindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when no listener is set.
                if (onBindListener != null) {
                    onBindListener.onUnbindClick(position);
                }
            }
        });
        holder.lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLockClickListener != null) {
                    onLockClickListener.onLockClick(position);
                }
            }
        });
        return convertView;
    }

    /** The card type icon and name, as in DragListAdapter. */
    private void bindCardType(CardHolder holder, String type) {
        // A type outside "1" to "4" clears the icon and the name, so a recycled row shows neither
        // stale value.
        if ("1".equals(type)) {
            holder.iconImage.setBackgroundResource(R.mipmap.bl_member_card);
            holder.typeText.setText("蓝橙会员卡");
        } else if ("2".equals(type)) {
            holder.iconImage.setBackgroundResource(R.mipmap.grade_card);
            holder.typeText.setText("蓝橙积点卡");
        } else if ("3".equals(type)) {
            holder.iconImage.setBackgroundResource(R.mipmap.ok_member_card);
            holder.typeText.setText("Zeta会员卡");
        } else if ("4".equals(type)) {
            holder.iconImage.setBackgroundResource(R.mipmap.grade_card);
            holder.typeText.setText("Zeta积点卡");
        } else {
            holder.iconImage.setBackgroundResource(0);
            holder.typeText.setText("");
        }
    }

    /**
     * Builds a white-text button with the given background color and appends it to the panel. The
     * width of 0 with weight 1 shares the panel equally among the buttons added.
     */
    private TextView createPanelButton(LinearLayout panel, int color) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(color);
        panel.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    private View getAddView(View convertView) {
        // A recycled add row is returned as it is. Card rows are never TextViews, so they are not
        // reused here.
        if (convertView instanceof TextView) {
            return convertView;
        }
        TextView addView = new TextView(context);
        addView.setText("+ 添加卡片");
        addView.setGravity(Gravity.CENTER);
        addView.setTextColor(Color.parseColor("#3F8EE8"));
        // This is 16 dp converted to pixels; for example, at density 2.0 the padding is 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        addView.setPadding(padding, padding, padding, padding);
        // AbsListView.LayoutParams is used because the view becomes a direct child of the list.
        addView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return addView;
    }

    /**
     * Caches one card row's views, including the two panel buttons created in code.
     */
    static class CardHolder {
        TextView typeText;
        TextView numberText;
        TextView moneyText;
        ImageView iconImage;
        TextView unbindButton;
        TextView lockButton;
    }
}
