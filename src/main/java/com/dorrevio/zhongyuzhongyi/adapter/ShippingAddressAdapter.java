/*
 * Lists shipping addresses, each row showing a default badge, the address split over two lines,
 * the recipient's name and a partly masked phone number. Addresses arrive through addAddresses and
 * are removed by clearAddresses. Tapping a row opens ShippingAddressAddFragment for a result and
 * passes it the tapped address.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.fragment.ShippingAddressAddFragment;
import com.dorrevio.zhongyuzhongyi.model.AddressResponse;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 地址列表的 Adapter
 */
public class ShippingAddressAdapter extends BaseAdapter {

    private Context context;
    private List<AddressResponse.AddressInfo> addresses = new ArrayList<>();

    public ShippingAddressAdapter(Context context) {
        this.context = context;
    }

    /**
     * 添加地址集合
     *
     * @param addressesList 地址集合
     */
    public void addAddresses(List<AddressResponse.AddressInfo> addressesList) {
        // Null or empty lists are ignored without a redraw.
        if (addressesList == null) {
            return;
        }
        if (addressesList.size() == 0) {
            return;
        }
        addresses.addAll(addressesList);
        notifyDataSetChanged();
    }

    /**
     * 清空地址集合
     */
    public void clearAddresses() {
        // Unlike addAddresses, this always calls notifyDataSetChanged, even when there was nothing
        // to clear.
        if (addresses.size() > 0) {
            addresses.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int i) {
        return addresses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ShippingAddressViewHolder holder;
        View view = convertView;
        // The holder caches the findViewById lookups on the row's tag, so recycled rows skip them.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_shipping_manager_address, null);
            holder = new ShippingAddressViewHolder();
            holder.selectStatus = (ImageView) view.findViewById(R.id.item_shipping_address_list_select_status);
            holder.defaultIcon = (FontTextView) view.findViewById(R.id.item_shipping_address_list_default_icon);
            holder.addressHead = (FontTextView) view.findViewById(R.id.item_shipping_address_list_address_head);
            holder.addressTail = (FontTextView) view.findViewById(R.id.item_shipping_address_list_address_tail);
            holder.nameText = (FontTextView) view.findViewById(R.id.item_shipping_address_list_name);
            holder.phoneText = (FontTextView) view.findViewById(R.id.item_shipping_address_list_phone);
            holder.editButton = (ImageView) view.findViewById(R.id.item_shipping_address_list_edit);
            view.setTag(holder);
        } else {
            holder = (ShippingAddressViewHolder) view.getTag();
        }
        //默认地址
        holder.defaultIcon.setVisibility(View.GONE);
        // The badge is hidden first and shown only when status is the string "1", so a recycled
        // row never keeps the badge of a previous default address.
        if ("1".equals(addresses.get(position).getStatus())) {
            holder.defaultIcon.setVisibility(View.VISIBLE);
        }
        //详细地址
        holder.addressHead.setText("");
        // Both address lines are cleared before binding for the same reason: otherwise a recycled
        // row would show the last address it held.
        holder.addressTail.setText("");
        if (!TextUtils.isEmpty(addresses.get(position).getAddress())) {
            // The address is split at spaces: the first part goes to the head line and the second
            // to the tail, e.g. "A B" gives "A" and "B". Parts after the second are dropped, and
            // when there is no space both text views are left empty.
            if (addresses.get(position).getAddress().contains(" ")) {
                String[] addressArray = addresses.get(position).getAddress().split(" ", -1);
                holder.addressHead.setText(addressArray[0]);
                holder.addressTail.setText(addressArray[1]);
            }
        }
        //姓名
        holder.nameText.setText(addresses.get(position).getTruename());
        //手机号码
        if (!TextUtils.isEmpty(addresses.get(position).getMobnum())) {
            // Only numbers of exactly 11 characters are masked, keeping the first three and the
            // last four, so 12345678901 becomes 123****8901. Empty or other-length numbers leave
            // phoneText as it was.
            if (addresses.get(position).getMobnum().length() == 11) {
                String mobnum = addresses.get(position).getMobnum();
                StringBuilder nummobSB = new StringBuilder();
                nummobSB.append(mobnum.substring(0, 3));
                nummobSB.append("****");
                // substring(7) takes everything from index 7, which for 11 characters is the last
                // four.
                nummobSB.append(mobnum.substring(7));
                holder.phoneText.setText(nummobSB.toString());
            }
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                //传入点击进去的那一条信息
                args.putSerializable("AddressResponse.AddressInfo", (Serializable) addresses.get(position));
                // The AddressInfo is cast to Serializable for the Bundle, so it must implement
                // that interface; request code 4000 identifies this launch when the result is
                // delivered.
                CreateFragmentActivity.startForResult(context, ShippingAddressAddFragment.class, args, 4000);
            }
        });
        return view;
    }

    private class ShippingAddressViewHolder {
        private ImageView selectStatus;
        private FontTextView defaultIcon;
        private FontTextView addressHead;
        private FontTextView addressTail;
        private FontTextView nameText;
        private FontTextView phoneText;
        private ImageView editButton;
    }
}
