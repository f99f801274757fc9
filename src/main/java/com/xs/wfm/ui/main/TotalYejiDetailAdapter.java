/*
 * Shows a totals breakdown as one header row, then the achievement rows, then the activity reward
 * rows, all read from the single response given to setResponse. getItemCount and getItemViewType
 * share one index scheme: position 0 is the header, positions 1 through the achievement count are
 * achievement rows, and later positions are activity rows offset by that count plus one.
 * onBindViewHolder recomputes the view type to choose the list and index, so these three methods
 * must change together.
 */
package com.xs.wfm.ui.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xs.template.utils.AmountUtil;
import com.xs.wfm.bean.AchievementQueryTotalDetailResponse;
import com.xs.wfm.bean.AchievementQueryTotalDetailResponseItem;
import com.xs.wfm.bean.TbActTransAwardTransfer;
import com.xscashier.zs.R;

public class TotalYejiDetailAdapter extends BaseRecycleViewAdapter<String, RecyclerView.ViewHolder> {
    private Context context;
    private AchievementQueryTotalDetailResponse response;
    /**
     * The three type constants only need to be distinct; they select both the layout to inflate
     * and the binding branch.
     */
    public final static int TYPE_HEAD = 8;
    public final static int TYPE_BODY = 9;
    public final static int TYPE_BODY_AC = 10;

    public void setResponse(AchievementQueryTotalDetailResponse response) {
        this.response = response;
        notifyDataSetChanged();
    }

    public TotalYejiDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (response == null) {
            return 0;
        } else if (response.getAchieveList() == null) {
            return 1;
        } else if (response.getActList() == null) {//业绩列表
            return response.getAchieveList().size() + 1;
        } else {//业绩列表+活动列表
            // For example, 3 achievement items and 2 activity items give 1 + 3 + 2 = 6 rows.
            return 1 + response.getAchieveList().size() + response.getActList().size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        } else if (response.getActList() == null) {
            return TYPE_BODY;
        } else {
            // With 3 achievement items, positions 1 to 3 are TYPE_BODY and 4 onward are
            // TYPE_BODY_AC.
            if (position > response.getAchieveList().size()) {
                return TYPE_BODY_AC;
            } else {
                return TYPE_BODY;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Both body types share BodyViewHolder with different layouts, and the activity branch
        // touches only the title, amount and income views, so the activity layout needs only those
        // ids; an unknown type returns a null holder.
        switch (viewType) {
            case TYPE_HEAD:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_total_yeji_detail, parent, false);
                holder = new HeaderViewHolder(v1);
                break;
            case TYPE_BODY:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_total_yeji_detail_body, parent, false);
                holder = new BodyViewHolder(v2);
                break;
            case TYPE_BODY_AC:
                View v3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_total_yeji_detail_body_ac, parent, false);
                holder = new BodyViewHolder(v3);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_HEAD) {
            HeaderViewHolder holder_ = (HeaderViewHolder) holder;
            holder_.topTotalMoney.setText(AmountUtil.INSTANCE.formatAmountWithComma(response.getTotalTradeAmount()));
            // An empty or null trade count shows "0", while both amounts go through the comma
            // formatter.
            holder_.topBiNum.setText(TextUtils.isEmpty(response.getTotalTradeCount()) ? "0" : response.getTotalTradeCount());
            holder_.topIncome.setText(AmountUtil.INSTANCE.formatAmountWithComma(response.getTotalProfit()));
        } else if (getItemViewType(position) == TYPE_BODY) {
            //业绩明细
            BodyViewHolder holder_ = (BodyViewHolder) holder;
            // Subtracting 1 skips the header, so position 1 maps to the first achievement item.
            AchievementQueryTotalDetailResponseItem item = response.getAchieveList().get(position - 1);
            // Type codes "1" to "3" each choose an icon and a label; any other code clears both,
            // so a recycled row keeps no stale icon.
            if (TextUtils.equals(item.getAchievementType(), "1")) {
                holder_.contentLogo.setImageResource(R.drawable.zhishu);
                holder_.topTitle.setText("直营");
            } else if (TextUtils.equals(item.getAchievementType(), "2")) {
                holder_.contentLogo.setImageResource(R.drawable.teamyeji);
                holder_.topTitle.setText("团队");
            } else if (TextUtils.equals(item.getAchievementType(), "3")) {
                holder_.contentLogo.setImageResource(R.drawable.recommendyeji);
                holder_.topTitle.setText("推荐服务商");
            } else {
                holder_.contentLogo.setImageDrawable(null);
                holder_.topTitle.setText("");
            }
            holder_.tradeAmountSingle.setText(AmountUtil.INSTANCE.formatAmountWithComma(item.getTradeAmount()));
            holder_.tradeBiSingle.setText(item.getTradeCount());
            holder_.tradeincomeSingle.setText(AmountUtil.INSTANCE.formatAmountWithComma(item.getProfit()));
        } else if (getItemViewType(position) == TYPE_BODY_AC) {
            //活动明细
            BodyViewHolder holder_ = (BodyViewHolder) holder;
            int achsize=response.getAchieveList().size();
            // Both the header and the achievement rows are subtracted, so with 3 achievement items
            // position 4 maps to activity index 0.
            TbActTransAwardTransfer item = response.getActList().get(position-achsize -1);
            holder_.topTitle.setText("活动奖励：" + item.getActName());
            // The amount view shows the activity code rather than an amount, and the count view is
            // left as it is.
            holder_.tradeAmountSingle.setText(item.getActCode());
            holder_.tradeincomeSingle.setText(AmountUtil.INSTANCE.formatAmountWithComma(item.getProfit()));
        }
    }

    public class BodyViewHolder extends RecyclerView.ViewHolder {

        ImageView contentLogo;
        TextView topTitle;
        TextView tradeAmountSingle;
        TextView tradeBiSingle;
        TextView tradeincomeSingle;

        public BodyViewHolder(@NonNull View itemView) {
            super(itemView);
            contentLogo = (ImageView) itemView.findViewById(R.id.contentLogo);
            topTitle = (TextView) itemView.findViewById(R.id.topTitle);
            tradeAmountSingle = (TextView) itemView.findViewById(R.id.tradeAmountSingle);
            tradeBiSingle = (TextView) itemView.findViewById(R.id.tradeBiSingle);
            tradeincomeSingle = (TextView) itemView.findViewById(R.id.tradeincomeSingle);
        }
    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView topTotalMoney;
        TextView topBiNum;
        TextView topIncome;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            topTotalMoney = (TextView) itemView.findViewById(R.id.topTotalMoney);
            topBiNum = (TextView) itemView.findViewById(R.id.topBiNum);
            topIncome = (TextView) itemView.findViewById(R.id.topIncome);
        }
    }
}
