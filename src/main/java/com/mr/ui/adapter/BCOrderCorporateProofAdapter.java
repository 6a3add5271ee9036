/*
 * Binds editable proof rows over a list of BCOrderProofUI, each with a name, a money field, a
 * number field and a close icon, and writes typed values straight back into that list. Each
 * recycled row owns one MoneyWatcher and one NumberWatcher, created with the view; getView only
 * retargets them to the new position, and click handlers read the position from view tags set on
 * every bind. Touching an input records which row and field holds focus in two shared fields.
 * getView then restores that focus and puts the cursor at the end after the list is rebound. Name
 * and delete clicks and value changes go out through optional listeners.
 */
package com.mr.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.model.bcentity.BCOrderProofUI;
import com.mr.utils.LogUtils;
import com.mr.utils.MoneyUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.ViewUtils;

import java.util.List;

public class BCOrderCorporateProofAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;

    /**
     * Edited in place by the watchers, so the caller's list already holds the new money and number
     * values before any listener fires.
     */
    private List<BCOrderProofUI> proofs;
    /**
     * Each touch sets one of these and resets the other to -1, so at most one field in the whole
     * list is remembered as focused; -1 means none.
     */
    private int focusedMoneyPosition = -1;
    private int focusedNumberPosition = -1;

    private ItemClickListener nameClickListener;
    private ItemClickListener deleteClickListener;
    private ValueChangeListener moneyListener;
    private ValueChangeListener numberListener;

    public BCOrderCorporateProofAdapter(List<BCOrderProofUI> proofs, Context mContext)
    {
        this.context = mContext;
        this.proofs = proofs;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return proofs.size();
    }

    @Override
    public Object getItem(int position)
    {
        return proofs.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final BCOrderProofUI proof = proofs.get(position);

        ProofViewHolder holder = null;
        if (convertView == null)
        {
            // Click, touch and text listeners are attached only here, when the view is first
            // created, and stay on it after recycling.
            convertView = inflater.inflate(R.layout.bc_order_proof_invoice_item, null);

            holder = new ProofViewHolder();

            //发票名称
            holder.nameText = (TextView) convertView.findViewById(R.id.tvBCOPIIInvoiceName);
            //金额
            holder.moneyEdit = (EditText) convertView.findViewById(R.id.etBCOPIIInvoiceMoney);
            //数量
            holder.numberEdit = (EditText) convertView.findViewById(R.id.etBCOPIIInvoiceNum);
            //关闭
            holder.closeIcon = (ImageView) convertView.findViewById(R.id.ivBCOPIIClose);

            //发票名称点击事件
            holder.nameText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (null != nameClickListener)
                    {
                        LogUtils.log("position=" + position + "=" + hashCode());
                        LogUtils.log("position=" + position + "=" + nameClickListener.hashCode());
                        // The tag, not the captured position, gives the row now shown, because
                        // this handler stays on the view after it is recycled for another item.
                        nameClickListener.onClick(view, (Integer) view.getTag());
                    }
                }
            });
            //关闭事件
            holder.closeIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (null != deleteClickListener)
                    {
                        LogUtils.log("position=" + position + "=" + hashCode());
                        LogUtils.log("position=" + position + "=" + deleteClickListener.hashCode());
                        deleteClickListener.onClick(view, (Integer) view.getTag());
                    }
                }
            });
            //触摸金额输入框时记录其位置
            holder.moneyEdit.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent)
                {
                    // Returning false lets the EditText still handle the touch itself, so focus
                    // and cursor placement work as usual.
                    focusedMoneyPosition = (Integer) view.getTag();
                    focusedNumberPosition = -1;
                    return false;
                }
            });
            //触摸数量输入框时记录其位置
            holder.numberEdit.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent)
                {
                    focusedNumberPosition = (Integer) view.getTag();
                    focusedMoneyPosition = -1;
                    return false;
                }
            });
            holder.moneyWatcher = new MoneyWatcher();
            holder.moneyEdit.addTextChangedListener(holder.moneyWatcher);
            // The watcher writes to the position it holds, so it is set here before the row's text
            // is filled in below.
            holder.setMoneyPosition(position);
            holder.numberWatcher = new NumberWatcher();
            holder.numberEdit.addTextChangedListener(holder.numberWatcher);
            holder.setNumberPosition(position);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ProofViewHolder) convertView.getTag();
            // Retargeted before the text is set below, so any afterTextChanged caused by the
            // rebind writes into this row's proof, not into the item the view showed before.
            holder.setMoneyPosition(position);
            holder.setNumberPosition(position);
        }

        if (null != proof)
        {
            ViewUtils.setText(holder.nameText, proof.name);
            // Zero shows as an empty field rather than "0": money 0 gives "", money 25 gives "25".
            ViewUtils.setText(holder.moneyEdit, proof.money == 0 ? "" : "" + proof.money);
            ViewUtils.setText(holder.numberEdit, proof.number == 0 ? "" : "" + proof.number);
            // With a single proof the close icon is made invisible, so the last remaining row
            // cannot be removed from here.
            if (UserUtils.sizeOf(proofs) == 1)
            {
                ViewUtils.setInvisible(holder.closeIcon);
            }
            else
            {
                ViewUtils.showViews(holder.closeIcon);
            }
        }
        //索引
        holder.nameText.setTag(position);
        holder.closeIcon.setTag(position);
        holder.moneyEdit.setTag(position);
        holder.numberEdit.setTag(position);

        // Rebinding can move focus away; this gives it back to the field last touched and moves
        // the cursor past its text, while every other field clears focus.
        if (focusedMoneyPosition == position)
        {
            holder.moneyEdit.requestFocus();
            holder.moneyEdit.setSelection(holder.moneyEdit.getText().length());
        }
        else
        {
            holder.moneyEdit.clearFocus();
        }
        if (focusedNumberPosition == position)
        {
            holder.numberEdit.requestFocus();
            holder.numberEdit.setSelection(holder.numberEdit.getText().length());
        }
        else
        {
            holder.numberEdit.clearFocus();
        }

        return convertView;
    }

    public void setNameClickListener(ItemClickListener nameClickListener)
    {
        this.nameClickListener = nameClickListener;
    }

    public void setDeleteClickListener(ItemClickListener deleteClickListener)
    {
        this.deleteClickListener = deleteClickListener;
    }

    public void setMoneyChangeListener(ValueChangeListener moneyListener)
    {
        this.moneyListener = moneyListener;
    }

    public void setNumberChangeListener(ValueChangeListener numberListener)
    {
        this.numberListener = numberListener;
    }

    /**
     * 数量的文本监听器
     */
    class NumberWatcher implements TextWatcher
    {
        /**
         * Set through ProofViewHolder on each bind so the watcher follows whichever item its
         * recycled row shows.
         */
        private int position;

        public void setPosition(int position)
        {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3)
        {
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            // Parses the whole text with MoneyUtils.toInt into the proof's number, stores the
            // object back at the same index, then passes the raw Editable to numberListener if one
            // is set.
            BCOrderProofUI result = proofs.get(position);
            result.number = MoneyUtils.toInt(editable.toString());
            proofs.set(position, result);
            if (null != numberListener)
            {
                numberListener.onValueChanged(editable, position);
            }
        }
    }

    /**
     * 金额的文本监听器
     */
    class MoneyWatcher implements TextWatcher
    {
        private int position;

        public void setPosition(int position)
        {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3)
        {
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            // Same flow as NumberWatcher, but the parsed int goes into money and moneyListener is
            // told.
            BCOrderProofUI result = proofs.get(position);
            result.money = MoneyUtils.toInt(editable.toString());
            proofs.set(position, result);
            if (null != moneyListener)
            {
                moneyListener.onValueChanged(editable, position);
            }
        }
    }

    public interface ValueChangeListener
    {
        void onValueChanged(Editable editable, int position);
    }

    public interface ItemClickListener
    {
        void onClick(View view, int position);
    }

    /**
     * Holds the row's views and its two watchers, so a recycled view keeps exactly one watcher per
     * field instead of gaining another on each bind.
     */
    static class ProofViewHolder
    {
        public TextView nameText;
        public EditText moneyEdit;
        public EditText numberEdit;
        public ImageView closeIcon;
        public MoneyWatcher moneyWatcher;
        public NumberWatcher numberWatcher;

        public void setMoneyPosition(int position)
        {
            moneyWatcher.setPosition(position);
        }

        public void setNumberPosition(int position)
        {
            numberWatcher.setPosition(position);
        }
    }
}
