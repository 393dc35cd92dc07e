/*
 * Binds string-map rows to the recyclerview_item_cunjian layout and reports taps to a WeakHandler
 * supplied by the host. onBindViewHolder styles each row from its "state" key and calls setData
 * for the text fields shared by all states. It then sets the pickup-file area and the return flag.
 * A tap on the row posts a message with what = 3 and the row's position. A pickup-file tap, wired
 * only for state "2", posts what = 2 with the row's SerialNo. The list is held by reference, and
 * getmList returns that reference.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QujianAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives every click message. It is final and set only in the constructor, so taps always go
     * to the handler the host passed in.
     */
    private final WeakHandler mHandler;
    private Context mContext;
    /**
     * Written on each state "2" or "3" bind and read in the very next check. It holds the current
     * row's ProcessType only during that bind, not state across rows.
     */
    private String mProcessType;
    private List<Map<String, String>> mList;
    public QujianAdapter(Context context, List<Map<String, String>> list, WeakHandler handler) {
        this.mContext = context;
        this.mList = list;
        this.mHandler = handler;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public List<Map<String, String>> getmList() {
        return mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item_cunjian, parent, false);
        return new MyHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MyHolder) {
            // Switching on a String throws NullPointerException if "state" is missing. States "2"
            // and "3" get their label and colours; other states get the layout's plain row with an
            // empty label. The HasRqCode, Flag and click setup below still run for every state.
            ((MyHolder) holder).type.setVisibility(View.GONE);
            switch (mList.get(position).get("state")) {
                case "2":
                    ((MyHolder) holder).mTv_State.setText("待取件");
                    ((MyHolder) holder).mTv_State.setTextColor(mContext.getResources().getColor(R.color.colorff7f41));
                    ((MyHolder) holder).mRl_Cunjianitem.setBackgroundResource(R.drawable.cunjian_orange);
                    ((MyHolder) holder).mTv_QujianCode.setVisibility(View.VISIBLE);
                    // setData fills the text fields, while this branch sets the label, colour,
                    // background and code visibility, so the two touch different views and their
                    // order does not matter.
                    setData(holder,position);
                    // The type icon was hidden before the switch, so a recycled row shows it again
                    // only when this branch finds a ProcessType.
                    mProcessType = mList.get(position).get("ProcessType");
                    // An empty or missing ProcessType leaves the type icon hidden.
                    if (!TextUtils.isEmpty(mProcessType)) {
                        // Reads ProcessType from the map again rather than from mProcessType; both
                        // hold the same value here. "1" shows the an icon, and any other non-empty
                        // value shows the cai icon.
                        if (TextUtils.equals("1", mList.get(position).get("ProcessType"))) {
                            ((MyHolder) holder).type.setVisibility(View.VISIBLE);
                            ((MyHolder) holder).type.setBackgroundResource(R.drawable.an);
                        } else {
                            ((MyHolder) holder).type.setVisibility(View.VISIBLE);
                            ((MyHolder) holder).type.setBackgroundResource(R.drawable.cai);
                        }
                    }

                    break;
                // State "3" repeats the state "2" steps except for the blue style, the received
                // label and the hidden pickup code.
                case "3":
                    ((MyHolder) holder).mTv_State.setText("已收件");
                    ((MyHolder) holder).mTv_State.setTextColor(mContext.getResources().getColor(R.color.color0568ce));
                    ((MyHolder) holder).mRl_Cunjianitem.setBackgroundResource(R.drawable.cunjian_blue);
                    ((MyHolder) holder).mTv_QujianCode.setVisibility(View.GONE);
                    setData(holder,position);
                    mProcessType = mList.get(position).get("ProcessType");
                    if (!TextUtils.isEmpty(mProcessType)) {
                        if (TextUtils.equals("1", mList.get(position).get("ProcessType"))) {
                            ((MyHolder) holder).type.setVisibility(View.VISIBLE);
                            ((MyHolder) holder).type.setBackgroundResource(R.drawable.an);
                        } else {
                            ((MyHolder) holder).type.setVisibility(View.VISIBLE);
                            ((MyHolder) holder).type.setBackgroundResource(R.drawable.cai);
                        }
                    }

                    break;
                // The default branch clears the label, sets the blue background and hides the
                // code, but leaves the label colour and the type icon as set before the switch.
                default:
                    ((MyHolder) holder).mTv_State.setText("");
                    ((MyHolder) holder).mRl_Cunjianitem.setBackgroundResource(R.drawable.cunjian_blue);
                    ((MyHolder) holder).mTv_QujianCode.setVisibility(View.GONE);
                    setData(holder,position);
                    break;
            }
            // Only HasRqCode "0" hides the pickup-file area; null or any other value shows it,
            // even for states that get no pickup listener below.
            if ("0".equals(mList.get(position).get("HasRqCode"))) {
                ((MyHolder) holder).llPickupFile.setVisibility(View.GONE);
            }else {
                ((MyHolder) holder).llPickupFile.setVisibility(View.VISIBLE);
            }
            // The tui image shows only when Flag is exactly "1".
            if (TextUtils.equals("1", mList.get(position).get("Flag"))) {
                ((MyHolder) holder).tui.setVisibility(View.VISIBLE);
            }else {
                ((MyHolder) holder).tui.setVisibility(View.GONE);
            }
            ((MyHolder) holder).mRl_Cunjianitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures the position given at bind time, so the message
                    // carries the index the row had when it was last bound.
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    msg.setData(bundle);
                    // what = 3 marks a row tap; the host reads the index from the bundle's
                    // "position" key.
                    msg.what = 3;
                    mHandler.sendMessage(msg);
                }
            });

            //取件码
            if ("2".equals(mList.get(position).get("state"))) {
                ((MyHolder) holder).llPickupFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        // The serial number is looked up when the tap happens, using the position
                        // captured at bind.
                        bundle.putString("SerialNo", mList.get(position).get("SerialNo"));
                        msg.setData(bundle);
                        // what = 2 marks a pickup-code request; the bundle key is "SerialNo".
                        msg.what = 2;
                        mHandler.sendMessage(msg);
                    }
                });
            } else {
                ((MyHolder) holder).llPickupFile.setOnClickListener(null);
            }
        }
    }
    /**
     * Fills the text fields shared by all states. Remark entries are counted, so "a,b"
     * gives 2 and shows "title--(存件数+2)". A remark with no comma shows the title alone. All times
     * are shown exactly as received.
     */
    public void setData(RecyclerView.ViewHolder holder, int position) {
        // Remark must be present in the map; a missing key makes split throw NullPointerException
        // before any field is set.
        List<String> strList = new ArrayList<String>();
        String[] split = mList.get(position).get("Remark").split(",");
        for (int i = 0; i < split.length ; i++) {
            strList.add(split[i]);
        }
        if (strList.size() > 1) {
            ((MyHolder) holder).mTv_Filenum.setText(mList.get(position).get("title") + "--(存件数+" + strList.size() + ")");

        } else {
            ((MyHolder) holder).mTv_Filenum.setText(mList.get(position).get("title"));
        }
        ((MyHolder) holder).mTv_Cjrnum.setText(mList.get(position).get("InitiatorName"));
        ((MyHolder) holder).mTv_Cjsjnum.setText(mList.get(position).get("InitiatorTime"));
        ((MyHolder) holder).mTv_Cjdznum.setText(mList.get(position).get("wsCabinetAddress"));

        ((MyHolder) holder).mTv_Qjrname.setText(mList.get(position).get("RecipientName"));
        ((MyHolder) holder).mTv_Dqjrname.setText(mList.get(position).get("ProxyRecipientName"));
        ((MyHolder) holder).mTv_Qjsjtime.setText(mList.get(position).get("RecipientTime"));
        // Treats null, an empty string and the literal text "null" alike and shows the
        // placeholder. isEmpty runs before length(), so length() is never called on null.
        if ("null".equals(mList.get(position).get("TDHah")) || TextUtils.isEmpty(mList.get(position).get("TDHah")) || mList.get(position).get("TDHah").length() == 0) {
            ((MyHolder) holder).mTv_Ajhnum.setText("暂无案号");
        } else {
            ((MyHolder) holder).mTv_Ajhnum.setText(mList.get(position).get("TDHah"));
        }
    }

    /**
     * Caches the row views once per inflated layout. type and tui are the two images toggled in
     * onBindViewHolder. llPickupFile is the area whose visibility depends on HasRqCode and whose
     * click listener depends on state.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        RelativeLayout mRl_Cunjianitem;

        TextView mTv_Filenum;
        TextView mTv_Ajhnum;
        TextView mTv_Cjrnum;
        TextView mTv_Cjsjnum;
        TextView mTv_Cjdznum;
        TextView mTv_Qjrname;
        TextView mTv_Dqjrname;
        TextView mTv_Dqjr;
        TextView mTv_Qjsjtime;
        TextView mTv_State;
        TextView mTv_QujianCode;
        LinearLayout llPickupFile;

        ImageView mIv_GoBackFlag;
        ImageView type,tui;

        public MyHolder(View itemView) {
            super(itemView);
            mRl_Cunjianitem = (RelativeLayout) itemView.findViewById(R.id.rl_cunjianitem);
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
            mIv_GoBackFlag = (ImageView) itemView.findViewById(R.id.iv_gobackflag);
            // findViewById is generic on these three lookups, so no casts are needed.
            type = itemView.findViewById(R.id.iv_type);
            tui = itemView.findViewById(R.id.iv_tui);
            llPickupFile = itemView.findViewById(R.id.ll_pickup_file);
        }
    }

}
