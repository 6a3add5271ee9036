/*
 * Binds a list of contact addresses into rows showing name, phone and detail address, a location
 * icon on the checked entry and a tag on the default one. Row actions (select, edit, set default,
 * delete) go to up to four caller-set listeners, and a click with no listener set does nothing.
 * Each getView attaches fresh click handlers that capture that row's position, so a recycled view
 * always reports the item it currently shows. The adapter keeps the caller's list reference, so
 * clear() empties that same list, while setAddresses swaps in another list and redraws.
 */
package com.mr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.model.bcapi.QryContactAddrRespInfo;
import com.mr.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单地址列表项适配器
 */
public class BCOrderAddressAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared with the caller, not copied; getCount, getAddress and getView all read it directly.
     */
    private List<QryContactAddrRespInfo> addresses;

    /**
     * Each listener may stay null; the matching click handler checks for null before calling it.
     */
    private AddressActionListener deleteListener = null;
    private AddressActionListener editListener = null;
    private AddressActionListener setDefaultListener = null;
    private AddressActionListener selectListener = null;

    public BCOrderAddressAdapter(Context context, List<QryContactAddrRespInfo> addresses)
    {
        this.context = context;
        this.addresses = addresses;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return addresses.size();
    }

    @Override
    public Object getItem(int i)
    {
        return getAddress(i);
    }

    /**
     * Typed form of getItem; a position outside the list makes List.get throw
     * IndexOutOfBoundsException.
     */
    public QryContactAddrRespInfo getAddress(int position)
    {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int i)
    {
        // Ids are just positions, so they do not follow an address when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup)
    {
        ViewHolder holder = null;
        if (null == view)
        {
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.bc_order_address_item, viewGroup, false);
            holder.locationIcon = (ImageView) view.findViewById(R.id.ivBCOAILocation);
            holder.nameText = (TextView) view.findViewById(R.id.tvBCOAIPersonName);
            holder.phoneText = (TextView) view.findViewById(R.id.tvBCOAITele);
            holder.addressText = (TextView) view.findViewById(R.id.tvBCOAIAddress);
            holder.defaultTagText = (TextView) view.findViewById(R.id.tvBCOAIAddressDefault);
            holder.editView = view.findViewById(R.id.flBCOAIEdit);
            holder.rightLayout = view.findViewById(R.id.llBCOAIRight);
            holder.leftLayout = view.findViewById(R.id.llBCOAILeft);
            holder.defaultText = (TextView) view.findViewById(R.id.tvBCOAIDefault);
            holder.deleteText = (TextView) view.findViewById(R.id.tvBCOAIDelete);

            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }

        QryContactAddrRespInfo address = addresses.get(position);
        // Both branches set the icon state because a recycled view may still carry the previous
        // item's state.
        if (address.isChecked)
        {
            ViewUtils.showViews(holder.locationIcon);
        }
        else
        {
            ViewUtils.setInvisible(holder.locationIcon);
        }
        if (address.isDefaultAddr())
        {
            ViewUtils.showViews(holder.defaultTagText);
        }
        else
        {
            ViewUtils.hide(holder.defaultTagText);
        }
        ViewUtils.setText(holder.nameText, address.name);
        ViewUtils.setText(holder.phoneText, address.phoneNo);
        ViewUtils.setText(holder.addressText, address.detailAddr);
        //选中
        holder.leftLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (null != selectListener)
                {
                    selectListener.onAction(view, position);
                }
            }
        });
        //编辑按钮
        holder.editView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (null != editListener)
                {
                    editListener.onAction(view, position);
                }
            }
        });
        //设为默认按钮
        holder.defaultText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (null != setDefaultListener)
                {
                    setDefaultListener.onAction(view, position);
                }
            }
        });
        //删除按钮
        holder.deleteText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (null != deleteListener)
                {
                    deleteListener.onAction(view, position);
                }
            }
        });

        // The set-default button is the inverse of the default tag: a default address shows the
        // tag and hides the button, and any other address hides the tag and shows the button.
        if (address.isDefaultAddr())
        {
            ViewUtils.hide(holder.defaultText);
        }
        else
        {
            ViewUtils.showViews(holder.defaultText);
        }

        return view;
    }

    /**
     * Replaces the reference; from then on clear() empties this new list instead of the one given
     * to the constructor.
     */
    public void setAddresses(ArrayList<QryContactAddrRespInfo> addresses)
    {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    /**
     * Clears the shared list in place, so the list the caller passed in becomes empty too.
     */
    public void clear()
    {
        addresses.clear();
        notifyDataSetChanged();
    }

    public void setEditListener(AddressActionListener editListener)
    {
        this.editListener = editListener;
    }

    public void setDeleteListener(AddressActionListener deleteListener)
    {
        this.deleteListener = deleteListener;
    }

    public void setDefaultListener(AddressActionListener setDefaultListener)
    {
        this.setDefaultListener = setDefaultListener;
    }

    public void setSelectListener(AddressActionListener selectListener)
    {
        this.selectListener = selectListener;
    }

    public interface AddressActionListener
    {
        /**
         * Receives the clicked view and the row position captured when that row was bound.
         */
        void onAction(View source, int position);
    }

    class ViewHolder
    {
        ImageView locationIcon;
        TextView nameText;
        TextView phoneText;
        TextView addressText;
        TextView defaultTagText;
        View editView;
        View rightLayout;
        View leftLayout;
        TextView deleteText;
        TextView defaultText;
    }
}
