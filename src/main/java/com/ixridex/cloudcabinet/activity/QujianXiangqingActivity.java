/*
 * Shows one record's details, taken from Intent extras, above a list of DetailBean rows that a
 * QujianXiangqingPresenter loads by serial number. onCreate builds the views, fills the header
 * fields straight from the extras, attaches the adapter to mData, and then asks the presenter for
 * the rows; the click listeners are wired after that. The public methods let other code append to
 * or clear mData, refresh the adapter, show a toast, read the stored employee id, or open
 * QrcodeActivity. The confirm button passes the adapter's getfileno() value to the presenter's
 * clickConfirm.
 */
package com.ixridex.cloudcabinet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.adapter.QujianSelectrecipientsAdapter;
import com.ixridex.cloudcabinet.bean.DetailBean;
import com.ixridex.cloudcabinet.presenter.QujianXiangqingPresenter;
import com.ixridex.cloudcabinet.widget.recycleview.MyDecoration;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.interfaces.QujianXiangqingView;

import java.util.ArrayList;
import java.util.List;

public class QujianXiangqingActivity extends AppCompatActivity implements QujianXiangqingView
{
    /**
     * Backing rows for the list and the list given to the adapter's constructor; setmData and
     * clearData change it only in place, and no shown code assigns the field again.
     */
    private List<DetailBean> mData = new ArrayList<>();
    private QujianXiangqingPresenter mPresenter;

    private RecyclerView mRecyclerView;
    private QujianSelectrecipientsAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    private Button mBtn_Confirm;
    private RelativeLayout mRl_Back;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_qujianxiangqing );
        initViews();
        initListener();
    }

    private void initViews()
    {
        // The presenter receives this activity, which implements QujianXiangqingView, before
        // getDetail is called at the end of this method.
        mPresenter = new QujianXiangqingPresenter( this );
        Intent mintent = getIntent();
        TextView mTv_Title = (TextView) findViewById( R.id.tv_title );
        mRl_Back = (RelativeLayout) findViewById( R.id.rl_Back );
        TextView mTv_Fwlsh = (TextView) findViewById( R.id.tv_fwlshcontent );
        TextView mTv_Lzkssj = (TextView) findViewById( R.id.tv_lzkssj );
        TextView mTv_Cjsj = (TextView) findViewById( R.id.tv_cjsjcontent );
        TextView mTv_Cjr = (TextView) findViewById( R.id.tv_cjrcontent );
        TextView mTv_Cjdz = (TextView) findViewById( R.id.tv_cjdzcontent );
        TextView mTv_Sjr = (TextView) findViewById( R.id.tv_sjrcontent );
        TextView mTv_Sjsj = (TextView) findViewById( R.id.tv_sjsjcontent );
        mBtn_Confirm = (Button) findViewById( R.id.btn_confirm );

        mTv_Title.setText( "详情记录" );
        // Each header field reads one extra. A missing key makes getStringExtra return null, which
        // setText shows as empty, while the label concatenation on the next line would show the
        // text null after the label.
        mTv_Fwlsh.setText( mintent.getStringExtra( "title" ) );
        mTv_Lzkssj.setText( "流转开始时间:" + mintent.getStringExtra( "InitiatorTime" ) );
        mTv_Cjsj.setText( mintent.getStringExtra( "InitiatorTime" ) );
        mTv_Cjr.setText( mintent.getStringExtra( "InitiatorName" ) );
        mTv_Cjdz.setText( mintent.getStringExtra( "wsCabinetAddress" ) );
        mTv_Sjr.setText( mintent.getStringExtra( "RecipientName" ) );
        mTv_Sjsj.setText( mintent.getStringExtra( "RecipientTime" ) );

        mRecyclerView = (RecyclerView) findViewById( R.id.recyclerview_zlqd );
        // The adapter and the visibility check below both take the first six characters of the
        // stored user id, so that id must be at least six characters long or substring throws.
        mAdapter = new QujianSelectrecipientsAdapter( this, mData, SharedPreferencesUtil.getUserId( this ).substring( 0, 6 ) );
        mLinearLayoutManager = new LinearLayoutManager( this );
        mRecyclerView.setLayoutManager( mLinearLayoutManager );
        mRecyclerView.addItemDecoration( new MyDecoration( this, LinearLayoutManager.VERTICAL ) );
        mRecyclerView.setAdapter( mAdapter );

        // The confirm button stays visible only when those six characters equal this literal; any
        // other prefix sets it to GONE, so its listener cannot be reached.
        if( !"440112".equals( SharedPreferencesUtil.getUserId( this ).substring( 0, 6 ) ) )
        {
            mBtn_Confirm.setVisibility( View.GONE );
        }

        // Requested last, after the adapter is attached to the RecyclerView, using the SerialNo
        // extra as the key.
        mPresenter.getDetail( mintent.getStringExtra( "SerialNo" ) );
    }

    private void initListener()
    {
        mRl_Back.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                finish();
            }
        } );

        mBtn_Confirm.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // getfileno() is read when the button is clicked, not when the listener is set.
                mPresenter.clickConfirm( mAdapter.getfileno() );
            }
        } );
    }

    public String getEmployeeId()
    {
        return SharedPreferencesUtil.getEmployeeID( this );
    }

    public void startAnotherActivity( String data )
    {
        Intent intent = new Intent( this, QrcodeActivity.class );
        intent.putExtra( "title", "当面签收二维码" );
        intent.putExtra( "data", data );
        startActivity( intent );
    }

    public void showToast( String str )
    {
        Toast.makeText( this, str, Toast.LENGTH_SHORT ).show();
    }

    /**
     * Appends rather than replaces: two calls without clearData in between list the rows twice,
     * and nothing is redrawn until notifydata runs.
     */
    public void setmData( List<DetailBean> list )
    {
        mData.addAll( list );
    }

    public void clearData()
    {
        mData.clear();
    }

    /**
     * Full adapter refresh, needed after setmData or clearData because they change mData without
     * notifying the adapter.
     */
    public void notifydata()
    {
        mAdapter.notifyDataSetChanged();
    }
}
