/*
 * Shows stored-item rows from string maps, styling each by its "state" code and filling its text
 * fields from the map. For states "1", "2" and "3", onBindViewHolder sets the label, text color
 * and background, then calls setData to fill case number, file number, names, times and address.
 * Rows with any other state skip setData and keep whatever a recycled view last held. Within those
 * three states a non-empty ProcessType shows a type icon; separately, for every row, a Flag of "1"
 * shows a go-back icon.
 */
package com.ixridex.cloudcabinet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixridex.cloudcabinet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CunjianAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<Map<String, String>> mList;
    /**
     * Overwritten on each bind of states "1" to "3" with that row's ProcessType, so it holds only
     * the most recently bound row's value.
     */
    private String mProcessType;

    public CunjianAdapter(Context context, List<Map<String, String>> list) {
        this.mContext = context;
        this.mList = list;

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Returns the backing list itself, so callers that change it must notify the adapter.
     */
    public List<Map<String, String>> getmList() {
        return mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View inflate = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item_cunjian, parent, false);
        return new MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            // Each row map needs a non-null "state", because switching on a null String throws.
            switch (mList.get(position).get("state")) {
                case "1":
                    ((MyHolder) holder).mTv_State.setText("待指派");
                    ((MyHolder) holder).mTv_State.setTextColor(mContext.getResources().getColor(R.color.colorff5453));
                    ((MyHolder) holder).mRl_Cunjianitem.setBackgroundResource(R.drawable.cunjian_red);
                    // The text fields are filled before the type icon is decided, so the break
                    // after an empty ProcessType skips only the icon.
                    setData(holder, position);
                    mProcessType = mList.get(position).get("ProcessType");
                    // With an empty or missing ProcessType, the type icon keeps the visibility and
                    // drawable the recycled view already had.
                    if (TextUtils.isEmpty(mProcessType)) {
                        break;
                    }
                    // Only the exact string "1" selects the an drawable; any other non-empty
                    // value, such as "2", selects cai.
                    if (TextUtils.equals("1",mList.get(position).get("ProcessType"))){
                        ((MyHolder) holder).type.setVisibility(View.VISIBLE);
                        ((MyHolder) holder).type.setBackgroundResource(R.drawable.an);
                    }else {
                        ((MyHolder) holder).type.setVisibility(View.VISIBLE);
                        ((MyHolder) holder).type.setBackgroundResource(R.drawable.cai);
                    }

                    break;
                // Same steps as state "1", with its own label, color and background.
                case "2":
                    ((MyHolder) holder).mTv_State.setText("待取件");
                    ((MyHolder) holder).mTv_State.setTextColor(mContext.getResources().getColor(R.color.colorff7f41));
                    ((MyHolder) holder).mRl_Cunjianitem.setBackgroundResource(R.drawable.cunjian_orange);
                    setData(holder, position);
                    mProcessType = mList.get(position).get("ProcessType");
                    if (TextUtils.isEmpty(mProcessType)) {
                        break;
                    }
                    if (TextUtils.equals("1",mList.get(position).get("ProcessType"))){
                        ((MyHolder) holder).type.setVisibility(View.VISIBLE);
                        ((MyHolder) holder).type.setBackgroundResource(R.drawable.an);
                    }else {
                        ((MyHolder) holder).type.setVisibility(View.VISIBLE);
                        ((MyHolder) holder).type.setBackgroundResource(R.drawable.cai);
                    }
                    break;
                // Same steps again, with the third label, color and background.
                case "3":
                    ((MyHolder) holder).mTv_State.setText("已收件");
                    ((MyHolder) holder).mTv_State.setTextColor(mContext.getResources().getColor(R.color.color0568ce));
                    ((MyHolder) holder).mRl_Cunjianitem.setBackgroundResource(R.drawable.cunjian_blue);
                    setData(holder, position);
                    mProcessType = mList.get(position).get("ProcessType");
                    if (TextUtils.isEmpty(mProcessType)) {
                        break;
                    }
                    if (TextUtils.equals("1",mList.get(position).get("ProcessType"))){
                        ((MyHolder) holder).type.setVisibility(View.VISIBLE);
                        ((MyHolder) holder).type.setBackgroundResource(R.drawable.an);
                    }else {
                        ((MyHolder) holder).type.setVisibility(View.VISIBLE);
                        ((MyHolder) holder).type.setBackgroundResource(R.drawable.cai);

                    }

                    break;
                // Other states set no label, style or text fields.
                default:
                    break;

            }
            // Checked for every row whatever its state. Both branches set visibility, so a
            // recycled view never keeps the icon from an earlier row.
            if (TextUtils.equals("1", mList.get(position).get("Flag"))) {

                ((MyHolder) holder).mIv_GoBackFlag.setVisibility(View.VISIBLE);

            } else {

                ((MyHolder) holder).mIv_GoBackFlag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills a row's text fields from its map. The holder must be a MyHolder, and Remark must be
     * present, since it is split without a null check.
     */
    public void setData(RecyclerView.ViewHolder holder ,int position){
        String id=mList.get(position).get("TDHah");
        Log.d("TDHID","ID="+id);
        // TextUtils.isEmpty already covers null and zero length; the literal text "null" is also
        // treated as missing and shows the placeholder.
        if (TextUtils.isEmpty(mList.get(position).get("TDHah")) || "null".equals(mList.get(position).get("TDHah")) || mList.get(position).get("TDHah") == null || mList.get(position).get("TDHah").length() == 0) {
            ((MyHolder) holder).mTv_Ajhnum.setText("暂无案号");
        } else {
            ((MyHolder) holder).mTv_Ajhnum.setText(mList.get(position).get("TDHah"));
        }

        String remark = mList.get(position).get("Remark");
        ArrayList<String> list = new ArrayList<>();
        // Splitting on commas counts the stored items: "a,b,c" gives 3, so the file number is
        // shown with "--(存件数+3)" appended. "a" or "" gives 1 and shows the file number alone.
        // Empty parts between commas count, but String.split drops trailing empty parts, so "a,b,"
        // gives 2.
        String[] split = remark.split(",");
        for (int ii = 0; ii < split.length; ii++) {
            list.add(split[ii]);
        }
        if (list.size() > 1) {
            ((MyHolder) holder).mTv_Filenum.setText(mList.get(position).get("FileNo") + "--(存件数+" + list.size() + ")");
        } else {
            ((MyHolder) holder).mTv_Filenum.setText(mList.get(position).get("FileNo"));
        }
        ((MyHolder) holder).mTv_Cjrnum.setText(mList.get(position).get("InitiatorName"));
        ((MyHolder) holder).mTv_Cjsjnum.setText(mList.get(position).get("InitiatorTime"));
        ((MyHolder) holder).mTv_Cjdznum.setText(mList.get(position).get("wsCabinetAddress"));
        ((MyHolder) holder).mTv_Qjrname.setText(mList.get(position).get("RecipientName"));
        ((MyHolder) holder).mTv_Dqjrname.setText(mList.get(position).get("ProxyRecipientName"));
        ((MyHolder) holder).mTv_Qjsjtime.setText(mList.get(position).get("RecipientTime"));
    }
    /**
     * Looks up each row view once per inflated layout; type is the ProcessType icon, and
     * mIv_GoBackFlag is the icon driven by Flag.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        RelativeLayout mRl_Cunjianitem;
        ImageView mIv_Imgstate;
        ImageView mIv_GoBackFlag;
        TextView mTv_Filenum;
        TextView mTv_Ajhnum;
        TextView mTv_Cjrnum;
        TextView mTv_Cjsjnum;
        TextView mTv_Cjdznum;
        TextView mTv_Qjrname;
        TextView mTv_Dqjr;
        TextView mTv_Dqjrname;
        TextView mTv_Qjsjtime;
        TextView mTv_State;
        ImageView type;

        public MyHolder(View itemView) {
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
            mIv_GoBackFlag = (ImageView) itemView.findViewById(R.id.iv_gobackflag);
            type = (ImageView) itemView.findViewById(R.id.iv_type);
        }
    }
}
