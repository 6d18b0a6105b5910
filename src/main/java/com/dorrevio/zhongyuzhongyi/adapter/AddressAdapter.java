/*
 * Lists the user's shipping addresses on a picker screen, masking phone numbers and marking one
 * row as selected. The selection starts from the id given to setSelectedId and switches to the
 * tapped position once a row is clicked. Tapping a row hands that address back to the calling
 * Activity as its result and closes it. The edit button instead opens the address form for that
 * entry with its own request code.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseAdapter {
    private Context                         context;
    private List<AddressResponse.AddressInfo> items         = new ArrayList<AddressResponse.AddressInfo>();
    /**
     * Id of the address to pre-check; it is compared only while selectedPosition is still -1.
     */
    private String                          selectedId;
    /**
     * -1 means no row has been tapped yet; after a tap this position alone decides which row is
     * checked.
     */
    private int                             selectedPosition = -1;

    public AddressAdapter(Context context) {
        this.context = context;
    }

    public void addAddresses(List<AddressResponse.AddressInfo> addressInfos) {
        // Null or empty input is ignored without a refresh.
        if (addressInfos == null || addressInfos.size() == 0) {
            return;
        }
        items.addAll(addressInfos);
        notifyDataSetChanged();
    }

    public void clear() {
        if (items.size() > 0) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AddressViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new AddressViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shipping_address_list, null);
            viewHolder.selectStatus = (ImageView) convertView.findViewById(R.id.item_shipping_address_list_select_status);
            viewHolder.defaultIcon = (FontTextView) convertView.findViewById(R.id.item_shipping_address_list_default_icon);
            viewHolder.addressHead = (FontTextView) convertView.findViewById(R.id.item_shipping_address_list_address_head);
            viewHolder.addressTail = (FontTextView) convertView.findViewById(R.id.item_shipping_address_list_address_tail);
            viewHolder.name = (FontTextView) convertView.findViewById(R.id.item_shipping_address_list_name);
            viewHolder.phone = (FontTextView) convertView.findViewById(R.id.item_shipping_address_list_phone);
            viewHolder.edit = (ImageView) convertView.findViewById(R.id.item_shipping_address_list_edit);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AddressViewHolder) convertView.getTag();
        }


        // Recycled rows keep earlier state, so the default badge is hidden first and shown again
        // only for status "1".
        viewHolder.defaultIcon.setVisibility(View.GONE);
        if ("1".equals(items.get(position).getStatus())) {
            viewHolder.defaultIcon.setVisibility(View.VISIBLE);
        }
        // Cleared up front so a recycled row never keeps a previous address when this item has
        // none or has no space in it.
        viewHolder.addressHead.setText("");
        viewHolder.addressTail.setText("");
        if (!TextUtils.isEmpty(items.get(position).getAddress())) {
            // Only the first two space-separated parts are shown; an address without a space
            // leaves the address fields empty.
            if (items.get(position).getAddress().contains(" ")) {
                // The -1 limit keeps trailing empty parts, so "A " splits to ["A", ""] and
                // address[1] always exists once a space was found; "A B C" shows A and B.
                String[] address = items.get(position).getAddress().split(" ", -1);
                viewHolder.addressHead.setText(address[0]);
                viewHolder.addressTail.setText(address[1]);
            }
        }
        viewHolder.name.setText(items.get(position).getTruename());
        if (!TextUtils.isEmpty(items.get(position).getMobnum())) {
            // Only 11-character numbers are masked, keeping the first three and the last four
            // characters: 13812345678 becomes 138****5678.
            if (items.get(position).getMobnum().length() == 11) {
                viewHolder.phone.setText(items.get(position).getMobnum().substring(0, 3) + "****"
                        + items.get(position).getMobnum().substring(7));
            }

        }


        // Reset to unchecked before the checks below, because the view may be recycled from a
        // checked row.
        viewHolder.selectStatus.setImageDrawable(context.getResources().getDrawable(R.mipmap.unselect));

        if (context != null) {
            // Before any tap, the row whose id equals selectedId is checked.
            if (selectedPosition == -1 && items.get(position).getId().equals(selectedId)) {
                viewHolder.selectStatus.setImageDrawable(context.getResources().getDrawable(R.mipmap.checked));
            }

            if (selectedPosition == position) {
                viewHolder.selectStatus.setImageDrawable(context.getResources().getDrawable(R.mipmap.checked));
            }
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the tapped row so a redraw checks it; the result is then sent at once.
                if (selectedPosition != position) {
                    selectedPosition = position;
                }
                notifyDataSetChanged();
                Intent intent = new Intent();
                // The picked address goes back under the same key the edit form receives, with
                // result code 1001; the casts below require context to be an Activity.
                intent.putExtra("AddressResponse.AddressInfo", items.get(position));
                ((Activity) context).setResult(1001, intent);
                ((Activity) context).finish();
            }
        });

        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("AddressResponse.AddressInfo", items.get(position));
                // The form is started for a result with request code 4000, so the caller's result
                // handling sees its outcome under that code.
                CreateFragmentActivity.startForResult(context, ShippingAddressAddFragment.class, bundle, 4000);

            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views in the row's tag so recycled rows skip the findViewById
     * lookups.
     */
    private class AddressViewHolder {
        private ImageView     selectStatus;
        private FontTextView defaultIcon;
        private FontTextView addressHead;
        private FontTextView addressTail;
        private FontTextView name;
        private FontTextView phone;
        private ImageView     edit;
    }
}
