/*
 * Feeds a RecyclerView of daily material cards. setData or appendData store the item list, and
 * onBindViewHolder fills each card with its text, a Glide-loaded picture, the creation date and a
 * QR overlay. setData builds the QR payload string and the one bitmap that every row reuses. QR
 * visibility, caption lines and placement are read from the host activity on every bind, so the
 * adapter only works when its context is that activity. Tapping a card's share area snapshots the
 * picture layout and hands it, with the text and QR payload, to a dialog.
 */
package com.xs.wfm.ui.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.xs.template.config.AppConfig;
import com.xs.wfm.base.EnvironmentManager;
import com.xs.wfm.base.XsConstant;
import com.xs.wfm.bean.QuerySourceMaterialResponseItem;
import com.xs.wfm.util.PicUtil;
import com.xs.wfm.util.QrCodeGenerator;
import com.xs.wfm.util.ScreenUtil;
import com.xscashier.zs.R;

import java.util.Date;
import java.util.List;

/**
 * Each row shows one material item, and every row shares a single QR code built in setData. The
 * row views read settings from the hosting RecommendEveryDayActivity at bind time.
 */
public class RecommendEveryDayAdapter extends BaseRecycleViewAdapter<String, RecyclerView.ViewHolder> {
    private Context context;
    private List<QuerySourceMaterialResponseItem> data;

    /**
     * The id is kept only for the QR payload built in setData, and the context must be the
     * RecommendEveryDayActivity because binding casts it to that class.
     */
    public RecommendEveryDayAdapter(Context context,String id) {
        this.context = context;
        this.id=id;
    }

    private String id;

    public void setData(List<QuerySourceMaterialResponseItem> data) {
        this.data = data;
        if (data!=null && data.size()>0){
            // The payload takes its org id from the first item only and its host from the
            // environment manager; for a null or empty list a fixed "1" is encoded instead.
            qrCodeData=String.format("https://%s/wfm-hybrid-h5/portal/#/serviceProvider/register?id=%s&sign=share&orgId=%s&XAppInfo=%s",EnvironmentManager.INSTANCE.getHOST_MALL(),id,data.get(0).getOrgId(),AppConfig.INSTANCE.getClientInfo());
        }else{
            qrCodeData="1";
        }
        // This is an 18dp square bitmap built once per setData call. It may be null, and
        // onBindViewHolder handles that case.
        qrCodeBitmap =
                QrCodeGenerator.createQRCodeBitmap(qrCodeData, ScreenUtil.dp2px(18),ScreenUtil.dp2px(18), null);
        notifyDataSetChanged();
    }

