/*
 * Shows the current user's recharge orders in a paged list with a load-more button. The
 * constructor creates a ListPresenter, and presenter is set only through setPresenter, which
 * onCreateView needs before asking for page 1. Each click requests page + 1, and showList appends
 * the results to records, the one list RecordAdapter draws from. page moves forward only when a
 * later page brings rows, and an empty page hides the button. onDestroyView stops the presenter.
 */
package com.EldaLio.module.user.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.EldaLio.module.BackHandler;
import com.EldaLio.module.mvp.contract.list.ListPresenterContract;
import com.EldaLio.module.mvp.contract.list.ListViewContract;
import com.EldaLio.module.presenter.ListPresenter;
import com.EldaLio.net.model.ListItem;
import com.EldaLio.storage.ResourceUtils;
import com.EldaLio.storage.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 用户中心-充值记录：通过 ListPresenter 按页取当前用户的订单，第一页为最新的订单。
 */
public class RechargeRecordFragment extends BackHandler implements ListViewContract, View.OnClickListener {

    private ListPresenterContract presenter;
    /**
     * Outlives the view, which is why onCreateView clears it before loading again.
     */
    private final ArrayList<ListItem> records = new ArrayList<>();
    private RecordAdapter adapter;
    private TextView emptyText;
    private Button moreButton;
    /**
     * The last page that returned rows, starting at 1.
     */
    private int page = 1;

    public RechargeRecordFragment() {
        new ListPresenter(this);
    }

    @Override
    public void setPresenter(ListPresenterContract presenter) {
        // The only place presenter is assigned; loadList in onCreateView relies on it having been
        // called during construction.
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                ResourceUtils.getLayoutId(getActivity(), "l_frg_recharge_record"), container, false);
        ListView listView = (ListView) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_recharge_record_list"));
        emptyText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_recharge_record_empty"));
        moreButton = (Button) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_recharge_record_more"));
        moreButton.setOnClickListener(this);
        adapter = new RecordAdapter();
        listView.setAdapter(adapter);

        ((BaseAccountActivity) getActivity()).setTitleText("充值记录");
        ((BaseAccountActivity) getActivity()).setBackVisible(true);

        // Reset because the fragment can outlive its view; without this a recreated view would
        // append page 1 again to the old rows.
        records.clear();
        page = 1;
        presenter.loadList(getActivity(), page);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the presenter together with the view, because showList and showError write to
        // views created in onCreateView.
        presenter.stop();
    }

    @Override
    public void onClick(View v) {
        // Requests the page after the last one that returned rows; page itself only changes in
        // showList.
        presenter.loadList(getActivity(), page + 1);
    }

    @Override
    public void showList(ArrayList<ListItem> list) {
        // Example: page 1 returns 10 rows and page stays 1 because records was empty; a click
        // loads page 2, whose rows raise page to 2; an empty page 3 leaves page at 2.
        if (!list.isEmpty()) {
            // 只有取到记录的页才算数，空页说明已经到底
            if (!records.isEmpty()) {
                page++;
            }
            records.addAll(list);
            adapter.notifyDataSetChanged();
        }
        // The empty text follows the whole list, while the button follows only the latest result,
        // so an empty later page keeps the old rows but hides the button.
        emptyText.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        moreButton.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showError(String msg) {
        ToastHelper.showOnUiThread(getActivity(), msg);
    }

    /**
     * 一行一条订单：商品、金额、时间、支付状态。
     */
    private class RecordAdapter extends BaseAdapter {

        /**
         * One formatter is shared by every row; new Date takes getTime as milliseconds since the
         * epoch.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a layout is inflated only when none is passed in, and all four
            // fields are rewritten so no old values remain.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        ResourceUtils.getLayoutId(getActivity(), "l_item_recharge_record"), parent, false);
            }
            ListItem item = records.get(position);
            ((TextView) convertView.findViewById(ResourceUtils.getId(getActivity(), "l_item_recharge_record_name")))
                    .setText(item.getProductName());
            ((TextView) convertView.findViewById(ResourceUtils.getId(getActivity(), "l_item_recharge_record_price")))
                    .setText(item.getPrice() + "元");
            ((TextView) convertView.findViewById(ResourceUtils.getId(getActivity(), "l_item_recharge_record_time")))
                    .setText(format.format(new Date(item.getTime())));
            ((TextView) convertView.findViewById(ResourceUtils.getId(getActivity(), "l_item_recharge_record_state")))
                    .setText(item.isPaid() ? "已支付" : "未支付");
            return convertView;
        }
    }
}
