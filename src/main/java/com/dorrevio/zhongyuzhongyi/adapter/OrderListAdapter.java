/*
 * Binds a list of OrderInfo records to rows of an order list and lets the user copy a tracking
 * number or cancel an order. The order type passed to the constructor picks one of four row
 * layouts in getView: "0", "1", "2" or any other value. Callers fill the list through addOrders or
 * appendOrders and empty it with clearOrders, and each change redraws the list. A cancel tap goes
 * to deleteOrder, which sends a request through the app's HTTP helper. Success marks the row
 * closed, while errors pass through errorListener to a Handler that shows a toast.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.OrderInfo;
import com.dorrevio.zhongyuzhongyi.model.Result;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    /**
     * Bundle key under which errorListener stores the message text; the handler reads it back for
     * messages with what 1.
     */
    private static final String ERROR_MESSAGE_KEY = "ERRORMESSAGE";

    /**
     * Backing rows for every adapter method. It is only appended to, cleared, or changed in place
     * by deleteOrder's success callback.
     */
    private List<OrderInfo> orders;
    private Context context;
    /**
     * Loaded once in the constructor; its username is sent with every cancel request.
     */
    private UserInfo userInfo;
    /**
     * Selects both the row layout in getView and the request that deleteOrder sends.
     */
    private String orderType;
    private SharedPrefsHelper cache;

    /**
     * Shared by every cancel request, it turns a Volley error into a handler message. An
     * ErrorRespone with non-empty result text gives what 1 carrying that text. An empty result
     * gives what 1 with the generic http_error string. Any other error type fails the cast and
     * gives what 2.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                Message msg = Message.obtain();
                Bundle b = new Bundle();
                msg.what = 1;
                ErrorRespone er = (ErrorRespone) error;
                er.getResult();
                if (!er.getResult().equals("")) {
                    b.putString(ERROR_MESSAGE_KEY, er.getResult());
                } else {
                    b.putString(ERROR_MESSAGE_KEY, context.getString(R.string.http_error));
                }
                msg.setData(b);
                handler.sendMessage(msg);
            } catch (ClassCastException e) {
                String strerr = context.getString(R.string.http_error);
                handler.sendEmptyMessage(2);
                e.printStackTrace();
            }
        }
    };

    /**
     * Built with the no-argument constructor, so handleMessage runs on the looper of the thread
     * that created the adapter. Message what 1 shows the bundled text unless the adapter is
     * detached; what 2 always shows the generic http_error text.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (!isDetached()) {
                        ToastUtil.showToast(context, msg.getData().getString(ERROR_MESSAGE_KEY));
                    }
                    break;
                case 2:
                    ToastUtil.showToast(context, context.getString(R.string.http_error));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts with an empty list. The type must be non-null because getView and deleteOrder call
     * equals on it.
     */
    public OrderListAdapter(Context context, String type) {
        orders = new ArrayList<OrderInfo>();
        this.context = context;
        cache = SharedPrefsHelper.getInstance();
        userInfo = (UserInfo) cache.readObject2(context, "userinfos");
        this.orderType = type;
    }

    /**
     * Ignores null or empty input, so no redraw is triggered for nothing.
     */
    public void addOrders(List<OrderInfo> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        orders.addAll(data);
        notifyDataSetChanged();
    }

    public void clearOrders() {
        orders.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.size() == 0 ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null on an empty list; otherwise position must lie within 0 to size - 1, or get
        // throws.
        return orders.size() == 0 ? null : orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as its id, so an id follows the row's place in the list, not the
        // order itself.
        return orders.size() == 0 ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holderRef;
        View view;
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only when a new row is inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_order_list, parent, false);
            holder.dateView = (FontTextView) view.findViewById(R.id.date);
            holder.payStatusView = (FontTextView) view.findViewById(R.id.payStatus);
            holder.nameView = (FontTextView) view.findViewById(R.id.name);
            holder.priceView = (FontTextView) view.findViewById(R.id.price);
            holder.numContainer = (LinearLayout) view.findViewById(R.id.numContainer);
            holder.numView = (FontTextView) view.findViewById(R.id.num);
            holder.payTypeView = (FontTextView) view.findViewById(R.id.payType);
            holder.addressContainer = (LinearLayout) view.findViewById(R.id.addressContainer);
            holder.recipientsView = (FontTextView) view.findViewById(R.id.recipients);
            holder.phoneView = (FontTextView) view.findViewById(R.id.phone);
            holder.addressView = (FontTextView) view.findViewById(R.id.address);
            holder.numberNameView = (FontTextView) view.findViewById(R.id.numberName);
            holder.numberView = (FontTextView) view.findViewById(R.id.number);
            holder.copyView = (FontTextView) view.findViewById(R.id.copy);
            holder.cancelOrderView = (FontTextView) view.findViewById(R.id.cancelOrder);
            holder.termContainer = (LinearLayout) view.findViewById(R.id.ll_term_of_validity);
            holder.termOfValidityView = (FontTextView) view.findViewById(R.id.ftv_term_of_validity);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // Final copy so that the copy click listener can read this row's number view.
        holderRef = holder;
        // Status text and cancel button visibility are set first, and the type branches below may
        // overwrite them, as type 2 does. Example: paystatus "1" shows pay_wait with cancel
        // visible. After a successful cancel it becomes "5", which shows pay_close with cancel
        // hidden.
        if (!TextUtils.isEmpty(orders.get(position).getPaystatus())) {
            switch (orders.get(position).getPaystatus()) {
                case "1":
                    holder.payStatusView.setText(context.getString(R.string.pay_wait));
                    holder.cancelOrderView.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    holder.payStatusView.setText(context.getString(R.string.pay_success));
                    holder.cancelOrderView.setVisibility(View.GONE);
                    break;
                case "3":
                    holder.payStatusView.setText(context.getString(R.string.pay_fail));
                    holder.cancelOrderView.setVisibility(View.GONE);
                    break;
                case "4":
                    holder.payStatusView.setText(context.getString(R.string.pay_over));
                    holder.cancelOrderView.setVisibility(View.GONE);
                    break;
                case "5":
                    holder.payStatusView.setText(context.getString(R.string.pay_close));
                    holder.cancelOrderView.setVisibility(View.GONE);
                    break;
                case "6":
                    holder.payStatusView.setText(context.getString(R.string.class_overdue));
                    holder.cancelOrderView.setVisibility(View.GONE);
                    break;
                default:
                    // Any status outside "1" to "6" gets this literal label.
                    holder.payStatusView.setText("未知状态");
                    holder.cancelOrderView.setVisibility(View.GONE);
                    break;
            }
        }

        // Sets the payment label and a price. Types "b" and unlisted values format totalmoney with
        // the beans string, "vip" and "v2" show a fixed free text, and the rest use shop_money.
        // Type 0, type 2 and the product branch overwrite the price afterwards, so only type 1
        // rows keep the price set here.
        if (!TextUtils.isEmpty(orders.get(position).getPaytype())) {
            switch (orders.get(position).getPaytype()) {
                case "b":
                    holder.payTypeView.setText(context.getString(R.string.balance));
                    holder.priceView.setText(String.format(context.getString(R.string.beans), orders.get(position).getTotalmoney()));
                    break;
                case "ali":
                    holder.payTypeView.setText(context.getString(R.string.alipay));
                    holder.priceView.setText(String.format(context.getString(R.string.shop_money), orders.get(position).getTotalmoney()));
                    break;
                case "wx":
                    holder.payTypeView.setText(context.getString(R.string.wechats));
                    holder.priceView.setText(String.format(context.getString(R.string.shop_money), orders.get(position).getTotalmoney()));
                    break;
                case "card":
                    holder.payTypeView.setText(context.getString(R.string.card));
                    holder.priceView.setText(String.format(context.getString(R.string.shop_money), orders.get(position).getTotalmoney()));
                    break;
                case "dj":
                    holder.payTypeView.setText(context.getString(R.string.voucher_deduction));
                    holder.priceView.setText(String.format(context.getString(R.string.shop_money), orders.get(position).getTotalmoney()));
                    break;
                case "zyxx":
                case "d":
                    holder.payTypeView.setText(context.getString(R.string.zyxx));
                    holder.priceView.setText(String.format(context.getString(R.string.shop_money), orders.get(position).getTotalmoney()));
                    break;
                case "q":
                    holder.payTypeView.setText("");
                    holder.priceView.setText(String.format(context.getString(R.string.shop_money), orders.get(position).getTotalmoney()));
                    break;
                case "vip":
                    holder.payTypeView.setText(context.getString(R.string.vip1_free));
                    holder.priceView.setText(context.getString(R.string.vip_frees));
                    break;
                case "v2":
                    holder.payTypeView.setText(context.getString(R.string.vip2_free));
                    holder.priceView.setText(context.getString(R.string.vip_frees));
                    break;
                case "qfree":
                    holder.payTypeView.setText(context.getString(R.string.limit_time_buy));
                    holder.priceView.setText(String.format(context.getString(R.string.shop_money), orders.get(position).getTotalmoney()));
                    break;
                default:
                    holder.payTypeView.setText("");
                    holder.priceView.setText(String.format(context.getString(R.string.beans), orders.get(position).getTotalmoney()));
                    break;
            }
        } else {
            holder.payTypeView.setText("无");
        }
        // Type 0 rows take their name from btype: "s" shows the score in beans, "v", "v2" and "dj"
        // show fixed labels, and any other btype leaves the name text as it was. The price always
        // uses shop_money.
        if (orderType.equals("0")) {
            holder.dateView.setText(orders.get(position).getBuilddate());
            if (TextUtils.equals("s", orders.get(position).getBtype())) {
                holder.nameView.setText(String.format(context.getString(R.string.beans), orders.get(position).getScore()));
            } else if (TextUtils.equals("v", orders.get(position).getBtype())) {
                holder.nameView.setText(context.getString(R.string.bianque_vip1));
            } else if (TextUtils.equals("v2", orders.get(position).getBtype())) {
                holder.nameView.setText(context.getString(R.string.bianque_vip2));
            } else if (TextUtils.equals("dj", orders.get(position).getBtype())) {
                holder.nameView.setText(context.getString(R.string.voucher));
            }
            holder.priceView.setText(String.format(context.getString(R.string.shop_money), orders.get(position).getTotalmoney()));
            holder.numContainer.setVisibility(View.GONE);
            holder.addressContainer.setVisibility(View.GONE);
            holder.numberNameView.setText(context.getString(R.string.order_number));
            holder.numberView.setText(orders.get(position).getOrderid());
            holder.copyView.setVisibility(View.GONE);
        } else if (orderType.equals("1")) {
            // 课程订单
            holder.dateView.setText(orders.get(position).getBuilddate());
            holder.nameView.setText(orders.get(position).getClassname());
            holder.numContainer.setVisibility(View.GONE);
            holder.addressContainer.setVisibility(View.GONE);
            holder.numberNameView.setText(context.getString(R.string.order_number));
            holder.numberView.setText(orders.get(position).getOrderid());
            holder.copyView.setVisibility(View.GONE);
            // A vdate of "0" hides the validity row; any other value is shown as it is.
            String vdate = orders.get(position).getVdate();
            if (!TextUtils.equals(vdate, "0")) {
                holder.termContainer.setVisibility(View.VISIBLE);
                holder.termOfValidityView.setText(vdate);
            } else {
                holder.termContainer.setVisibility(View.GONE);
            }
        } else if (orderType.equals("2")) {
            // For type 2 rows, the status field replaces the pay status text. Status "1" shows the
            // recipient, the address and the delivery number with the copy button. Any other
            // status shows the order number without copy.
            holder.dateView.setText(orders.get(position).getBdate());
            if ("1".equals(orders.get(position).getStatus())) {
                holder.payStatusView.setText(R.string.exchange_success);
                holder.addressContainer.setVisibility(View.VISIBLE);
                holder.recipientsView.setText(orders.get(position).getTruename());
                holder.phoneView.setText(orders.get(position).getUsername());
                holder.addressView.setText(orders.get(position).getAdress());
                holder.numberNameView.setText(context.getString(R.string.delivery_number));
                holder.numberView.setText(orders.get(position).getKdid());
                holder.copyView.setVisibility(View.VISIBLE);
            } else {
                holder.payStatusView.setText(R.string.incomplete_information);
                holder.addressContainer.setVisibility(View.GONE);
                holder.numberNameView.setText(context.getString(R.string.order_number));
                holder.numberView.setText(orders.get(position).getOrderid());
                holder.copyView.setVisibility(View.GONE);
            }
            holder.nameView.setText(orders.get(position).getShopname());
            // This type always shows balance as the payment and the price in beans, overriding
            // both earlier switches, and cancel stays hidden.
            holder.payTypeView.setText(context.getString(R.string.balance));
            holder.priceView.setText(String.format(context.getString(R.string.beans), orders.get(position).getTotalmoney()));
            holder.numContainer.setVisibility(View.VISIBLE);
            holder.numView.setText(orders.get(position).getNum());
            holder.cancelOrderView.setVisibility(View.GONE);
        } else {
            // 商品订单
            holder.dateView.setText(orders.get(position).getBuilddate());
            // Any other type is treated as a product order, showing quantity, address and a
            // copyable delivery number with cancel hidden. The pay status text still comes from
            // the first switch.
            holder.nameView.setText(orders.get(position).getClassname());
            holder.priceView.setText(String.format(context.getString(R.string.shop_money), orders.get(position).getTotalmoney()));
            holder.numContainer.setVisibility(View.VISIBLE);
            holder.numView.setText(orders.get(position).getNum());
            holder.addressContainer.setVisibility(View.VISIBLE);
            holder.recipientsView.setText(orders.get(position).getTruename());
            holder.phoneView.setText(orders.get(position).getMobnum());
            holder.addressView.setText(orders.get(position).getAddress());
            holder.numberNameView.setText(context.getString(R.string.delivery_number));
            holder.numberView.setText(orders.get(position).getKdid());
            holder.copyView.setVisibility(View.VISIBLE);
            holder.cancelOrderView.setVisibility(View.GONE);
        }

        // Listeners are reattached on every bind because the row may be recycled for another
        // position. The copy handler reads whatever number is currently shown and does nothing
        // when it is empty.
        holder.copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(holderRef.numberView.getText())) {
                    return;
                }
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The label names the clip; its text is the order or delivery number currently
                // displayed.
                ClipData clipData = ClipData.newPlainText("TrackingNumber", holderRef.numberView.getText().toString());
                clipboard.setPrimaryClip(clipData);
                ToastUtil.showToast(context, context.getString(R.string.copytoclipboard));
            }
        });

        // Captures this bind's position. deleteOrder uses it both to pick the order id and to
        // update the row on success.
        holder.cancelOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context == null) {
                    return;
                }
                deleteOrder(position);
            }
        });

        return view;
    }


    /**
     * Caches a row's child views so recycled rows skip the lookups; one holder is stored per
     * inflated row.
     */
    private final class ViewHolder {
        private FontTextView dateView;
        private FontTextView payStatusView;
        private FontTextView nameView;
        private FontTextView priceView;
        private FontTextView numView;
        private FontTextView payTypeView;
        private FontTextView recipientsView;
        private FontTextView phoneView;
        private FontTextView addressView;
        private FontTextView numberNameView;
        private FontTextView numberView;
        private FontTextView copyView;
        private FontTextView cancelOrderView;
        private FontTextView termOfValidityView;
        private LinearLayout numContainer;
        private LinearLayout addressContainer;
        private LinearLayout termContainer;
    }

    /**
     * Returns true only when no context was given, in which case the handler skips error toasts
     * for what 1.
     */
    public boolean isDetached() {
        return context == null;
    }

    /**
     * Unlike addOrders it has no null or empty check, so the list passed in must be non-null. An
     * empty list still triggers a redraw.
     */
    public void appendOrders(List<OrderInfo> orders) {
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    /**
     * Cancels the order at position on the server. A result code of 200 sets the local row's
     * paystatus to "5" and redraws, so the row shows the closed label and hides cancel. Any other
     * code toasts the returned result text.
     */
    private void deleteOrder(final int position) {
        Response.Listener<Result> listener = new Response.Listener<Result>() {

            @Override
            public void onResponse(Result response) {
                if (response.getResultCode() == 200) {
                    ToastUtil.showToast(context, context.getString(R.string.delete_success));
                    orders.get(position).setPaystatus("5");
                    notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(context, String.valueOf(response.getResult()));
                }
            }
        };

        // Type 0 and type 1 use different endpoints. Both send the username, the device id and the
        // order id, and both share errorListener; other types send no request.
        if (orderType.equals("0")) {
            AppManager.getInstance().getHttpHelper().deleteMyOrderS(userInfo.getUsername(), DeviceHelper.getUdid(context), orders.get(position).getOrderid(), listener, errorListener);
        } else if (orderType.equals("1")) {
            AppManager.getInstance().getHttpHelper().deleteMyOrder(userInfo.getUsername(), DeviceHelper.getUdid(context), orders.get(position).getOrderid(), listener, errorListener);
        } else if (orderType.equals("2")) {

        }
    }
}