    /**
     * This adds into the list given to setData rather than copying it, so that list must accept
     * addAll. The QR payload is not rebuilt here, so it keeps the org of the first page.
     */
    public void appendData(List<QuerySourceMaterialResponseItem> data) {
        if (this.data == null) {
            // A null list is adopted as it is, so the list passed to the first appendData becomes
            // the one that later pages are added into.
            this.data = data;
        } else {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the payload last built by setData; every share dialog receives this same string, not
     * one per item.
     */
    private String qrCodeData="";
    /**
     * Stays null if only appendData has filled the list, so those rows bind with the QR image
     * hidden.
     */
    private Bitmap qrCodeBitmap=null;
    @Override
    public int getItemCount() {
        if (data == null) {
            return 0;
        } else {
            return data.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend, parent, false);
        return new BodyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        BodyViewHolder holder1 = (BodyViewHolder) holder;
        // getItemCount is 0 while data is null, so a bind only happens once the list exists.
        final QuerySourceMaterialResponseItem item = data.get(position);
        holder1.titleTv.setText("每日一推");
        holder1.contentTv.setText(item.getMaterialContent());
        // Both callbacks return false, so Glide still puts the drawable into pic itself; the
        // listener only resizes or hides the layout around it.
        Glide.with(context).load(item.getPicturePath()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder1.picLayout.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The picture layout takes the drawable's intrinsic pixel size, so a 600 by 400
                // drawable makes it 600 by 400 pixels; it is made visible again because a recycled
                // holder may have been hidden by an earlier failed load.
                ViewGroup.LayoutParams layoutParams = holder1.picLayout.getLayoutParams();
                layoutParams.width = resource.getIntrinsicWidth();
                layoutParams.height = resource.getIntrinsicHeight();
                holder1.picLayout.requestLayout();
                holder1.picLayout.setVisibility(View.VISIBLE);
                return false;
            }
        }).into(holder1.pic);

        if (qrCodeBitmap==null){
            // INVISIBLE rather than GONE keeps the image's space, so the captions below it do not
            // move.
            holder1.qrIv.setVisibility(View.INVISIBLE);
        }else{
            holder1.qrIv.setVisibility(View.VISIBLE);
            holder1.qrIv.setImageBitmap(qrCodeBitmap);
        }

        if (((RecommendEveryDayActivity)context).getShowQRCode()){
            // The overlay also uses INVISIBLE, so the card's layout does not shift when the host
            // turns the QR code off.
            holder1.qrLayout.setVisibility(View.VISIBLE);
        }else{
            holder1.qrLayout.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(((RecommendEveryDayActivity)context).getFirstLineTxtBelowQr())){
            holder1.qrTv1.setText("");
        }else{
            holder1.qrTv1.setText(((RecommendEveryDayActivity)context).getFirstLineTxtBelowQr());
        }
        if (TextUtils.isEmpty(((RecommendEveryDayActivity)context).getSecondLineTxtBelowQr())){
            holder1.qrTv2.setText("");
        }else{
            holder1.qrTv2.setText(((RecommendEveryDayActivity)context).getSecondLineTxtBelowQr());
        }

        // Each branch replaces qrLayout's params with new RelativeLayout params, which needs its
        // parent to be a RelativeLayout; if the position matches none of the three constants, the
        // params from this recycled holder's previous bind remain.
        if (((RecommendEveryDayActivity)context).getQRCodePosition()==XsConstant.RecommendEveryDay.QRCODE_POSITION_LEFT){//左下角
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // A 7dp inset from the start edge; the right-hand branch mirrors it with 7dp at the
            // end edge.
            layoutParams.setMargins(ScreenUtil.dp2px(7),0,0,0);
            holder1.qrLayout.setLayoutParams(layoutParams);
        }else if (((RecommendEveryDayActivity)context).getQRCodePosition()==XsConstant.RecommendEveryDay.QRCODE_POSITION_CENTER){//居中
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.setMargins(0,0,0,0);
            holder1.qrLayout.setLayoutParams(layoutParams);
        }else if (((RecommendEveryDayActivity)context).getQRCodePosition()==XsConstant.RecommendEveryDay.QRCODE_POSITION_RIGHT) {//右下角
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.setMargins(0,0,ScreenUtil.dp2px(7),0);
            holder1.qrLayout.setLayoutParams(layoutParams);
        }

        holder1.qrTv1.setText(((RecommendEveryDayActivity)context).getFirstLineTxtBelowQr());
        holder1.qrTv2.setText(((RecommendEveryDayActivity)context).getSecondLineTxtBelowQr());

        // createTime must be a decimal epoch-millisecond string, or parseLong throws during the
        // bind; getYear counts from 1900 and getMonth from 0, hence the +1900 and +1, and the
        // fields come out in the device's default time zone.
        Date date = new Date(Long.parseLong(item.getCreateTime()));
        int year = date.getYear() + 1900;
        int month = date.getMonth() + 1;
        int day = date.getDate();
        holder1.timeTv.setText(String.format("%d年%d月%d日", year, month, day));
        holder1.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The snapshot is taken at click time from the picture layout as it is currently
                // shown, so it reflects the loaded image at its resized bounds.
                Bitmap bitmap= PicUtil.convertViewToBitmap(holder1.picLayout);

                RecommendEverydayDialog dialog = new RecommendEverydayDialog();
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state, at the cost that the add may be lost if that state is restored.
                dialog.init(item.getMaterialContent(), bitmap,qrCodeData);
                ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction().add(dialog, "dialog").commitAllowingStateLoss();
            }
        });
    }

    public class BodyViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        TextView contentTv;
        RelativeLayout picLayout;
        ImageView pic;
        TextView timeTv;
        LinearLayout shareLayout;
        LinearLayout qrLayout;
        ImageView qrIv;
        TextView qrTv1, qrTv2;

        public BodyViewHolder(@NonNull View itemView) {
            super(itemView);
            // The title, content and time ids come from the com.lihang R class and the rest from
            // the app's own R, so the item layout must carry ids from both sets.
            titleTv = (TextView) itemView.findViewById(com.lihang.R.id.title);
            contentTv = (TextView) itemView.findViewById(com.lihang.R.id.content);
            picLayout=(RelativeLayout)itemView.findViewById(R.id.picLayout);
            pic = (ImageView) itemView.findViewById(R.id.pic);
            timeTv = (TextView) itemView.findViewById(com.lihang.R.id.time);
            shareLayout = (LinearLayout) itemView.findViewById(R.id.shareLayout);
            qrLayout = (LinearLayout) itemView.findViewById(R.id.qrLayout);
            qrIv = (ImageView) itemView.findViewById(R.id.qrIv);
            qrTv1 = (TextView) itemView.findViewById(R.id.qrTv1);
            qrTv2 = (TextView) itemView.findViewById(R.id.qrTv2);
        }
    }
}
