/*
 * Shows records held as string maps in recyclerview_item_cunjian rows and reports taps to a
 * WeakHandler supplied by the caller. onBindViewHolder styles each row by its "state" value, fills
 * its text fields through setData, and attaches click listeners. These post Messages: what 3
 * carries the row position under "position", and what 2 carries the row's SerialNo. The list is
 * read from the constructor's reference each time, and getmList returns that same instance.
 */
package com.ixridex.cloudcabinet.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.widget.WeakHandler;

import java.util.List;
import java.util.Map;

public class YuqiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Map<String, String>> mList;
    private Context mContext;
    /**
     * The adapter only sends Messages to this handler and never reads from it.
     */
    private final WeakHandler mHandler;

    public YuqiAdapter(Context context, List<Map<String, String>> list, WeakHandler handler) {
        this.mContext = context;
        this.mList = list;
        this.mHandler = handler;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because its size is read without a check.
        return mList.size();
    }

    public List<Map<String, String>> getmList() {
        return mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item_cunjian, parent, false);
        return new MyHolder(rowView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MyHolder) {

            // A switch on a String compares with equals, so "state" must be present and non-null.
            // "2" gets orange styling with tv_qujiancode shown, and "3" gets blue styling with it
            // hidden. Only these two values fill the text fields through setData, and any other
            // value leaves the row's views as they were last set.
            switch (mList.get(position).get("state")) {
                case "2":
                    ((MyHolder) holder).mTv_State.setText("待取件");
                    ((MyHolder) holder).mTv_State.setTextColor(mContext.getResources().getColor(R.color.colorff7f41));
                    ((MyHolder) holder).mRl_Cunjianitem.setBackgroundResource(R.drawable.cunjian_orange);
                    ((MyHolder) holder).mTv_QujianCode.setVisibility(View.VISIBLE);
                    setData(holder, position);
                    break;
                case "3":
                    ((MyHolder) holder).mTv_State.setText("已收件");
                    ((MyHolder) holder).mTv_State.setTextColor(mContext.getResources().getColor(R.color.color0568ce));
                    ((MyHolder) holder).mRl_Cunjianitem.setBackgroundResource(R.drawable.cunjian_blue);
                    ((MyHolder) holder).mTv_QujianCode.setVisibility(View.GONE);
                    setData(holder, position);
                    break;
            }
            ((MyHolder) holder).mRl_Cunjianitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    msg.setData(bundle);
                    msg.what = 3;
                    mHandler.sendMessage(msg);

                }
            });
            // Only state "2" rows get a pickup listener. Other rows clear it, or a recycled holder
            // would keep a listener that still points at an earlier row's position.
            if ("2".equals(mList.get(position).get("state"))) {
                ((MyHolder) holder).ll_pickup_file.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        // SerialNo is looked up when the tap happens, using the position captured
                        // at bind time.
                        bundle.putString("SerialNo", mList.get(position).get("SerialNo"));
                        msg.setData(bundle);
                        msg.what = 2;
                        mHandler.sendMessage(msg);

                    }
                });
            } else {
                ((MyHolder) holder).ll_pickup_file.setOnClickListener(null);
            }


        }
    }

    /**
     * Copies the map values under title, TDHah, InitiatorName, InitiatorTime, wsCabinetAddress,
     * RecipientID, ProxyRecipientName and RecipientTime into the holder's text views. A null or
     * empty TDHah gets a fixed placeholder instead. The holder must be a MyHolder, because it is
     * cast without a check.
     */
    public void setData(RecyclerView.ViewHolder holder, int position) {
        ((MyHolder) holder).mTv_Filenum.setText(mList.get(position).get("title"));
        if (!TextUtils.isEmpty(mList.get(position).get("TDHah"))) {
            ((MyHolder) holder).mTv_Ajhnum.setText(mList.get(position).get("TDHah"));
        } else {
            ((MyHolder) holder).mTv_Ajhnum.setText("暂无案号");
        }
        ((MyHolder) holder).mTv_Cjrnum.setText(mList.get(position).get("InitiatorName"));
        ((MyHolder) holder).mTv_Cjsjnum.setText(mList.get(position).get("InitiatorTime"));
        ((MyHolder) holder).mTv_Cjdznum.setText(mList.get(position).get("wsCabinetAddress"));
        ((MyHolder) holder).mTv_Qjrname.setText(mList.get(position).get("RecipientID"));
        ((MyHolder) holder).mTv_Dqjrname.setText(mList.get(position).get("ProxyRecipientName"));
        ((MyHolder) holder).mTv_Qjsjtime.setText(mList.get(position).get("RecipientTime"));

    }


    class MyHolder extends RecyclerView.ViewHolder {

        TextView mTv_Filenum, mTv_Ajhnum, mTv_Cjrnum, mTv_Cjsjnum, mTv_Cjdznum, mTv_Qjrname, mTv_Dqjrname, mTv_Qjsjtime, mTv_State;
        TextView mTv_QujianCode, mTv_Dqjr;
        ImageView mIv_Imgstate;
        RelativeLayout mRl_Cunjianitem;

        LinearLayout ll_pickup_file;


        /**
         * Each view is found once per inflated row, so binds reuse these references instead of
         * searching the view tree again.
         */
        public MyHolder(final View itemView) {
            super(itemView);
            mRl_Cunjianitem = (RelativeLayout) itemView.findViewById(R.id.rl_cunjianitem);
            mIv_Imgstate = (ImageView) itemView.findViewById(R.id.iv_imgstate);
            mTv_Filenum = (TextView) itemView.findViewById(R.id.tv_filenum);
            mTv_Ajhnum = (TextView) itemView.findViewById(R.id.tv_ajhnum);
            mTv_Cjrnum = (TextView) itemView.findViewById(R.id.tv_cjrnum);
            mTv_Cjsjnum = (TextView) itemView.findViewById(R.id.tv_cjsjnum);
            mTv_Cjdznum = (TextView) itemView.findViewById(R.id.tv_cjdznum);
            mTv_Qjrname = (TextView) itemView.findViewById(R.id.tv_qjrname);
            mTv_Dqjrname = (TextView) itemView.findViewById(R.id.tv_dqjrname);
            mTv_Dqjr = (TextView) itemView.findViewById(R.id.tv_qjr);
            mTv_Qjsjtime = (TextView) itemView.findViewById(R.id.tv_qjsjtime);
            mTv_State = (TextView) itemView.findViewById(R.id.tv_state);
            mTv_QujianCode = (TextView) itemView.findViewById(R.id.tv_qujiancode);
            ll_pickup_file = (LinearLayout) itemView.findViewById(R.id.ll_pickup_file);

        }
    }
}
